package norvora.ieg.entity.struct;

/**
 * A row of IEGExecutionState: the saved state of a script execution.
 */
public class IEGExecutionStateDtls {

  /** The script execution identifier. */
  public long executionID;

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String type = "";

  /** The compressed execution XML. */
  public String executionXML = "";

  /** Whether the script execution has completed. */
  public boolean scriptCompleted;

  /** The optimistic-locking version number. */
  public int versionNo;
}
