// Stand-in for the absent norvora platform: the cluster-wide cache invalidation (one JVM here).
package norvora.util.cache;

/**
 * Posts invalidation messages; with one JVM the key is removed at once.
 */
public final class CacheManagerEjb {

  /**
   * Not instantiated.
   */
  private CacheManagerEjb() {
  }

  /**
   * Removes the message's key from the named cache of the default group.
   *
   * @param message the message
   */
  public static void postInvalidationMessage(final CacheInvalidationMessage message) {
    CacheManager.getDefaultCacheGroup().<String, Object>getCache(message.getCacheName())
      .remove(message.getKey());
  }
}
