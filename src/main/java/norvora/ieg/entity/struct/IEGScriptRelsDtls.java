package norvora.ieg.entity.struct;

/**
 * A row of IEGScriptRels: a parent script referring to a child script.
 */
public class IEGScriptRelsDtls {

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
