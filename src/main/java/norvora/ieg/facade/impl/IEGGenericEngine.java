package norvora.ieg.facade.impl;

import norvora.ieg.commands.impl.ActionAddCommand;
import norvora.ieg.commands.impl.ActionDeleteCommand;
import norvora.ieg.commands.impl.ActionEditCommand;
import norvora.ieg.commands.impl.GetCurrentPageCommand;
import norvora.ieg.commands.impl.GetPersonTabDetailsCommand;
import norvora.ieg.commands.impl.GetRelationshipsCommand;
import norvora.ieg.commands.impl.GetRelationshipsSummaryCommand;
import norvora.ieg.commands.impl.GotoPageCommand;
import norvora.ieg.commands.impl.NextPageCommand;
import norvora.ieg.commands.impl.PreviousPageCommand;
import norvora.ieg.commands.impl.SubmitAnswersCommand;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.player.impl.IEGPersonTabDetails;
import norvora.ieg.player.impl.IEGRelationships;
import norvora.ieg.player.impl.IEGRelationshipsList;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.player.impl.IEGResponse;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashMap;
import java.util.Map;

/**
 * Engine class
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGGenericEngine {

  /**
   * Context key under which every public call records this engine's player version before running
   * a command.
   */
  private static final String kPlayerVersion = "playerVersion"; //$NON-NLS-1$

  /**
   * Holds one engine per player version, created on first request and never removed. Access goes
   * only through the synchronized getInstance.
   */
  private static Map<String, IEGGenericEngine> stEngineFactory =
    new HashMap<>();

  private final String instancePlayerVersion;

  // Private Constructor
  private IEGGenericEngine(final String playerVersion) {
    this.instancePlayerVersion = playerVersion;
  }

  /**
   * Returns the single engine instance for the given player version.
   *
   * @param playerVersion
   *          version required
   * @return instance of IEGGenericEngine
   */
  public synchronized static IEGGenericEngine getInstance(
    final String playerVersion) {

    // Because getInstance is synchronized, two threads cannot create separate engines for the same
    // version. A null version is a legal HashMap key and gets its own engine.
    if (!stEngineFactory.containsKey(playerVersion)) {
      stEngineFactory.put(playerVersion, new IEGGenericEngine(playerVersion));
    }
    return stEngineFactory.get(playerVersion);
  }

  /**
   * <p>
   * Retrieves the page that is currently being displayed.
   * </p>
   *
   * This method shall be used to refresh the IEG Player page after
   * any change in the IEG Player's state.
   *
   * <p>
   * In addition it sets the sychronisation token which
   * should be returned in all future engine methods. 
   * </p>
   * <p>
   * The complete structure of the page to render is also
   * returned in this method, and thereby it can be used to
   * obtain immediate refresh of the IEG page as well.
   * </p>
   *
   * @param executionID
   *          The current execution identifier.
   * @return engine response containing the execution id and the page to
   *         render
   *
   */
  public IEGResponse getCurrentPage(final long executionID)
    throws AppException,
      InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    // This is set before each command, so the command sees this engine's version whatever an
    // earlier call stored.
    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    new GetCurrentPageCommand().execute(executionObj);

    // GetCurrentPageCommand is expected to leave an IEGResponse under "response"; here it is
    // filled in with the execution's state.
    final IEGResponse response =
      (IEGResponse) executionObj.getContextObject("response"); //$NON-NLS-1$
    response.setRuntimeSections(executionObj.getRuntimeSections());

    response.setAliasType(executionObj.getAliasType());

    response.setModalIndicator(executionObj.getModalIndicator());

    // Be sure to set capture script notes in response.
    response.setCaptureScriptNotes(executionObj.getCaptureScriptNotes());

    // The out-of-sync flag is copied into the response before it is cleared below, so the player
    // is told only once.
    response.setPagesOutOfSync(executionObj.getPagesOutOfSync());

    // Players must use this value for any subsequent calls.
    response.setSyncToken(Long.toString(executionObj.getEngineSyncToken()));

    // Client correlatedpages are updated and need to be refreshed.
    response.setNavUpdated(executionObj.getNavUpdated());

    // Must reset the state of NavUpdated and PagesInSync back to false,
    // to avoid further synchronising the client effecting performance.
    // (Only wish for the next call to have these responseflags set when
    // they need
    // to be handled, ie: 1 occurrence)
    executionObj.setPagesOutOfSync(false);
    // The flags are cleared only after they have been copied into the response. Saving them below
    // is what keeps the next call from reporting them again.
    executionObj.setNavUpdated(false);

    scriptExecutionFactory.saveScriptExecutionObject(executionObj);

    return response;
  }

  /**
   * <p>This method facilitates either navigation backwards and forwards, 
   * around a IEG Script, and any intermediary participant page input 
   * required for a CRUD operation.</p>
   *  
   * <p>In order to perform a step in the navigation, this method requires
   * the <code>IEGAnswers</code> to be populated with an appropriate action
   * type.</p>
   *  
   * <p>The available actions are as follows:</p>
   *
   * <p><ul>
   * <li><strong>next</strong> - step forward in the navigation.</li>
   * <li><strong>previous</strong> - step backwards in the navigation.</li>
   * <li><strong>add</strong> - as part of an add, navigate to the start of
   *  the loop.</li>
   * <li><strong>edit</strong> - as part of an edit, navigate to the start of the
   * loop.</li>
   * <li><strong>delete</strong> - as part of a delete, navigate to the start of
   * the loop.</li>
   * <li><strong>save_and_exit</strong> - submit the answers and stay on the
   * current page.</li>
   * <li><strong>goto</strong> - navigate to the given page.</li>
   * </ul></p>
   *
   * @param answers
   *          Contains attributes/values passed in from the calling player
   *
   * @param executionID
   *          The current execution identifier.
   *
   * @param request
   *          Contains a state object which stores player page related
   *         information
   *
   * @return Flag to indicate that the IEG Script has completed.
   *         <p>
   *         This value will indicate whether the complete IEG Script has
   *         been finished or not. If the value is false then the
   *         caller will need to notify the IEG Engine to provide further
   *         information to it.
   *         <p>
   *         
   */
  public boolean move(final IEGAnswers answers, final long executionID,
    final IEGRequest request)
    throws AppException,
      InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    // Reset the completed flag before moving.
    if (executionObj.getScriptCompleted()) {
      // The flag is cleared so that the return value reflects only this move. A script completed
      // earlier reports false unless this move completes it again.
      executionObj.setScriptCompleted(false);
    }

    checkAction(answers, request, executionObj);

    scriptExecutionFactory.saveScriptExecutionObject(executionObj);

    return executionObj.getScriptCompleted();
  }

  /**
   * Determines which operation is required based on the answers' action.
   *
   * @param answers
   *          ui response
   * @param request
   *          context data
   * @param executionObj
   *          script context data
   */
  private void checkAction(final IEGAnswers answers,
    final IEGRequest request, final IEGScriptExecution executionObj)
    throws AppException,
      InformationalException {

    // The token is checked before any dispatch. With a stale token the execution does not move; it
    // is only marked out of sync and then saved by move.
    final boolean isValidSyncToken = validateSyncToken(answers.syncToken,
      Long.toString(executionObj.getEngineSyncToken()));

    // The action is compared with equals, so it must not be null. An unrecognised action with a
    // valid token does nothing.
    if (!isValidSyncToken
      && !answers.action.equals("delete")) { //$NON-NLS-1$
      /*
       * If the sync token from the client is not valid, the execution is
       * not advanced and the pages are marked out of sync. Only the delete
       * action is still processed in that case.
       */
      executionObj.setPagesOutOfSync(true);
    } else if (answers.action.equals("next")) { //$NON-NLS-1$
      // NextPageCommand reads the submitted request from the "request" context entry.
      executionObj.putContextObject("request", //$NON-NLS-1$
        request);
      final NextPageCommand nextPageCommand = new NextPageCommand();
      nextPageCommand.execute(executionObj);
    } else if (answers.action.equals("previous")) { //$NON-NLS-1$
      final PreviousPageCommand previousPageCommand =
        new PreviousPageCommand();
      previousPageCommand.execute(executionObj);
    } else if (answers.action.equals("add")) { //$NON-NLS-1$
      // The add, edit and delete commands take the action link and loop index from these context
      // keys.
      executionObj.putContextObject("actionlink-loopindex", //$NON-NLS-1$
        answers.loopIndex);
      executionObj.putContextObject("actionlink-id", //$NON-NLS-1$
        answers.actionLinkID);
      final ActionAddCommand actionAddCommand = new ActionAddCommand();
      actionAddCommand.execute(executionObj);
    } else if (answers.action.equals("edit")) { //$NON-NLS-1$
      executionObj.putContextObject("actionlink-id", //$NON-NLS-1$
        answers.actionLinkID);
      executionObj.putContextObject("actionlink-loopindex", //$NON-NLS-1$
        answers.loopIndex);
      final ActionEditCommand actionEditCommand = new ActionEditCommand();
      actionEditCommand.execute(executionObj);
    } else if (answers.action.equals("delete")) { //$NON-NLS-1$
      executionObj.putContextObject("actionlink-id", //$NON-NLS-1$
        answers.actionLinkID);
      executionObj.putContextObject("actionlink-loopindex", //$NON-NLS-1$
        answers.loopIndex);
      final ActionDeleteCommand actionDeleteCommand =
        new ActionDeleteCommand();
      actionDeleteCommand.execute(executionObj);
    } else if (answers.action.equals("save_and_exit")) { //$NON-NLS-1$
      executionObj.putContextObject("request", //$NON-NLS-1$
        request);

      // The current page is remembered so that save_and_exit can return to it after the submit and
      // next steps below.
      final String currentPage = executionObj.getCurrentQuestionPage();

      // Check if validation of SAVE_AND_EXIT type pages is required
      final IEGScriptDefinition scriptDefinition =
        IEGScriptCache.getInstance().getScript(executionObj.getScriptIdentifier());

      // The "false" flag is put only when the script turns off save-and-exit validation; otherwise
      // nothing is put here.
      if (!scriptDefinition.getValidateSaveAndExit()) {
        executionObj.putContextObject("validate-save-and-exit", //$NON-NLS-1$
          "false"); //$NON-NLS-1$
      }
      final SubmitAnswersCommand submitAnswersCommand = new SubmitAnswersCommand();
      submitAnswersCommand.execute(executionObj);

      // Next runs after submit and is then undone: the completed flag is cleared, a page that next
      // newly moved to is dropped from the visited list, and the original page is restored. The
      // user stays on the page they saved.
      final NextPageCommand nextPageCommand = new NextPageCommand();
      nextPageCommand.execute(executionObj);

      if (executionObj.getScriptCompleted()) {
        executionObj.setScriptCompleted(false);
      }

      // Remove last added page.
      final String newCurrentPage = executionObj.getCurrentQuestionPage();
      // If next stayed on the same page, that page was already visited and stays in the list.
      if (!newCurrentPage.equals(currentPage)) {
        executionObj.getVisitedPageList().remove(newCurrentPage);
      }

      executionObj.setCurrentQuestionPage(currentPage);
    } else if (answers.action.equals("goto")) { //$NON-NLS-1$
      // Goto requires pageID
      executionObj.putContextObject("goto-pageid", answers.pageID); //$NON-NLS-1$
      // GotoPageCommand reads the target page from "goto-pageid".
      final GotoPageCommand gotoPageCommand = new GotoPageCommand();
      gotoPageCommand.execute(executionObj);
    }
  }

  /**
   * <p>Method that submits page data.</p>
   *
   * <p>This method should be used to submit a page that is part of
   * a navigation operation, and invoked within a particular page. This may 
   * be part of a stepping forward or backwards operation within a navigation.</p>
   * 
   * <p>IE Checkbox selection in a participant page or a navigation control 
   * might be captured in this step before or while the movement to an 
   * intermediary page or the next page in navigation.</p>
   *
   * @param executionID
   *          The current execution identifier.
   * @param request
   *          The current request object containing all the parameters
   *         posted on the current page. Could be <code>null</code>.
   *         
   */
  public void submitAnswers(final long executionID,
    final IEGRequest request)
    throws AppException, InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    // Reset the completed flag before submitting.
    if (executionObj.getScriptCompleted()) {
      executionObj.setScriptCompleted(false);
    }

    // A null request falls back to the request stored by an earlier call, but only for the token
    // check. The request passed in, even if null, is what gets stored for the submit command.
    final IEGRequest iegRequest = request != null ? request
      : (IEGRequest) executionObj.getContextObject("request"); //$NON-NLS-1$

    // When there is no request at all, the token check is skipped. A stale token saves the
    // out-of-sync flag and returns without submitting.
    if (iegRequest != null
      && !validateSyncToken(iegRequest.getSyncToken(),
        Long.toString(executionObj.getEngineSyncToken()))) {
      executionObj.setPagesOutOfSync(true);
      scriptExecutionFactory.saveScriptExecutionObject(executionObj);
      return;
    }

    // Check for save_and_exit action to report list of errors
    // to user (if demanded).
    if (request != null && request.getAction() != null
      && request.getAction().equals("save_and_exit")) { //$NON-NLS-1$

      final IEGScriptDefinition scriptDefinition =
        IEGScriptCache.getInstance().getScript(executionObj.getScriptIdentifier());

      // A value set on the request overrides the script setting either way. Otherwise "false" is
      // put only when the script disables validation. Example: the script validates and the
      // request says false, so "false" is put. The script validates and the request is null, so
      // nothing is put.
      if (!scriptDefinition.getValidateSaveAndExit()
        || request.isValidateSaveAndExit() != null) {
        executionObj.putContextObject("validate-save-and-exit", //$NON-NLS-1$
          request.isValidateSaveAndExit() != null
            ? request.isValidateSaveAndExit().toString()
            : "false"); //$NON-NLS-1$
      }
    }

    executionObj.putContextObject("request", request); //$NON-NLS-1$

    final SubmitAnswersCommand submitAnswersCommand =
      new SubmitAnswersCommand();

    submitAnswersCommand.execute(executionObj);

    scriptExecutionFactory.saveScriptExecutionObject(executionObj);

  }

  /**
   * For the IEG Script that has been launched, provide a list of People currently
   * known in the system and their relationship to the Participant for whom data
   * is being gathered.
   * <p>
   * When a new IEG Script is launched, at least one Person, designated as 'the
   * Participant' (aka Main Participant) must be available. More than one person
   * may be associated with the IEG Script. 
   * <p>
   * In addition to the known persons in the system, all Aliases
   *  defined for the IEG Script are also returned.
   * </p>
   *
   * @param executionID
   *          The current execution identifier.
   * @return List of relationships, aliases and their attributes
   */
  public IEGRelationships getRelationships(final long executionID)
    throws AppException, InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    final GetRelationshipsCommand getRelationshipsCommand =
      new GetRelationshipsCommand();

    getRelationshipsCommand.execute(executionObj);

    // The execution object is not saved here, unlike in move and submitAnswers.
    return (IEGRelationships) executionObj
      .getContextObject("relationships"); //$NON-NLS-1$
  }

  /**
   * Retrieve a legacy list of relationships for the owner/participant.
   * <p>
   * To be used by external IEG Players only that can understand showing a list
   * of aliases and/or associated persons to a participant and or its
   * Participant.
   * </p>
   * @param executionID
   *          The current execution identifier
   * @return list of persons and alias entities associated to the participant.
   */
  public IEGPersonTabDetails getPersonTabDetails(final long executionID)
    throws AppException, InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    // Execute Get Person Tab Details Command
    final GetPersonTabDetailsCommand getParticipantInputFieldDetailsCommand =
      new GetPersonTabDetailsCommand();

    getParticipantInputFieldDetailsCommand.execute(executionObj);

    // Return data
    return (IEGPersonTabDetails) executionObj
      .getContextObject("person-tab-details"); //$NON-NLS-1$
  }

  /**
   * Retrieve the list of all known relationships and their identifiers.
   * <ul><li>Note: External IEG players should use
   * getPersonTabDetails to obtain additional aliasing.
   * In contrast, getRelationshipsSummary offers a single
   * pass list of aliases and their true identifiers
   * </li></ul>
   *
   * @param executionID
   *          The current execution identifier
   * @return list of relationships
   * @throws AppException
   *           Generic exception.
   * @throws InformationalException
   *           Generic exception
   */
  public IEGRelationshipsList getRelationshipsSummary(
    final long executionID)
    throws AppException, InformationalException {

    final IEGScriptExecutionFactory scriptExecutionFactory =
      IEGScriptExecutionFactory.getInstance();

    final IEGScriptExecution executionObj =
      scriptExecutionFactory.getScriptExecutionObject(executionID);

    executionObj.putContextObject(kPlayerVersion, instancePlayerVersion);

    new GetRelationshipsSummaryCommand().execute(executionObj);

    return (IEGRelationshipsList) executionObj
      .getContextObject("relationships-list"); //$NON-NLS-1$
  }

  /**
   * Validate that the token sent by player, from last engine call, matches that
   * currently held by engine.
   * <p>
   * <b>Note:</b>
   * This sync token validation may be disabled by:
   * <pre>
   * <property name="norvora.ieg.validate.synctoken.disabled">true</property>
   * </pre>
   * </p>
   *
   * @param playerSyncToken
   *          token obtained from player
   * @param engineSyncToken
   *          token obtained from engine object
   * @return true if validation is disabled, if neither token is defined, or
   *         if the token sent matches that obtained from engine.
   */
  private boolean validateSyncToken(final String playerSyncToken,
    final String engineSyncToken) {

    // Get the configuration property that determines if sync token
    // validation is disabled. Defaults to "false" flag.
    final boolean isValidationSyncTokenDisabled =
      Configuration.getBooleanProperty(
        "norvora.ieg.validate.synctoken.disabled", //$NON-NLS-1$
        Boolean.parseBoolean("false")); //$NON-NLS-1$

    boolean isValidSynctoken;
    // The property is read on every call, not cached in this class.
    if (isValidationSyncTokenDisabled) {
      isValidSynctoken = true;
    } else {
      // A token counts as defined only when it is non-null and non-empty.
      final boolean playerSyncTokenDefined =
        ((null != playerSyncToken) && (0 != playerSyncToken.length()));
      final boolean engineSyncTokenDefined =
        ((null != engineSyncToken) && (0 != engineSyncToken.length()));

      // && binds tighter than ||. The token is valid when both tokens are undefined, or when the
      // strings are equal. Examples: player "42" and engine "42" give true; player "" and engine
      // "42" give false; player null and engine null give true.
      isValidSynctoken = !playerSyncTokenDefined && !engineSyncTokenDefined
        || (null != playerSyncToken && playerSyncToken.equals(engineSyncToken));
    }

    return isValidSynctoken;
  }

}
