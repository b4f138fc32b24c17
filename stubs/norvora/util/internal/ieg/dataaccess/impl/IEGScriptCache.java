// Stand-in for the absent norvora platform: the cache of classic IEG scripts.
package norvora.util.internal.ieg.dataaccess.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import norvora.util.internal.ieg.impl.definition.IEGScriptDefinition;

/**
 * Keeps the classic scripts a caller puts in, by script id (the migrator reads sub-scripts here).
 */
public final class IEGScriptCache {

  /** The single instance. */
  private static final IEGScriptCache stInstance = new IEGScriptCache();

  /** The scripts by id. */
  private final Map<String, IEGScriptDefinition> scripts = new ConcurrentHashMap<>();

  /**
   * Not instantiated outside.
   */
  private IEGScriptCache() {
  }

  /**
   * Returns the cache.
   *
   * @return the cache
   */
  public static IEGScriptCache getInstance() {
    return stInstance;
  }

  /**
   * Puts a script in, under its element id.
   *
   * @param script the script
   */
  public void putScript(final IEGScriptDefinition script) {
    scripts.put(script.getElementID(), script);
  }

  /**
   * Returns a script.
   *
   * @param scriptID the script id
   * @return the script, or null when none was put in
   */
  public IEGScriptDefinition getScript(final String scriptID) {
    return scripts.get(scriptID);
  }
}
