package norvora.ieg.facade.struct;

/**
 * A script execution and its root entity.
 */
public class IEGScriptExecutionIdentifier {

  /** The script execution identifier. */
  public long executionID;

  /** The root entity identifier. */
  public long rootEntityID;
}
