// Stand-in for the absent norvora platform: the generated resource-store struct ResourceKey.
package norvora.util.administration.struct;

/**
 * Selects a resource by id.
 */
public class ResourceKey {

  /** The resource id. */
  public long resourceID;
}
