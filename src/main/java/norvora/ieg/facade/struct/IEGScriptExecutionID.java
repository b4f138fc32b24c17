package norvora.ieg.facade.struct;

/**
 * A script execution identifier.
 */
public class IEGScriptExecutionID {

  /** The script execution identifier. */
  public long executionID;
}
