package norvora.ieg.facade.struct;

/**
 * A group of informational messages.
 */
public class InformationalMsgDetails {

  /** The messages. */
  public InformationalMsgDtlsList informationalMsgDtlsList =
    new InformationalMsgDtlsList();
}
