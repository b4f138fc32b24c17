// Stand-in for the absent norvora platform: a group of named caches.
package norvora.util.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Named caches, made on first use.
 */
public class CacheGroup {

  /** The caches by name. */
  private final Map<String, Cache<?, ?>> caches = new HashMap<>();

  /**
   * Returns the cache of a name, making it on first use.
   *
   * @param <K> the key type
   * @param <V> the value type
   * @param name the cache name
   * @return the cache
   */
  @SuppressWarnings("unchecked")
  public synchronized <K, V> Cache<K, V> getCache(final String name) {
    return (Cache<K, V>) caches.computeIfAbsent(name, n -> new Cache<>());
  }
}
