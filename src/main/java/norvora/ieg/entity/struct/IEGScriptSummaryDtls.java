package norvora.ieg.entity.struct;

/**
 * The summary of a stored script.
 */
public class IEGScriptSummaryDtls {

  /** The script identifier. */
  public String scriptID = "";

  /** The script name. */
  public String scriptName = "";

  /** The script type. */
  public String scriptType = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
