package norvora.ieg.entity.struct;

/**
 * The key of an IEGScriptRels row.
 */
public class IEGScriptRelsKey {

  /** The parent script identifier. */
  public String parentID = "";

  /** The parent script version. */
  public String parentVersion = "";

  /** The parent script type. */
  public String parentType = "";

  /** The child script identifier. */
  public String childID = "";

  /** The child script version. */
  public String childVersion = "";

  /** The child script type. */
  public String childType = "";

  /** The relationship type. */
  public byte relationshipType;
}
