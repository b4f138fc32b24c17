// Stand-in for the absent norvora platform: the cache administration interface.
package norvora.util.administration.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Administration of the platform caches.
 */
public interface CacheAdmin {

  /**
   * Clears the cached properties resources so that they are read again from the store.
   *
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  void reloadResourceCache() throws AppException, InformationalException;
}
