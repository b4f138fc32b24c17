// Stand-in for the absent norvora platform: the cache administration factory.
package norvora.util.administration.fact;

import norvora.util.administration.impl.CacheAdminImpl;
import norvora.util.administration.intf.CacheAdmin;

/**
 * Makes CacheAdmin instances.
 */
public final class CacheAdminFactory {

  /**
   * Not instantiated.
   */
  private CacheAdminFactory() {
  }

  /**
   * Returns a CacheAdmin.
   *
   * @return a new instance
   */
  public static CacheAdmin newInstance() {
    return new CacheAdminImpl();
  }
}
