// Stand-in for the absent norvora platform: the cache administration.
package norvora.util.administration.impl;

import norvora.util.administration.intf.CacheAdmin;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.impl.PropertiesResourceCache;

/**
 * Clears the in-memory caches of the stand-in.
 */
public class CacheAdminImpl implements CacheAdmin {

  /**
   * Clears the properties resource cache.
   *
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void reloadResourceCache() throws AppException, InformationalException {
    PropertiesResourceCache.getInstance().resetCache();
  }
}
