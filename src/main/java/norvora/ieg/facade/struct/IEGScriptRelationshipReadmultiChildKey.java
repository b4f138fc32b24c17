package norvora.ieg.facade.struct;

/**
 * The key to find the parents of a script.
 */
public class IEGScriptRelationshipReadmultiChildKey {

  /** The child script identifier. */
  public String childID = "";

  /** The child script version. */
  public String childVersion = "";

  /** The child script type. */
  public String childType = "";
}
