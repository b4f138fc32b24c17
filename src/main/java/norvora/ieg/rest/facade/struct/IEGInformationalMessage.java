package norvora.ieg.rest.facade.struct;

/**
 * An informational message of a response.
 */
public class IEGInformationalMessage {

  /** The message text. */
  public String message = "";

  /** The message identifier. */
  public String code = "";

  /** The level: warning or error. */
  public String level = "";
}
