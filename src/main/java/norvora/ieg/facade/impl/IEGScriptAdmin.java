package norvora.ieg.facade.impl;

import com.google.inject.Inject;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptInfo;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGModifyNameDetails;
import norvora.ieg.entity.struct.IEGScriptIDKey;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.entity.struct.IEGScriptInfoDtlsList;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.entity.struct.IEGScriptName;
import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.entity.struct.IEGScriptRelsDtlsList;
import norvora.ieg.entity.struct.IEGScriptSummaryDtls;
import norvora.ieg.entity.struct.IEGScriptTypeKey;
import norvora.ieg.facade.fact.IEGScriptEditingFactory;
import norvora.ieg.facade.fact.IEGScriptExportFactory;
import norvora.ieg.facade.fact.IEGScriptImportFactory;
import norvora.ieg.facade.fact.ResourceAdminFactory;
import norvora.ieg.facade.struct.CLIImportScriptDetails;
import norvora.ieg.facade.struct.GetScriptDetails;
import norvora.ieg.facade.struct.IEGDisplayBannerFlag;
import norvora.ieg.facade.struct.IEGReadOnlyFlag;
import norvora.ieg.facade.struct.IEGRunPrepopulatedScriptDetails;
import norvora.ieg.facade.struct.IEGRunScriptDetails;
import norvora.ieg.facade.struct.IEGRunScriptResult;
import norvora.ieg.facade.struct.IEGSchemaName;
import norvora.ieg.facade.struct.IEGScriptCheckForErrorsResult;
import norvora.ieg.facade.struct.IEGScriptContent;
import norvora.ieg.facade.struct.IEGScriptContentForDownload;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptContentSaveDetails;
import norvora.ieg.facade.struct.IEGScriptContentValidateDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptExecutionDetails;
import norvora.ieg.facade.struct.IEGScriptExecutionID;
import norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBanner;
import norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBannerList;
import norvora.ieg.facade.struct.IEGScriptExists;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptList;
import norvora.ieg.facade.struct.IEGScriptRelationshipReadmultiParentKey;
import norvora.ieg.facade.struct.IEGScriptSummaryDetails;
import norvora.ieg.facade.struct.IEGScriptType;
import norvora.ieg.facade.struct.IEGScriptValidateKey;
import norvora.ieg.facade.struct.IEGScriptValidationDetails;
import norvora.ieg.facade.struct.IEGScriptValidationDetailsList;
import norvora.ieg.facade.struct.IEGSearchScriptKey;
import norvora.ieg.facade.struct.InformationalMsgDtls;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.store.impl.StoreFactory;
import norvora.ieg.validation.impl.IEGScriptValidator;
import norvora.ieg.validation.impl.ValidationError;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.persistence.helper.EventDispatcherFactory;
import norvora.util.resources.Configuration;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Blob;
import norvora.util.type.NotFoundIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Facade for script administration. Each operation either delegates to a factory-created service
 * or maps entity rows onto facade structs. Remove, import and run also notify listeners through
 * the IEGScriptEvents dispatcher.
 */
public class IEGScriptAdmin extends norvora.ieg.facade.base.IEGScriptAdmin {

  /**
   * Filled only by the injectMembers call in the constructor. Field injection means it is still
   * null while the constructor runs.
   */
  @Inject
  private EventDispatcherFactory<IEGScriptEvents> iegEventDispatcher;

  public IEGScriptAdmin() {
    // Members are injected by hand here. Without this call iegEventDispatcher stays null, and
    // removeScript, importScript, runScript and runPrepopulatedScript fail with a
    // NullPointerException.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * Removes the specified script from the system.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptKey) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.entity.impl.IEGScriptDAM)
   * }<BR>
   * Identifies the script to be deleted.
   * </pre>
   */
  @Override
  public void removeScript(IEGScriptKey key)
    throws AppException, InformationalException {

    // step1 - remove reference and resources
    ((IEGScriptEvents) iegEventDispatcher.get(IEGScriptEvents.class))
        .removeIEGScript(key);

    // step2 - remove script from system
    // access script cache object
    IEGScriptCache iegScriptCache = IEGScriptCache.getInstance();

    // generate script identifier
    IEGScriptIdentifier iegScriptIdentifier = new IEGScriptIdentifier();

    // set script identifier
    iegScriptIdentifier.setScriptID(key.scriptID);
    // The key's ID, version and type map one-to-one onto the identifier the cache is keyed by. The
    // removeIEGScript event has already run at this point, so if a listener throws, the cache
    // entry is left in place.
    iegScriptIdentifier.setScriptVersion(key.scriptVersion);
    iegScriptIdentifier.setType(key.scriptType);

    // remove script from cache.
    iegScriptCache.deleteScript(iegScriptIdentifier);
  }

  /**
   * Exports the specified evidence broker script. NOTE: Could be seen as breaking the contract since
   *  script details are exported as opposed to the script itself.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptKey) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.entity.impl.IEGScriptDAM)
   * }<BR>
   * Identifies the script to be exported.
   * </pre>
   *
   * @return
   *
   * RETURN ( IEGScriptContent) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentDetails)
   * }<BR>
   * The IEGScriptContent details
   */
  @Override
  public IEGScriptContent exportScript(IEGScriptKey key)
    throws AppException, InformationalException {
    // Returns the exported content as produced, without the internal IDs that
    // exportScriptWithInternalIds includes.
    norvora.ieg.facade.intf.IEGScriptExport iegScriptExport =
      IEGScriptExportFactory.newInstance();
    IEGScriptContent iegScriptContent = iegScriptExport
      .exportScriptContent(key);
    return iegScriptContent;
  }

