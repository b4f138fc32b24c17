package norvora.ieg.facade.base;

/**
 * The base of the ResourceAdmin facade implementation.
 */
public abstract class ResourceAdmin implements norvora.ieg.facade.intf.ResourceAdmin {

  /**
   * Creates the facade.
   */
  public ResourceAdmin() {
  }
}
