// Stand-in for the absent norvora platform: a named in-memory cache with an optional loader and listeners.
package norvora.util.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import norvora.util.cache.exception.CacheOperationException;

/**
 * An in-memory cache. get() loads missing keys through the registered loader; null values are allowed.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class Cache<K, V> {

  /** The entries. */
  private final Map<K, V> entries = new HashMap<>();

  /** The listeners. */
  private final List<CacheListener<K>> listeners = new CopyOnWriteArrayList<>();

  /** The loader, or null. */
  private volatile CacheLoaderAdapter<K, V> loader;

  /**
   * Returns a value, loading it through the loader when absent (a null load is not kept).
   *
   * @param key the key
   * @return the value, or null
   * @throws CacheOperationException when the loader throws a checked exception; its cause is an
   *         ExecutionException whose cause is the loader's exception
   */
  public V get(final K key) {
    synchronized (entries) {
      if (entries.containsKey(key) || loader == null) {
        return entries.get(key);
      }
    }
    final V value;
    try {
      value = loader.load(key);
    } catch (final RuntimeException e) {
      throw e;
    } catch (final Exception e) {
      throw new CacheOperationException(new ExecutionException(e));
    }
    if (value != null) {
      put(key, value);
    }
    return value;
  }

  /**
   * Stores a value and tells the listeners (onPut for a new key, onUpdate otherwise).
   *
   * @param key the key
   * @param value the value
   */
  public void put(final K key, final V value) {
    final boolean existed;
    synchronized (entries) {
      existed = entries.containsKey(key);
      entries.put(key, value);
    }
    for (final CacheListener<K> listener : listeners) {
      if (existed) {
        listener.onUpdate(key);
      } else {
        listener.onPut(key);
      }
    }
  }

  /**
   * Tells whether a key is held (without loading).
   *
   * @param key the key
   * @return true when held
   */
  public boolean containsKey(final K key) {
    synchronized (entries) {
      return entries.containsKey(key);
    }
  }

  /**
   * Removes a key and tells the listeners (onRemove) when it was held.
   *
   * @param key the key
   */
  public void remove(final K key) {
    final boolean existed;
    synchronized (entries) {
      existed = entries.containsKey(key);
      entries.remove(key);
    }
    if (existed) {
      for (final CacheListener<K> listener : listeners) {
        listener.onRemove(key);
      }
    }
  }

  /**
   * Removes every entry (listeners are not told).
   */
  public void clear() {
    synchronized (entries) {
      entries.clear();
    }
  }

  /**
   * Returns an iterator over a snapshot of the keys.
   *
   * @return the iterator
   */
  public Iterator<K> getKeyIterator() {
    synchronized (entries) {
      return new ArrayList<>(entries.keySet()).iterator();
    }
  }

  /**
   * Adds a listener.
   *
   * @param listener the listener (its key type must be the cache's)
   */
  @SuppressWarnings("unchecked")
  public void addListener(final CacheListener<?> listener) {
    listeners.add((CacheListener<K>) listener);
  }

  /**
   * Sets the loader used by get() for missing keys.
   *
   * @param cacheLoader the loader
   */
  public void registerCacheLoader(final CacheLoaderAdapter<K, V> cacheLoader) {
    this.loader = cacheLoader;
  }
}
