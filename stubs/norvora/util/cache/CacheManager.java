// Stand-in for the absent norvora platform: the access to the cache groups.
package norvora.util.cache;

/**
 * Gives the default cache group.
 */
public final class CacheManager {

  /** The default group. */
  private static final CacheGroup stDefaultGroup = new CacheGroup();

  /**
   * Not instantiated.
   */
  private CacheManager() {
  }

  /**
   * Returns the default cache group.
   *
   * @return the group
   */
  public static CacheGroup getDefaultCacheGroup() {
    return stDefaultGroup;
  }
}
