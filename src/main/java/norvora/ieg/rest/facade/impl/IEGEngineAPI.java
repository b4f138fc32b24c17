package norvora.ieg.rest.facade.impl;

import com.google.inject.Inject;
import com.google.inject.Provider;

import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.DatastoreFactory;
import norvora.datastore.impl.Entity;
import norvora.datastore.impl.NoSuchSchemaException;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.impl.IEGGenericEngine;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.message.impl.RESTAPIIEGERRORMESSAGESExceptionCreator;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.struct.IEGAnswer;
import norvora.ieg.rest.facade.struct.IEGDeleteRecordKey;
import norvora.ieg.rest.facade.struct.IEGFormPage;
import norvora.ieg.rest.facade.struct.IEGFormPageAnswersResponse;
import norvora.ieg.rest.facade.struct.IEGFormPageKey;
import norvora.ieg.rest.facade.struct.IEGInformationalMessage;
import norvora.ieg.rest.facade.struct.IEGMoveRequest;
import norvora.ieg.rest.facade.struct.IEGMoveResponse;
import norvora.ieg.rest.facade.struct.IEGPage;
import norvora.ieg.rest.facade.struct.IEGPageKey;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerResponse;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.message.CustomMessageLocalizer;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.common.message.MessageLocalizer;
import norvora.util.common.message.PackedMessage;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.persistence.GuiceWrapper;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.wink.json4j.JSONException;

/**
 * Implementation of the /forms REST API for IEG script executions.
 *
 * @deprecated Part of the deprecated /forms REST API.
 */
