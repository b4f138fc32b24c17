package norvora.ieg.impl;

import norvora.ieg.commands.impl.InitResolverCommand;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * An IEGScriptExecution object represents the navigation session of the Intake
 * Engine User Interface (the part of the UI showing the questions). The state
 * of the session is represented by the properties of this object, especially
 * by the list of "VisitedPage" objects. The object is bound to XML so that the
 * state of the navigation session can be restored later.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@XmlRootElement(name = "Execution")
@XmlType(propOrder = {"visitedPageList", "fullPageIDToPageIDForBinding",
  "entityRelationshipIDsForBinding", "topLevelEntities",
  "controlQuestionsForBinding", "runtimeSections", "visitedLoops",
  "invisibleSections", "fastPathAddLoopIdsForBinding", "fastPathFirstPass",
  "readOnlyQuestions", "currentPageSet"})

@SuppressWarnings({"PMD.GodClass", "PMD.TooManyMethods", "PMD.ExcessivePublicCount"})
public class IEGScriptExecution {

  /**
   * The request.
   */
  public final static String kContextKeyRequest = "request";

  /**
   * The response.
   */
  public final static String kContextKeyResponse = "response";

  /**
   * The ID of the desired "goto" page.
   */
  public final static String kContextKeyGotoPageID = "goto-pageid";

  /**
   * The ID of the desired action link.
   */
  public final static String kContextKeyActionLinkID = "actionlink-id";

  /**
   * The loop index of the desired action link.
   */
  public final static String kContextKeyActionLinkLoopIndex
    = "actionlink-loopindex";

  /**
   * The key to the Person relationship map.
   */
  public final static String kContextKeyRelationships = "relationships";

  /**
   * The key to the Person relationship list.
   */
  public final static String kContextKeyRelationshipsList
    = "relationships-list";

  /**
   * The key to the associated person tab details.
   */
  public final static String kContextKeyPersonTabDetails
    = "person-tab-details";

  /**
   * The key to the list question object.
   */
  public final static String kContextKeyListQuestion = "list-question";

  /**
   * The key for the ID of a question.
   */
  public final static String kContextKeyQuestionID = "question-id";

  /**
   * The key to the IEG Store.
   */
  public final static String kContextKeyStore = "store";

  /**
   * The key to the IEG Resolver.
   */
  public final static String kContextKeyResolver = "resolver";

  /**
   * The key to the list of pages the IEG Resolver is initialised for.
   */
  public final static String kContextKeyResolverList = "resolver-list";

  /**
   * The key for saving and exiting
   */
  public final static String kContextKeyValidateSaveAndExit
    = "validate-save-and-exit";

  /**
   * The key to the list of dependent questions on a question which is being
   * updated.
   */
  public final static String kContextKeyDependencyList = "dependency-list";

  /**
   * The key to the map of answers that have changed.
   */
  public final static String kContextKeyChangedAnswers = "changed-answers";

  /**
   * The ID of this specific execution instance.
   */
  private long executionID;

  /**
   * The name of the script.
   */
  private String name;

  /**
   * The description of the script.
   */
  private String description;

  /**
   * The value of this attribute is the page ID of the last ("current")
   * question page that was requested.
   */
  private String currentQuestionPage;

  /**
   * The value of this attribute is used to store the full page ID of the last
   * summary page
   */
  private String lastSummaryPage;

  /**
   * An object of this class contains the unique identifier identifying the
   * version of the script.
   */
  private IEGScriptIdentifier scriptIdentifier;

  /**
   * Object containing VisitedPage objects, representing the execution.
   */
  private VisitedPageList visitedPageList;

  /**
   * The type of alias namespace.
   */
  private String aliasType;

  /**
   * The modal (context) indicator.
   */
  private String modalIndicator;
  /**
   * Mapping between the short page ID and the full page ID of a question page.
   * <p>
   * The key of each entry is a short page ID, and the value is the full page
   * id.
   */
  private Map<String,String> fullPageIDToPageID;

  /**
   * Default constructor.
   */
  public IEGScriptExecution() {
    // No-argument constructor, which JAXB needs to load an execution from XML. executionID stays 0
    // and scriptIdentifier stays null until they are set. Every collection starts empty rather
    // than null, because the getters call size() and isEmpty() on them.
    fullPageIDToPageID = new HashMap<String, String>();
    fullPageIDToPageIDForBinding = new ArrayList<MapEntryWithValueAsAttribute>();
    parentChildEntityIDs = new HashMap<String, String>();
    parentChildEntityIDsForBinding = new ArrayList<MapEntryWithValueAsAttribute>();
    topLevelEntities = new ArrayList<String>();
    controlQuestions = new HashMap<String, ControlQuestionValue>();
    controlQuestionsForBinding = new ArrayList<MapEntryWithValueAsElement>();
    runtimeSections = new ArrayList<IEGSection>();
    visitedLoops = new ArrayList<VisitedLoop>();
    contextMap = new HashMap<String, Object>();
    invisibleSections = new ArrayList<String>();
    displayBanner = true;
    fastPathAddLoopIds = new HashMap<String, List<Long>>();
    fastPathAddLoopIdsForBinding = new ArrayList<MapEntryWithValueAsList>();
    fastPathFirstPass = new ArrayList<String>();
    readOnlyQuestions = new ArrayList<String>();

    // The list needs a back reference to this execution.
    visitedPageList = new VisitedPageList();
    visitedPageList.setScriptExecution(this);
  }

  /**
   * Creates an execution with a new unique ID for the given script.
   *
   * @param scriptIdentifier The unique identifier identifying the version of
   *          the script.
   *
   * @throws AppException
   */
  public IEGScriptExecution(final IEGScriptIdentifier scriptIdentifier)
    throws AppException {
    // Both constructors must initialise the same fields. A field missed here would be null and
    // fail in its getter.
    fullPageIDToPageID = new HashMap<String, String>();
    fullPageIDToPageIDForBinding = new ArrayList<MapEntryWithValueAsAttribute>();
    parentChildEntityIDs = new HashMap<String, String>();
    parentChildEntityIDsForBinding = new ArrayList<MapEntryWithValueAsAttribute>();
    topLevelEntities = new ArrayList<String>();
    controlQuestions = new HashMap<String, ControlQuestionValue>();
    controlQuestionsForBinding = new ArrayList<MapEntryWithValueAsElement>();
    runtimeSections = new ArrayList<IEGSection>();
    visitedLoops = new ArrayList<VisitedLoop>();
    contextMap = new HashMap<String, Object>();
    invisibleSections = new ArrayList<String>();
    displayBanner = true;
    fastPathAddLoopIds = new HashMap<String, List<Long>>();
    fastPathAddLoopIdsForBinding = new ArrayList<MapEntryWithValueAsList>();
    fastPathFirstPass = new ArrayList<String>();
    readOnlyQuestions = new ArrayList<String>();

    // Each new execution gets a fresh ID. Restored executions take theirs from XML through
    // setExecutionID.
    executionID = UniqueID.nextUniqueID();
    this.scriptIdentifier = scriptIdentifier;

    visitedPageList = new VisitedPageList();
    visitedPageList.setScriptExecution(this); // The visitedPageList needs a
                                              // back reference to this
                                              // execution.


  }

  /**
   * Performs a shallow copy of "execution" to "this".
   *
   * @param execution The execution object that is to be assigned to this
   *          object.
   */
  public void assign(final IEGScriptExecution execution) {

    // Shallow copy
    this.visitedPageList = execution.visitedPageList;
    // This execution and the source now share the same list and maps. The visited page list points
    // back to this execution only. Fields not assigned here keep their own values.
    this.visitedPageList.setScriptExecution(this);
    this.fullPageIDToPageID = execution.fullPageIDToPageID;
    this.fullPageIDToPageIDForBinding = execution.fullPageIDToPageIDForBinding;
    this.topLevelEntities = execution.topLevelEntities;
    this.controlQuestions = execution.controlQuestions;
    this.visitedLoops = execution.visitedLoops;
  }

  /**
   * When this property is true, it indicates that an action from the summary
   * page is being processed.
   */
  private boolean processingActionFromSummary;

  /**
   * This gets whether an action from the summary page/page block is being
   * processed.
   *
   * @return True if processing an action from the summary, otherwise false.
   */
  @XmlAttribute
  public boolean getProcessingActionFromSummary() {

    return processingActionFromSummary;
  }

  /**
   * This sets whether an action from the summary page/page block is being
   * processed.
   *
   * @param processingActionFromSummary True if processing an action from the
   *          summary, otherwise false.
   */
  public void setProcessingActionFromSummary(
    final boolean processingActionFromSummary) {

    this.processingActionFromSummary = processingActionFromSummary;
  }

  /**
   * Indicates whether an action link should take the user from the current
   * page directly to the summary page.
   */
  private boolean actionLinkSkipToSummary;

