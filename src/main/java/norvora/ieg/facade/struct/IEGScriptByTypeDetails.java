package norvora.ieg.facade.struct;

/**
 * A script of a given type.
 */
public class IEGScriptByTypeDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script name. */
  public String scriptName = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