@Deprecated
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGEngineAPI extends norvora.ieg.rest.facade.base.IEGEngineAPI {

  /**
   * Indicator value passed for the page parameter when the caller wants to
   * return the current question page.
   */
  public static final String kCurrentPage = "current";

  /**
   * The {@link MessageLocalizer} implementation for localizing the standard IEG
   * exception messages for the RESTAPI request.
   */
  private static final MessageLocalizer kIEGMessageLocalizer =
    new IEGMessageLocalizer();

  /**
   * The {@link MessageLocalizer} implementation for localizing the messages for
   * the RESTAPI request.
   */
  private static final MessageLocalizer kPackedMessageLocalizer =
    new CustomMessageLocalizer();

  /**
   * The message builder for constructing the {@link PackedMessage} object into
   * {@link LocalizedMessage}. Will substitute the message arguments to form the
   * complete message.
   */
  private static final MessageBuilder kPackedMessageBuilder =
    new IEGRestMessageBuilder();

  @Inject
  private Map<String, Provider<IEGEngineAPIHookPoints>> hookPoints;

  /**
   * Creates an instance and injects members into it.
   */
  public IEGEngineAPI() {
    // This class is created with a plain constructor rather than by Guice, so the hookPoints field
    // is only filled once this call has run.
    GuiceWrapper.getInjector().injectMembers(this);
  }

  /**
   * Gets the current page details at the given place in the execution.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws AppException General application exception
   * @throws InformationalException Validation exception
   */
  @Override
  @Deprecated
  public IEGPage getCurrentPage(final IEGPageKey pageKey)
    throws AppException, InformationalException {
    // Initialize the page structure
    final IEGPage iegPage = new IEGPage();

    // This lookup sits outside the try block, so its AppException or InformationalException
    // reaches the caller unwrapped.
    final IEGScriptExecution execution = IEGScriptExecutionFactory.getInstance()
      .getScriptExecutionObject(pageKey.executionId);

    // Every exception in this block is wrapped in AppRuntimeException, including the engine's
    // AppException and InformationalException, so callers see none of the checked types from here.
    try {
      final IEGResponse iegResponse =
        getResponseForCurrentPage(pageKey.executionId);

      iegPage.jsonPage =
        getJsonPage(pageKey.schemaName, execution, iegResponse);

    } catch (final Exception e) {
      // Any exception -> wrap it in AppRuntimeException
      throw new AppRuntimeException(e);
    }

    return iegPage;
  }

  /**
   *
   * Moves from the given place in the execution to the requested place. Can be
   * used to: start an execution, Move forward, Move back, Navigate directly to
   * a page, Load data for a sublist index
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws AppException General application exception
   * @throws InformationalException Validation exception
   */
  @Override
  @Deprecated
  public IEGMoveResponse move(final IEGMoveRequest moveRequest)
    throws AppException, InformationalException {

    final IEGMoveResponse moveResponse = new IEGMoveResponse();

    // With executionId 0, this call creates and saves a new execution, so a new ID exists before
    // any move is attempted.
    IEGScriptExecution execution = getIEGScriptExecution(moveRequest);

    /*
     * Populate executionId in response
     */
    moveResponse.executionId = execution.getExecutionID();

    // The action must be non-null. A "next" on a request without an execution ID only creates the
    // execution and reports it as not completed. Every other action, on a new or an existing
    // execution, goes on to the engine move.
    if ((moveRequest.executionId == 0)
      && (moveRequest.action.equals("next"))) {
      moveResponse.scriptCompleted = false;
    } else {

      // populate executionId in request for initial move
      moveRequest.executionId = execution.getExecutionID();

      moveResponse.scriptCompleted = movePage(moveRequest, execution);
    }

    return moveResponse;
  }

  /**
   * Submits the answers to the server.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws InformationalException Validation exception
   * @throws AppException General application exception or
   *           {@link InformationalException}
   */
  @Override
  @Deprecated
  public IEGSubmitAnswerResponse submitAnswers(
    final IEGSubmitAnswerRequest submitRequest)
    throws AppException, InformationalException {
    final IEGSubmitAnswerResponse submitResponse =
      new IEGSubmitAnswerResponse();

    /*
     * Unless this check is disabled, filter out any answers in the request
     * that are not associated to questions on the current page.
     */
    if (!IEGEngineAPIUtil.isAnswerMustMatchCurrentPageQuestionDisabled()
      && submitRequest.answers.size() > 0) {
      IEGEngineAPIUtil.removeAnswersNotAvailableFromCurrentPage(submitRequest);
    }

    // Only InformationalException is caught and returned as response messages. AppException and
    // runtime exceptions propagate to the caller.
    try {
      // Copy the submit request into a move request to resolve the script
      // execution.
      final IEGMoveRequest moveRequest = new IEGMoveRequest();
      // assign copies the submit request's matching fields into the move request, so the execution
      // is resolved the same way as for a move, including creating one when executionId is 0.
      moveRequest.assign(submitRequest);

      final IEGScriptExecution execution =
        getIEGScriptExecution(moveRequest);

      // Build the request for the engine to process, using IEGEngineHelper to
      // construct the answers.
      final IEGRequest request = new IEGRequest();
      request.setExecutionID(execution.getExecutionID());
      request.setPageID(
        execution.getPageID(execution.getCurrentQuestionPage()));
      request.setAnswers(
        IEGEngineHelper.getInstance().buildAnswers(execution, submitRequest));
      request.setAction(submitRequest.action);
      request.setSyncToken(submitRequest.syncToken);
      // The values are matched case-sensitively. Only the exact strings "true" and "false" set the
      // flag, and any other value leaves the request's default.
      if (!submitRequest.validateSaveAndExit.isEmpty()) {
        if (submitRequest.validateSaveAndExit.equals("true")) {
          request.setValidateSaveAndExit(true);
        } else if (submitRequest.validateSaveAndExit.equals("false")) {
          request.setValidateSaveAndExit(false);
        }
      }
      IEGGenericEngine.getInstance("RestAPI")
        .submitAnswers(execution.getExecutionID(), request);
      // This runs after the submit so it reads the out-of-sync flag as the engine left it.
      validatePageOutOfSync(execution.getExecutionID());
    } catch (final InformationalException e) {
      try {
        submitResponse.messages.addAll(collectInformationalMsgs(e));
      } catch (MessageException e1) {
        throw new AppRuntimeException(e1);
      }
    }

    return submitResponse;
  }

  /**
   * Creates a new Datastore for the given schema name. A root entity is also
   * created and its ID returned.
   *
   * @param schemaName Schema name
   *
   * @return RootEntity ID
   *
   * @throws AppException If the schema is not found
   */
  private long createRootEntity(final String schemaName) throws AppException {
    Datastore ds = null;
    // open new
    try {
      // Any datastore already loaded for this schema is unloaded before the open, so the new root
      // entity is added to a freshly opened datastore.
      DatastoreFactory.newInstance().unloadDatastore(schemaName);
      ds = DatastoreFactory.newInstance().openDatastore(schemaName);
    } catch (NoSuchSchemaException e) {
      // Only a missing schema is turned into the schema-not-found error.
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }
    Entity application = ds.newEntity("Application");
    ds.addRootEntity(application);
    return application.getUniqueID();
  }

  /**
   * Gets the script execution for the move request, creating a new one when
   * no execution ID is given.
   *
   * @param moveRequest <code>IEGMoveRequest</code> to instigate the move
   *
   * @return <code>IEGScriptExecution</code>
   *
   * @throws AppException generic exception
   * @throws InformationalException validation exception
   */
  private IEGScriptExecution getIEGScriptExecution(
    final IEGMoveRequest moveRequest)
    throws AppException, InformationalException {

    IEGScriptExecution execution;

    if (moveRequest.executionId == 0) {
      // create a new execution object

      final IEGScriptIdentifier scriptIdentifier =
        new IEGScriptIdentifier();
      scriptIdentifier.setScriptID(moveRequest.script_id);

      // We need to get the script version and type for this script
      final IEGScriptAdmin adminObj = IEGScriptAdminFactory.newInstance();
      // The first script with a matching ID supplies the version and type. If none matches, the
      // identifier carries only the script ID.
      for (final IEGScriptDetails scriptDetails : adminObj.readAllScripts().dtls) {
        if (scriptDetails.scriptID.equals(moveRequest.script_id)) {
          scriptIdentifier.setScriptVersion(scriptDetails.scriptVersion);
          scriptIdentifier.setType(scriptDetails.scriptType);
          break;
        }
      }

      execution = IEGScriptExecutionFactory.getInstance()
        .createScriptExecutionObject(scriptIdentifier);

      // The schema name must be set before the root entity is created, because both the datastore
      // and the execution are keyed by it.
      execution.setSchemaName(moveRequest.schemaName);

      // new schema, so create a root entity and get its unique id
      execution.setRootEntityID(createRootEntity(moveRequest.schemaName));

      // description and name are same as schemaname for this API
      execution.setDescription(moveRequest.schemaName);
      execution.setName(moveRequest.schemaName);

      // persist
      IEGScriptExecutionFactory.getInstance()
        .saveScriptExecutionObject(execution);

    } else {
      // Obtain a reference to the script execution
      execution = IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(moveRequest.executionId);
    }
    return execution;
  }

  /**
   * Build a JSON representation of the current IEG page.
   *
   * @param schemaName The schema name (unique for each application script
   * instance).
   *
   * @param execution Script execution to generate Json
   * @param iegResponse REST API generated Page response
   *
   * @return Returns the JSON page
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  protected String getJsonPage(final String schemaName,
    final IEGScriptExecution execution,
    final IEGResponse iegResponse)
    throws AppException, InformationalException {
    String jsonPage = null;
    try {
      final IEGScriptJSONParser scriptJsonParser = new IEGScriptJSONParser();
      scriptJsonParser.setIEGResponse(iegResponse);
      // JSON is built in the program locale of the current transaction.
      scriptJsonParser.setLocale(TransactionInfo.getProgramLocale());
      jsonPage =
        scriptJsonParser.parseScript(execution, iegResponse.getPageID(),
          schemaName);
    } catch (JSONException e) {
      // Any exception -> wrap it in AppRuntimeException
      throw new AppRuntimeException(e);
    }
    return jsonPage;
  }

  /**
   * Creates <code>IEGResponse</code> for the current page.
   *
   * @param executionID The executionID of the application script
   * instance.
   *
   * @return Returns the <code>IEGResponse</code> for the current page
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  private IEGResponse getResponseForCurrentPage(final long executionID) throws
    AppException, InformationalException {

    return IEGGenericEngine.getInstance("RestAPI")
      .getCurrentPage(executionID);

  }

  /**
   * Method to initialise {@link IEGRequest} and move to the requested page.
   *
   * @param moveRequest The move request
   * @param execution The script execution
   *
   * @return Returns true or false
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  protected boolean movePage(final IEGMoveRequest moveRequest,
    final IEGScriptExecution execution)
    throws AppException, InformationalException {
    final IEGRequest request = new IEGRequest();

    // Build IEGAnswers object for engine to process
    final IEGAnswers iegAnswers = new IEGAnswers();

    iegAnswers.executionID = execution.getExecutionID();

    iegAnswers.action = moveRequest.action;
    iegAnswers.actionLinkID = moveRequest.actionLinkId;
    iegAnswers.loopIndex = moveRequest.loopIndex;
    iegAnswers.pageID = moveRequest.pageId;
    iegAnswers.syncToken = moveRequest.syncToken;

    request.setExecutionID(execution.getExecutionID());
    // The page ID comes from the execution's current page before the move, not from the requested
    // page.
    request.setPageID(execution.getPageID(execution.getCurrentQuestionPage()));

    final boolean result = IEGGenericEngine.getInstance(
      "RestAPI").move(iegAnswers, execution.getExecutionID(),
        request);

    // The action must be non-null. Only "goto" moves are checked against the goto result flag the
    // engine stores on the execution.
    if (moveRequest.action.equals("goto")) {
      validateGotoPageCommandResponse(moveRequest.pageId,
        execution.getExecutionID());
    }

    // The out-of-sync check follows the goto check, so a page that is not available is reported
    // first.
    this.validatePageOutOfSync(execution.getExecutionID());

    return result;
  }

  /**
   * Translate the {@link InformationalException} into IEGInformationalMessage
   * format.
   *
   * @param informationalException the exception to be translated to the
   * IEGInformationalMessage format.
   *
   * @return IEGInformationalMessage collection
   *
   * @throws MessageException exception thrown during the messages translation
   */
  private List<IEGInformationalMessage> collectInformationalMsgs(
    final InformationalException informationalException)
    throws MessageException {
    // Initialize fields for Program locale
    final Locale locale = new Locale(TransactionInfo.getProgramLocale());

    final List<IEGInformationalMessage> informMessages =
      new ArrayList<IEGInformationalMessage>();

    LocalizedMessage localizedMessage = null;

    // gather the informationals held by the informational manager

    for (final String message : TransactionInfo.getInformationalManager()
      .obtainInformationalAsString()) {

      // Null and empty informationals are skipped.
      if (!StringUtil.isNullOrEmpty(message)) {
        localizedMessage =
          kPackedMessageBuilder.substituteArguments(
            kPackedMessageLocalizer.localizeMessage(new PackedMessage(message),
              locale));
        informMessages.add(buildInformationalMsg(localizedMessage));
      }

    }

    // gather the exception details that are IEGRS messages
    for (final String exceptionDetail : informationalException
      .getExceptionDetails()) {
      // Only exception details containing "IEGRS." are returned. These use the IEG localizer,
      // while manager messages use the custom one. Manager messages come first in the list.
      if (exceptionDetail.contains("IEGRS.")) {

        localizedMessage =
          kPackedMessageBuilder.substituteArguments(
            kIEGMessageLocalizer
              .localizeMessage(new PackedMessage(exceptionDetail), locale));

        informMessages.add(buildInformationalMsg(localizedMessage));
      }
    }

    return informMessages;
  }

  /**
   * Build the IEGInformationalMessage item from LocalizedMessage.
   *
   * @param localizedMessage the information message to be sent in the response.
   * This will be translated to the IEGInformationalMessage.
   *
   * @return returns informationalMsg - response structure
   */
  private IEGInformationalMessage buildInformationalMsg(
    final LocalizedMessage localizedMessage) {

    final IEGInformationalMessage informationalMsg =
      new IEGInformationalMessage();

    informationalMsg.message = localizedMessage.getMessage();

    informationalMsg.code = localizedMessage.getMessageID();

    // severity "2" is a warning, anything else an error
    informationalMsg.level =
      localizedMessage.getSeverity().equals("2")
        ? "warning"
          : "error";

    return informationalMsg;
  }

  /**
   * Moves from the given place in the execution to the requested place. Can be
   * used to: start an execution, Move forward, Move back, Navigate directly to
   * a page, Load data for a sublist index
   *
   * @return {@link IEGFormPage} details of the page. If the form is
   * completed, then this structure is still populated (for the last page) and
   * the isFormCompleted flag is set to true.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws AppException Generic application exception
   * @throws InformationalException Validation exception
   */
  @Override
  @Deprecated
  public IEGFormPage getPage(final IEGFormPageKey pageKey)
    throws AppException, InformationalException {

    // Obtain a reference to the Script Execution object
    IEGScriptExecution scriptExecution = IEGScriptExecutionFactory
      .getInstance().getScriptExecutionObject(pageKey.executionId);

    // The pre hook receives the key before action, index or schema name are changed here.
    this.getHookPointsWithDefault(pageKey.iegHookBindingKey)
      .preGetPage(scriptExecution, pageKey);

    int index = 0;

    // For "add" or "edit", the loop index comes from recordId, or from parentId if recordId is
    // empty. Both must be numeric, otherwise Integer.valueOf throws NumberFormatException. For
    // example, recordId "3" gives index 3.
    if (("add".equalsIgnoreCase(pageKey.action))
      || ("edit".equalsIgnoreCase(pageKey.action))) {

      if (!pageKey.recordId.isEmpty()) {
        index = Integer.valueOf(pageKey.recordId);

      } else if (!pageKey.parentId.isEmpty()) {
        index = Integer.valueOf(pageKey.parentId);
      }

    }

    // A non-empty sectionId forces "goto". movePage uses this action only when page is empty,
    // because a non-empty page takes precedence.
    if (!pageKey.sectionId.isEmpty()) {
      pageKey.action = "goto";
    }

    // Obtain a reference to the Script Execution object
    scriptExecution = IEGScriptExecutionFactory.getInstance()
      .getScriptExecutionObject(pageKey.executionId);

    boolean isFormCompleted = false;

    // "current", in any case, skips the move, so isFormCompleted stays false and the page is only
    // re-rendered.
    if (!pageKey.page.equalsIgnoreCase(IEGEngineAPI.kCurrentPage)) {
      final IEGMoveResponse iegMoveResponse =
        movePage(pageKey, scriptExecution, index);
      isFormCompleted = iegMoveResponse.scriptCompleted;
    }

    final IEGFormPage iegPageDetails =
      this.getPageDetails(pageKey, scriptExecution);

    // Obtain a reference to the Script Execution object
    final IEGScriptExecution execution = IEGScriptExecutionFactory
      .getInstance().getScriptExecutionObject(pageKey.executionId);

    IEGFormPage pageDetails = new IEGFormPage();

    pageDetails.executionId = pageKey.executionId;
    pageDetails.jsonPage = iegPageDetails.jsonPage;
    pageDetails.pageId = execution.getCurrentQuestionPage();
    pageDetails.isFormCompleted = isFormCompleted;

    // A hook may return a different instance, and that instance is what the caller receives.
    pageDetails = this.getHookPointsWithDefault(pageKey.iegHookBindingKey)
      .postGetPage(scriptExecution, pageKey, pageDetails);

    return pageDetails;
  }

  /**
   * Method to get the page details.
   *
   * @param pageKey IEGFormPageKey class holding the page key information
   * @param execution An instance of the script execution
   *
   * @return IEGFormPage class containing the formPage details
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  private IEGFormPage getPageDetails(final IEGFormPageKey pageKey,
    final IEGScriptExecution execution)
    throws AppException, InformationalException {

    // This writes the schema name back into the caller's key, so postGetPage sees it too.
    pageKey.schemaName = execution.getSchemaName();

    final IEGPageKey iegPageKey = new IEGPageKey();
    iegPageKey.executionId = pageKey.executionId;
    iegPageKey.schemaName = pageKey.schemaName;

    final IEGPage pageQuestionDetails = getCurrentPage(iegPageKey);

    final IEGFormPage formPage = new IEGFormPage();
    formPage.jsonPage = pageQuestionDetails.jsonPage;
    formPage.executionId = pageKey.executionId;

    return formPage;
  }

  /**
   * Method to get move result.
   *
   * @param pageKey IEGFormPageKey class holding the page key information
   * @param execution An instance of the script execution
   * @param index loop index
   *
   * @return IEGMove response
   *
   * @throws AppException
   * @throws InformationalException
   */
  private IEGMoveResponse movePage(final IEGFormPageKey pageKey,
    final IEGScriptExecution execution, final int index)
    throws AppException, InformationalException {

    final IEGMoveRequest moveRequest = new IEGMoveRequest();
    moveRequest.executionId = pageKey.executionId;
    moveRequest.schemaName = execution.getSchemaName();
    moveRequest.script_id = execution.getScriptIdentifier().getScriptID();
    moveRequest.loopIndex = index;
    // In the form key, pageId is the action link and sectionId is the target page. They map across
    // to actionLinkId and pageId.
    moveRequest.actionLinkId = pageKey.pageId;
    moveRequest.pageId = pageKey.sectionId;

    // A non-empty page value is used as the action ahead of pageKey.action.
    if (!pageKey.page.isEmpty()) {
      moveRequest.action = pageKey.page;
    } else {
      moveRequest.action = pageKey.action;
    }

    moveRequest.syncToken = pageKey.syncToken;
    return move(moveRequest);
  }

  /**
   * Convenience method to submit answers for the current page of the given form
   * execution.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  @Deprecated
  public IEGFormPageAnswersResponse submitPageAnswers(
    final IEGSubmitAnswerRequest formAnswers, final IEGScriptExecution execution)
    throws AppException, InformationalException {

    final IEGFormPageAnswersResponse answersResponse =
      new IEGFormPageAnswersResponse();

    final IEGSubmitAnswerResponse iegSubmitAnswerResponse =
      submitPageAnswers(execution, formAnswers);

    answersResponse.executionId = formAnswers.executionId;

    // Return the informational messages.
    if ((iegSubmitAnswerResponse.messages != null)
      && !iegSubmitAnswerResponse.messages.isEmpty()) {
      for (IEGInformationalMessage iegMessage : iegSubmitAnswerResponse.messages) {
        final IEGInformationalMessage informationalMessage = new IEGInformationalMessage();
        informationalMessage.code = iegMessage.code;
        informationalMessage.level = iegMessage.level;
        informationalMessage.message = iegMessage.message;
        answersResponse.messages.addRef(informationalMessage);
      }
    }
    return answersResponse;
  }

  /**
   * Convenience method to submit answers for the current page of the given form
   * execution.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws InformationalException validation exception
   * @throws AppException General application exception or
   * {@link InformationalException}
   */
  @Override
  @Deprecated
  public IEGFormPageAnswersResponse submitPageAnswers(
    final IEGSubmitAnswerRequest formAnswers)
    throws AppException, InformationalException {

    // Obtain a reference to the Script Execution object
    final IEGScriptExecution execution = IEGScriptExecutionFactory
      .getInstance().getScriptExecutionObject(formAnswers.executionId);

    this.getHookPointsWithDefault(formAnswers.iegHookBindingKey)
      .preSubmitPageAnswers(execution, formAnswers);

    IEGFormPageAnswersResponse response =
      submitPageAnswers(formAnswers, execution);

    response = this.getHookPointsWithDefault(formAnswers.iegHookBindingKey)
      .postSubmitPageAnswers(execution, formAnswers, response);

    return response;
  }

  /**
   * Convenience method to submit answers for the current page of the given form
   * execution.
   *
   * @param execution An instance of <code>IEGScriptExecution</code>
   * @param formAnswers RESTAPI specific form page answers wrapper
   *
   * @return IEGSubmitAnswerResponse
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  private IEGSubmitAnswerResponse submitPageAnswers(
    final IEGScriptExecution execution,
    final IEGSubmitAnswerRequest formAnswers)
    throws AppException, InformationalException {
    final IEGMoveRequest pageAnswers = new IEGMoveRequest();
    final IEGSubmitAnswerRequest submitRequest = new IEGSubmitAnswerRequest();

    // Execution ID, schema and script ID come from the stored execution, not from the caller's
    // request.
    pageAnswers.executionId = execution.getExecutionID();
    pageAnswers.schemaName = execution.getSchemaName();
    pageAnswers.script_id = execution.getScriptIdentifier().getScriptID();
    pageAnswers.action = formAnswers.action;
    pageAnswers.syncToken = formAnswers.syncToken;

    // The answers are added before assign, and validateSaveAndExit is taken from the caller's
    // request.
    for (final IEGAnswer answer : formAnswers.answers) {
      submitRequest.answers.addRef(answer);
    }

    submitRequest.assign(pageAnswers);
    submitRequest.validateSaveAndExit = formAnswers.validateSaveAndExit;
    return submitAnswers(submitRequest);
  }

  /**
   * Implementation of the "deleteFormRecord" operation.
   *
   * @param deleteRecordKey The struct containing all of the details of the
   * record to be deleted.
   *
   * @deprecated Part of the deprecated /forms REST API.
   *
   * @throws AppException if an error occurs deleting the record
   * @throws InformationalException Validation exception
   */
  @Override
  @Deprecated
  public void deleteFormRecord(final IEGDeleteRecordKey deleteRecordKey)
    throws AppException, InformationalException {

    // Obtain a reference to the Script Execution object
    IEGScriptExecution execution = IEGScriptExecutionFactory.getInstance()
      .getScriptExecutionObject(deleteRecordKey.application_form_id);

    // An empty binding key resolves to the default hook binding.
    this.getHookPointsWithDefault("").preDeleteFormRecord(execution,
      deleteRecordKey);

    // initialize move request required for 'delete' action
    final IEGMoveRequest moveRequest = new IEGMoveRequest();

    moveRequest.executionId = deleteRecordKey.application_form_id;
    moveRequest.actionLinkId = deleteRecordKey.page_id;
    // The record ID is used as the loop index of the list entry to delete.
    moveRequest.loopIndex = deleteRecordKey.record_id;
    moveRequest.action = "delete";

    // Perform the move to delete the list record.
    move(moveRequest);

    // The execution is fetched again after the delete, so the post hook sees the state after the
    // move.
    execution = IEGScriptExecutionFactory.getInstance()
      .getScriptExecutionObject(deleteRecordKey.application_form_id);

    this.getHookPointsWithDefault("").postDeleteFormRecord(execution,
      deleteRecordKey);
  }

  /**
   * Method to get the {@link IEGEngineAPIHookPoints} instance.
   *
   * @param iegHookBindingKey Hook binding key. Can be null / empty.
   *
   * @return {@link IEGEngineAPIHookPoints} instance
   */
  private IEGEngineAPIHookPoints getHookPointsWithDefault(
    final String iegHookBindingKey) {
    // A null or empty key falls back to the default key, "IEG". Any other key must be bound in the
    // injected map.
    if (StringUtil.isNullOrEmpty(iegHookBindingKey)) {
      return this.hookPoints.get(IEGEngineAPIHookPoints.kIEGHookBindingKey)
        .get();
    }
    return this.hookPoints.get(iegHookBindingKey).get();
  }

  /**
   * Validates whether GOTO page action is successful or not, using the
   * GOTO result flag stored on the execution.
   *
   * @param pageID GOTO page
   * @param executionID current execution
   * @throws AppException Generic application exception
   * @throws InformationalException Validation exception
   */
  private void validateGotoPageCommandResponse(final String pageID,
    final long executionID)
    throws AppException, InformationalException {
    final IEGScriptExecution executionObj =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID);
    // A TRUE goto result flag means the requested page could not be reached, and this is reported
    // as page-not-available.
    if (Boolean.valueOf(executionObj.getGotoPageExecutionResult())
      .equals(Boolean.TRUE)) {
      throw RESTAPIIEGERRORMESSAGESExceptionCreator
        .HTTP_400_IEG_PAGE_NOT_AVAILABLE();
    }
  }

  /**
   * Validate there are no page issues in the flow after navigation.
   *
   * @param executionID current execution.
   *
   * @throws AppException generic exception
   * @throws InformationalException validation exception
   */
  private void validatePageOutOfSync(final long executionID)
    throws AppException, InformationalException {
    // The execution is fetched by ID, so the flag is read as the preceding engine call stored it.
    final IEGScriptExecution executionObj =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID);
    if (executionObj.getPagesOutOfSync()) {
      throw RESTAPIIEGERRORMESSAGESExceptionCreator
        .HTTP_400_IEG_PAGE_OUT_OF_SYNC();
    }
  }

}