  /**
   * Exports the specified evidence broker script. Identical to exportScript
   * operation, but returns a type that allows a client user interface to
   * display a save file dialog
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptKey) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.entity.impl.IEGScriptDAM)
   * }<BR>
   * Identifies the script to be exported.
   * </pre>
   *
   * @return
   *
   * RETURN ( IEGScriptContentForDownload) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentForDownload)
   * }<BR>
   * The IEGScriptContent details
   */
  @Override
  public IEGScriptContentForDownload exportScriptForDownload(
    IEGScriptKey key) throws AppException, InformationalException {

    // Same export call as exportScript. Only the wrapping into a download structure differs.
    norvora.ieg.facade.intf.IEGScriptExport iegScriptExport =
      IEGScriptExportFactory.newInstance();
    IEGScriptContent iegScriptContent = iegScriptExport
      .exportScriptContent(key);
    // Populate download structure
    IEGScriptContentForDownload contentForDownload = new IEGScriptContentForDownload();
    // The file name is passed through unchanged for the client's save dialog.
    contentForDownload.fileName = iegScriptContent.fileName;
    // UTF-8 is a charset every Java platform must support, so this catch is not reached in
    // practice.
    try {
      // The text is encoded as UTF-8 bytes. A script of 10 ASCII characters gives a 10-byte blob,
      // while non-ASCII characters take two to four bytes each.
      contentForDownload.content = new Blob(
        iegScriptContent.content.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException exception) {
      // TODO Logging
    }

    return contentForDownload;
  }

  /**
   * Returns a specified evidence broker script as a string, including internal
   * IDs.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptKey) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.entity.impl.IEGScriptDAM)
   * }<BR>
   * Identifies the script to be exported.
   * </pre>
   *
   * @return
   *
   * RETURN ( IEGScriptContent) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentDetails)
   * }<BR>
   * The IEGScriptContent details
   */
  @Override
  public IEGScriptContent exportScriptWithInternalIds(IEGScriptKey key)
    throws AppException, InformationalException {

    norvora.ieg.facade.intf.IEGScriptExport iegScriptExport =
      IEGScriptExportFactory.newInstance();
    IEGScriptContent iegScriptContent = iegScriptExport
      .exportScriptContentWithInternalIds(key);

    return iegScriptContent;
  }

  /**
   * Imports a script from a serialised script definition.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptContentImportDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentImportDetails)
   * }<BR>
   * This struct contains a serialised XML version of a script.
   * </pre>
   */
  @Override
  public void importScript(IEGScriptContentImportDetails details)
    throws AppException, InformationalException {

    // Import script reference and associated resources.
    ((IEGScriptEvents) iegEventDispatcher.get(IEGScriptEvents.class))
        .importIEGScript(details);

    // Step 2 - Get script objects to be imported
    norvora.ieg.facade.intf.IEGScriptImport iegScriptImport =
      IEGScriptImportFactory.newInstance();

    // Runs only after the importIEGScript event has handled the script reference and its
    // resources. If that event throws, no script content is imported.
    iegScriptImport.importScriptContent(details);

  }

  /**
   * Imports a script from a serialised script definition file.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( CLIImportScriptDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.CLIImportScriptDetails)
   * }<BR>
   * This struct contains a serialised XML version of a script.
   * </pre>
   */
  @Override
  public void importScriptCLI(CLIImportScriptDetails details)
    throws AppException, InformationalException {

    // Get script objects to be imported
    norvora.ieg.facade.intf.IEGScriptImport iegScriptImport =
      IEGScriptImportFactory.newInstance();

    iegScriptImport.importScriptCLI(details);
  }

  /**
   * Saves a previously validated script.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptContentSaveDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentSaveDetails)
   * }<BR>
   * The IEGScriptContent save details including the script elements and new metadata, such as name.
   * </pre>
   */

  @Override
  public void saveScript(IEGScriptContentSaveDetails details)
    throws AppException, InformationalException {

    // Step 1 - Save script elements
    norvora.ieg.facade.intf.IEGScriptImport iegScriptImport =
      IEGScriptImportFactory.newInstance();

    // Obtained before the save, but publishResourceChanges is reached only if saveScript returns
    // without throwing.
    norvora.ieg.facade.intf.ResourceAdmin resourceAdmin = ResourceAdminFactory.newInstance();
    iegScriptImport.saveScript(details);
    // Publish any resource changes
    resourceAdmin.publishResourceChanges();
  }

  /**
   * Creates a script without adding any script elements and return the
   * identifier of said script. Each script element can then be added through
   * the saveScript operation.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptDetails) {
   *   AUDIT() ;
   *   USAGE(INOUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptDetails)
   * }<BR>
   * The IEGScriptDetails save details including name.
   * </pre>
   */
  @Override
  public void createSkeletalScript(IEGScriptDetails details)
    throws AppException, InformationalException {

    norvora.ieg.facade.intf.IEGScriptEditing iegScriptEditing =
      IEGScriptEditingFactory.newInstance();

    iegScriptEditing.createScript(details);
  }

  /**
   * Retrieve a list of all scripts.
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGScriptList) {
   *   AUDIT() ;
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptList)
   * }<BR>
   * The IEGScriptList details
   * </pre>
   */
  @Override
  public IEGScriptList readAllScripts() throws AppException,
    InformationalException {

    // Copies every stored script, with no type filtering. Compare readAllScriptsOmitType and
    // readAllScriptsOmitConfigTypes.
    IEGScriptList result = new IEGScriptList();
    IEGScriptInfo iegScriptInfo = IEGScriptInfoFactory.newInstance();
    IEGScriptInfoDtlsList iegScriptInfoDtlsList = iegScriptInfo.readAll();
    int listSize = iegScriptInfoDtlsList.dtls.size();
    for (int i = 0; i < listSize; i++) {
      IEGScriptInfoDtls iegScriptInfoDtls =
        iegScriptInfoDtlsList.dtls.item(i);
      IEGScriptDetails iegScriptDetails = new IEGScriptDetails();
      iegScriptDetails.scriptID = iegScriptInfoDtls.scriptID;
      iegScriptDetails.scriptType = iegScriptInfoDtls.type;
      iegScriptDetails.scriptVersion = iegScriptInfoDtls.scriptVersion;
      iegScriptDetails.name = iegScriptInfoDtls.name;
      result.dtls.addRef(iegScriptDetails);
    }

    return result;
  }

  /**
   * Retrieve a list of all scripts that do not exactly match the specified
   * type.
   *
   * @param scriptType
   *
   * <pre>
   * DETAILS ( IEGScriptType) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptType)
   * }<BR>
   * The IEGScriptType to omit.
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGScriptList) {
   *   AUDIT() ;
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptList)
   * }<BR>
   * The IEGScriptList details
   * </pre>
   */
  @Override
  public IEGScriptList readAllScriptsOmitType(IEGScriptType scriptType)
    throws AppException, InformationalException {
    // Reads every script and filters in memory rather than in the query.
    IEGScriptList result = new IEGScriptList();
    IEGScriptInfo iegScriptInfo = IEGScriptInfoFactory.newInstance();
    IEGScriptInfoDtlsList iegScriptInfoDtlsList = iegScriptInfo.readAll();
    int listSize = iegScriptInfoDtlsList.dtls.size();
    for (int i = 0; i < listSize; i++) {
      IEGScriptInfoDtls iegScriptInfoDtls =
        iegScriptInfoDtlsList.dtls.item(i);
      // Exact, case-sensitive match on the whole type string. Only scripts whose type equals the
      // given one are dropped.
      if (!iegScriptInfoDtls.type.equals(scriptType.scriptType)) {
        IEGScriptDetails iegScriptDetails = new IEGScriptDetails();
        iegScriptDetails.scriptID = iegScriptInfoDtls.scriptID;
        iegScriptDetails.scriptType = iegScriptInfoDtls.type;
        iegScriptDetails.scriptVersion = iegScriptInfoDtls.scriptVersion;
        iegScriptDetails.name = iegScriptInfoDtls.name;
        result.dtls.add(iegScriptDetails);
      }
    }
    return result;
  }

  /**
   * Returns a list of {@link IEGScriptDetails} objects, where none of the types
   * returned are in the list if omitted types, as defined by
   * "script.types.omission.list"
   */
  @Override
  public IEGScriptList readAllScriptsOmitConfigTypes()
    throws AppException, InformationalException {

    // Unlike readAllScripts, the result passes through the "script.types.omission.list" filter.
    IEGScriptInfo iegScriptInfo = IEGScriptInfoFactory.newInstance();

    IEGScriptInfoDtlsList iegScriptInfoDtlsList = iegScriptInfo.readAll();

    // Entity rows are converted first, because the filter works on IEGScriptDetails.
    List<IEGScriptDetails> summaryList = filterScriptTypeOmissionList(
      convertEntityListToScriptList(iegScriptInfoDtlsList.dtls));

    IEGScriptList answer = new IEGScriptList();
    answer.dtls.addAll(summaryList);

    return answer;
  }

  /**
   * Runs the specified evidence broker script.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGRunScriptDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGRunScriptDetails)
   * }<BR>
   * Identifies the script to run.
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGRunScriptResult) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGRunScriptResult)
   * }<BR>
   * The result of the run.
   * </pre>
   */
  @Override
  public IEGRunScriptResult runScript(IEGRunScriptDetails key)
    throws AppException, InformationalException {
    // Each call starts a new execution with its own execution ID.
    IEGRunScriptResult result = new IEGRunScriptResult();

    // Generate script identifier
    IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier(key.dtls.scriptID, key.dtls.scriptType,
        key.dtls.scriptVersion);

    // Create one interview structure
    Store store = null;
    // The schema must be known to the store factory before anything is created.
    try {
      store = StoreFactory.newInstance().getStore(key.schemaName);
    } catch (NoSuchSchemaException e) {
      // A missing schema is reported as ID_SCHEMA_NOT_FOUND, and no execution is saved.
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }

    // The root entity ID returned here ties the new execution to the interview structure just
    // created.
    long rootEntityID = store.init();

    IEGScriptExecution execution = IEGScriptExecutionFactory
      .getInstance().createScriptExecutionObject(scriptIdentifier,
        rootEntityID);

    // Set before saving so the persisted execution carries its schema name.
    execution.setSchemaName(key.schemaName);
    // Saved before the ID is returned and before startIEGScript. Listeners therefore receive an
    // execution that has already been stored.
    IEGScriptExecutionFactory.getInstance()
      .saveScriptExecutionObject(execution);

    // Return new execution ID
    result.executionID = execution.getExecutionID();

    // start evidence broker script
    ((IEGScriptEvents) iegEventDispatcher.get(IEGScriptEvents.class))
        .startIEGScript(execution);

    // The execution ID is set even if a start listener leaves the script unfinished. If a listener
    // throws, the saved execution remains but no result is returned.
    return result;
  }

  /**
   * Executes an evidence broker script that is pre-populated in an existing
   * interview structure
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGRunPrepopulatedScriptDetails) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGRunPrepopulatedScriptDetails)
   * }<BR>
   * identifier, rootID
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGRunScriptResult) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGRunScriptResult)
   * }<BR>
   * The result of the run.
   * </pre>
   */
  @Override
  public IEGRunScriptResult runPrepopulatedScript(
    IEGRunPrepopulatedScriptDetails key) throws AppException,
      InformationalException {

    // Unlike runScript, no store is initialised and the schema is not looked up. The caller
    // supplies an existing root entity ID.
    IEGRunScriptResult result = new IEGRunScriptResult();

    // Generate script identifier
    IEGScriptIdentifier scriptIdentifier = new IEGScriptIdentifier(
      key.scriptID, key.type, key.version);

    // key.rootEntityID must identify an interview structure that already exists in the named
    // schema. It is used as given.
    IEGScriptExecution execution = IEGScriptExecutionFactory
      .getInstance()
      .createScriptExecutionObject(scriptIdentifier, key.rootEntityID);

    // Set before saving, as in runScript.
    execution.setSchemaName(key.schemaName);
    IEGScriptExecutionFactory.getInstance()
      .saveScriptExecutionObject(execution);

    // Return new execution ID
    result.executionID = execution.getExecutionID();

    // start evidence broker script
    ((IEGScriptEvents) iegEventDispatcher.get(IEGScriptEvents.class))
        .startIEGScript(execution);

    return result;
  }

  /**
   * Check for the presence of script errors that would affect the script's
   * running
   *
   * The algorithm for this check is currently identical to validate script
   * errors.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptValidateKey) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptValidateKey)
   * }<BR>
   * The script identifier to be validated.
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGScriptCheckForErrorsResult) {
   *   AUDIT() ;
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptCheckForErrorsResult)
   * }<BR>
   * boolean flag indicating whether errors exist
   * </pre>
   */
  @Override
  public IEGScriptCheckForErrorsResult checkForScriptErrors(
    IEGScriptValidateKey key) throws AppException,
      InformationalException {
    // errorsExist keeps its default unless at least one validation error is found. Warnings do not
    // set it.
    IEGScriptCheckForErrorsResult result =
      new IEGScriptCheckForErrorsResult();

    IEGScriptValidator iegScriptValidator = new IEGScriptValidator();
    IEGScriptIdentifier iegScriptIdentifier =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);
    List<ValidationError> listOfErrors = new ArrayList<ValidationError>();

    // Validates the stored script identified by ID, type and version against the given schema.
    listOfErrors = iegScriptValidator.validate(iegScriptIdentifier,
      key.schemaName);
    // Any number of errors, from one up, gives the same true result. Details are available only
    // through validateScript.
    if (listOfErrors.size() > 0) {
      result.errorsExist = true;
    }
    return result;
  }

