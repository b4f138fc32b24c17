// Stand-in for the absent norvora platform: the generated resource-store struct ResourceName.
package norvora.util.administration.struct;

/**
 * Selects resources by name.
 */
public class ResourceName {

  /** The resource name. */
  public String name = "";
}
