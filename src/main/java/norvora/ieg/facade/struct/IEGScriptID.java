package norvora.ieg.facade.struct;

/**
 * A script identifier with version and type.
 */
public class IEGScriptID {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String version = "";

  /** The script type. */
  public String type = "";
}
