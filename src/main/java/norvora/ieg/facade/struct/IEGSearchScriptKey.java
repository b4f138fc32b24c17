package norvora.ieg.facade.struct;

/**
 * The key to search scripts by name and type.
 */
public class IEGSearchScriptKey {

  /** The script name. */
  public String name = "";

  /** The script type. */
  public String scriptType = "";
}
