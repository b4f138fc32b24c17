package norvora.ieg.entity.struct;

/**
 * The key of an IEGScriptInfo row.
 */
public class IEGScriptInfoKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String type = "";
}
