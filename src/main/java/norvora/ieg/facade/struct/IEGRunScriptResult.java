package norvora.ieg.facade.struct;

/**
 * The result of running a script.
 */
public class IEGRunScriptResult {

  /** The new script execution identifier. */
  public long executionID;
}
