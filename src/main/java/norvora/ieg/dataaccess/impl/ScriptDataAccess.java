package norvora.ieg.dataaccess.impl;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.entity.fact.IEGExecutionStateFactory;
import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.intf.IEGExecutionState;
import norvora.ieg.entity.intf.IEGScriptInfo;
import norvora.ieg.entity.struct.Count;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.utility.impl.IEGSubscriptUtil;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.type.NotFoundIndicator;

import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.InputSource;

/**
 * A singleton class implementation which acts as the integration layer between
 * the source data store and the definition scripts.
 *
 */
public final class ScriptDataAccess {
  /**
   * ScriptDataAccess singleton instance field.
   */
  private static ScriptDataAccess stDBSource;

  /**
   * Constructor
   */

  private ScriptDataAccess() {

  }

  /**
   * Saves the definition to the database.
   *
   * @param scriptInfo
   *          Information for the script definition.
   * @param script
   *          The definition of the script saved into the database.
   *
   * @throws AppException
   *           Overloading exceptions.
   * @throws InformationalException
   *           Overloading exceptions.
   */
  public void saveScript(IEGScriptIdentifier scriptInfo,
    IEGScriptDefinition script)
    throws AppException, InformationalException {

    // -1 means no version override; the stored versionNo is kept.
    saveScript(scriptInfo, script, -1);
  }

  /**
   * Saves the definition to the database.
   *
   * @param scriptInfo
   *          Information for the script definition.
   * @param script
   *          The definition of the script saved into the database.
   * @param currentVersionNo
   *          The current version no of the script.
   * @throws AppException
   *           Overloading exceptions.
   * @throws InformationalException
   *           Overloading exceptions.
   */
  public void saveScript(IEGScriptIdentifier scriptInfo,
    IEGScriptDefinition script, int currentVersionNo)
    throws AppException, InformationalException {

    // Inserts the row when none exists and modifies it otherwise. The script's subscript links are
    // then rebuilt and its cache entry is dropped.
    IEGScriptInfo scriptInformation = IEGScriptInfoFactory.newInstance();

    IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();

    scriptInformationKey.scriptID = scriptInfo.getScriptID();
    scriptInformationKey.type = scriptInfo.getType();
    scriptInformationKey.scriptVersion = scriptInfo.getScriptVersion();

    IEGScriptInfoDtls scriptInformationDtls = null;

    NotFoundIndicator notFoundIndicator = new NotFoundIndicator();

    // With a NotFoundIndicator, a missing row yields null instead of an exception. The indicator
    // is tested again below to choose insert or modify.
    scriptInformationDtls = scriptInformation.read(notFoundIndicator,
      scriptInformationKey, true);

    if (scriptInformationDtls == null) {

      scriptInformationDtls = new IEGScriptInfoDtls();

      scriptInformationDtls.scriptID = scriptInfo.getScriptID();
      scriptInformationDtls.type = scriptInfo.getType();
      scriptInformationDtls.scriptVersion = scriptInfo.getScriptVersion();
    }
    // Status and name are only overwritten when non-empty, so a save without them keeps the stored
    // values.
    if (scriptInfo.getStatus() != null && !scriptInfo.getStatus().equals("")) {
      scriptInformationDtls.status = scriptInfo.getStatus();
    }

    if (scriptInfo.getName() != null && !scriptInfo.getName().equals("")) {
      scriptInformationDtls.name = scriptInfo.getName();
    }

    // The stored definition is the marshalled form of the script passed in, including any internal
    // IDs already set on it.
    scriptInformationDtls.scriptDefinition = IEGDefinitionBinding.getInstance()
      .getMarshalledObject(script);

    IEGScriptRelationshipsAccessor relationshipsAccessor =
      IEGScriptRelationshipsAccessor.getInstance();

    if (notFoundIndicator.isNotFound()) {

      scriptInformation.insert(scriptInformationDtls);
    } else {
      // An explicit version replaces the stored versionNo before the modify.
      if (currentVersionNo != -1) {
        scriptInformationDtls.versionNo = currentVersionNo;
      }

      scriptInformation.modify(scriptInformationKey, scriptInformationDtls);

      // The in-memory script is given the next version, e.g. current version 3 gives the script
      // version 4.
      if (currentVersionNo != -1) {
        // Set the version that follows the supplied current version.
        script.setVersionNo(currentVersionNo + 1);
      } else {
        // Uses versionNo from the details as they stand after modify.
        script.setVersionNo(scriptInformationDtls.versionNo);
      }

      // need to now update any subscripts in place
      // as the script has been modified
      relationshipsAccessor.removeRelationshipsForScript(scriptInfo);

    }
    // Store details of subscript references
    saveRelationship(scriptInfo, script, relationshipsAccessor);

    // Every save invalidates the cache entry, including saves made from inside the cache loader.
    IEGScriptCache iegScriptCacheObj = IEGScriptCache.getInstance();

    iegScriptCacheObj.removeScriptFromCache(scriptInfo);
  }

