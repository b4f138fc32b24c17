package norvora.ieg.entity.struct;

/**
 * A script type search key (a LIKE pattern).
 */
public class IEGScriptTypeKey {

  /** The script type or pattern. */
  public String type = "";
}
