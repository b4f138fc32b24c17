package norvora.ieg.entity.struct;

/**
 * A script of a given type.
 */
public class IEGScriptByTypeDtls {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script name. */
  public String name = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
