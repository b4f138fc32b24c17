package norvora.ieg.facade.struct;

/**
 * The person tab details of a script execution.
 */
public class IEGPersonTabDetails {

  /** The script execution identifier. */
  public long executionID;

  /** The person tab XML. */
  public String pageInformation = "";
}