  /**
   * Returns a singleton instance of the DataAccessSource.
   *
   * @return The Database DataAccessSource singleton instance.
   *
   */
  public static synchronized ScriptDataAccess getInstance() {
    // Synchronized so concurrent first calls share one instance.
    if (stDBSource == null) {

      stDBSource = new ScriptDataAccess();
    }

    return stDBSource;
  }

  /**
   * Returns a script Definition read from the database for the script
   * metadata.
   *
   * @param scriptIdentifier
   *          The script metadata.
   * @return The IEG Script definition - The IEG Script definition
   */
  public IEGScriptDefinition getScript(IEGScriptIdentifier scriptIdentifier)
    throws AppException, InformationalException {

    // Returns the script as stored, with subscript references not expanded; the cache loader
    // expands them itself.
    IEGScriptDefinition script = null;

    script = getScriptFromDatabase(scriptIdentifier);

    return script;
  }

  
  /**
   * Returns a script Definition that contains details of all subscripts
   * (including nested subscripts.)
   *
   * @param scriptInfo
   *          The script metadata.
   * @return The IEG Script definition for the script information, including
   *         subscripts.
   */
  public IEGScriptDefinition getScriptWithSubscripts(
    IEGScriptIdentifier scriptInfo)
    throws AppException, InformationalException {

    IEGScriptDefinition script = null;

    // Read straight from the database and not cached.
    script = getScriptFromDatabase(scriptInfo);

    IEGSubscriptUtil.replaceSubscriptReferences(script);

    return script;
  }

  /**
   * Delete the specified script from the database. First use
   * {@link IEGScriptRelationshipsAccessor#listScriptsForSubscript}() to
   * check if it is referenced by other scripts. If it is not referenced by
   * other scripts any relationships it has with subscripts are removed. If it
   * is referenced by other scripts the delete is not allowed as it opens the way
   * to potential orphaned links where scripts contain links to a subscript
   * that no longer exists.
   * 
   * @param scriptIdentifier
   *          The script to be deleted
   * @throws AppException
   *           Generic Exception Signature.
   * @throws InformationalException
   *           Generic Exception Signature.
   */

