package norvora.ieg.entity.struct;

/**
 * A script identifier search key (a LIKE pattern).
 */
public class IEGScriptIDKey {

  /** The script identifier or pattern. */
  public String scriptID = "";
}
