// Stand-in for the absent norvora platform: the resource-store administration factory.
package norvora.util.administration.fact;

import norvora.util.administration.impl.ResourceAdminImpl;
import norvora.util.administration.intf.ResourceAdmin;

/**
 * Makes ResourceAdmin instances.
 */
public final class ResourceAdminFactory {

  /**
   * Not instantiated.
   */
  private ResourceAdminFactory() {
  }

  /**
   * Returns a ResourceAdmin.
   *
   * @return a new instance
   */
  public static ResourceAdmin newInstance() {
    return new ResourceAdminImpl();
  }
}
