package norvora.ieg.entity.struct;

/**
 * The key of an IEGExecutionState row.
 */
public class IEGExecutionStateKey {

  /** The script execution identifier. */
  public long executionID;
}
