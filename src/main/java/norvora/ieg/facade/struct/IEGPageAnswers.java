package norvora.ieg.facade.struct;

/**
 * A player page response.
 */
public class IEGPageAnswers {

  /** The script execution identifier. */
  public long executionID;

  /** The page response XML. */
  public String pageInformation = "";
}
