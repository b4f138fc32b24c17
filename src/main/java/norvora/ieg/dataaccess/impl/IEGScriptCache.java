package norvora.ieg.dataaccess.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.utility.impl.IEGSubscriptUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.administration.fact.CacheAdminFactory;
import norvora.util.administration.intf.CacheAdmin;
import norvora.util.cache.Cache;
import norvora.util.cache.CacheInvalidationMessage;
import norvora.util.cache.CacheListener;
import norvora.util.cache.CacheLoaderAdapter;
import norvora.util.cache.CacheManager;
import norvora.util.cache.CacheManagerEjb;
import norvora.util.cache.exception.CacheOperationException;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.resources.Configuration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class to handle the IEG Script definitions and handle the job of checking
 * whether the definition's already in cache or querying the DB and caching it.
 * Must only be accessed by the EJB layer of the Intelligent Evidence Gathering
 * API.
 *
 */
public final class IEGScriptCache {

  /**
   * Created lazily by getInstance; the constructor registers the schema cache listener, so there
   * must be only one instance.
   */
  private static IEGScriptCache stScriptFactory;

  /**
   * Keys are "scriptID/version/type", built by IEGScriptIdentifier.getCacheKey and split again by
   * the loader below.
   */
  private static Cache<String, IEGScriptDefinition> stScripts = CacheManager
    .getDefaultCacheGroup().getCache("norvora.ieg.server_scripts_cache");

  /**
   * Fills cache misses from the database, so a get on an absent key loads, expands and stores the
   * script.
   */
  private static class IEGScriptCacheLoader
    extends CacheLoaderAdapter<String, IEGScriptDefinition> {

    @Override
    public IEGScriptDefinition load(String key) throws Exception {

      // the key is made of the script ID, version and type separated by slashes
      String[] array = key.split("/");
      // The key holds version before type, while this constructor takes ID, type, version, hence
      // the 0, 2, 1 order.
      IEGScriptIdentifier iegScriptIdentifier = new IEGScriptIdentifier(
        array[0], array[2], array[1]);

      IEGScriptDefinition script = IEGScriptCache
        .getScriptFromDataSource(iegScriptIdentifier);
      // Subscript references are inlined before caching, so cached definitions already contain
      // their subscripts' content.
      IEGSubscriptUtil.replaceSubscriptReferences(script);
      // Dependencies are built on the expanded script so they cover subscript elements too.
      script.buildDependencies();

      return script;
    }
  }

  static {
    // Registered at class initialisation so that no get can reach the cache before a loader
    // exists.
    stScripts.registerCacheLoader(new IEGScriptCacheLoader());
  }

  /**
   * Private Constructor.
   *
   */
  private IEGScriptCache() {

    // Clearing of the script caches is driven by removals from the schema cache; see
    // SchemaCacheListener.
    CacheManager.getDefaultCacheGroup().getCache("norvora.ieg.schema_cache")
      .addListener(new SchemaCacheListener<String>());

  }

  /**
   * Returns the IEG ScriptCache instance.
   *
   * @return The IEG ScriptCache instance.
   *
   */
  public static synchronized IEGScriptCache getInstance() {

    // Synchronized so concurrent first calls cannot create two instances and register the schema
    // listener twice.
    if (stScriptFactory == null) {
      stScriptFactory = new IEGScriptCache();
    }

    return stScriptFactory;
  }

  /**
   * Returns the requested script definition from the cache. If the script is not
   * available from the cache then it is loaded from the database.
   *
   * @param someIdentifier
   *          identification information for the script.
   * @return The IEG Script Definition.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public IEGScriptDefinition getScript(IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // A miss goes through IEGScriptCacheLoader, so this may read, and even write back, the
    // database.
    try {
      IEGScriptDefinition script = stScripts
        .get(someIdentifier.getCacheKey());
      return script;
    } catch (CacheOperationException e) {
      // Unwraps the AppException raised inside the loader, which sits two causes below the cache
      // exception. This lets callers such as iegScriptExists test the original message.
      throw (AppException) e.getCause().getCause();
    }
  }

  /**
   * Ask the underlying DAO to clear the cache.
   *
   * @throws AppException
   *           If there is a problem reloading data.
   * @throws InformationalException
   */
  public void clearCache() throws AppException, InformationalException {

    // The server cache is cleared first; the next get for any script reloads it from the database.
    stScripts.clear();
    // clear the client side caches (may not be running in the
    // application server)
    if (Configuration.runningInAppServer()) {
      // The client script cache is only cleared when running in the application server.
      CacheManager.getDefaultCacheGroup()
        .getCache("norvora.ieg.client_scripts_cache").clear();
    }
    // Use the utility class CacheAdmin to flush ALL resource caches.
    CacheAdmin cacheObj = CacheAdminFactory.newInstance();

    // Resource caches are reloaded on every clear, whatever the runtime.
    cacheObj.reloadResourceCache();

  }

