package norvora.ieg.facade.struct;

/**
 * The read-only state of a script execution.
 */
public class IEGScriptExecutionDetails {

  /** The script execution identifier. */
  public long executionID;

  /** Whether the execution is read only. */
  public boolean readOnly;
}