  /**
   * This gets whether an action link should take the user from the current
   * page directly to a summary page.
   *
   * @return True if an action link should take the user directly from the
   *         current page to a summary page without going through necessary
   *         intervening pages, otherwise false.
   */
  @XmlAttribute
  public boolean getActionLinkSkipToSummary() {

    return actionLinkSkipToSummary;
  }

  /**
   * This sets whether an action link should take the user from the current
   * page directly to a summary page.
   *
   * @param actionLinkSkipToSummary Set to true if an action link should take
   *          the user directly from the current page to a summary page
   *          without going through necessary intervening pages, otherwise set
   *          to false.
   */
  public void setActionLinkSkipToSummary(final boolean actionLinkSkipToSummary) {

    this.actionLinkSkipToSummary = actionLinkSkipToSummary;
  }

  /**
   * Identifies the attribute that is currently being updated on this page.
   */
  private String addActionUpdateAttribute;

  /**
   * This gets the attribute that is being added to the page.
   *
   * @return the attribute that is being added to the page.
   */
  @XmlAttribute
  public String getAddActionUpdateAttribute() {

    return addActionUpdateAttribute;
  }

  /**
   * This sets the attribute that is being added to the page.
   *
   * @param addActionUpdateAttribute attribute that is being updated.
   */
  public void setAddActionUpdateAttribute(
    final String addActionUpdateAttribute) {

    this.addActionUpdateAttribute = addActionUpdateAttribute;
  }

  /**
   * Identifies the entity that is currently being updated on this page.
   */
  private long addActionUpdateEntity;

  /**
   * This gets the entity that is being added to the page.
   *
   * @return entity that is being added to the page.
   */
  @XmlAttribute
  public long getAddActionUpdateEntity() {

    return addActionUpdateEntity;
  }

  /**
   * This sets the entity that is being added to the page.
   *
   * @param addActionUpdateEntity that is being updated.
   */
  public void setAddActionUpdateEntity(final long addActionUpdateEntity) {

    this.addActionUpdateEntity = addActionUpdateEntity;
  }

  /**
   * Identifies the control question that is currently being updated on this
   * page.
   */
  private String addActionControlQuestion;

  /**
   * This gets the control question that is being added to the page.
   *
   * @return control question that is being added to the page.
   */
  @XmlAttribute
  public String getAddActionControlQuestion() {

    return addActionControlQuestion;
  }

  /**
   * This sets the control question that is being added to the page.
   *
   * @param addActionControlQuestion control question that is being updated.
   */
  public void setAddActionControlQuestion(
    final String addActionControlQuestion) {

    this.addActionControlQuestion = addActionControlQuestion;
  }

  /**
   * Identifies the loop index of the loop that was just added to the page.
   */
  private String addActionUpdatedVisitedLoop;

  /**
   * This gets the loop index of the loop that was just added to the page.
   *
   * @return loop index of the loop that was just added to the page.
   */
  @XmlAttribute
  public String getAddActionUpdatedVisitedLoop() {

    return addActionUpdatedVisitedLoop;
  }

  /**
   * This sets the loop index of the loop that was just added to the page.
   *
   * @param addActionUpdatedVisitedLoop loop index of the loop that was just
   *          added to the page.
   */
  public void setAddActionUpdatedVisitedLoop(
    final String addActionUpdatedVisitedLoop) {

    this.addActionUpdatedVisitedLoop = addActionUpdatedVisitedLoop;
  }

  /**
   * The criteria of an add action.
   */
  private String addActionCriteria;

  /**
   * This gets the addActionCriteria.
   *
   * @return The addActionCriteria.
   */
  @XmlAttribute
  public String getAddActionCriteria() {

    return addActionCriteria;
  }

  /**
   * This sets the addActionCriteria.
   *
   * @param addActionCriteria The addActionCriteria.
   */
  public void setAddActionCriteria(final String addActionCriteria) {

    this.addActionCriteria = addActionCriteria;
  }

  /**
   * Identifies the element that was clicked when the action link was
   * activated.
   */
  private String actionLinkStartPage;

  /**
   * This gets the element that was clicked when the action link was activated.
   *
   * @return element that was clicked when the action link was activated.
   */
  @XmlAttribute
  public String getActionLinkStartPage() {

    return actionLinkStartPage;
  }

  /**
   * This sets the element that was clicked when the action link was activated.
   *
   * @param actionLinkStartPage that was clicked when the action link was
   *          activated.
   */
  public void setActionLinkStartPage(final String actionLinkStartPage) {

    this.actionLinkStartPage = actionLinkStartPage;
  }

  /**
   * Identifies the element that was supposed to be executed when the action
   * link was activated.
   */
  private String actionLinkEndPage;

  /**
   * This gets the element that was executed when the action link was
   * activated.
   *
   * @return element that was executed when the action link was activated.
   */
  @XmlAttribute
  public String getActionLinkEndPage() {

    return actionLinkEndPage;
  }

  /**
   * This sets the element that was executed when the action link was
   * activated.
   *
   * @param actionLinkEndPage that was executed when the action link was
   *          activated.
   */
  public void setActionLinkEndPage(final String actionLinkEndPage) {

    this.actionLinkEndPage = actionLinkEndPage;

  }

  /**
   * The page elements to show to the user.
   */
  private String actionLinkShowPageElements;

  /**
   * This gets the elements to be displayed to the user.
   *
   * @return elements to be displayed to the user.
   */
  @XmlAttribute
  public String getActionLinkShowPageElements() {

    return actionLinkShowPageElements;
  }

  /**
   * This sets the elements to be displayed to the user.
   *
   * @param actionLinkShowPageElements Elements to be displayed to the user.
   */
  public void setActionLinkShowPageElements(
    final String actionLinkShowPageElements) {

    this.actionLinkShowPageElements = actionLinkShowPageElements;
  }

  /**
   * This cleans up the information relating to how an action link was
   * activated and how the next question of summary page should be displayed to
   * the user.
   */
  public void cleanUpActionLinkInfo() {

    // Clear all action link attributes
    processingActionFromSummary = false;
    // Resets every action-link and add-action field, plus lastSummaryPage and the
    // fast-path-from-summary flag, in one call.
    actionLinkSkipToSummary = false;
    actionLinkStartPage = null;
    actionLinkEndPage = null;
    actionLinkShowPageElements = null;
    lastSummaryPage = null;
    addActionUpdateAttribute = null;
    addActionUpdateEntity = 0;
    addActionControlQuestion = null;
    addActionUpdatedVisitedLoop = null;
    processingFastPathAddFromSummary = false;
  }

  /**
   * A flag to mark the script as completed. True if the the script has been
   * completed.
   */
  private boolean scriptCompleted;

  /**
   * This gets whether the script completed flag.
   *
   * @return the script completed flag.
   */
  @XmlAttribute
  public boolean getScriptCompleted() {

    return scriptCompleted;
  }

  /**
   * This sets the script completed flag.
   *
   * @param scriptCompleted A flag to mark the script as completed. True if the
   *          the script has been completed.
   */
  public void setScriptCompleted(final boolean scriptCompleted) {

    this.scriptCompleted = scriptCompleted;
  }

  /**
   * Returns the unique ID of the script execution object.
   *
   * @return the executionID
   */
  @XmlAttribute
  public long getExecutionID() {

    return executionID;
  }

  /**
   * Returns the name of the script which the execution represents.
   *
   * @return the name of the script
   */
  @XmlAttribute
  public String getName() {

    return name;
  }

  /**
   * Sets the name of the script which the execution represents.
   *
   * @param name the name of the script which the execution represents
   */
  public void setName(final String name) {

    this.name = name;
  }
  /**
   * Returns the description of the script which the execution represents.
   *
   * @return the description of the script
   */
  @XmlAttribute
  public String getDescription() {

    return description;
  }

  /**
   *
   * @return the script identifier.
   */
  @XmlTransient
  public IEGScriptIdentifier getScriptIdentifier() {

    // Not written to XML. After loading, it must be set again before determineFullPageID or the
    // remove methods use the script cache.
    return scriptIdentifier;
  }

  /**
   *
   * @param id the new script identifier
   */
  public void setScriptIdentifier(final IEGScriptIdentifier id) {

    this.scriptIdentifier = id;
  }

  /**
   * Returns the current question page.
   *
   * @return the current question page.
   * @see #setCurrentQuestionPage(String)
   */
  @XmlAttribute
  public String getCurrentQuestionPage() {

    return this.currentQuestionPage;
  }

  /**
   * Sets the current question page.
   *
   * @param currentQuestionPage The question page that is to be set as the
   *          current page.
   */
  public void setCurrentQuestionPage(final String currentQuestionPage) {

    this.currentQuestionPage = currentQuestionPage;
  }

  /**
   * The reserved current page.
   */
  private String reserveCurrentPage;

  /**
   * Returns the reserve current page.
   *
   * @return the reserve current question page
   */

  @XmlAttribute
  public String getReserveCurrentPage() {

    return this.reserveCurrentPage;
  }

