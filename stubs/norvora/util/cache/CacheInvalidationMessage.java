// Stand-in for the absent norvora platform: the message that invalidates a cache key across servers.
package norvora.util.cache;

/**
 * Names a cache key to invalidate.
 */
public class CacheInvalidationMessage {

  /** The cache name. */
  private final String cacheName;

  /** The key. */
  private final String key;

  /**
   * Creates the message.
   *
   * @param cacheName the cache name
   * @param key the key
   */
  public CacheInvalidationMessage(final String cacheName, final String key) {
    this.cacheName = cacheName;
    this.key = key;
  }

  /**
   * Returns the cache name.
   *
   * @return the name
   */
  public String getCacheName() {
    return cacheName;
  }

  /**
   * Returns the key.
   *
   * @return the key
   */
  public String getKey() {
    return key;
  }
}
