package norvora.ieg.entity.struct;

/**
 * The new name of an IEGScriptInfo row.
 */
public class IEGModifyNameDetails {

  /** The script name. */
  public String name = "";

  /** The optimistic-locking version number. */
  public int versionNo;
}