  /**
   * Sets the reserve current page.
   *
   * @param reserveCurrentPage The page to be set as the reserve current page.
   *
   */
  public void setReserveCurrentPage(final String reserveCurrentPage) {

    this.reserveCurrentPage = reserveCurrentPage;
  }

  /**
   * The full ID of the last summary page.
   *
   * @return the lastSummaryPage
   */
  @XmlAttribute
  public String getLastSummaryPage() {

    return lastSummaryPage;
  }

  /**
   * Set the full ID of the last summary page.
   *
   * @param lastSummaryPage the lastSummaryPage to set
   */
  public void setLastSummaryPage(final String lastSummaryPage) {

    this.lastSummaryPage = lastSummaryPage;
  }

  /**
   * Get the page list.
   *
   * @return the visited page list.
   */
  public VisitedPageList getVisitedPageList() {

    return visitedPageList;
  }

  /**
   * This method assigns the visitedPageList property used when the object is
   * loaded from XML.
   *
   * @param visitedPageList The visitedPageList to set.
   */
  public void setVisitedPageList(
    final VisitedPageList visitedPageList) {

    this.visitedPageList = visitedPageList;
    this.visitedPageList.setScriptExecution(this); // The visitedPageList needs
    // a back reference to this
    // execution.
  }

  /**
   * Set the type of alias namespace.
   *
   * @param alias The type of alias space to search
   */
  public void setAliasType(final String alias) {

    this.aliasType = alias;
  }

  /**
   * Return the type of alias namespace.
   *
   * @return where alias lookups should occur
   */
  @XmlAttribute
  public String getAliasType() {

    return this.aliasType;
  }

  /**
   * Set the modal (context) indicator.
   *
   * @param inModal the modal indicator
   */
  public void setModalIndicator(final String inModal) {

     this.modalIndicator = inModal;
  }

  /**
   * Return the modal (context) indicator.
   *
   * @return the modal indicator
   */
  @XmlAttribute(name = "o3ctx")
  public String getModalIndicator() {

    return this.modalIndicator;
  }

  /**
   * Sets the description of the script which the execution represents.
   *
   * @param description the description of the script which the execution
   *          represents
   */
  public void setDescription(final String description) {

    this.description = description;
  }

  /**
   * Sets the unique ID of the script execution object.
   *
   * @param executionID the unique ID of the script execution object
   */
  public void setExecutionID(final long executionID) {

    this.executionID = executionID;
  }

  /**
   * The qualified name of the schema which this script is stored.
   */
  private String  schemaName;

