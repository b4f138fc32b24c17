package norvora.ieg.entity.struct;

/**
 * A script name (or a LIKE pattern of it).
 */
public class IEGScriptName {

  /** The script name. */
  public String name = "";
}
