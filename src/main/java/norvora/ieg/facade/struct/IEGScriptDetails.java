package norvora.ieg.facade.struct;

/**
 * The identifying details of a script.
 */
public class IEGScriptDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The script name. */
  public String name = "";
}
