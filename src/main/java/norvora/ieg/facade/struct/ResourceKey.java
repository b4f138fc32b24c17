package norvora.ieg.facade.struct;

/**
 * The name and locale of a resource.
 */
public class ResourceKey {

  /** The resource name. */
  public String name = "";

  /** The resource locale. */
  public String locale = "";
}