  /**
   * @param schemaName the schemaName to set
   */
  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }


  /**
   * @return the schemaName
   */
  @XmlAttribute
  public String getSchemaName() {
    return this.schemaName;
  }


  /**
   * The ID of the root entity, see {@link Store}, for this script if applicable.
   */
  private long  rootEntityID;

  /**
   * @return the rootEntityID
   */
  @XmlAttribute
  public long getRootEntityID() {
    return rootEntityID;
  }

  /**
   *
   * @param rootEntityID the rootEntityID to set
   */
  public void setRootEntityID(final long rootEntityID) {
    this.rootEntityID = rootEntityID;
  }

  /**
   * This gets the mapping between the full pageID to the page ID.
   *
   * @return the fullPageIDToPageID mapping map.
   */
  @XmlTransient
  public Map<String, String> getFullPageIDToPageIDMap() {

    // When the map is empty but the binding list has entries, as after loading from XML, the map
    // is filled from the list before it is returned. If both are empty, the empty map is returned.
    if (fullPageIDToPageID.size() == 0
        && fullPageIDToPageIDForBinding.size() != 0) {

      setFullPageIDToPageIDForBinding(fullPageIDToPageIDForBinding);

    }

    return fullPageIDToPageID;
  }

  private List<MapEntryWithValueAsAttribute> fullPageIDToPageIDForBinding;

  /**
   * This captures the <code>fullPageIDToPageID</code> field as a list of
   * <code>MapEntry</code> objects for binding purposes.
   *
   * @return the fullPageIDToPageIDForBinding list.
   */
  @XmlElement(name = "fullPageIDToPageIDMapping")
  public List<MapEntryWithValueAsAttribute> getFullPageIDToPageIDForBinding() {

    // The list is rebuilt from the map on every call. When the map is empty the list is left
    // alone, so entries loaded from XML that have not yet moved into the map are kept.
    if (!fullPageIDToPageID.isEmpty()) {
      fullPageIDToPageIDForBinding.clear();
    }

    for (final Map.Entry<String, String> mapEntry : fullPageIDToPageID
      .entrySet()) {
      final MapEntryWithValueAsAttribute listEntry = new MapEntryWithValueAsAttribute();
      listEntry.key = mapEntry.getKey();
      listEntry.value = mapEntry.getValue();
      fullPageIDToPageIDForBinding.add(listEntry);
    }

    return fullPageIDToPageIDForBinding;
  }

  /**
   * This sets the fullPageIDToPageIDForBinding list and the associated map.
   *
   * @param pageIDs the fullPageIDToPageIDForBinding list.
   */
  public void setFullPageIDToPageIDForBinding(
    final List<MapEntryWithValueAsAttribute> pageIDs) {

    // An empty list leaves the current map entries in place. For a duplicate key, the later entry
    // wins. The given list itself is kept, not copied.
    if (!pageIDs.isEmpty()) {
      fullPageIDToPageID.clear();
    }

    for (final MapEntryWithValueAsAttribute listEntry : pageIDs) {
      fullPageIDToPageID.put(listEntry.key, listEntry.value);
    }

    fullPageIDToPageIDForBinding = pageIDs;

  }

  /**
   * Mapping between child entity IDs and parent entity IDs.
   */
  private Map<String, String> parentChildEntityIDs;

  /**
   * The list of parentChildEntityIDs to be bound.
   */
  private List<MapEntryWithValueAsAttribute> parentChildEntityIDsForBinding;

  /**
   * This gets a map detailing the relationships between the entities in the
   * execution.
   *
   * @return map detailing the relationships between the entities in the
   *         execution.
   */
  @XmlTransient
  public Map<String, String> getEntityRelationshipIDs() {

    // Same lazy fill from the binding list as getFullPageIDToPageIDMap.
    if (parentChildEntityIDs.size() == 0
        && parentChildEntityIDsForBinding.size() != 0) {

      setEntityRelationshipIDsForBinding(parentChildEntityIDsForBinding);
    }

    return parentChildEntityIDs;
  }

  /**
   * This captures the <code>parentChildEntityIDs</code> field as a list of
   * <code>MapEntry</code> objects for binding purposes.
   *
   * @return the parentChildEntityIDsForBinding list.
   */
  @XmlElement(name = "parentChildEntityIDMapping")
  public List<MapEntryWithValueAsAttribute> getEntityRelationshipIDsForBinding() {

    // Rebuilt from the map, and left alone when the map is empty, as in
    // getFullPageIDToPageIDForBinding.
    if (!parentChildEntityIDs.isEmpty()) {
      parentChildEntityIDsForBinding.clear();
    }

    for (final Map.Entry<String, String> mapEntry : parentChildEntityIDs
      .entrySet()) {
      final MapEntryWithValueAsAttribute listEntry = new MapEntryWithValueAsAttribute();
      listEntry.key = mapEntry.getKey();
      listEntry.value = mapEntry.getValue();
      parentChildEntityIDsForBinding.add(listEntry);
    }

    return parentChildEntityIDsForBinding;
  }

  /**
   * This sets the parentChildEntityIDsForBinding list and the associated map.
   *
   * @param entityIDs the parentChildEntityIDsForBinding list.
   */
  public void setEntityRelationshipIDsForBinding(
    final List<MapEntryWithValueAsAttribute> entityIDs) {

    // An empty list leaves the current map entries in place, and for a duplicate key the later
    // entry wins.
    if (!entityIDs.isEmpty()) {
      parentChildEntityIDs.clear();
    }

    for (final MapEntryWithValueAsAttribute listEntry : entityIDs) {
      parentChildEntityIDs.put(listEntry.key, listEntry.value);
    }

    parentChildEntityIDsForBinding = entityIDs;
  }

  /**
   * This is the collection of top level entities for the script. This is
   * used to determine when 'Application' should be the parent entity.
   */
  private List<String> topLevelEntities;

  /**
   * This gets the list of entity names for each of the entities that can be
   * associated with the application.
   *
   * @return list of top level entity names for each of the entities that can
   *         be associated with the application.
   */
  public List<String> getTopLevelEntities() {

    return topLevelEntities;
  }

  /**
   * sets the list of entity names for each of the entities that can be
   * associated with the application.
   *
   * @param entities The list of entity names for each of the entities that can
   *          be associated with the application.
   */
  public void setTopLevelEntities(final List<String> entities) {

    this.topLevelEntities = entities;
  }

  /**
   * This method returns the name of the parent entity for the specified
   * entityName.
   *
   * @param scriptElement The script element for the entity.
   * @param childEntityName The name of the child entity whose parent is to be
   *          determined.
   *
   * @return Name of the parent entity.
   */
  public String getParentEntityName(
    final ScriptElement scriptElement, final String childEntityName) {


    // Example: with topLevelEntities of ["Person"], a child of "Person" gets "Application" at
    // once.
    if (this.topLevelEntities.contains(childEntityName)) {

      return "Application";
    }

    String currentChildEntityName = childEntityName;

    // For a list question, the entity of its parent element is taken as the child. When that
    // entity is set and the list has no link entity, it is returned as the parent.
    if (scriptElement.isListQuestion()) {

      currentChildEntityName = scriptElement.getParent().getEntityName();

      final String linkEntityName
        = ((ListQuestionDefinition)scriptElement).getLinkEntity();

      if (!StringUtil.isNullOrEmpty(currentChildEntityName)
        && StringUtil.isNullOrEmpty(linkEntityName)) {

        return currentChildEntityName;

      }

    }

    // The walk starts at the element itself and skips unmapped elements and elements mapped to
    // either child name. Example: a question mapped to Income, inside an unmapped cluster, inside
    // a loop mapped to Person, returns "Person". If no ancestor qualifies, the result is
    // "Application".
    ScriptElement ancestor = scriptElement;

    while (ancestor != null) {

      final String parentEntityName = ancestor.getMappedEntityName();

      if (StringUtil.isNullOrEmpty(parentEntityName)
        || parentEntityName.equals(childEntityName)
        || parentEntityName.equals(currentChildEntityName)) {

        ancestor = ancestor.getParent();

      } else {

        return parentEntityName;
      }

    }

    return "Application";
  }

  /**
   * The field controlQuestions contains a value for each control question.
   */
  private Map<String, ControlQuestionValue> controlQuestions;

  /**
   * This captures the <code>controlQuestions</code> field as a list of
   * <code>MapEntry</code> objects for binding purposes.
   */
  private List<MapEntryWithValueAsElement> controlQuestionsForBinding;

  /**
   * This gets the map of control questions.
   *
   * @return the controlQuestions.
   */
  @XmlTransient
  public Map<String, ControlQuestionValue> getControlQuestions() {

    // Same lazy fill from the binding list as getFullPageIDToPageIDMap.
    if (controlQuestions.size() == 0
        && controlQuestionsForBinding.size() != 0) {

      setControlQuestionsForBinding(controlQuestionsForBinding);
    }

    return controlQuestions;
  }

  /**
   * This sets the list of control questions.
   *
   * @param controlQuestions the controlQuestions.
   */
  public void setControlQuestions(
    final Map<String, ControlQuestionValue> controlQuestions) {

    this.controlQuestions = controlQuestions;
  }

  /**
   * This returns the list of control questions in a format suitable for XML
   * serialisation.
   *
   * @return the controlQuestions as a list.
   */
  @XmlElement(name = "control-questions")
  public List<MapEntryWithValueAsElement> getControlQuestionsForBinding() {

    // Rebuilt from the map, and left alone when the map is empty. The value objects are shared
    // with the map.
    if (!controlQuestions.isEmpty()) {
      controlQuestionsForBinding.clear();
    }

    for (final Map.Entry<String, ControlQuestionValue> mapEntry : controlQuestions
      .entrySet()) {
      final MapEntryWithValueAsElement listEntry = new MapEntryWithValueAsElement();
      listEntry.key = mapEntry.getKey();
      listEntry.value = mapEntry.getValue();
      controlQuestionsForBinding.add(listEntry);
    }

    return controlQuestionsForBinding;
  }

  /**
   * This sets the control questions map using the list we are given.
   *
   * @param controlQuestionList the controlQuestions as a list.
   */
  public void setControlQuestionsForBinding(
    final List<MapEntryWithValueAsElement> controlQuestionList) {

    // An empty list leaves the current map entries in place, and for a duplicate key the later
    // entry wins.
    if (!controlQuestionList.isEmpty()) {
      controlQuestions.clear();
    }

    for (final MapEntryWithValueAsElement listEntry : controlQuestionList) {
      controlQuestions.put(listEntry.key, listEntry.value);
    }

    controlQuestionsForBinding = controlQuestionList;
  }

  /**
   * The field runtimeSections contains all the runtime sections.
   */
  private List<IEGSection> runtimeSections;

  /**
   * This gets the collection of runtime sections.
   *
   * @return the runtimeSections
   */
  @XmlElement(name = "section")
  public List<IEGSection> getRuntimeSections() {

    return runtimeSections;
  }

  /**
   * This sets the collection of runtime sections.
   *
   * @param runtimeSections the runtimeSections to set
   */
  public void
    setRuntimeSections(final List<IEGSection> runtimeSections) {

    this.runtimeSections = runtimeSections;
  }

  /**
   * A list of visited loops.
   */
  private List<VisitedLoop> visitedLoops;

  /**
   * Returns the complete list of visited loops.
   *
   * @return the visitedLoops the visited loops.
   */
  @XmlElement(name = "visited-loop")
  public List<VisitedLoop> getVisitedLoops() {

    return visitedLoops;
  }

  /**
   * Sets the complete list of visited loops.
   *
   * @param visitedLoops the complete list of visited loops.
   */
  public void setVisitedLoops(final List<VisitedLoop> visitedLoops) {

    this.visitedLoops = visitedLoops;
  }

  /**
   * Determines the full page ID of a page by looking up the pageID in
   * getFullPageIDToPageIDMap(), and filling in the loop indices using the
   * index values.
   *
   * @param pageID The short ID of the page containing the question object that
   *          you're looking for.
   * @param entityIndexValues A map of mappings between each entity in context
   *          and the index value that identifies it in the list that it
   *          belongs to.
   *
   * @throws AppException
   * @throws InformationalException
   *
   * @return Returns the fully qualified page ID.
   */
  public String determineFullPageID(final String pageID,
    final Map<String, Integer> entityIndexValues)
    throws AppException, InformationalException {

    // Stored full IDs have their positive loop indices reset to 0 by putPageIDs, so the real
    // indices are filled in below.
    String fullPageID = getFullPageIDToPageIDMap().get(pageID);

    // If the page is not mapped, fall back to the full ID of the page
    // definition.
    if (fullPageID == null) {
      final QuestionPageDefinition page = IEGScriptCache.getInstance()
        .getScript(scriptIdentifier).getQuestionPageDefinition(pageID);
      fullPageID = page.getFullID();
    }

    final PagePath pagePath = new PagePath(fullPageID);

    pagePath.setScript(IEGScriptCache.getInstance().getScript(scriptIdentifier));

    final List<PagePathElement> pagePathElements
      = pagePath.getPagePathElements();

    for (final PagePathElement pathElement: pagePathElements) {

      final ScriptElement scriptElement = pathElement.getPathElement();

      final String entityName = scriptElement.getMappedEntityName();

      // Elements not mapped to an entity keep their index.
      if (entityName == null) {
        continue;
      }

      // A loop of the unmapped (fallback) path has no index yet.
      if (pathElement.getLoopIndex() != -1 || scriptElement.isLoop()) {

        // Indices are looked up by entity name. For example, with {"Person"=2} every looped
        // element mapped to Person gets index 2. An entity absent from the map leaves the
        // element's index unchanged.
        final Integer indexValue = entityIndexValues.get(entityName);

        if (indexValue != null) {
          pathElement.setLoopIndex(indexValue.intValue());
        }
      }
    }

    return pagePath.toString();
  }

  /**
   * This method is to determine what the full page ID will be with a specified
   * loop index.
   *
   * @param pageID The short ID of the page containing the question object that
   *          you're looking for.
   * @param loopIndex The loop index of the execution whose full page ID you're
   *          looking for.
   *
   * @throws AppException
   * @throws InformationalException
   *
   * @return Returns the fully qualified page ID with the loop index.
   */
  public String determineFullPageID(final String pageID, final int loopIndex)
    throws AppException,
    InformationalException {

    // Same lookup and fallback as the overload taking index values.
    String fullPageID = getFullPageIDToPageIDMap().get(pageID);

    // If the page is not mapped, fall back to the full ID of the page
    // definition.
    if (fullPageID == null) {
      final QuestionPageDefinition page = IEGScriptCache.getInstance()
          .getScript(scriptIdentifier).getQuestionPageDefinition(pageID);
      fullPageID = page.getFullID();
    }

    final PagePath pagePath = new PagePath(fullPageID);

    pagePath.setScript(IEGScriptCache.getInstance().getScript(scriptIdentifier));

    final List<PagePathElement> pagePathElements = pagePath
      .getPagePathElements();

    /*
     * The last pathElement with a loop index not equal to -1 (not in a loop)
     * is set to the passed in loop index. If there is none, the last
     * pathElement gets loop index 0.
     */
    int elementNumber = pagePathElements.size() - 1;
    // Example: elements with indices -1, 0, -1 and a loopIndex of 4 become -1, 4, -1. If every
    // element is -1, they become -1, -1, 0, so the last element gets 0, not loopIndex.
    boolean foundIndex = false;
    while (elementNumber >= 0) {

      final PagePathElement pathElement = pagePathElements.get(elementNumber);

      if (pathElement.getLoopIndex() != -1) {

        pathElement.setLoopIndex(loopIndex);
        foundIndex = true;
        break;
      }

      elementNumber--;
    }
    
    if (!foundIndex) {
      final PagePathElement pathElement = pagePathElements.get(pagePathElements.size()-1);
      pathElement.setLoopIndex(0);
    }

    return pagePath.toString();
  }

  /**
   * Clears the answers and the control question values recorded for a
   * visited page.
   *
   * @param pageToRemove
   *          The page whose answers are to be removed.
   * @param deleteAfterUpdate if true the entities are looked up in the store
   *          by the IDs created or referenced on the page, otherwise through
   *          the resolver's query context
   *
   * @throws AppException
   * @throws InformationalException
   */
  public void removeAnswersForPage(final VisitedPage pageToRemove,
    final boolean deleteAfterUpdate)
    throws AppException, InformationalException {

    final IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(scriptIdentifier);

    // The page ID is a full page ID, and its loop indices select the control question keys below.
    final PagePath path = new PagePath(pageToRemove.getPageID());
    final ScriptIterator iter  = scriptDefinition.iterator(path, this);
    final QuestionPageDefinition pageDefinition = (QuestionPageDefinition)iter.current();

    // If the page is a read-only question page then we return
    if (pageDefinition.getReadOnly()) {
      // A read-only page keeps its answers and control values, and the resolver is not
      // initialised.
      return;
    }

    // The resolver is initialised for this single page before its first query context is read
    // below.
    final List<String> pagesList = new ArrayList<String>();
    pagesList.add(pageToRemove.getPageID());
    putContextObject(kContextKeyResolverList, pagesList);

    new InitResolverCommand().execute(this);

    // Read back from the context after InitResolverCommand has run. In the deleteAfterUpdate case
    // the question loop does not use it.
    final IEGResolver resolver = (IEGResolver)getContextObject(kContextKeyResolver);

    final List<ScriptElement> allPageElements = pageDefinition.getAllChildren();

    for (final ScriptElement element : allPageElements) {

      // Only page blocks are searched for control questions and questions.
      if ( !element.isCluster()) {
        continue;
      }

      final ClusterDefinition cluster = (ClusterDefinition) element;

      // Iterate over the control questions on the page block
      for (final QuestionDefinition question : cluster.getControlQuestions()) {

        final String questionID = question.getID();

        // The same path serves every control question on the page, so they all share the page's
        // loop indices.
        path.setScript(scriptDefinition);
        final String origIndices = path.getIndices();
        
        // A page outside any loop stores its control value under the bare question ID, so the
        // entry is dropped without renumbering.
        if (origIndices.length() == 0) {
          getControlQuestions().remove(questionID);
          continue;
        }
        
        // The indices string holds one bracket group per enclosing loop. "[3]" gives
        // lastIndexOf("[") of 0, so it is not nested and loopIndex is 3. "[2][1]" gives 3, so it
        // is nested with outer index 2 and inner index 1. Only the first and last groups are read.
        boolean nestedList = (origIndices.lastIndexOf("[") > 0);
        int loopIndex = Integer.parseInt(origIndices.substring(1, origIndices.indexOf("]")));
        if (nestedList) {
          int innerLoopIndex = Integer.parseInt(origIndices.substring(origIndices.lastIndexOf("[") + 1, origIndices.length() - 1));
          
          // Looks up the next inner entry, for example questionID + "[2][2]" when removing
          // "[2][1]". If it is absent, the entry being removed is the last one in its inner loop.
          ControlQuestionValue controlQuestion =
              getControlQuestions().get(questionID + "[" + loopIndex + "]" + "[" + (innerLoopIndex + 1) + "]");
        
          if (controlQuestion == null) {
            // An inner index of 0 with no following inner entry means the outer iteration held
            // only this value. The whole outer iteration is dropped and the later outer iterations
            // move down by one.
            if (innerLoopIndex == 0) {
              // We've just removed a question on the outer loop, so we need to
              // re-number all the questions on this page to compensate
              removeAndRenumberNestedControlQuestions(questionID, loopIndex);
            }
            else {
              // First remove the question from the list
              getControlQuestions().remove(questionID + origIndices);
              
              if (innerLoopIndex > 0) {
                // If the question controls a visited loop, the value of the
                // preceding question is reversed
                boolean isControllingLoop = false;
                for (VisitedLoop loop : getVisitedLoops()) {
                  if (loop.getQuestionID().equals(questionID)) {
                    isControllingLoop = true;
                    break;
                  }
                }
                
                if (isControllingLoop) {
                  controlQuestion =
                      getControlQuestions().get(questionID + "[" + loopIndex + "]" + "[" + (innerLoopIndex - 1) + "]");
                  // A boolean control value flips between "true" and "false", and any stored value
                  // other than "true" becomes "true". Other types are reversed through the code
                  // table value taken from the page's while loop expression.
                  if (controlQuestion.getType().endsWith("_BOOLEAN")){
                    if (controlQuestion.getValue().equals("true")) {
                      controlQuestion.setValue("false");
                    } else {
                      controlQuestion.setValue("true");
                    }
                  } else {
                    controlQuestion.setValue(IEGExecutionUtil.extractReverseCodetableValueFromWhileLoopExpression(pageDefinition,
                            controlQuestion.getValue(), controlQuestion.getType()));
                  }
                }
              }
            }
          }
          else {
            // A later inner entry exists, so the inner entries after this one move down by one
            // within the same outer iteration.
            removeAndRenumberControlQuestions(questionID, origIndices, innerLoopIndex);
          }
        }
        else {
          // Not nested: the entries after loopIndex move down by one, so removing "[1]" moves
          // "[2]" to "[1]".
          removeAndRenumberControlQuestions(questionID, origIndices, loopIndex);
        }
      }

      // Iterate over the questions on the page block
      for (final ScriptElement elem : cluster.getElements()) {

        if ( !elem.isQuestion()) {
          continue;
        }

        final QuestionDefinition question = (QuestionDefinition) elem;

        // Control questions were already handled in the loop above.
        if (question.getControlQuestion()) {
          continue;
        }

        final String questionID = question.getQualifiedID();
        final String entityName = IEGUtil.getEntityFromQuestionID(questionID);
        final String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

        Entity entityToUpdate;

        if (deleteAfterUpdate) {

          // With deleteAfterUpdate true, the store must already be in the context under
          // kContextKeyStore.
          final Store store = (Store) getContextObject(kContextKeyStore);
          entityToUpdate = null;
          boolean entityFound = false;

          // Look for the entity among the entities created on the page
          for (final Long entityID : pageToRemove.getCreatedEntitiesIDs()) {

            entityToUpdate = store.readEntity(entityID);

            // The first created entity with a matching name is used. Entities that read as null
            // are skipped.
            if (entityToUpdate != null && entityToUpdate.getName().equals(entityName)) {
              entityFound = true;
              break;
            }
          }

          // Referenced entities are searched only when no created entity matched.
          if ( !entityFound) {

            for (final Long entityID : pageToRemove.getReferencedEntitiesIDs()) {

              entityToUpdate = store.readEntity(entityID);

              if (entityToUpdate != null && entityToUpdate.getName().equals(entityName)) {
                entityFound = true;
                break;
              }

            }

          }

          // entityFound decides this, not entityToUpdate, because entityToUpdate still holds the
          // last entity read even when its name did not match.
          if (entityFound) {
            entityToUpdate.setAttributeValue(attributeName, null);
            entityToUpdate.save();
          }
          // No more processing required if we're deleting the answers.
          continue;
        }

        // Get the entity being modified from the first query context
        entityToUpdate = ((QueryContext) resolver.getQueryContextManager()
          .getQueryContexts().get(0)).getEntity(entityName);

        // Determine if the entity was created or referenced on the page being
        // deleted. If a new entity was created then its attribute will
        // deliberately be left as it is.
        if (entityToUpdate == null
          || pageToRemove.createdEntity(entityToUpdate.getUniqueID())) {
          continue;
        }

        // Find out the parent entity id for the entityToUpdate Object. Only if
        // this parent entity ID exists in referencedEntityIDs or rootEntity
        // then the attribute value should be updated with null.
        long parentEntityID = 0;

        // An entity with no parent is treated as a direct child of the root entity.
        if (entityToUpdate.getParentEntity() != null) {
          parentEntityID = entityToUpdate.getParentEntity().getUniqueID();
        } else {
          parentEntityID = rootEntityID;
        }

        // Attributes of entities directly under the root are always cleared. Other entities are
        // cleared only when the page referenced their parent.
        if (rootEntityID != parentEntityID) {

          // Entity to be unlinked is not being edited on this page then there
          // is nothing to do here
          if ( !pageToRemove.referencedEntity(parentEntityID)) {
            continue;
          }
        }

        entityToUpdate.setAttributeValue(attributeName, null);
        entityToUpdate.save();
      }
    }
  }

  /**
   * Remove control questions cleanly for a page
   *
   * @param pageID The page where the control questions were added
   *
   * @throws AppException
   * @throws InformationalException
   */

  public void removeControlQuestionsForPage(final String pageID)
    throws AppException, InformationalException {

    // Removes and renumbers control values the same way as removeAnswersForPage, but leaves entity
    // attributes unchanged.
    final IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(scriptIdentifier);

    final PagePath path = new PagePath(pageID);
    final ScriptIterator iter  = scriptDefinition.iterator(path, this);
    final QuestionPageDefinition pageDefinition = (QuestionPageDefinition)iter.current();

    // If the page is a read-only question page then we return
    if (pageDefinition.getReadOnly()) {
      return;
    }

    final List<String> pagesList = new ArrayList<String>();
    pagesList.add(pageID);
    putContextObject(kContextKeyResolverList, pagesList);

    new InitResolverCommand().execute(this);

    final List<ScriptElement> allPageElements = pageDefinition.getAllChildren();

    for (final ScriptElement element : allPageElements) {

      if ( !element.isCluster()) {
        continue;
      }

      final ClusterDefinition cluster = (ClusterDefinition) element;

      // Iterate over the control questions on the page block
      for (final QuestionDefinition question : cluster.getControlQuestions()) {

        final String questionID = question.getID();

        path.setScript(scriptDefinition);
        final String origIndices = path.getIndices();
        
        if (origIndices.length() == 0) {
          getControlQuestions().remove(questionID);
          continue;
        }
        
        boolean nestedList = (origIndices.lastIndexOf("[") > 0);
        int loopIndex = Integer.parseInt(origIndices.substring(1, origIndices.indexOf("]")));
        if (nestedList) {
          int innerLoopIndex = Integer.parseInt(origIndices.substring(origIndices.lastIndexOf("[") + 1, origIndices.length() - 1));
          
          ControlQuestionValue controlQuestion =
              getControlQuestions().get(questionID + "[" + loopIndex + "]" + "[" + (innerLoopIndex + 1) + "]");
        
          if (controlQuestion == null) {
            if (innerLoopIndex == 0) {
              // We've just removed a question on the outer loop, so we need to
              // re-number all the questions on this page to compensate
              removeAndRenumberNestedControlQuestions(questionID, loopIndex);
            }
            else {
              // First remove the question from the list
              getControlQuestions().remove(questionID + origIndices);
              
              if (innerLoopIndex > 0) {
                // If the question controls a visited loop, the value of the
                // preceding question is reversed
                boolean isControllingLoop = false;
                for (VisitedLoop loop : getVisitedLoops()) {
                  if (loop.getQuestionID().equals(questionID)) {
                    isControllingLoop = true;
                    break;
                  }
                }
                
                if (isControllingLoop) {
                  controlQuestion =
                      getControlQuestions().get(questionID + "[" + loopIndex + "]" + "[" + (innerLoopIndex - 1) + "]");
                  if (controlQuestion.getType().endsWith("_BOOLEAN")){
                    if (controlQuestion.getValue().equals("true")) {
                      controlQuestion.setValue("false");
                    } else {
                      controlQuestion.setValue("true");
                    }
                  } else {
                    controlQuestion.setValue(IEGExecutionUtil.extractReverseCodetableValueFromWhileLoopExpression(pageDefinition,
                            controlQuestion.getValue(), controlQuestion.getType()));
                  }
                }
              }
            }
          }
          else {
            removeAndRenumberControlQuestions(questionID, origIndices, innerLoopIndex);
          }
        }
        else {
          removeAndRenumberControlQuestions(questionID, origIndices, loopIndex);
        }
      }
    }
  }

  /**
   * Context map of property keys to the corresponding object instances.
   */
  private Map<String, Object> contextMap;

  /**
   * Returns a value from the context map.
   *
   * @param key the key into the context map being queried
   *
   * @return An instance of the contextual object. Maybe null if there is no
   *         corresponding object in the map.
   */
  public Object getContextObject(final String key) {

    // Returns null for an absent key. The context map is not bound to XML, so its objects, such as
    // the store and resolver, must be put again after an execution is restored.
    return contextMap.get(key);
  }

  /**
   * Inserts an object into the context map.
   *
   * @param key The name of the key being inserted.
   * @param value The object instance
   */
  public void putContextObject(final String key, final Object value) {

    contextMap.put(key, value);
  }

  /**
   * The value of this attribute is boolean. If true then script notes are
   * captured.
   */
  private boolean captureScriptNotes;

  /**
   * This gets whether script notes should be captured.
   *
   * @return Returns whether script notes should be captured.
   */
  @XmlAttribute
  public boolean getCaptureScriptNotes() {

    return captureScriptNotes;
  }

  /**
   * This sets whether script notes should be captured.
   *
   * @param captureScriptNotes Value to determine whether script notes should
   *          be captured.
   */
  public void setCaptureScriptNotes(final boolean captureScriptNotes) {

    this.captureScriptNotes = captureScriptNotes;
  }

  /**
   * The person loop size.
   */
  private int personLoopsize;

  /**
   * This gets the person loop size.
   *
   * @return the person loop size.
   */
  @XmlAttribute
  public int getPersonLoopsize() {

    return personLoopsize;
  }

  /**
   * This sets the person loop size.
   *
   * @param personLoopsize the person loop size.
   */
  public void setPersonLoopsize(final int personLoopsize) {

    this.personLoopsize = personLoopsize;
  }

  /**
   * The field invisibleSections contains the IDs of the sections that are
   * invisible.
   */
  private List<String> invisibleSections;

  /**
   * This gets all the invisible sections for the current execution.
   *
   * @return returns the collection of invisible sections.
   */
  public List<String> getInvisibleSections() {

    return invisibleSections;
  }

  /**
   * This sets the list of invisible sections for the current execution.
   *
   * @param invisibleSections the collection of invisible sections.
   */
  public void setInvisibleSections(final List<String> invisibleSections) {

    this.invisibleSections = invisibleSections;
  }

  /**
   * Maps the short page ID to the full page ID, with all positive loop
   * indices reset to 0.
   *
   * @param pageID The short page ID.
   * @param fullPageID The full page ID.
   */
  public void putPageIDs(final String pageID, final String fullPageID) {

    // Only positive indices are reset, and -1 stays as the mark of an element outside a loop.
    // Indices 3 and -1 are stored as 0 and -1, so every iteration of a page shares one entry. A
    // later put for the same short ID replaces the earlier one.
    final PagePath path = new PagePath(fullPageID);

    for (final PagePathElement pathElement : path.getPagePathElements()) {

      if (pathElement.getLoopIndex() > 0) {
        pathElement.setLoopIndex(0);

      }
    }
    this.getFullPageIDToPageIDMap().put(pageID, path.toString());
  }

  /**
   * Gets the full page ID.
   *
   * @param pageID The short page ID.
   *
   * @return The full page ID or null.
   * <p>
   *
   */
  public String getFullPageID(final String pageID) {

    return this.getFullPageIDToPageIDMap().get(pageID);
  }

  /**
   * Returns the short page ID when given a full page ID.
   * <p>
   *
   * @param fullPageID the full page ID
   * @return page ID
   */
  public String getPageID(final String fullPageID) {

    // The full ID is normalised the same way as in putPageIDs, so any iteration matches the stored
    // value. If several short IDs map to the same full ID, the first match in HashMap order is
    // returned. The cost is linear in the number of mapped pages.
    final PagePath path = new PagePath(fullPageID);

    for (final PagePathElement pathElement : path.getPagePathElements()) {

      if (pathElement.getLoopIndex() > 0) {
        pathElement.setLoopIndex(0);

      }
    }

    // Run through the fullPageID to pageID map looking for a matching
    // full page ID.
    for (final Map.Entry<String, String> entry : this.getFullPageIDToPageIDMap()
      .entrySet()) {
      if (entry.getValue().equals(path.toString())) {
        return entry.getKey();
      }
    }
    // No matching page ID was found.
    return null;
  }

  /**
   * When this property is set to true, the execution is considered to be
   * read-only.
   */
  private boolean readOnly;

  /**
   * This gets the flag that determines whether the execution is readonly. True
   * if the execution is read only, otherwise false.
   *
   * @return the readOnly flag.
   */
  @XmlAttribute
  public boolean getReadOnly() {

    return readOnly;
  }

  /**
   * This sets the flag that determines whether the execution is readonly. True
   * if the execution is read only, otherwise false.
   *
   * @param readOnly the isReadOnly to set.
   */
  public void setReadOnly(final boolean readOnly) {

    this.readOnly = readOnly;
  }

  /**
   * Flag determining whether to display a banner to the user. Defaults to
   * true.
   */
  private boolean displayBanner;

  /**
   * This gets the flag determining whether to display a warning to the user.
   *
   * @return Flag determining whether to display a warning to the user or not.
   */
  @XmlAttribute
  public boolean getDisplayBanner() {

    return displayBanner;
  }

  /**
   * This sets the flag determining whether to display a warning to the user.
   *
   * @param displayBanner the displayWarning to set.
   */
  public void setDisplayBanner(final boolean displayBanner) {

    this.displayBanner = displayBanner;
  }

  /**
   * The pagesOutOfSync property is used as an indicator that the visited pages
   * list is out of sync with the navigation on the server.
   */
  private boolean pagesOutOfSync;

  /**
   * This gets the flag determining whether the pages in the execution are out
   * of sync with the server.
   *
   * @return Flag determining whether the pages in the execution are out of sync
   *         with the server.
   */
  @XmlAttribute
  public boolean getPagesOutOfSync() {

    return pagesOutOfSync;
  }

  /**
   * This sets the flag determining whether the pages in the execution are out
   * of sync with the server.
   *
   * @param pagesOutOfSync Set true if navigation and pages list are out of
   *          sync, false otherwise.
   */
  public void setPagesOutOfSync(final boolean pagesOutOfSync) {

    this.pagesOutOfSync = pagesOutOfSync;
  }

  /**
   * This contains the current engine sync token, used to track current engine
   * state at server.
   */
  private long engineSyncToken;

  /**
   * This gets the current engine sync token, used to track current engine state
   * at server.
   *
   * @return Current engine sync token.
   */
  @XmlAttribute
  public long getEngineSyncToken() {

    return engineSyncToken;
  }

  /**
   * This sets the current engine sync token, used to track current engine state
   * at server.
   *
   * @param syncToken Updated engine sync token.
   */
  public void setEngineSyncToken(final long syncToken) {

    this.engineSyncToken = syncToken;

  }

  /**
   * This increments the current engine sync token, used to track current engine
   * state at server.
   */
  public void incrementSyncToken() {

    // Adds one on each call. The setter restores a saved value.
    this.engineSyncToken += 1;

  }

  /**
   * Set to true when the navigational pathway through the script is updated.
   */
  private boolean navUpdated;

  /**
   * This gets the field navUpdated indicating whether the nav-path has been
   * changed.
   *
   * @return true if the nav path has been updated since given point in time.
   */
  @XmlAttribute(name = "nav-updated")
  public boolean getNavUpdated() {

    return navUpdated;
  }

  /**
   * This sets the field navUpdated indicating whether the nav-path has been
   * changed.
   *
   * @param navUpdated Boolean indicating whether the nav-path has been updated.
   */
  public void setNavUpdated(final boolean navUpdated) {

    this.navUpdated = navUpdated;
  }

  /**
   * The field updatedControlQuestions indicates whether a control question
   * value has been updated.
   */
  private boolean updatedControlQuestions;

  /**
   * This returns the field updatedControlQuestions indicating whether a control
   * question value has been updated.
   *
   * @return true if the control question has been updated.
   */
  @XmlAttribute(name = "control-ques-updated")
  public boolean getUpdatedControlQuestions() {

    return updatedControlQuestions;
  }

  /**
   * This sets the field updatedControlQuestions indicating whether a control
   * question value has been updated.
   *
   * @param updatedControlQuestions boolean indicating whether a control
   *          question value has been updated.
   */
  public void setUpdatedControlQuestions(final boolean updatedControlQuestions) {

    this.updatedControlQuestions = updatedControlQuestions;
  }

  /**
   * Renumbers all of the nested control questions. Every nested control
   * question from the given outer index onwards is moved up by one outer
   * index, so the value associated with question+index is moved to
   * question+index+1, and so on.
   * 
   * @param questionID ID of the question whose values are renumbered.
   * @param index the first outer loop index to move.
   */
  public void renumberNestedControlQuestions(final String questionID, final int index) {

    // Example with index 1 and entries Q[1][0], Q[1][1], Q[2][0]: they become Q[2][0], Q[2][1],
    // Q[3][0]. For each outer index, the inner scan stops at the first missing inner index. The
    // outer scan stops at the first outer index with no [n][0] entry, so entries after a gap are
    // not moved.
    int loopIndex = index;
    // Collect the moved entries separately so that entries that are yet to
    // be moved are not overwritten.
    
    Map<String, ControlQuestionValue> newControlQuestions = new HashMap<String, ControlQuestionValue>();
    boolean moreOuterQuestions = true;
    while (moreOuterQuestions) {
      boolean moreInnerQuestions = true;
      boolean firstIteration = true;
      int innerLoopIndex = 0;
      while (moreInnerQuestions) {
        String fromKey = questionID + "[" + loopIndex + "]" + "[" + innerLoopIndex + "]";
        String toKey = questionID + "[" + (loopIndex + 1) + "]" + "[" + innerLoopIndex + "]";
        ControlQuestionValue controlQuestion = getControlQuestions().remove(fromKey);
        if (controlQuestion != null) {
          newControlQuestions.put(toKey, controlQuestion);
          innerLoopIndex++;
          firstIteration = false;
        }
        else {
          moreInnerQuestions = false;
        }
      }
      // firstIteration is still true only when this outer index had no [loopIndex][0] entry, which
      // ends the renumbering.
      if (firstIteration) {
        moreOuterQuestions = false;
      }
      else {
        loopIndex++;
      }
    }
    
    // Now put them all back into the control questions map in one go
    getControlQuestions().putAll(newControlQuestions);
  }

  /**
   * Removes the nested control question at question+[index][0] and moves every
   * nested control question of the following outer indices down by one outer
   * index, so question+[index+1][n] becomes question+[index][n], and so on.
   * 
   * @param questionID a question object.
   * @param index The 'removed' record the user had selected.
   */
  private void removeAndRenumberNestedControlQuestions(final String questionID, final int index) {

    // Example with index 0 and entries Q[0][0], Q[1][0], Q[1][1]: Q[0][0] is dropped, then Q[1][0]
    // becomes Q[0][0] and Q[1][1] becomes Q[0][1]. In-place moves work here because each target
    // lies one outer index lower and was emptied by the removal or by the pass before it. The
    // callers reach this only when no [index][1] entry exists, so [index][0] is the only inner
    // entry removed directly.
    int loopIndex = index;
    
    String key = questionID + "[" + loopIndex + "]" + "[" + 0 + "]";
    ControlQuestionValue controlQuestion = getControlQuestions().remove(key);
    
    boolean moreOuterQuestions = true;
    while (moreOuterQuestions) {
      boolean moreInnerQuestions = true;
      boolean firstIteration = true;
      int innerLoopIndex = 0;
      while (moreInnerQuestions) {
        String toKey = questionID + "[" + loopIndex + "]" + "[" + innerLoopIndex + "]";
        String fromKey = questionID + "[" + (loopIndex + 1) + "]" + "[" + innerLoopIndex + "]";
        controlQuestion = getControlQuestions().remove(fromKey);
        if (controlQuestion != null) {
          getControlQuestions().put(toKey, controlQuestion);
          innerLoopIndex++;
          firstIteration = false;
        }
        else {
          moreInnerQuestions = false;
        }
      }
      if (firstIteration) {
        moreOuterQuestions = false;
      }
      else {
        loopIndex++;
      }
    }
  }


  /**
   * Remove and renumber a group of control questions with a given index. This
   * method removes the control question at the index and moves every record
   * with a greater index down by one.
   * 
   * @param questionID the question ID.
   * @param origIndices The original indices.
   * @param index The 'removed' record the user had selected.
   */
  private void removeAndRenumberControlQuestions(final String questionID, 
                                                 final String origIndices, 
                                                 final int index) {

    // This string builds up the common part of the keys of the preceding
    // and succeeding control questions that we need to insert/removed.
    String startString = origIndices.substring(0, origIndices.lastIndexOf("[") + 1);
    // startString keeps everything up to and including the last "[", so only the last index
    // changes. For "[2][1]" it is "[2][" and for "[3]" it is "[". The entry at index must exist,
    // because its value is read without a null check. Moving entries in place is enough, since
    // each target key was vacated by the step before. Example with Q[0], Q[1], Q[2] and index 0:
    // Q[1] becomes Q[0] and Q[2] becomes Q[1].
    int loopIndex = index;

    // Remove the selected record, remembering its value.
    String key1 = questionID + startString + loopIndex + "]";
    ControlQuestionValue controlQuestion = getControlQuestions().remove(key1);
    String removedValue = controlQuestion.getValue();
    
    // Shift the records with greater indexes down until no more records are
    // found.
    boolean removingLast = true;
    boolean questionToRemove = true;
    while (questionToRemove) {
      String key2 = questionID + startString + (loopIndex + 1) + "]";
      controlQuestion = getControlQuestions().remove(key2);
      if (controlQuestion != null) {
        getControlQuestions().put(key1, controlQuestion);
        key1 = key2;
        loopIndex++;
        removingLast = false;
      } else {
        questionToRemove = false;
      }
    }
    
    // removingLast stays true only when nothing followed the removed entry, so loopIndex still
    // equals index here. Example: with Q[0]="true" and Q[1]="false", removing index 1 leaves
    // Q[0]="false". Index 0 has no preceding entry, so nothing is copied.
    if (removingLast && loopIndex > 0) {
      // The last record was removed. If the question controls a visited loop,
      // the preceding record takes over the removed value.
      boolean isControllingLoop = false;
      for (VisitedLoop loop : getVisitedLoops()) {
        if (loop.getQuestionID().equals(questionID)) {
          isControllingLoop = true;
          break;
        }
      }
      if (isControllingLoop) {
        key1 = questionID + startString + (loopIndex - 1) + "]";
        controlQuestion = getControlQuestions().get(key1);
        controlQuestion.setValue(removedValue);  
      }
    }  
  }

  /**
   * Map of page IDs to the list of entity IDs used for fast-path add.
   */
  private Map<String, List<Long>> fastPathAddLoopIds;

  /**
   * List of fast-path-add loop IDs that is bound to the execution XML.
   */
  private List<MapEntryWithValueAsList> fastPathAddLoopIdsForBinding;

  /**
   * Gets the map containing the page ID and entity IDs used on the page.
   *
   * @return A map containing the page ID, entity ID's used.
   */
  @XmlTransient
  public Map<String, List<Long>> getFastPathAddLoopIds() {

    // The setter empties the binding list after filling the map, so this fill runs once per loaded
    // list.
    if (fastPathAddLoopIds.size() == 0
        && fastPathAddLoopIdsForBinding.size() != 0) {

      setFastPathAddLoopIdsForBinding(fastPathAddLoopIdsForBinding);
    }

    return fastPathAddLoopIds;
  }

  /**
   * This captures the <code>fastPathAddLoopIds</code> field as a list of
   * <code>MapEntry</code> objects for binding purposes.
   *
   * @return the fastPathAddLoopIdsForBinding list
   */
  @XmlElement(name = "fast-path-loop-IDs")
  public List<MapEntryWithValueAsList> getFastPathAddLoopIdsForBinding() {

    if (!fastPathAddLoopIds.isEmpty()) {
      fastPathAddLoopIdsForBinding.clear();
    }

    for (final Map.Entry<String, List<Long>> mapEntry : fastPathAddLoopIds
      .entrySet()) {
      final MapEntryWithValueAsList listEntry = new MapEntryWithValueAsList();

      listEntry.key = mapEntry.getKey();
      // The ID list is shared, not copied, so a change to it shows in both the map and the binding
      // entry.
      listEntry.value = mapEntry.getValue();

      fastPathAddLoopIdsForBinding.add(listEntry);
    }

    return fastPathAddLoopIdsForBinding;
  }

  /**
   * This sets the fastPathAddLoopIdsForBinding list and the associated map.
   *
   * @param fastPathAddLoopIds set the fastPathAddLoopIds
   */
  public void setFastPathAddLoopIdsForBinding(
    final List<MapEntryWithValueAsList> fastPathAddLoopIds) {

    // An empty list leaves the current map entries in place, and for a duplicate key the later
    // entry wins.
    if (!fastPathAddLoopIds.isEmpty()) {
      this.fastPathAddLoopIds.clear();
    }

    for (final MapEntryWithValueAsList listEntry : fastPathAddLoopIds) {
      this.fastPathAddLoopIds.put(listEntry.key, listEntry.value);
    }

    // The map now holds the entries: a stale copy here would be loaded again once the map empties.
    fastPathAddLoopIdsForBinding = new ArrayList<MapEntryWithValueAsList>();
  }

  /**
   * This identifies if fast path is to be processed.
   */
  private boolean fastPathToProcess;

  /**
   * Gets the flag indicating whether fast path is to be processed.
   *
   * @return Flag indicating whether fast path is to be processed.
   */
  @XmlAttribute(name = "fast-path-to-process")
  public boolean getFastPathToProcess() {

    return fastPathToProcess;
  }

  /**
   * This sets the flag indicating whether fast path is to be processed.
   *
   * @param fastPathToProcess New value of the fast-path-to-process flag.
   */
  public void setFastPathToProcess(final boolean fastPathToProcess) {

    this.fastPathToProcess = fastPathToProcess;
  }

  /**
   * Indicates if currently processing fast-path add.
   */
  private boolean processingFastPathAdd;

  /**
   * Gets the flag indicating whether we're already processing fast-path add.
   *
   * @return Flag indicating whether we're already processing fast-path add.
   */
  @XmlAttribute(name = "processing-fast-path-add")
  public boolean getProcessingFastPathAdd() {

    return processingFastPathAdd;
  }

  /**
   * This sets the flag indicating whether we're processing fast-path add.
   *
   * @param processingFastPathAdd True if processing fast-path add, otherwise
   *          false.
   */
  public void setProcessingFastPathAdd(final boolean processingFastPathAdd) {

    this.processingFastPathAdd = processingFastPathAdd;
  }

  /**
   * Set when processing fast-path add from Summary page action link.
   */
  private boolean processingFastPathAddFromSummary;

  /**
   * This returns true if we're processing a fast-path add from an action link
   * located on the Summary page.
   *
   * @return True if processing fast-path add directly from Summary page.
   */
  @XmlAttribute(name = "processing-fast-path-add-from-summary")
  public boolean getProcessingFastPathAddFromSummary() {

    return processingFastPathAddFromSummary;
  }

  /**
   * This sets whether,or not we're processing a fast-path add from an action
   * link located on the Summary page.
   *
   * @param processingFastPathAddFromSummary Flag indicating whether, or not
   *          we're processing a fast-path add from an action link located on
   *          the Summary page.
   */
  public void setProcessingFastPathAddFromSummary(
    final boolean processingFastPathAddFromSummary) {

    this.processingFastPathAddFromSummary = processingFastPathAddFromSummary;
  }

  /**
   * Used for recording the entities that have been parsed for the first pass
   * of fast path.
   */
  private List<String> fastPathFirstPass;

  /**
   * This return the list of entities that have been parsed on the fast-path
   * first pass.
   *
   * @return the process further list.
   */
  @XmlElement(name = "fast-path-first-pass")
  public List<String> getFastPathFirstPass() {

    return fastPathFirstPass;
  }

  /**
   * Used to indicate that the request has been to interrupt processing of this
   * script.
   */
  private boolean cancelIndicator;

  /**
   * This returns whether the processing of this script has been cancelled.
   *
   * @return True if cancelIndicator is set true, otherwise false.
   */
  @XmlTransient
  public boolean getCancelIndicator() {

    // Not written to XML, so a restored execution always starts with false.
    return cancelIndicator;
  }

  /**
   * This sets whether the processing of this script has been cancelled.
   *
   * @param cancelIndicator True if processing of the script should be
   *          cancelled, otherwise false.
   */
  public void setCancelIndicator(final boolean cancelIndicator) {

    this.cancelIndicator = cancelIndicator;
  }

  /**
   * This is the list of question IDs representing the read-only questions.
   */
  private List<String> readOnlyQuestions;

  /**
   * Returns the list of read-only question IDs.
   *
   * @return The list of read-only question IDs.
   */
  @XmlElement(name = "read-only-questions")
  public List<String> getReadOnlyQuestions() {

    return this.readOnlyQuestions;
  }

  /**
   * Sets the read-only question IDs list.
   *
   * @param readOnlyQuestions The list of read-only question IDs.
   */
  public void setReadOnlyQuestions(final List<String> readOnlyQuestions) {

    this.readOnlyQuestions = readOnlyQuestions;
  }

  /**
   * Indicates whether the current page has been set.
   **/

  private boolean currentPageSet;

  /**
   * Returns the boolean current page set.
   *
   * @return the currentPageSet
   */
  @XmlAttribute
  public boolean getCurrentPageSet() {

    return currentPageSet;
  }

  /**
   * sets the current page.
   *
   * @param currentPageSet the currentPageSet to set
   */
  public void setCurrentPageSet(final boolean currentPageSet) {

    this.currentPageSet = currentPageSet;
  }

  /**
   * The result of a goto page execution.
   **/

  private boolean gotoPageExecutionResult;

  /**
   * @return the gotoPageExecutionResult
   */
  @XmlAttribute
  public boolean getGotoPageExecutionResult() {

    return gotoPageExecutionResult;
  }

  /**
   * @param gotoPageExecutionResult the gotoPageExecutionResult to set
   */
  public void setGotoPageExecutionResult(final boolean gotoPageExecutionResult) {

    this.gotoPageExecutionResult = gotoPageExecutionResult;
  }

}
