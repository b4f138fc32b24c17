// Stand-in for the absent norvora platform: the listener of cache changes.
package norvora.util.cache;

/**
 * Told of changes to a cache's keys.
 *
 * @param <K> the key type
 */
public interface CacheListener<K> {

  /**
   * A new key was stored.
   *
   * @param key the key
   */
  void onPut(K key);

  /**
   * The value of a held key was replaced.
   *
   * @param key the key
   */
  void onUpdate(K key);

  /**
   * A key was removed.
   *
   * @param key the key
   */
  void onRemove(K key);

  /**
   * A key was evicted (never called by this stand-in).
   *
   * @param key the key
   */
  void onEvict(K key);
}
