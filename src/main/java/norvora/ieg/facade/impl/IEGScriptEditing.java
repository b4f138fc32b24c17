/*
 * Implements the facade operations for editing IEG scripts: creating, renaming, deleting and
 * cloning them, listing scripts, parents and subscripts, validating a script, and reading its
 * questions and alias texts. Every operation that takes a script key first checks that its ID,
 * version and type are non-empty and stops at the first missing part. Definitions are read and
 * written through IEGScriptCache and ScriptDataAccess. The script's text resources live in a
 * separate resource store reached through ResourceAdmin, so create, delete and clone each touch
 * both stores, always handling the definition first. Question labels and alias texts are read from
 * properties bundles named scriptID_pageID through PropertiesResourceCache. The class keeps no
 * fields, and each call builds the helpers it needs.
 */
package norvora.ieg.facade.impl;

import norvora.ieg.codetable.impl.IEGSCRIPTSTATUSEntry;
import norvora.ieg.codetable.impl.RESOURCESTORECATEGORYEntry;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.dataaccess.impl.ScriptDataAccess;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.intf.IEGScriptInfo;
import norvora.ieg.entity.struct.IEGScriptByTypeDtls;
import norvora.ieg.entity.struct.IEGScriptByTypeDtlsList;
import norvora.ieg.entity.struct.IEGScriptSummaryDtls;
import norvora.ieg.entity.struct.IEGScriptSummaryDtlsList;
import norvora.ieg.entity.struct.IEGScriptTypeKey;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.struct.IEGCloneDetails;
import norvora.ieg.facade.struct.IEGIsDomainCodeTableKey;
import norvora.ieg.facade.struct.IEGIsDomainCodeTableResult;
import norvora.ieg.facade.struct.IEGQuestionAliasDetails;
import norvora.ieg.facade.struct.IEGQuestionAliasDetailsList;
import norvora.ieg.facade.struct.IEGQuestionAliasKey;
import norvora.ieg.facade.struct.IEGQuestionsForScriptKey;
import norvora.ieg.facade.struct.IEGScriptByTypeDetails;
import norvora.ieg.facade.struct.IEGScriptByTypeDetailsList;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptID;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptList;
import norvora.ieg.facade.struct.IEGScriptModifyDetails;
import norvora.ieg.facade.struct.IEGScriptQuestionDetails;
import norvora.ieg.facade.struct.IEGScriptQuestionDetailsList;
import norvora.ieg.facade.struct.IEGScriptSummaryDetails;
import norvora.ieg.facade.struct.IEGScriptSummaryDetailsList;
import norvora.ieg.facade.struct.IEGScriptType;
import norvora.ieg.facade.struct.IEGScriptValidateKey;
import norvora.ieg.facade.struct.IEGScriptValidationDetails;
import norvora.ieg.facade.struct.IEGScriptValidationDetailsList;
import norvora.ieg.facade.struct.InformationalMsgDtls;
import norvora.ieg.impl.AliasTextHelper;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.ieg.validation.impl.IEGScriptValidator;
import norvora.ieg.validation.impl.ValidationError;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.intf.ResourceAdmin;
import norvora.util.administration.struct.NewResourceDetails;
import norvora.util.administration.struct.ResourceFullDetails;
import norvora.util.administration.struct.ResourceFullDetailsList;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.common.util.LocaleUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.resources.StringUtil;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * This class provides the operations called during editing the IEG scripts.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGScriptEditing extends norvora.ieg.facade.base.IEGScriptEditing {

  /**
   * Validates the key and name, inserts a new definition built by populateScriptDetails, and then
   * adds an empty properties resource for the script. The resource is added only after the insert
   * returns, so an insert that throws leaves no resource behind.
   */
  @Override
  public void createScript(final IEGScriptDetails details)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(details.scriptID, details.scriptVersion,
      details.scriptType);

    // StringUtil.isNullOrEmpty treats an empty name the same as a null one, and both are rejected
    // before anything is written.
    if (StringUtil.isNullOrEmpty(details.name)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_NAME_NOT_SUPPLIED();
      throw appException;
    }

    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();
    // The new definition carries only an identifier with ACTIVE status; no pages or questions are
    // set here.
    final IEGScriptDefinition iegScript = populateScriptDetails(details);

    // Persist Data
    scriptCache.insertQuestionScript(iegScript);

    // Create resource properties file for the script
    createEmptyResourcePropertiesFileForScript(details);
  }

  /**
   * Only the script name can change here. The stored definition is reloaded, its identifier's name
   * is replaced, and the whole definition is written back together with the caller's versionNo.
   */
  @Override
  public void modifyScript(final IEGScriptModifyDetails details)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(details.scriptID, details.scriptVersion,
      details.scriptType);

    if (StringUtil.isNullOrEmpty(details.scriptName)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_NAME_NOT_SUPPLIED();
      throw appException;
    }

    // Modify script details
    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(details.scriptID);
    scriptIdentifier.setScriptVersion(details.scriptVersion);
    scriptIdentifier.setType(details.scriptType);

    // The full stored definition is loaded so that everything other than the name is written back
    // as it was; an unknown key fails in this call.
    final IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getScriptFromDataSource(scriptIdentifier);
    final IEGScriptIdentifier scriptIdentifierWithUpdates =
      scriptDefinition.getIdentifier();
    scriptIdentifierWithUpdates.setName(details.scriptName);

    // The identifier is set back explicitly so the new name takes effect whether or not
    // getIdentifier handed out the definition's own object.
    scriptDefinition.setIdentifier(scriptIdentifierWithUpdates);

    // Persist Data
    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();
    scriptCache.modifyQuestionScript(scriptDefinition, details.versionNo);
  }

  /**
   * Removes the definition through the cache first, then every resource stored for the script; if
   * the cache delete throws, the resource removal is never reached.
   */
  @Override
  public void deleteScript(final IEGScriptKey key)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(key.scriptID, key.scriptVersion, key.scriptType);

    final IEGScriptIdentifier iegScriptId = new IEGScriptIdentifier();
    iegScriptId.setScriptID(key.scriptID);
    iegScriptId.setScriptVersion(key.scriptVersion);
    iegScriptId.setType(key.scriptType);

    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();
    scriptCache.deleteScript(iegScriptId);

    // Remove the resource properties file for the script
    final ResourceAdmin resourceAdminObj =
      ResourceAdminFactory.newInstance();

    // The resource store takes its own identifier struct, separate from the definition-package
    // IEGScriptIdentifier, so the three key parts are copied across field by field.
    final norvora.util.iegtwo.struct.IEGScriptIdentifier iegScriptIdentifier =
      new norvora.util.iegtwo.struct.IEGScriptIdentifier();
    iegScriptIdentifier.scriptID = key.scriptID;
    iegScriptIdentifier.scriptVersion = key.scriptVersion;
    iegScriptIdentifier.scriptType = key.scriptType;

    resourceAdminObj.removeAllResourcesForIEGScript(iegScriptIdentifier);
  }

  /**
   * Sets the flag to true only when getCodeTableName returns a non-empty name for the data type;
   * otherwise the result keeps the flag's default value.
   */
  @Override
  public IEGIsDomainCodeTableResult isDomainCodeTable(
    final IEGIsDomainCodeTableKey key)
    throws AppException, InformationalException {

    final IEGIsDomainCodeTableResult result =
      new IEGIsDomainCodeTableResult();

    final String questionDataType = key.questionDataType;
    final String codetableName = getCodeTableName(questionDataType);

    if (!StringUtil.isNullOrEmpty(codetableName)) {
      result.isDomainCodeTable = true;
    }

    return result;
  }

  /**
   * Copies each summary row from the entity search into the facade structure, keeping the search's
   * order; an empty search gives an empty list.
   */
  @Override
  public IEGScriptSummaryDetailsList listAllScripts()
    throws AppException, InformationalException {

    final IEGScriptSummaryDetailsList result =
      new IEGScriptSummaryDetailsList();

    final IEGScriptInfo iegscriptInfoObj =
      IEGScriptInfoFactory.newInstance();
    IEGScriptSummaryDtlsList scriptSummaryDtlsList =
      new IEGScriptSummaryDtlsList();

    scriptSummaryDtlsList = iegscriptInfoObj.searchAllSummaryDetails();

    final int numberOfRecords = scriptSummaryDtlsList.dtls.size();

    for (int i = 0; i < numberOfRecords; i++) {
      final IEGScriptSummaryDtls currentRecord =
        scriptSummaryDtlsList.dtls.item(i);
      final IEGScriptSummaryDetails iegScriptSummaryDetails =
        new IEGScriptSummaryDetails();

      iegScriptSummaryDetails.scriptID = currentRecord.scriptID;
      iegScriptSummaryDetails.scriptType = currentRecord.scriptType;
      iegScriptSummaryDetails.scriptVersion = currentRecord.scriptVersion;
      iegScriptSummaryDetails.scriptName = currentRecord.scriptName;
      iegScriptSummaryDetails.versionNo = currentRecord.versionNo;

      result.dtls.addRef(iegScriptSummaryDetails);
    }

    return result;
  }

  /**
   * Uses the same mapping as listAllScripts, but rows come from a search filtered on the requested
   * type, and the entity's name field becomes scriptName.
   */
  @Override
  public IEGScriptByTypeDetailsList listAllScriptsByType(
    final IEGScriptType key)
    throws AppException, InformationalException {

    final IEGScriptByTypeDetailsList result =
      new IEGScriptByTypeDetailsList();

    final IEGScriptInfo iegscriptInfoObj =
      IEGScriptInfoFactory.newInstance();
    final IEGScriptTypeKey scriptTypeKey = new IEGScriptTypeKey();
    IEGScriptByTypeDtlsList scriptByTypeDtlsList =
      new IEGScriptByTypeDtlsList();

    scriptTypeKey.type = key.scriptType;

    scriptByTypeDtlsList = iegscriptInfoObj.searchByType(scriptTypeKey);

    final int numberOfRecords = scriptByTypeDtlsList.dtls.size();

    for (int i = 0; i < numberOfRecords; i++) {
      final IEGScriptByTypeDtls currentRecord =
        scriptByTypeDtlsList.dtls.item(i);
      final IEGScriptByTypeDetails iegScriptByTypeDetails =
        new IEGScriptByTypeDetails();

      iegScriptByTypeDetails.scriptID = currentRecord.scriptID;
      iegScriptByTypeDetails.scriptVersion = currentRecord.scriptVersion;
      iegScriptByTypeDetails.scriptName = currentRecord.name;
      iegScriptByTypeDetails.versionNo = currentRecord.versionNo;

      result.dtls.addRef(iegScriptByTypeDetails);
    }
    return result;
  }

  /**
   * Needs a schema name as well as a script key. The schema is used to set question data types on
   * the definition, and then the script's pages become one row per question.
   */
  @Override
  public IEGScriptQuestionDetailsList listQuestionsForScript(
    final IEGQuestionsForScriptKey key)
    throws AppException, InformationalException {

    IEGScriptQuestionDetailsList result =
      new IEGScriptQuestionDetailsList();

    // Validate Details
    validateIEGScriptKey(key.scriptID, key.scriptVersion, key.scriptType);

    if (StringUtil.isNullOrEmpty(key.schemaName)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCHEMA_NAME_NOT_SUPPLIED();
      throw appException;
    }

    Schema schema = null;

    // A schema the store does not know is reported as the ID_SCHEMA_NOT_FOUND AppException rather
    // than as the store's own exception.
    try {
      schema = SchemaFactory.newInstance().getSchema(key.schemaName);
    } catch (final NoSuchSchemaException e) {

      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }

    // Read IEG script from data store.
    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);

    final ScriptDataAccess scriptDataAccess =
      ScriptDataAccess.getInstance();

    // The script is read with its subscripts. setQuestionDataTypes must run before
    // getQuestionDetailsForPages, because that method reads each question's data type to find its
    // code table.
    final IEGScriptDefinition scriptDefinition =
      scriptDataAccess.getScriptWithSubscripts(scriptIdentifier);
    scriptDefinition.setQuestionDataTypes(schema);

    // Get data to display
    final List<QuestionPageDefinition> pages =
      scriptDefinition.getAllPages(false);
    result = getQuestionDetailsForPages(pages);

    return result;
  }

  /**
   * Returns one row per validation error. The message list also holds every informational message
   * the transaction holds when validation ends, so warnings raised earlier in the same transaction
   * appear too.
   */
  @Override
  public IEGScriptValidationDetailsList validateScript(
    final IEGScriptValidateKey key)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(key.scriptID, key.scriptVersion, key.scriptType);

    if (StringUtil.isNullOrEmpty(key.schemaName)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCHEMA_NAME_NOT_SUPPLIED();
      throw appException;
    }

    final IEGScriptValidationDetailsList result =
      new IEGScriptValidationDetailsList();

    final IEGScriptValidator iegScriptValidator =
      new IEGScriptValidator();

    // This constructor takes ID, type and version in that order, unlike validateIEGScriptKey,
    // which takes ID, version and type.
    final IEGScriptIdentifier iegScriptIdentifier =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);

    List<ValidationError> listOfErrors = new ArrayList<ValidationError>();
    listOfErrors =
      iegScriptValidator.validate(iegScriptIdentifier, key.schemaName);

    for (final ValidationError currentValidationError : listOfErrors) {

      final IEGScriptValidationDetails validationDetails =
        new IEGScriptValidationDetails();

      validationDetails.internalID =
        currentValidationError.getInternalID();
      validationDetails.identifier =
        currentValidationError.getIdentifier();
      // Each error is reduced to its internal ID, its identifier and the localized text of its
      // message.
      validationDetails.validationMessage =
        currentValidationError.getValidationError().getLocalizedMessage();

      result.dtls.addRef(validationDetails);
    }

    // Also add any warning messages to the output.
    final InformationalManager informationalManager =
      TransactionInfo.getInformationalManager();
    // The transaction's informational messages come back as plain strings, and each one is wrapped
    // into its own InformationalMsgDtls entry.
    final String[] warnings =
      informationalManager.obtainInformationalAsString();

    final int numberOfWarnings = warnings.length;
    for (int i = 0; i < numberOfWarnings; i++) {
      final InformationalMsgDtls informationalMsgDtls =
        new InformationalMsgDtls();

      informationalMsgDtls.informationMsgTxt = warnings[i];
      result.message.informationalMsgDtlsList.dtls
        .addRef(informationalMsgDtls);
    }

    return result;
  }

  /**
   * Builds one row per alias type for a question, merging that type's question text and help text
   * into the row. Both texts are read from the page's properties bundle in the requested locale.
   */
  @Override
  public IEGQuestionAliasDetailsList listQuestionAliases(
    final IEGQuestionAliasKey key)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(key.scriptID, key.scriptVersion, key.scriptType);

    validateQuestionAliasDetails(key.questionPageID, key.questionID,
      key.locale);

    final IEGQuestionAliasDetailsList result =
      new IEGQuestionAliasDetailsList();

    // Get the script
    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier(key.scriptID, key.scriptType,
        key.scriptVersion);

    final ScriptDataAccess scriptDataAccess =
      ScriptDataAccess.getInstance();

    final IEGScriptDefinition scriptDefinition =
      scriptDataAccess.getScriptWithSubscripts(scriptIdentifier);

    // Retrieve the question definition
    final ScriptElement question =
      scriptDefinition.getQuestionDefinition(key.questionPageID,
        key.questionID);

    // A question ID not found on the named page raises an error that names both the question and
    // the page.
    if (question == null) {
      final AppException appException =
        IEGExceptionCreator.ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE(
          key.questionID, key.questionPageID);

      throw appException;
    }

    // Retrieve the alias text details
    List<AliasTextHelper> listAliasTexts = null;

    // Alias texts are read only from QuestionDefinition and ListQuestionDefinition elements.
    if (question.isQuestion()) {
      final QuestionDefinition questionDefinition =
        (QuestionDefinition) question;
      listAliasTexts = questionDefinition.getAliasTexts();
    } else if (question.isListQuestion()) {
      final ListQuestionDefinition listQuestionDefiniton =
        (ListQuestionDefinition) question;
      listAliasTexts = listQuestionDefiniton.getAliasTexts();
    }

    // Get alias text and place into the output format
    final PropertiesResourceCache propertiesCache =
      PropertiesResourceCache.getInstance();

    // The bundle name is the page's script ID, an underscore, then the requested page ID; for
    // script ID S1 and page P2 it is S1_P2. The script ID comes from the page object itself, not
    // from key.scriptID.
    final StringBuffer resourceIdentifier = new StringBuffer();

    // Getting the page to which the question belongs to
    ScriptElement parent = question.getParent();
    // Climbs parent by parent until it reaches a page, because the question may sit inside nested
    // elements below the page.
    while (!parent.isPage()) {
      parent = parent.getParent();
    }
    final QuestionPageDefinition page =
      (QuestionPageDefinition) parent;
    resourceIdentifier.append(page.getScriptID());
    resourceIdentifier.append("_");
    resourceIdentifier.append(key.questionPageID);

    // The locale string is parsed once and then used for every alias lookup in the loop.
    final Locale aliasLocale = LocaleUtils.parseLocale(key.locale);

    for (final AliasTextHelper aliasTextHelper : listAliasTexts) {
      IEGQuestionAliasDetails questionAliasDetails = null;

      final String aliasType = aliasTextHelper.getAliasType();

      // Rows are keyed by alias type, so a QUESTION text and a HELPTEXT text of the same type fill
      // a single row. For example, texts (T1, QUESTION), (T1, HELPTEXT) and (T2, QUESTION) give
      // two rows: T1 with both fields and T2 with only the question.
      questionAliasDetails =
        getExistingQuestionAliasDetails(result, aliasType);

      if (questionAliasDetails == null) {
        questionAliasDetails = new IEGQuestionAliasDetails();
        // The new row is added to the result before it is filled, so a later text of the same type
        // finds this row and completes it.
        result.dtls.addRef(questionAliasDetails);
      }

      questionAliasDetails.type = aliasType;

      final String aliasText = propertiesCache
        .getProperty(resourceIdentifier.toString(),
          aliasTextHelper.getIdentifier(), aliasLocale);

      // A text of any other kind still creates or reuses a row with its type set, but the
      // looked-up text is not stored in it.
      if (aliasTextHelper
        .getAliasTextType() == AliasTextHelper.AliasTextType.QUESTION) {
        questionAliasDetails.question = aliasText;
      } else if (aliasTextHelper
        .getAliasTextType() == AliasTextHelper.AliasTextType.HELPTEXT) {
        questionAliasDetails.helpText = aliasText;
      }
    }

    return result;
  }

  /**
   * Copies an existing definition to a new ID, version and type under the supplied name, then
   * copies its resources under renamed names. The source must exist and the target must not; both
   * checks finish before anything is written.
   */
  @Override
  public void clone(final IEGCloneDetails cloneDetails)
    throws AppException, InformationalException {

    // Validate Details
    validateIEGScriptKey(cloneDetails.scriptID, cloneDetails.scriptVersion,
      cloneDetails.scriptType);

    if (StringUtil.isNullOrEmpty(cloneDetails.scriptName)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_NAME_NOT_SUPPLIED();
      throw appException;
    }

    validateClonedIEGScriptKey(cloneDetails.newScriptID,
      cloneDetails.newScriptVersion, cloneDetails.newScriptType);

    // Check if the script already exists in the DB
    final IEGScriptIdentifier existingScriptIdentifier =
      new IEGScriptIdentifier();
    existingScriptIdentifier.setScriptID(cloneDetails.scriptID);
    existingScriptIdentifier.setScriptVersion(cloneDetails.scriptVersion);
    existingScriptIdentifier.setType(cloneDetails.scriptType);

    IEGScriptDefinition existingScriptDefinition = null;

    try {
      existingScriptDefinition =
        IEGScriptCache.getScriptFromDataSource(existingScriptIdentifier);
    } catch (final AppException ae) {

      // An unknown-script failure becomes the more specific error naming the source key; any other
      // failure is rethrown unchanged.
      if (ae.equals(IEG.ID_UNKNOWN_SCRIPT)) {
        final AppException scriptNotFoundException =
          IEGExceptionCreator
            .ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST(
              cloneDetails.scriptID, cloneDetails.scriptVersion,
              cloneDetails.scriptType);

        throw scriptNotFoundException;
      } else {
        throw ae;
      }
    }

    // Does the script details we are trying to clone to already exist in the
    // database ?
    final IEGScriptIdentifier cloneScriptIdentifier =
      new IEGScriptIdentifier();
    cloneScriptIdentifier.setScriptID(cloneDetails.newScriptID);
    cloneScriptIdentifier.setScriptVersion(cloneDetails.newScriptVersion);
    cloneScriptIdentifier.setType(cloneDetails.newScriptType);

    IEGScriptDefinition cloneScriptDefinition = null;
    // Here an unknown-script failure is the expected result and means the target key is free, so
    // it is swallowed and the definition stays null.
    try {
      cloneScriptDefinition =
        IEGScriptCache.getScriptFromDataSource(cloneScriptIdentifier);
    } catch (final AppException ae) {
      if (!ae.equals(IEG.ID_UNKNOWN_SCRIPT)) {
        throw ae;
      }
    }

    // A definition found for the target key would be overwritten by the clone, so the call stops
    // here.
    if (cloneScriptDefinition != null) {
      final AppException cloneScriptFoundException =
        IEGExceptionCreator
          .ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS(
            cloneDetails.newScriptID, cloneDetails.newScriptVersion,
            cloneDetails.newScriptType);

      throw cloneScriptFoundException;
    }

    // getCopy receives the new key and cloneDetails.scriptName. The copy is inserted before
    // resources are copied, and addResourcesForClonedScript needs both identifiers to rename the
    // source's resource names.
    final IEGScriptDefinition newScriptDefinition =
      existingScriptDefinition.getCopy(cloneDetails.newScriptID,
        cloneDetails.newScriptVersion, cloneDetails.newScriptType,
        cloneDetails.scriptName);

    // Persist the new definition
    IEGScriptCache.getInstance().insertQuestionScript(newScriptDefinition);
    // Add resources to resource store for the cloned script
    addResourcesForClonedScript(existingScriptIdentifier,
      cloneScriptIdentifier);
  }

  /**
   * Finds parents by loading every script and scanning its subscript IDs for this key. Each script
   * is fetched from the data source, so the cost grows with the number of scripts. A parent is
   * added once for every matching entry in its subscript list.
   */
  @Override
  public IEGScriptList listParentScriptsForScript(
    final IEGScriptID scriptID)
    throws AppException, InformationalException {

    validateIEGScriptKey(scriptID.scriptID, scriptID.version, scriptID.type);

    IEGScriptList parentScripts = new IEGScriptList();

    final norvora.ieg.facade.intf.IEGScriptAdmin admin =
      IEGScriptAdminFactory.newInstance();
    IEGScriptList scripts;

    scripts = admin.readAllScripts();

    final int numberOfRecords = scripts.dtls.size();
    for (int i = 0; i < numberOfRecords; i++) {
      final IEGScriptIdentifier parentScriptID =
        new IEGScriptIdentifier();
      final IEGScriptDetails scriptDetails = scripts.dtls.get(i);
      parentScriptID.setScriptID(scriptDetails.scriptID);
      parentScriptID.setScriptVersion(scriptDetails.scriptVersion);
      parentScriptID.setType(scriptDetails.scriptType);
      final IEGScriptDefinition script =
        IEGScriptCache.getScriptFromDataSource(parentScriptID);
      final List<IEGScriptIdentifier> subscripts =
        script.getAllSubscriptIDs();

      for (final IEGScriptIdentifier subscriptId : subscripts) {
        // ID, version and type must all match; a subscript with the same ID but a different
        // version or type does not count as a reference.
        if (subscriptId.getScriptID().equals(scriptID.scriptID)
            && subscriptId.getScriptVersion().equals(scriptID.version)
            && subscriptId.getType().equals(scriptID.type)) {
          final IEGScriptDetails parentScript = new IEGScriptDetails();

          parentScript.name = script.getIdentifier().getName();
          parentScript.scriptID = script.getIdentifier().getScriptID();
          parentScript.scriptType = script.getIdentifier().getType();
          parentScript.scriptVersion =
            script.getIdentifier().getScriptVersion();

          parentScripts.dtls.addRef(parentScript);
        }
      }
    }

    return parentScripts;
  }

  /**
   * Lists the IDs returned by getAllSubscriptIDs, copying each one's name, ID, type and version.
   * The subscripts' own definitions are not fetched here.
   */
  @Override
  public IEGScriptList listSubscriptsForScript(final IEGScriptID scriptID)
    throws AppException, InformationalException {

    validateIEGScriptKey(scriptID.scriptID, scriptID.version, scriptID.type);

    final IEGScriptList scriptList = new IEGScriptList();

    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(scriptID.scriptID);
    scriptIdentifier.setScriptVersion(scriptID.version);
    scriptIdentifier.setType(scriptID.type);
    final IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getScriptFromDataSource(scriptIdentifier);

    final List<IEGScriptIdentifier> subscripts =
      scriptDefinition.getAllSubscriptIDs();

    for (final IEGScriptIdentifier subscript : subscripts) {
      final IEGScriptDetails script = new IEGScriptDetails();
      script.name = subscript.getName();
      script.scriptID = subscript.getScriptID();
      script.scriptType = subscript.getType();
      script.scriptVersion = subscript.getScriptVersion();
      scriptList.dtls.addRef(script);
    }

    return scriptList;
  }

  /**
   * Wrapper around the static domain lookup for the specified data type.
   */
  public Domain getDomainType(final String questionDataType)
    throws AppException, DomainException, InformationalException {
    // Performs the same lookup that getCodeTableName starts with, but without reading any
    // code-table option.
    return ServerDomains.getDomain(questionDataType);
  }

  /**
   * Method to validate the IEG script identifier.
   *
   * @param scriptID
   * @param scriptVersion
   * @param scriptType
   * @throws AppException
   * @throws InformationalException
   */
  private void validateIEGScriptKey(final String scriptID,
    final String scriptVersion, final String scriptType)
    throws AppException, InformationalException {
    // Checks run in the order ID, version, type, so only the first missing part is reported.
    if (StringUtil.isNullOrEmpty(scriptID)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(scriptVersion)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_VERSION_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(scriptType)) {
      final AppException appException =
        IEGExceptionCreator.ID_SCRIPT_TYPE_NOT_SUPPLIED();
      throw appException;
    }
  }

  /**
   * Method to validate the IEG script identifier for the cloned script ID,
   * version & type fields.
   *
   * @param newScriptID
   * @param newScriptVersion
   * @param newScriptType
   * @throws AppException
   * @throws InformationalException
   */
  private void validateClonedIEGScriptKey(final String newScriptID,
    final String newScriptVersion, final String newScriptType)
    throws AppException, InformationalException {
    // Uses the clone-specific messages so a missing target part can be told apart from a missing
    // source part; the order and the stop-at-first rule are the same.
    if (StringUtil.isNullOrEmpty(newScriptID)) {
      final AppException appException =
        IEGExceptionCreator.ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(newScriptVersion)) {
      final AppException appException =
        IEGExceptionCreator.ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(newScriptType)) {
      final AppException appException =
        IEGExceptionCreator.ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED();
      throw appException;
    }
  }

  /**
   * Method to validate the question alias details.
   *
   * @param questionPageID
   * @param questionID
   * @param locale
   * @throws AppException
   * @throws InformationalException
   */

  private void validateQuestionAliasDetails(final String questionPageID,
    final String questionID, final String locale)
    throws AppException, InformationalException {
    // Checks page ID, question ID and then locale; the locale must be non-empty because
    // listQuestionAliases parses it.
    if (StringUtil.isNullOrEmpty(questionPageID)) {
      final AppException appException =
        IEGExceptionCreator.ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(questionID)) {
      final AppException appException =
        IEGExceptionCreator.ID_QUESTION_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }

    if (StringUtil.isNullOrEmpty(locale)) {
      final AppException appException =
        IEGExceptionCreator.ID_LOCALE_NOT_SUPPLIED();
      throw appException;
    }
  }

  /**
   * Copies values from <code>IEGScriptDetails</code> structure to a new
   * <code>IEGScriptDefinition</code> object.
   *
   * @param details
   *          Object containing the values of the IEG Script Details that
   *          will be used to populate the new IEGScriptDefinition object.
   * @return IEGScriptDefinition Object
   * @throws AppException
   * @throws InformationalException
   */
  private IEGScriptDefinition populateScriptDetails(
    final IEGScriptDetails details)
    throws AppException, InformationalException {

    final IEGScriptDefinition iegScript = new IEGScriptDefinition();

    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(details.scriptID);
    scriptIdentifier.setScriptVersion(details.scriptVersion);
    scriptIdentifier.setType(details.scriptType);
    scriptIdentifier.setName(details.name);
    // Every script created through createScript starts with ACTIVE status.
    scriptIdentifier.setStatus(IEGSCRIPTSTATUSEntry.ACTIVE.getCode());

    iegScript.setIdentifier(scriptIdentifier);

    return iegScript;
  }

  /**
   * The method parses the list of pages and returns the <code>
   * IEGScriptQuestionDetailsList</code>
   *
   * @param pages
   * @return IEGScriptQuestionDetailsList
   * @throws AppException
   * @throws InformationalException
   */
  private IEGScriptQuestionDetailsList getQuestionDetailsForPages(
    final List<QuestionPageDefinition> pages)
    throws AppException, InformationalException {

    // Produces one row per question, in page order and then in the order getAllQuestionsInPage
    // returns. Each row carries the page ID, question ID, entity name, data type, code-table name
    // and label text.
    final IEGScriptQuestionDetailsList result =
      new IEGScriptQuestionDetailsList();

    for (final QuestionPageDefinition currentPage : pages) {
      final List<ScriptElement> questions =
        currentPage.getAllQuestionsInPage(currentPage);
      for (final ScriptElement currentQuestion : questions) {
        final IEGScriptQuestionDetails currentQuestionDetails =
          new IEGScriptQuestionDetails();

        currentQuestionDetails.pageID = currentPage.getID();

        // Any element that is not a plain question is treated as a list question and cast to
        // ListQuestionDefinition.
        if (currentQuestion.isQuestion()) {
          final QuestionDefinition questionDefinition =
            (QuestionDefinition) currentQuestion;

          currentQuestionDetails.questionID = questionDefinition.getID();
          currentQuestionDetails.entityName = questionDefinition
            .getEntityName();

          final String dataType = questionDefinition.getDataType();
          currentQuestionDetails.questionDataType = dataType;
          currentQuestionDetails.codetableName =
            getCodeTableName(dataType);
          currentQuestionDetails.questionText = getQuestionText(
            currentPage.getScriptID(), currentPage.getID(),
            questionDefinition);
        } else {
          final ListQuestionDefinition listQuestionDefinition =
            (ListQuestionDefinition) currentQuestion;

          currentQuestionDetails.questionID =
            listQuestionDefinition.getID();

          currentQuestionDetails.entityName =
            listQuestionDefinition.getEntityName();

          final String dataType = listQuestionDefinition.getDataType();

          currentQuestionDetails.questionDataType = dataType;

          // A list question may have no data type; then no lookup is made and codetableName keeps
          // its default. A plain question's data type is always passed to getCodeTableName.
          if (dataType != null) {
            currentQuestionDetails.codetableName =
              getCodeTableName(dataType);
          }
          currentQuestionDetails.questionText = getQuestionText(
            currentPage.getScriptID(), currentPage.getID(),
            listQuestionDefinition);
        }

        result.dtls.addRef(currentQuestionDetails);
      }
    }

    return result;
  }

  /**
   * This method finds the codetable name that corresponds to the specified
   * data type. If the data type is not a codetable, then an empty String is
   * returned.
   *
   * @param dataType
   *          The data type of the question.
   * @return The corresponding codetable name. Returns an empty String if the
   *         specified data type is not a codetable.
   * @throws AppException
   * @throws InformationalException
   */
  private String getCodeTableName(final String dataType)
    throws AppException, InformationalException {

    // Starts as an empty String so every path that finds no name returns "" rather than null. A
    // data type that is itself the name of its root domain is never checked: for data type X whose
    // root domain is X, the result stays empty. Only derived domains are searched for a
    // code-table-name option.
    String codetableName = "";

    // Need to obtain the Domain for the specified data type.
    final Domain domain = ServerDomains.getDomain(dataType);

    // Ie not a Root Domain, so check for a codetable name.
    if (!dataType.equals(domain.getRootDomain().getName())) {
      // A DomainException while reading the options is caught and leaves the empty result in
      // place.
      try {
        // Use the parent domain's plugin for "options".
        final DomainOptions parentOptions =
          (DomainOptions) domain.getPlugIn("options");
        // It is important to note that not all domains have an "option"
        // plug-in.
        final String name = parentOptions.getOption(
          // Obtain value of option "code-table-name".
          "code-table-name");

        // Check for empty string to be sure that we have a valid codetable
        // name.
        if (!StringUtil.isNullOrEmpty(name)) {
          codetableName = name;
        }
      } catch (final DomainException e) {
        // Ignore this for now...
      }
    }

    return codetableName;
  }

  /**
   * This method retrieves the question label from the script properties.
   * Returns a null if the question does not have a label associated.
   *
   * @param scriptID
   *          Script identifier.
   * @param pageIdentifier
   *          Page identifier.
   * @param questionDefinition
   *          Question Definition.
   * @return QuestionText
   * @throws AppException
   * @throws InformationalException
   */
  private String getQuestionText(final String scriptID,
    final String pageIdentifier, final ScriptElement questionDefinition)
    throws AppException, InformationalException {

    // A plain question without a label yields null, while a list question's label ID is read
    // directly from its label.
    String labelIdentifier = null;

    if (questionDefinition.isQuestion()) {
      final QuestionDefinition question =
        (QuestionDefinition) questionDefinition;
      final AliasText label = question.getLabel();

      if (label != null) {
        labelIdentifier = label.getID();
      }
    } else {
      final ListQuestionDefinition listQuestion =
        (ListQuestionDefinition) questionDefinition;
      labelIdentifier = listQuestion.getLabel().getID();
    }

    // The label is looked up in the bundle named scriptID_pageID with no locale argument, unlike
    // the locale-specific alias lookup in listQuestionAliases.
    if (labelIdentifier != null) {
      final StringBuffer resourceIdentifier = new StringBuffer();
      resourceIdentifier.append(scriptID);
      resourceIdentifier.append("_");
      resourceIdentifier.append(pageIdentifier);

      final PropertiesResourceCache propertiesCache =
        PropertiesResourceCache.getInstance();
      return propertiesCache.getProperty(resourceIdentifier.toString(),
        labelIdentifier);
    }

    return null;
  }

  /**
   * This method returns a {@code IEGQuestionAliasDetails} structure
   * matching the specified {@code aliasType}.
   *
   * @param aliasTextList
   *          The list of {@code IEGQuestionAliasDetails} to search.
   * @param aliasType
   *          The alias text type, used to identify the corresponding
   *          structure in the specified list.
   * @return The matching {@code IEGQuestionAliasDetails} or a
   *         {@code null} if no such matches are found.
   */
  private IEGQuestionAliasDetails getExistingQuestionAliasDetails(
    final IEGQuestionAliasDetailsList aliasTextList,
    final String aliasType) {

    // Linear search that returns the first row whose type equals aliasType, or null when none
    // does. Within listQuestionAliases the list holds at most one row per type, because a row is
    // added only after this method returns null.
    IEGQuestionAliasDetails questionAliasDetails = null;

    final int numberOfAlias = aliasTextList.dtls.size();

    for (int i = 0; i < numberOfAlias; i++) {
      final IEGQuestionAliasDetails currentAliasDetails =
        aliasTextList.dtls.item(i);

      if (currentAliasDetails.type.equals(aliasType)) {
        return currentAliasDetails;
      }
    }

    return questionAliasDetails;
  }

  /**
   * Method to add resources for the cloned script. The resource will be
   * copied from the existing script definition.
   *
   * @param existingScriptIdentifier
   * @param cloneScriptIdentifier
   * @throws AppException
   * @throws InformationalException
   */

  private void addResourcesForClonedScript(
    final IEGScriptIdentifier existingScriptIdentifier,
    final IEGScriptIdentifier cloneScriptIdentifier)
    throws AppException, InformationalException {
    // Reads every resource stored for the source script and adds a copy for the clone. Category,
    // content, content disposition, content type, description, internal flag and locale are
    // carried over; only the name changes.
    final ResourceAdmin resourceAdminObj =
      ResourceAdminFactory.newInstance();

    final norvora.util.iegtwo.struct.IEGScriptIdentifier existingIEGScriptID =
      new norvora.util.iegtwo.struct.IEGScriptIdentifier();

    ResourceFullDetailsList listOfExistingResources =
      new ResourceFullDetailsList();

    existingIEGScriptID.scriptID = existingScriptIdentifier.getScriptID();
    existingIEGScriptID.scriptType = existingScriptIdentifier.getType();
    existingIEGScriptID.scriptVersion =
      existingScriptIdentifier.getScriptVersion();

    listOfExistingResources = resourceAdminObj
      .readAllResourcesForIEGScript(existingIEGScriptID);

    // The two script-level resource names are computed once and passed to getNameForClonedResource
    // for every resource.
    final String resourceNameForExistingScript =
      existingScriptIdentifier.getResourceIdentifier();
    final String resourceNameForClonedScript =
      cloneScriptIdentifier.getResourceIdentifier();

    final int numberOfRecords = listOfExistingResources.dtls.size();
    for (int i = 0; i < numberOfRecords; i++) {
      final NewResourceDetails newResourceDetails =
        new NewResourceDetails();

      final ResourceFullDetails currentResourceDetails =
        (ResourceFullDetails) listOfExistingResources.dtls.item(i);

      newResourceDetails.category = currentResourceDetails.category;
      newResourceDetails.content = currentResourceDetails.content;
      newResourceDetails.contentDisposition =
        currentResourceDetails.contentDisposition;
      newResourceDetails.contentType =
        currentResourceDetails.contentType;
      newResourceDetails.description =
        currentResourceDetails.description;
      newResourceDetails.internal = currentResourceDetails.internal;
      newResourceDetails.locale = currentResourceDetails.locale;
      newResourceDetails.name =
        getNameForClonedResource(currentResourceDetails.name,
          resourceNameForExistingScript, resourceNameForClonedScript);

      resourceAdminObj.addResource(newResourceDetails);
    }
  }

  /**
   * Helper method to return a name for the resource used by the cloned IEG
   * script.
   *
   * @param existingResourceName
   * @param resourceNameForExistingScript
   * @param resourceNameForClonedScript
   * @return name for the resource used by the cloned IEG script
   */
  private String getNameForClonedResource(
    final String existingResourceName,
    final String resourceNameForExistingScript,
    final String resourceNameForClonedScript) {

    // The source's script-level resource is renamed outright to the clone's script-level name.
    if (existingResourceName.equals(resourceNameForExistingScript)) {
      return resourceNameForClonedScript;
    }

    // For any other name, everything after the first n characters is kept, where n is the length
    // of the source script's resource name, and that tail is appended to the clone's name. With
    // source name ABC and clone name XYZ, ABC becomes XYZ and ABC_P1 becomes XYZ_P1. The
    // characters cut off are not compared with the source name.
    final String resourceNameForPage = existingResourceName
      .substring(resourceNameForExistingScript.length());

    final StringBuilder nameForClonedResource =
      new StringBuilder();
    nameForClonedResource.append(resourceNameForClonedScript);
    nameForClonedResource.append(resourceNameForPage);

    return nameForClonedResource.toString();

  }

  /**
   * Helper method to persist a blank resource property file for the script.
   *
   * @param details
   *          Object containing the values of the IEG Script Details that
   *          identify the script.
   * @throws AppException
   * @throws InformationalException
   */
  private void createEmptyResourcePropertiesFileForScript(
    final IEGScriptDetails details)
    throws AppException, InformationalException {

    // Adds a UTF-8 plain-text properties resource for a new script, with no content set, named by
    // the script's resource identifier.
    final ResourceAdmin resourceAdminObj =
      ResourceAdminFactory.newInstance();

    final IEGScriptIdentifier scriptIdentifier =
      new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(details.scriptID);
    scriptIdentifier.setScriptVersion(details.scriptVersion);
    scriptIdentifier.setType(details.scriptType);

    final NewResourceDetails newResourceDetails =
      new NewResourceDetails();

    // The name comes from an identifier holding only ID, version and type. It is the form that
    // addResourcesForClonedScript compares against to recognise the script-level resource.
    newResourceDetails.name = scriptIdentifier.getResourceIdentifier();
    newResourceDetails.contentDisposition = "inline";
    newResourceDetails.contentType = "text/plain;charset=UTF-8";
    // The RS_PROP category code marks the resource as a properties resource in the store.
    newResourceDetails.category = RESOURCESTORECATEGORYEntry.RS_PROP
      .getCode();

    resourceAdminObj.addResource(newResourceDetails);

  }

}
