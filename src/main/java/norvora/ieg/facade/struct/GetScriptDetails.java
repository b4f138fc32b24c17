package norvora.ieg.facade.struct;

/**
 * The full details of a stored script.
 */
public class GetScriptDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The script name. */
  public String scriptName = "";

  /** The script definition XML. */
  public String scriptDefinition = "";

  /** The script status code. */
  public String scriptStatus = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
