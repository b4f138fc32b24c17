package norvora.ieg.facade.struct;

/**
 * The relationships summary of a script execution.
 */
public class IEGRelationshipsSummary {

  /** The script execution identifier. */
  public long executionID;

  /** The relationships summary XML. */
  public String pageInformation = "";
}
