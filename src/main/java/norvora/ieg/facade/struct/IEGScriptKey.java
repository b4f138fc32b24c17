package norvora.ieg.facade.struct;

/**
 * The key of a script.
 */
public class IEGScriptKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";
}
