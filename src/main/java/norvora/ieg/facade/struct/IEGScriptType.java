package norvora.ieg.facade.struct;

/**
 * A script type.
 */
public class IEGScriptType {

  /** The script type. */
  public String scriptType = "";
}
