// Stand-in for the absent norvora platform: the loader of missing cache values.
package norvora.util.cache;

/**
 * Loads the value of a key that a cache does not hold.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public abstract class CacheLoaderAdapter<K, V> {

  /**
   * Loads a value.
   *
   * @param key the key
   * @return the value, or null when there is none
   * @throws Exception when loading fails
   */
  public abstract V load(K key) throws Exception;
}