  void deleteScript(IEGScriptIdentifier scriptIdentifier)
    throws AppException, InformationalException {

    // Package-private: reached through IEGScriptCache.deleteScript, which drops the cache entry
    // first.
    IEGExecutionState ieg = IEGExecutionStateFactory.newInstance();

    IEGScriptKey key = new IEGScriptKey();

    key.scriptID = scriptIdentifier.getScriptID();
    key.scriptType = scriptIdentifier.getType();
    key.scriptVersion = scriptIdentifier.getScriptVersion();

    // A script with executing instances cannot be deleted; this check runs before any links or
    // rows are touched.
    Count count = ieg.countExecutingByScriptKey(key);

    if (count.numberOfRecords > 0) {
      throw new AppException(IEG.ERR_SCRIPT_CURRENTLY_EXECUTING);
    }

    IEGScriptInfo scriptInformation = IEGScriptInfoFactory.newInstance();

    IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();

    scriptInformationKey.scriptID = scriptIdentifier.getScriptID();
    scriptInformationKey.type = scriptIdentifier.getType();
    scriptInformationKey.scriptVersion = scriptIdentifier.getScriptVersion();

    IEGScriptRelationshipsAccessor scriptRelationshipsAccessor =
      IEGScriptRelationshipsAccessor.getInstance();

    List<IEGScriptIdentifier> scriptListForSubscript =
      scriptRelationshipsAccessor.listScriptsForSubscript(scriptIdentifier);

    // Delete is refused while any script references this one. The message lists the parents' IDs
    // comma-separated, e.g. "A,B".
    if (scriptListForSubscript.size() > 0) {
      // subscript being deleted is referenced by another script. Construct
      // string of scripts that refer to it
      // and throw an exception

      StringBuffer scripts = new StringBuffer();

      Iterator<IEGScriptIdentifier> iter = scriptListForSubscript.iterator();

      while (iter.hasNext()) {
        IEGScriptIdentifier parentIdentifier = iter.next();

        scripts.append(parentIdentifier.getScriptID());
        if (iter.hasNext()) {
          scripts.append(',');
        }
      }
      throw new AppException(IEG.ID_SCRIPT_MODIFICATION_ERROR)
        .arg(scripts.toString());
    }
    // Remove any links between this and other scripts
    scriptRelationshipsAccessor.removeRelationshipsForScript(scriptIdentifier);

    // The row is removed last, after its outgoing links; a missing row becomes the unknown-script
    // error.
    try {
      scriptInformation.remove(scriptInformationKey);
    } catch (RecordNotFoundException e) {
      throw new AppException(IEG.ID_UNKNOWN_SCRIPT)
        .arg(scriptIdentifier.getScriptID());
    }
  }

  /**
   * Retrieves the script from the database.
   *
   * @param scriptInfo
   *          The script metadata to determine which script to retrieve.
   * @return The script to be retrieved.
   * @throws AppException
   *           Overloading exceptions.
   * @throws InformationalException
   *           Overloading exceptions.
   */
  private IEGScriptDefinition getScriptFromDatabase(
    IEGScriptIdentifier scriptInfo)
    throws AppException, InformationalException {

    IEGScriptDefinition script = null;

    IEGScriptInfo scriptInformation = IEGScriptInfoFactory.newInstance();

    IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();

    scriptInformationKey.scriptID = scriptInfo.getScriptID();

    scriptInformationKey.scriptVersion = scriptInfo.getScriptVersion();
    scriptInformationKey.type = scriptInfo.getType();

    // A missing row surfaces as RecordNotFoundException, which getScriptFromDataSource turns into
    // the unknown-script error.
    IEGScriptInfoDtls scriptInformationDtls =
      scriptInformation.read(scriptInformationKey);

    Reader scriptReader = null;

    if (scriptInformationDtls.scriptDefinition != null) {

      scriptReader = new StringReader(scriptInformationDtls.scriptDefinition);

    }

    script = (IEGScriptDefinition) IEGDefinitionBinding.getInstance()
      .getUnMarshalledDefinitionObject(new InputSource(scriptReader));

    // The version number comes from the row, not from the stored definition.
    script.setVersionNo(scriptInformationDtls.versionNo);

    return script;
  }

  /**
   * Saves the subscript relationships of the specified script.
   * 
   * @param parentIdentifier
   *          Used to identify the parent script.
   * @param script
   *          The script definition whose linked/nested/sub- scripts need to be
   *          updated
   * @param relationshipsAccessor
   *          <code>IEGScriptRelationshipsAccessor</code> The accessor
   *          instance.
   * @throws InformationalException
   *           Overloading exceptions.
   * @throws AppException
   *           Overloading exceptions.
   */

  private void saveRelationship(IEGScriptIdentifier parentIdentifier,
    IEGScriptDefinition script,
    IEGScriptRelationshipsAccessor relationshipsAccessor)
    throws InformationalException, AppException {

    // Every subscript reference is stored as type 0, the subscript relationship.
    List<IEGScriptIdentifier> subscriptIDs = script.getAllSubscriptIDs();

    for (IEGScriptIdentifier subscriptIdentifier : subscriptIDs) {
      relationshipsAccessor.saveRelationship(parentIdentifier,
        subscriptIdentifier, (byte) 0);
    }

  }
}
