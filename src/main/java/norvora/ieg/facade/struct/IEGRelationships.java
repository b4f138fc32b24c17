package norvora.ieg.facade.struct;

/**
 * The relationships page of a script execution.
 */
public class IEGRelationships {

  /** The script execution identifier. */
  public long executionID;

  /** The relationships XML. */
  public String pageInformation = "";
}
