package norvora.ieg.facade.struct;

/**
 * An informational message.
 */
public class InformationalMsgDtls {

  /** The message text. */
  public String informationMsgTxt = "";
}