  /**
   * Inserts a new IEG Question Script.
   *
   * @param script
   *          Definition of the IEG Question Script.
   * @param versionNo
   *          versionNo for the integration script.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void insertQuestionScript(IEGScriptDefinition script, int versionNo)
    throws AppException, InformationalException {

    // versionNo is passed through to ScriptDataAccess.saveScript, where -1 means no version
    // override.
    saveQuestionScript(script, versionNo, false);
  }

  /**
   * Inserts a new IEG Script.
   *
   * @param script
   *          The Script Definition to insert.
   *
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void insertQuestionScript(IEGScriptDefinition script)
    throws AppException, InformationalException {

    // -1 leaves the stored version number untouched.
    saveQuestionScript(script, -1, false);
  }

  /**
   * Modifies an existing IEG Script Definition.
   *
   * @param script
   *          The Script definition to update.
   *
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void modifyQuestionScript(IEGScriptDefinition script)
    throws AppException, InformationalException {

    // -1 leaves the stored version number untouched; the script takes the stored versionNo after
    // the update.
    saveQuestionScript(script, -1, true);
  }

  /**
   * Modifies an existing IEG Script Definition.
   *
   * @param script
   *          The Script definition to update.
   * @param versionNo
   *          The version no for the script.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void modifyQuestionScript(IEGScriptDefinition script, int versionNo)
    throws AppException, InformationalException {

    saveQuestionScript(script, versionNo, true);
  }

  /**
   * Deletes an IEG Script Definition.
   *
   * @param someIdentifier
   *          Identification information for the script definition.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void deleteScript(IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // The cache entry is dropped before the database delete. If the delete is refused, because the
    // script is executing or referenced, the entry is simply reloaded on the next get.
    removeScriptFromCache(someIdentifier);
    ScriptDataAccess.getInstance().deleteScript(someIdentifier);
  }

  /**
   * Returns true if a script exists. The test is performed by attempting to
   * read the script through the cache.
   *
   * @param someIdentifier
   *          The script identifier.
   * @return True if the script exists.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public boolean iegScriptExists(IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // Existence is tested by reading through the cache, so a successful check also leaves the
    // script cached.
    boolean result = true;

    try {
      getScript(someIdentifier);
    } catch (AppException e) {

      // Only the unknown-script message means "absent"; any other AppException is rethrown to the
      // caller.
      if (e.equals(IEG.ID_UNKNOWN_SCRIPT)) {
        // script does not exist
        result = false;
      } else {
        throw e;
      }
    }

    return result;
  }

  /**
   * Returns true if the script is already held in the cache.
   *
   * @param someIdentifier
   *          The script identifier.
   * @return True if the script is in the cache.
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public boolean iegScriptExistsInCache(IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // Checks only the local cache, with no database read; false does not mean the script is absent
    // from the database.
    return stScripts.containsKey(someIdentifier.getCacheKey());
  }

  /**
   * Retrieves the requested script from the database. If any element of the
   * script has had its internal ID set, the script is saved back to the
   * database.
   *
   * @param someIdentifier
   *          The script identifier for the script.
   * @return The Script Definition for the requested script.
   *
   * @throws AppException
   *           Exception overloading.
   * @throws InformationalException
   *           Exception overloading.
   */
  public static IEGScriptDefinition getScriptFromDataSource(
    IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // Called by the cache loader on every miss, and public for direct database reads that bypass
    // the cache.
    try {
      ScriptDataAccess dataAccess = ScriptDataAccess.getInstance();

      IEGScriptDefinition script = dataAccess.getScript(someIdentifier);

      List<ScriptElement> elements = script.getElements();

      for (ScriptElement element : elements) {

        // Only top-level elements are iterated here; checkChildElements covers their descendants.
        boolean hasChildElement = IEGScriptCache.checkChildElements(element);

        // The whole script is saved once, so the loop stops at the first element with an internal
        // ID set.
        if (hasChildElement) {

          // store the definition with the internal IDs that have been set
          dataAccess.saveScript(someIdentifier, script, -1);

          break;
        }

      }

      return script;
    } catch (RecordNotFoundException e) {
      // A missing row is reported as the same unknown-script error that iegScriptExists treats as
      // "does not exist".
      throw new AppException(IEG.ID_UNKNOWN_SCRIPT)
        .arg(someIdentifier.getScriptID());
    }

  }

  /**
   * Tests if the provided ScriptElement or any of its descendants has had its
   * internal ID set.
   *
   * @param element
   *          The script element.
   * @return true if the element or any descendant has its internal ID set.
   * @throws AppException
   *           On application error.
   * @throws InformationalException
   *           On informational response.
   */
  private static boolean checkChildElements(ScriptElement element)
    throws AppException, InformationalException {

    // Depth-first search that stops at the first hit. An element with no sub-elements and no
    // internal ID yields false.
    boolean containsPrivateScript = false;
    List<ScriptElement> subElements = element.getElements();

    if (element.getHasInternalIDBeenSet()) {

      return true;
    }

    for (ScriptElement currentElement : subElements) {

      containsPrivateScript = checkChildElements(currentElement);

      if (containsPrivateScript) {
        break;
      }
    }

    return containsPrivateScript;
  }

