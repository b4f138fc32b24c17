package norvora.ieg.facade.struct;

/**
 * A script execution with its read-only and banner flags.
 */
public class IEGScriptExecutionReadOnlyAndDisplayBanner {

  /** The script execution identifier. */
  public long executionID;

  /** The root entity identifier. */
  public long rootEntityID;

  /** The script identifier. */
  public String scriptID = "";

  /** The script name. */
  public String scriptName = "";

  /** Whether the execution is read only. */
  public boolean readOnly;

  /** Whether a banner is displayed. */
  public boolean displayBanner;
}
