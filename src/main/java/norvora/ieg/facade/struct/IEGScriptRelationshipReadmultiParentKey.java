package norvora.ieg.facade.struct;

/**
 * The key to find the children of a script.
 */
public class IEGScriptRelationshipReadmultiParentKey {

  /** The parent script identifier. */
  public String parentID = "";

  /** The parent script version. */
  public String parentVersion = "";

  /** The parent script type. */
  public String parentType = "";
}