  /**
   * Return a list with all of the scripts
   *
   * @return List of scripts
   *
   *
   */

  public List<IEGScriptDefinition> getAllScripts() {

    // Returns only scripts currently held in the cache, not every script in the database.
    List<IEGScriptDefinition> scripts = new ArrayList<IEGScriptDefinition>();

    Iterator<String> keyIterator = stScripts.getKeyIterator();

    while (keyIterator.hasNext()) {
      IEGScriptDefinition script = stScripts.get(keyIterator.next());
      scripts.add(script);
    }

    return scripts;
  }

  /**
   * Removes the script identified in someIdentifier from the cache.
   *
   * @param someIdentifier
   *          Identification information for a script definition.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature.
   */
  public void removeScriptFromCache(IEGScriptIdentifier someIdentifier)
    throws AppException, InformationalException {

    // Does nothing when this VM holds no entry for the key, including skipping the resource cache
    // reload.
    if (stScripts.containsKey(someIdentifier.getCacheKey())) {

      // In the application server, invalidation messages are posted for both server and client
      // caches instead of removing locally, so every VM drops the entry.
      if (Configuration.runningInAppServer()) {
        // running on the app server - post multi VM message
        CacheManagerEjb.postInvalidationMessage(
          new CacheInvalidationMessage("norvora.ieg.server_scripts_cache",
            someIdentifier.getCacheKey()));
        // remove cache entries in client caches
        CacheManagerEjb.postInvalidationMessage(
          new CacheInvalidationMessage("norvora.ieg.client_scripts_cache",
            someIdentifier.getCacheKey()));
      } else {
        // just remove the one cache - as a single VM situation
        stScripts.remove(someIdentifier.getCacheKey());
      }

      // Use the utility class CacheAdmin to flush ALL resource caches.
      CacheAdmin cacheObj = CacheAdminFactory.newInstance();

      // Resource caches are reloaded only when an entry was present.
      cacheObj.reloadResourceCache();
    }
  }

  /**
   * Saves a script definition.
   *
   * @param definition
   *          The definition of the script to save.
   * @param versionNo
   *          The version no for the script.
   * @param onlyWriteIfExisting
   *          If true, the definition is only written if a definition exists
   *          and overwrites it; if false, the definition is only written if
   *          no definition exists.
   * @throws AppException
   *           Generic Exception Signature
   * @throws InformationalException
   *           Generic Exception Signature
   */
  private void saveQuestionScript(IEGScriptDefinition definition, int versionNo,
    boolean onlyWriteIfExisting) throws AppException, InformationalException {

    // onlyWriteIfExisting selects the mode: true for modify, where the script must exist; false
    // for insert, where it must not.
    IEGScriptIdentifier someIdentifier = definition.getIdentifier();

    // Reads through the cache and may load the script as a side effect.
    boolean scriptExists = iegScriptExists(someIdentifier);

    if (onlyWriteIfExisting && !scriptExists) {

      // Request to modify a definition that is not present
      throw new AppException(IEG.ID_UNKNOWN_SCRIPT)
        .arg(someIdentifier.getScriptID());
    } else {

      // Request to insert a definition that already exists
      // or request to modify a definition that is present
      if (!onlyWriteIfExisting && scriptExists) {

        throw new AppException(IEG.ID_SCRIPT_ALREADY_EXISTS)
          .arg(someIdentifier.getScriptID());
      }
    }

    // The database write comes first, so that any reload after the cache removal sees the new
    // definition.
    ScriptDataAccess.getInstance().saveScript(someIdentifier, definition,
      versionNo);
    removeScriptFromCache(someIdentifier);
  }

  /**
   * Listener to the schema cache which clears the script caches when the
   * dummy key is removed.
   */
  private class SchemaCacheListener<K> implements CacheListener<String> {

    /**
     * Only onRemove reacts; the other callbacks are deliberately empty.
     */
    public void onClear() {

    }

    @Override
    public void onEvict(String arg0) {

    }

    @Override
    public void onPut(String arg0) {

    }

    @Override
    public void onRemove(String key) {
      // Removal of the dummy key signals that the script caches must be
      // cleared.

      if ("dummyKey".equals(key)) {

        try {
          // Clears the server and client script caches and reloads the resource caches.
          clearCache();
        } catch (AppException e) {
        } catch (InformationalException e) {

        }
      }
      // Put the dummy key back so that its next removal is noticed.

      CacheManager.getDefaultCacheGroup().getCache("norvora.ieg.schema_cache")
        .put("dummyKey", null);
    }

    /**
     * No action on update; only removal of the dummy key triggers clearing.
     */
    @Override
    public void onUpdate(String arg0) {

    }

  }
}
