package norvora.ieg.entity.struct;

/**
 * A row of IEGScriptInfo: a stored script definition.
 */
public class IEGScriptInfoDtls {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String type = "";

  /** The script name. */
  public String name = "";

  /** The script status code. */
  public String status = "";

  /** The script definition XML. */
  public String scriptDefinition = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
