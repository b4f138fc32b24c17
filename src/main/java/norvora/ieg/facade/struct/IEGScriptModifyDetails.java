package norvora.ieg.facade.struct;

/**
 * The new name of a script.
 */
public class IEGScriptModifyDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The new script name. */
  public String scriptName = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