  /**
   * Validates the specified script.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptValidateKey) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptValidateKey)
   * }<BR>
   * The script identifier to be validated.
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGScriptValidationDetailsList) {
   *   AUDIT() ;
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptValidationDetailsList)
   * }<BR>
   * The evidence broker script validation status.
   * </pre>
   */
  @Override
  public IEGScriptValidationDetailsList validateScript(
    IEGScriptValidateKey key) throws AppException,
      InformationalException {

    // Same validation call as checkForScriptErrors, but returns every error plus the transaction's
    // warnings.
    IEGScriptValidator iegScriptValidator = new IEGScriptValidator();
    IEGScriptIdentifier iegScriptIdentifier =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);
    List<ValidationError> listOfErrors = new ArrayList<ValidationError>();

    listOfErrors = iegScriptValidator.validate(iegScriptIdentifier,
      key.schemaName);

    // An empty error list still yields a result, which may hold warnings only.
    return collateValidationErrors(listOfErrors);
  }

  /**
   * Validates a script supplied in XML format.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptContentValidateDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptContentValidateDetails)
   * }<BR>
   * The details required to validate a script in XML format.
   * </pre>
   *
   * @return
   *
   * <pre>
   * RETURN ( IEGScriptValidationDetailsList) {
   *   AUDIT() ;
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptValidationDetailsList)
   * }<BR>
   * The evidence broker script validation status.
   * </pre>
   */
  @Override
  public IEGScriptValidationDetailsList validateScriptXML(
    IEGScriptContentValidateDetails details) throws AppException,
      InformationalException {

    IEGScriptValidator iegScriptValidator = new IEGScriptValidator();

    List<ValidationError> listOfErrors = new ArrayList<ValidationError>();

    // Validates the XML in details.content directly instead of a stored script looked up by
    // identifier.
    listOfErrors = iegScriptValidator.validate(details.scriptID,
      details.schemaName, details.content, true);

    return collateValidationErrors(listOfErrors);
  }

  /**
   * Echoes the supplied schema name back without any lookup.
   */
  @Override
  public IEGSchemaName getSchemaName(IEGSchemaName key)
    throws AppException, InformationalException {

    IEGSchemaName result = new IEGSchemaName();

    result.schemaName = key.schemaName;

    return result;
  }

  /**
   * Returns the full stored row, including the definition, status and versionNo.
   */
  @Override
  public GetScriptDetails getScript(IEGScriptKey key)
    throws AppException, InformationalException {
    IEGScriptInfo scriptInfo = IEGScriptInfoFactory.newInstance();
    NotFoundIndicator nfIndicator = new NotFoundIndicator();

    IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();

    scriptInformationKey.scriptID = key.scriptID;
    scriptInformationKey.scriptVersion = key.scriptVersion;
    scriptInformationKey.type = key.scriptType;
    // read does not throw on a missing row. It sets nfIndicator instead, which must be checked
    // before the returned details are used.
    IEGScriptInfoDtls scriptInformationDtls =
      scriptInfo.read(nfIndicator, scriptInformationKey);

    // Only the script ID is reported, even though version and type are part of the key.
    if (nfIndicator.isNotFound()) {
      throw new AppException(IEG.ID_UNKNOWN_SCRIPT)
        .arg(key.scriptID);
    }

    GetScriptDetails scriptDetails = new GetScriptDetails();

    scriptDetails.scriptID = scriptInformationDtls.scriptID;
    scriptDetails.scriptVersion =
      scriptInformationDtls.scriptVersion;
    scriptDetails.scriptType = scriptInformationDtls.type;
    scriptDetails.scriptName = scriptInformationDtls.name;

    scriptDetails.scriptDefinition =
      scriptInformationDtls.scriptDefinition;

    scriptDetails.scriptStatus = scriptInformationDtls.status;
    scriptDetails.versionNo = scriptInformationDtls.versionNo;

    return scriptDetails;
  }

  /**
   * Lists only direct children of the given script, found through the relationship entity.
   */
  @Override
  public IEGScriptList getSubscripts(IEGScriptKey key)
    throws AppException, InformationalException {

    IEGScriptRels scriptRels = IEGScriptRelsFactory.newInstance();

    IEGScriptRelationshipReadmultiParentKey scriptRelsKey =
      new IEGScriptRelationshipReadmultiParentKey();

    scriptRelsKey.parentID = key.scriptID;
    scriptRelsKey.parentVersion = key.scriptVersion;
    scriptRelsKey.parentType = key.scriptType;

    IEGScriptRelsDtlsList scriptRelsDtlsList =
      scriptRels.searchChildren(scriptRelsKey);

    IEGScriptList returnList = new IEGScriptList();

    for (IEGScriptRelsDtls dtls : scriptRelsDtlsList.dtls) {
      IEGScriptDetails details = new IEGScriptDetails();

      details.scriptID = dtls.childID;
      details.scriptVersion = dtls.childVersion;
      details.scriptType = dtls.childType;
      // Each child's name is looked up separately, so this costs one name lookup per child.
      details.name =
        IEGScriptIdentifier.getScriptName(details.scriptID,
          details.scriptType, details.scriptVersion);

      returnList.dtls.add(details);
    }

    // return result
    return returnList;
  }

  /**
   * Missing scripts are reported through the flag rather than an exception.
   */
  @Override
  public IEGScriptExists scriptExists(IEGScriptKey key)
    throws AppException, InformationalException {

    IEGScriptInfo scriptInfo = IEGScriptInfoFactory.newInstance();
    NotFoundIndicator nfIndicator = new NotFoundIndicator();

    IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();
    scriptInformationKey.scriptID = key.scriptID;
    scriptInformationKey.scriptVersion = key.scriptVersion;
    scriptInformationKey.type = key.scriptType;
    scriptInfo.read(nfIndicator, scriptInformationKey);

    IEGScriptExists iegScriptExists = new IEGScriptExists();
    // True only when read found a row for the exact ID, version and type.
    iegScriptExists.scriptExists = !nfIndicator.isNotFound();

    return iegScriptExists;
  }

  /**
   * Retrieve a list of script execution details.
   *
   * @return
   *
   * <pre>
   * COLLECTION ( IEGScriptExecutionReadOnlyAndDisplayBannerList) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBanner) ;
   *   COLLECTIONNAME(dtls)
   * }<BR>
   * The script execution list.
   * </pre>
   */
  @Override
  public IEGScriptExecutionReadOnlyAndDisplayBannerList getAllScriptExecutions()
    throws AppException, InformationalException {

    // Lists every execution, with no filtering by script or schema.
    IEGScriptExecutionReadOnlyAndDisplayBannerList result =
      new IEGScriptExecutionReadOnlyAndDisplayBannerList();

    List<IEGScriptExecution> scriptExecutions = IEGScriptExecutionFactory
      .getInstance().getAllScriptExecutionObjects();
    int listSize = scriptExecutions.size();
    for (int i = 0; i < listSize; i++) {
      IEGScriptExecution scriptExecution = scriptExecutions.get(i);
      IEGScriptExecutionReadOnlyAndDisplayBanner iegScriptExDetails =
        new IEGScriptExecutionReadOnlyAndDisplayBanner();
      iegScriptExDetails.executionID =
        scriptExecution.getExecutionID();
      iegScriptExDetails.rootEntityID =
        scriptExecution.getRootEntityID();

      iegScriptExDetails.scriptID =
        scriptExecution.getScriptIdentifier().getScriptID();
      // The name comes from the execution's script identifier, not from a fresh read of the script
      // row.
      iegScriptExDetails.scriptName =
        scriptExecution.getScriptIdentifier().getName();

      iegScriptExDetails.readOnly = scriptExecution.getReadOnly();
      iegScriptExDetails.displayBanner =
        scriptExecution.getDisplayBanner();

      result.dtls.addRef(iegScriptExDetails);
    }

    return result;
  }

  /**
   * Sets ReadOnly flag for the selected script execution.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptExecutionDetails) {
   *   AUDIT() ;
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptExecutionDetails)
   * }<BR>
   * This struct contains ReadOnly flag and execution ID to
   * set the flag for a specific script execution.
   * </pre>
   */
  @Override
  public void setReadOnlyFlag(IEGScriptExecutionDetails details)
    throws AppException, InformationalException {
    // Set ReadOnly flag for this script execution
    IEGScriptExecutionID executionID = new IEGScriptExecutionID();
    // details.readOnly must hold the current value, not the wanted one. Sending true sets the flag
    // to false.
    executionID.executionID = details.executionID;
    IEGReadOnlyFlag readOnlyFlag = new IEGReadOnlyFlag();
    // The new read only flag is opposite to the previous value
    readOnlyFlag.readOnlyFlag = !details.readOnly;
    // A new runtime facade is created per call. No state is kept between calls.
    IEGRuntime runtimeAPI = new IEGRuntime();
    runtimeAPI.setReadOnlyFlag(executionID, readOnlyFlag);
  }

  /**
   * Sets Banner Flag flag for the selected script execution.
   *
   * @param details
   *
   * <pre>
   * DETAILS ( IEGScriptExecutionReadOnlyAndDisplayBanner) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBanner)
   * }<BR>
   * This struct contains DisplayBanner flag and execution ID to set
   * DisplayBanner flag for a specific script execution.
   * </pre>
   */
  @Override
  public void setDisplayBannerFlag(
    IEGScriptExecutionReadOnlyAndDisplayBanner details)
      throws AppException, InformationalException {

    // Set Display Banner flag for this script execution
    IEGScriptExecutionID executionID = new IEGScriptExecutionID();
    // details.displayBanner must hold the current value. Sending false turns the banner on.
    executionID.executionID = details.executionID;
    IEGDisplayBannerFlag displayBannerFlag =
      new IEGDisplayBannerFlag();
    // The new DisplayBanner flag is opposite to the previous value
    displayBannerFlag.displayBannerFlag = !details.displayBanner;
    // Same runtime facade as setReadOnlyFlag, created per call.
    IEGRuntime runtimeAPI = new IEGRuntime();
    runtimeAPI.setDisplayBannerFlag(executionID,
      displayBannerFlag);
  }

  // Converts validation errors and informational warnings into the result structure
  private IEGScriptValidationDetailsList collateValidationErrors(
    List<ValidationError> listOfErrors) {

    // Errors go into dtls and warnings into a separate message list. An empty error list gives an
    // empty dtls.
    IEGScriptValidationDetailsList result =
      new IEGScriptValidationDetailsList();
    // put all the problems into the details structure to go back to the client

    for (ValidationError currentValidationError : listOfErrors) {
      IEGScriptValidationDetails validationDetails =
        new IEGScriptValidationDetails();

      validationDetails.internalID = currentValidationError
        .getInternalID();
      validationDetails.identifier = currentValidationError
        .getIdentifier();
      // The message is localised when collated, not when the error was raised.
      validationDetails.validationMessage = currentValidationError
        .getValidationError().getLocalizedMessage();

      result.dtls.addRef(validationDetails);
    }

    // Collate warnings;

    InformationalManager informationalManager =
      TransactionInfo.getInformationalManager();

    // Warnings are taken from the current transaction's informational manager. They include
    // anything recorded there earlier in the same transaction, not only warnings from this
    // validation.
    String[] warnings =
      informationalManager.obtainInformationalAsString();

    int numberOfWarnings = warnings.length;

    for (int i = 0; i < numberOfWarnings; i++) {
      InformationalMsgDtls informationalMsgDtls =
        new InformationalMsgDtls();
      informationalMsgDtls.informationMsgTxt = warnings[i];
      // Warnings are kept in the order the manager returns them, one entry per string.
      result.message.informationalMsgDtlsList.dtls
        .add(informationalMsgDtls);
    }

    return result;
  }

  /**
   * Edit the name of a script.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGScriptSummaryDetails) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptSummaryDetails)
   * }<BR>
   * ScriptDetails
   * </pre>
   */
  @Override
  public void editScriptName(IEGScriptSummaryDetails key)
    throws AppException, InformationalException {

    // A null or empty name is rejected before any entity is touched.
    if (StringUtil.isNullOrEmpty(key.scriptName)) {
      AppException appException =
        IEGExceptionCreator.ID_SCRIPT_NAME_NOT_SUPPLIED();
      throw (appException);
    }

    IEGScriptInfoKey entityKey = new IEGScriptInfoKey();
    entityKey.scriptID = key.scriptID;
    entityKey.scriptVersion = key.scriptVersion;
    entityKey.type = key.scriptType;

    IEGModifyNameDetails modifyDetails =
      new IEGModifyNameDetails();
    modifyDetails.name = key.scriptName;
    // versionNo is passed through unchanged from the caller, for example the value returned by
    // getScript.
    modifyDetails.versionNo = key.versionNo;

    IEGScriptInfoFactory.newInstance().modifyName(entityKey,
      modifyDetails);
  }

  /**
   * Orders scripts by ID, then type, then version. The name is ignored, so two details with the
   * same key compare equal even if their names differ.
   */
  private class ScriptComparator
    implements Comparator<IEGScriptDetails> {

    /**
     * Default constructor class
     */
    public ScriptComparator() {

    }

    @Override
    public int compare(IEGScriptDetails o1, IEGScriptDetails o2) {
      // All three key fields must be non-null, or compareTo throws a NullPointerException.
      int compare = o1.scriptID.compareTo(o2.scriptID);
      if (compare == 0) {
        compare = o1.scriptType.compareTo(o2.scriptType);
      }
      if (compare == 0) {
        compare = o1.scriptVersion.compareTo(o2.scriptVersion);
      }
      return compare;
    }
  }

  /**
   * Search the scripts with criterias name and type.
   *
   * @param key
   *
   * <pre>
   * KEY ( IEGSearchScriptKey) {
   *   USAGE(IN) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGSearchScriptKey)
   * }<BR>
   * The strings representing the name of the script to search and the script type.
   * </pre>
   *
   * @return
   *
   * RETURN ( IEGScriptList) {
   *   USAGE(OUT) ;
   *   ATTRIBUTES( norvora.ieg.facade.struct.IEGScriptList)
   * }<BR>
   * The IEGScriptList details
   */
  @Override
  public IEGScriptList searchScripts(IEGSearchScriptKey key)
    throws AppException, InformationalException {

    // A value of only spaces counts as no criterion. Matching later uses the trimmed value.
    boolean isNameSearch =
      !StringUtil.isNullOrEmpty(key.name) &&
        (key.name.trim().length() != 0);
    boolean isTypeSearch =
      !StringUtil.isNullOrEmpty(key.scriptType) &&
        (key.scriptType.trim().length() != 0);

    Set<IEGScriptDetails> searchByNameScripts =
      new TreeSet<IEGScriptDetails>(this.new ScriptComparator());

    if (isNameSearch) {
      // A name criterion matches either the script name or the script ID. The ScriptComparator
      // TreeSet collapses a script found by both into one entry.
      searchByNameScripts.addAll(searchByScriptName(key.name.trim()));
      searchByNameScripts.addAll(searchByScriptID(key.name.trim()));
    }

    Set<IEGScriptDetails> searchByTypeScripts =
      new TreeSet<IEGScriptDetails>(this.new ScriptComparator());

    if (isTypeSearch) {
      searchByTypeScripts.addAll(searchByScriptType(key.scriptType
        .trim()));
    }

    Set<IEGScriptDetails> set =
      new TreeSet<IEGScriptDetails>(this.new ScriptComparator());

    // With both criteria, only scripts found by name or ID and also by type are kept, compared by
    // ID, type and version.
    if (isNameSearch && isTypeSearch) {
      set.addAll(searchByNameScripts);
      set.retainAll(searchByTypeScripts);
    } else if (isNameSearch && !isTypeSearch) {
      set.addAll(searchByNameScripts);
    } else if (!isNameSearch && isTypeSearch) {
      set.addAll(searchByTypeScripts);
    } else {
      // With no usable criteria, every script is returned except the configured omitted types.
      set.addAll(readAllScriptsOmitConfigTypes().dtls);
    }

    List<IEGScriptDetails> list =
      new ArrayList<IEGScriptDetails>(set);

    // The TreeSet orders by key, so the list is re-sorted by name. The sort is stable, so equal
    // names keep their ID, type and version order.
    Collections.sort(list, new Comparator<IEGScriptDetails>() {

      @Override
      public int compare(IEGScriptDetails o1, IEGScriptDetails o2) {

        // Case-sensitive comparison, so "Zeta" sorts before "alpha". A null name throws a
        // NullPointerException.
        return o1.name.compareTo(o2.name);
      }
    });

    IEGScriptList answer = new IEGScriptList();
    // The omission filter is applied whatever criteria were given, so configured types never
    // appear in search results.
    answer.dtls.addAll(filterScriptTypeOmissionList(list));

    return answer;
  }

  /**
   * Will search for a matching script in the database by providing a scripts
   * name.
   *
   * @param scriptName
   *          The scripts name.
   *
   * @return A list of all matching scripts, or an empty list if no scripts were
   *         found.
   */
  public static List<IEGScriptDetails> searchByScriptName(
    String scriptName) throws AppException, InformationalException {

    List<IEGScriptDetails> answer = new ArrayList<IEGScriptDetails>();

    if (!StringUtil.isNullOrEmpty(scriptName)) {
      IEGScriptName key = new IEGScriptName();
      // Wrapped in % wildcards for a contains-match on the upper-cased input. For example, "tax"
      // becomes "%TAX%". Null or empty input skips the query and gives an empty list.
      key.name = '%' + scriptName.toUpperCase() + '%';

      answer = convertSummaryListToScriptList(
        IEGScriptInfoFactory.newInstance().searchByScriptName(key).dtls);
    }

    return answer;
  }

  /**
   * Will search for a matching script in the database by providing a scripts
   * identifier.
   *
   * @param scriptID
   *          The scripts identifier.
   *
   * @return A list of all matching scripts, or an empty list if no scripts were
   *         found.
   */
  public static List<IEGScriptDetails> searchByScriptID(
    String scriptID) throws AppException, InformationalException {

    List<IEGScriptDetails> answer = new ArrayList<IEGScriptDetails>();

    if (!StringUtil.isNullOrEmpty(scriptID)) {
      IEGScriptIDKey key = new IEGScriptIDKey();
      // Same pattern as the name search. For example, "ab1" becomes "%AB1%".
      key.scriptID = '%' + scriptID.toUpperCase() + '%';

      answer = convertSummaryListToScriptList(
        IEGScriptInfoFactory.newInstance().searchByScriptID(key).dtls);
    }

    return answer;
  }

  /**
   * Will search for a matching script in the database by providing a scripts
   * type.
   *
   * @param scriptType
   *          The scripts type.
   *
   * @return A list of all matching scripts, or an empty list if no scripts were
   *         found.
   */
  public static List<IEGScriptDetails> searchByScriptType(
    String scriptType) throws AppException, InformationalException {

    List<IEGScriptDetails> answer = new ArrayList<IEGScriptDetails>();

    if (!StringUtil.isNullOrEmpty(scriptType)) {
      IEGScriptTypeKey key = new IEGScriptTypeKey();
      // Same pattern again, so a type criterion matches any type containing the text, not only an
      // exact type.
      key.type = '%' + scriptType.toUpperCase() + '%';

      answer = convertSummaryListToScriptList(
        IEGScriptInfoFactory.newInstance().searchByScriptType(key).dtls);
    }

    return answer;
  }

  /**
   * Drops scripts whose type appears in "script.types.omission.list". If the property is absent,
   * the input is returned as a new list with nothing removed.
   */
  private static List<IEGScriptDetails> filterScriptTypeOmissionList(
    List<IEGScriptDetails> scripts) {

    List<String> omitTypes = new ArrayList<String>();

    String configTypes =
      Configuration.getProperty("script.types.omission.list");

    if (configTypes != null) {
      // Entries are split on commas only and not trimmed. "TYPEA,TYPEB" omits both, but "TYPEA,
      // TYPEB" omits "TYPEA" and " TYPEB", so it does not match "TYPEB".
      String[] omitTypesArray = configTypes.split(",");

      for (int i = 0; i < omitTypesArray.length; i++) {
        omitTypes.add(omitTypesArray[i]);
      }
    }

    List<IEGScriptDetails> listScripts =
      new ArrayList<IEGScriptDetails>();

    for (IEGScriptDetails nextSchema : scripts) {
      // An exact, case-sensitive match against each configured entry.
      if (!omitTypes.contains(nextSchema.scriptType)) {
        listScripts.add(nextSchema);
      }
    }

    return listScripts;
  }

  /**
   * Maps the entity field type to scriptType. The other fields keep their names.
   */
  private static List<IEGScriptDetails> convertEntityListToScriptList(
    List<IEGScriptInfoDtls> list) {

    List<IEGScriptDetails> answer = new ArrayList<IEGScriptDetails>();

    for (IEGScriptInfoDtls nextDtls : list) {
      IEGScriptDetails summary = new IEGScriptDetails();
      summary.scriptID = nextDtls.scriptID;
      summary.name = nextDtls.name;
      summary.scriptType = nextDtls.type;
      summary.scriptVersion = nextDtls.scriptVersion;

      answer.add(summary);
    }

    return answer;
  }

  /**
   * Maps scriptName to name. Summary rows name the field differently from entity rows.
   */
  private static List<IEGScriptDetails> convertSummaryListToScriptList(
    List<IEGScriptSummaryDtls> list) {

    List<IEGScriptDetails> answer = new ArrayList<IEGScriptDetails>();

    for (IEGScriptSummaryDtls nextDtls : list) {
      IEGScriptDetails scriptDetails = new IEGScriptDetails();
      scriptDetails.scriptID = nextDtls.scriptID;
      scriptDetails.name = nextDtls.scriptName;
      scriptDetails.scriptType = nextDtls.scriptType;
      scriptDetails.scriptVersion = nextDtls.scriptVersion;

      answer.add(scriptDetails);
    }

    return answer;
  }

}
