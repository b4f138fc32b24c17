package norvora.ieg.facade.struct;

/**
 * The summary of a script.
 */
public class IEGScriptSummaryDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The script name. */
  public String scriptName = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
