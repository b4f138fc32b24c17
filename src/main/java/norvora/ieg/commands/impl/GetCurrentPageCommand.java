/*
 * Builds the response for the question page an IEG script execution shows next. It advances the
 * script iterator to that page, running any callouts met on the way, or restarts the execution
 * when the iterator reports the end of the script. It then records the page on the execution and
 * gathers stored answers, list rows, control-question values and text arguments. After that it
 * evaluates conditions, expand/collapse rules, informational messages and read-only rules. The
 * command's fields (page, resolvers, store, schema and the collected element lists) are set during
 * execute and shared by every helper, so the helpers only work after execute has filled them. The
 * finished IEGResponse is stored as the "response" context object, and the read-only question IDs
 * are stored on the execution.
 */
package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.AddLink;
import norvora.ieg.definition.impl.ArgumentDefinition;
import norvora.ieg.definition.impl.Callout;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.ComboBoxDefinition;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.CustomOutputDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.FooterField;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.InformationalMessageDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.RelationshipSummaryListDefinition;
import norvora.ieg.definition.impl.RowHelp;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.definition.impl.Validation;
import norvora.ieg.external.impl.IEGCustomOutputEntityData;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGAgeResolver;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGExpressionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.impl.VisitedLoop;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.player.impl.Argument;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGConditionalElement;
import norvora.ieg.player.impl.IEGCustomOutputEntities;
import norvora.ieg.player.impl.IEGExpandCollapseElement;
import norvora.ieg.player.impl.IEGInformationalMessageElement;
import norvora.ieg.player.impl.IEGListOption;
import norvora.ieg.player.impl.IEGListOptionList;
import norvora.ieg.player.impl.IEGReadOnlyElement;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.playerbehaviour.impl.PlayerBehaviourFactory;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.utility.impl.ListQuestionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.Domain;
import norvora.util.common.util.StringUtils;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Locale;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets and then resolves the next page to be presented to the user.
 *
 * Uses the Iterator to try to get the next page/repetitive page to be
 * presented. If it is a repetitive page, we grab the existing entities that are
 * associated with that page.
 */
@SuppressWarnings("unchecked")
public class GetCurrentPageCommand implements IEGCommand {

  /**
   * Offset for nested list item indices.
   */
  private final static int kIndexOffset = 10000;

  /**
   * Constant for Condition element.
   */
  private final static int kCONDITION = 1;

  /**
   * Constant for ReadOnly element.
   */
  private final static int kREADONLY = 2;

  /**
   * IEG execution object being processed.
   */
  private IEGScriptExecution execution;

  /**
   * Question page currently being processed.
   */
  private QuestionPageDefinition page;

  /**
   * Resolver for the page - includes context all the way up to the root entity
   */
  private IEGResolver allPagesResolver;

  /**
   * Resolver for the current page only - not including other pages
   * in the context
   */
  private IEGResolver currentPageResolver;

  /**
   * IDs of entities that are referenced in this page
   */
  private List<Long> referencedEntityIDs;

  /**
   * Store object.
   */
  private Store store;

  /**
   * Schema being used.
   */
  private Schema schema;

  /**
   * List of conditionalElements that can't be displayed on page load
   */
  private List<IEGConditionalElement> nonVisibleElements = new ArrayList<IEGConditionalElement>();

  /**
   * List of conditionalElements returned as part of the Response.
   */
  private List<IEGConditionalElement> conditionalElements = new ArrayList<IEGConditionalElement>();

  /**
   * Clusters that the display of each dynamic conditional element depends on.
   */
  private Map<Long, List<Long>> dynamicDependencies = new HashMap<Long, List<Long>>();

  /**
   * List of ExpandCollapseElements returned as part of the Response.
   */
  private List<IEGExpandCollapseElement> expandCollapseElements = new ArrayList<IEGExpandCollapseElement>();

  /**
   * List of informationalMessageElements returned as part of the Response.
   */
  private final List<IEGInformationalMessageElement> informationalMessageElements =
    new ArrayList<IEGInformationalMessageElement>();

  /**
   * Makes a shallow copy: the new HashMap holds the same keys and the same ControlQuestionValue
   * objects, not copies of them. It is used at the end of a script so the values survive after the
   * execution is reassigned.
   */
  private Map<String, ControlQuestionValue> cloneMap(
    Map<String, ControlQuestionValue> map) {
    Map<String, ControlQuestionValue> mapCopy =
      new HashMap<String, ControlQuestionValue>();

    for (Map.Entry<String, ControlQuestionValue> entry : map.entrySet()) {
      String key = entry.getKey();
      ControlQuestionValue value = entry.getValue();
      mapCopy.put(key, value);
    }
    return mapCopy;
  }

  /**
   * Execute method that loads up the page for display to the end user.
   *
   * This method uses the Iterator to determine the page that is to be
   * displayed. It also deals with callouts. Once the page required for display
   * is determined the code iterates over the entities found in the IEGResolver
   * and extracts the relevant data required by the page. The page information
   * (a mix of questions to be answered and data from entities) is then set on
   * the response object.
   *
   * @param execution - object for this communication
   * @return
   *
   * @throws AppException - uncaught exception
   * @throws InformationalException - informational data to be displayed
   */
  @Override
  public boolean execute(IEGScriptExecution execution) throws AppException,
  InformationalException {
    // Delegates with resetScript false. The flag is only copied onto the response; the
    // end-of-script restart is the only caller that passes true.
    return execute(execution, false);
  }

  /**
   * Resolves the page, updates sections and resolvers, builds the response through
   * loadAnswersForPage, and then layers condition, expand/collapse, list-question,
   * informational-message and read-only results onto it. Both exits return false. The order of the
   * steps matters: the resolvers and referencedEntityIDs must be set before the answers are
   * loaded, and the response must be complete before the read-only question list is derived from
   * it.
   */
  public boolean execute(IEGScriptExecution execution, boolean resetScript)
  throws AppException, InformationalException {

    this.execution = execution;

    // InitCommand runs first on every call. The updated-control-questions flag is cleared here so
    // that only processControlQuestions, when it renumbers a new outer loop iteration, can set it
    // again during this request.
    new InitCommand().execute(execution);
    execution.setUpdatedControlQuestions(false);
    IEGScriptIdentifier scriptIdentifier = execution.getScriptIdentifier();
    IEGScriptDefinition scriptDefinition =
      IEGScriptCache.getInstance().getScript(scriptIdentifier);

    // A null current page means no page was requested, which happens on the initial load or a
    // refresh. Only in that case are the visible sections recomputed and stored on the execution.
    String currentQuestionPage = execution.getCurrentQuestionPage();

    /*
     * The list of sections to hide is evaluated when initial page is generated
     * or refresh page is generated. Setting the list of all visible sections to
     * scriptExecution object. This list would be sent as a part of response in
     * answers
     */
    if (currentQuestionPage == null) {
      execution.setRuntimeSections(getVisibleSections(scriptDefinition));
    }


    // The person loop size is reset to 0 on every page request.
    resetPersonLoopsize();

    PagePath path = null;
    // With no requested page the iterator receives a null path; otherwise it is positioned from
    // the stored page path string.
    if (currentQuestionPage != null) {
      path = new PagePath(currentQuestionPage);
    }
    ScriptIterator iter = scriptDefinition.iterator(path, execution);

    PagePath currentPagePath = null;

    // Only callouts are handled while advancing. Before each callout runs, the callout's full path
    // is stored as the current page and the resolver is rebuilt, so the callout code can navigate
    // from that point. The iterator then moves on.
    if (path == null) {
      // if the path is null (no question page requested), then keep getting the
      // next element until that element is a question page
      ScriptElement nextElement = (ScriptElement) iter.next();

      while (!(nextElement instanceof QuestionPageDefinition)) {
        if (nextElement instanceof Callout) {
          currentPagePath = iter.getFullPath();
          execution.setCurrentQuestionPage(currentPagePath.toString());

          // Need to initialise the resolver here so that callout code can
          // navigate entity structure using it for navigation
          new InitResolverCommand().execute(execution);
          Callout callout = (Callout) nextElement;
          IEGExecutionUtil.processCallout(execution, callout, currentPagePath);
          nextElement = (ScriptElement) iter.next();
        }
      }
      page = (QuestionPageDefinition) nextElement;
    } else {
      // With a requested path the iterator is already positioned, and its current element is cast
      // straight to a question page.
      page = (QuestionPageDefinition) iter.current();
    }

    // An EmptyStackException from getFullPath marks the end of the script. The control questions
    // are copied first because assign replaces the execution's state. The copy is then put back
    // and the current page cleared, so the recursive call starts again from the first page with
    // resetScript true. This call returns false and leaves the response to that recursive call.
    try {
      currentPagePath = iter.getFullPath();
    } catch (EmptyStackException e) {
      // user has reached the end of the script. Copy controls
      // before resetting the execution. Call getCurrentPage with
      // new execution object.
      Map<String, ControlQuestionValue> controlQuestions =
        execution.getControlQuestions();
      Map<String, ControlQuestionValue> controlQuestionsCopy =
        cloneMap(controlQuestions);
      IEGScriptExecution newExecution = new IEGScriptExecution();
      execution.assign(newExecution);
      execution.setControlQuestions(controlQuestionsCopy);
      execution.setCurrentQuestionPage(null);
      new GetCurrentPageCommand().execute(execution, true);
      return false;
    }
    // The full path string, including loop indices, becomes the page key. It is used for the
    // reserve page, the page-ID map, the visited page list and the query-context lookup.
    currentQuestionPage = currentPagePath.toString();
    execution.setCurrentQuestionPage(currentQuestionPage);
    // The reserve page is only updated when the script is not in read-only mode.
    if (!execution.getReadOnly()) {
      execution.setReserveCurrentPage(currentQuestionPage);
    }
    execution.putPageIDs(page.getID(), currentQuestionPage);

    // Collects one VisitedLoop per identifier in each while loop on the current path. These are
    // compared later with the loops already recorded on the execution to decide read-only control
    // answers.
    List<VisitedLoop> visitingLoops =
      setVisitingLoops(scriptDefinition, currentQuestionPage, currentPagePath);

    // The store comes from the "store" context object. Its schema is kept in a field for later
    // type lookups in getArgument, getType and processQuestion.
    store = (Store) execution.getContextObject("store");
    schema = store.getSchema();

    // Top-level entities are taken from the schema only when the execution has none yet.
    if (execution.getTopLevelEntities().isEmpty()) {
      execution.setTopLevelEntities(schema.getTopLevelEntities());
    }

    // InitResolverCommand builds the shared resolver for the whole path. The query context that
    // the visited page list records for this page is then placed alone in a new resolver. For
    // example, if the index is 2, currentPageResolver holds only the third context from the shared
    // resolver.
    new InitResolverCommand().execute(execution);
    allPagesResolver = (IEGResolver) execution.getContextObject("resolver");

    int queryContextIndex =
      execution.getVisitedPageList().getQueryContextIndex(currentQuestionPage);

    QueryContext queryContext =
      allPagesResolver.getQueryContextManager().getQueryContexts().get(
        queryContextIndex);
    currentPageResolver = new IEGResolver();
    currentPageResolver.getQueryContextManager().getQueryContexts().add(
      queryContext);

    List<IEGSection> sections = execution.getRuntimeSections();

    // The section that contains the page becomes current and enabled. Its goto page follows the
    // current page only until the section is completed, and reaching a summary page marks it
    // completed. Every other section loses its current flag.
    for (IEGSection section : sections) {
      if (section.containsPageID(page.getID())) {
        // This is a section that contains the current page
        section.setIsCurrentSection(true);
        section.setEnabled(true);
        if (!section.getSectionCompleted()) {
          section.setGotoPageID(currentQuestionPage);
          if (page.isSummaryPage()) {
            // This is a summary page, so highlight it as completed
            section.setSectionCompleted(true);
          }
        }
      } else {
        if (section.getIsCurrentSection()) {
          section.setIsCurrentSection(false);
        }
      }
    }

    // Reset before the answers are loaded, because processCluster appends the entity IDs it
    // resolves to this list.
    referencedEntityIDs = new ArrayList<Long>();

    IEGResponse response = loadAnswersForPage(visitingLoops);

    // The page's own entity is added only when some cluster already referenced an entity, and
    // never twice. checkVisitedPage treats an empty list as a root-entity page.
    if (!referencedEntityIDs.isEmpty()) {
      Entity pageEntity = currentPageResolver.resolveEntity(page.getEntityName());
      if (pageEntity != null) {
        Long pageEntityID = pageEntity.getUniqueID();
        if (!referencedEntityIDs.contains(pageEntityID)) {
          referencedEntityIDs.add(pageEntityID);
        }
      }
    }

    // Interrogate any Conditions to control the display of questions and lists
    // and add this to the response
    evaluateConditions(new ArrayList<IEGAnswer>(response.getAnswers()));

    // Evaluate expand collapse
    evaluateExpandCollapse();

    // Just above, evaluateConditions receives a new list copied from the answers, so any default
    // answers that initialDisplay appends stay out of the response's own list. List-question
    // elements are computed from the page and the execution alone.
    response.setListQuestionElements(ListQuestionUtil.evaluateListQuestions(
      page, execution));

    // Calculate Informational Message Text && Image
    evaluateInformationalMesssage();

    // Add hidden elements to response.
    mergeNonVisibleElements();

    // Evaluate read-only elements (pages, clusters, questions and list questions)
    List<IEGReadOnlyElement> readOnlyElements = new ArrayList<IEGReadOnlyElement>();
    // In read-only script mode the whole page is marked read-only, and the per-element evaluation
    // is skipped.
    boolean readOnlyScript = false;

    // Any exception in this block, including an AppException from the read-only evaluation, is
    // reported as ID_ENTITY_NOT_FOUND.
    try {

      readOnlyScript = execution.getReadOnly();
      if (readOnlyScript) {
        // Script is in read-only mode so mark the page as read-only
        IEGReadOnlyElement readOnlyPage =
          new IEGReadOnlyElement(String.valueOf(page.getActualInternalID()));
        readOnlyPage.setType("question-page");
        readOnlyElements.add(readOnlyPage);
        response.setReadOnlyElements(readOnlyElements);

        // If it's the last page set the next button to disabled status
        final List<String> visitedPageIDs =
          execution.getVisitedPageList().getVisitedPageIDs();
        // The Next button is disabled when the current page is the last visited page, or when no
        // page has been visited yet. For example, with visited pages [A, B] and current page B,
        // Next is disabled; with current page A it stays enabled.
        int visitedPagesSize = visitedPageIDs.size();
        if (visitedPagesSize >= 1) {
          String lastVisitedPageID =
            (String) execution.getVisitedPageList().getVisitedPageIDs().get(
              visitedPagesSize - 1);

          if (currentQuestionPage.equals(lastVisitedPageID)) {
            response.setDisableNextButton(true);
          }
        } else {
          response.setDisableNextButton(true);
        }

      } else {
        // Receives the originally requested path, which is null when no page was requested.
        readOnlyElements = evaluateReadOnlyElements(path, scriptDefinition);
        response.setReadOnlyElements(readOnlyElements);
      }

    } catch (Exception e) {
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }

    // Set banner, if defined, in the response;
    response.setDisplayBanner(execution.getDisplayBanner());

    // Set script notes if permitted, in the response;
    if (execution.getCaptureScriptNotes()) {
      // Script notes are read from the root entity only when capture is enabled. Any failure to
      // read it is reported as ID_ENTITY_NOT_FOUND.
      try {
        Entity root = store.readEntity(execution.getRootEntityID());
        response.setScriptNotes(getScriptNotes(root));
      } catch (Exception e) {
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }
    }

    // On a revisit, checkVisitedPage may drop the stale visited entry, and checkControlQuestions
    // rewrites control-question answers from stored values. Only then is the page added to the
    // visited list again.
    List<VisitedPage> pageList =
      execution.getVisitedPageList().getVisitedPages();
    VisitedPage pageToAdd = new VisitedPage(currentQuestionPage);
    if (pageList.contains(pageToAdd)) {
      checkVisitedPage(pageList.get(pageList.indexOf(pageToAdd)));

      checkControlQuestions(visitingLoops, response);
    }

    execution.getVisitedPageList().add(currentQuestionPage);

    response.setResetScript(resetScript);
    response.setConditionalElements(conditionalElements);
    response.setExpandCollapseElements(expandCollapseElements);
    response.setInformationalMessageElements(informationalMessageElements);

    /* Get required entities for custom output */
    response.setCustomOutputEntities(getRequiredEntitiesForCustomOutput(execution));

    // The response is stored before the read-only question list is built. The loops below read
    // that same object, so the stored response and the list stay consistent.
    execution.putContextObject("response", response);

    // Collects question IDs from three sources: static read-only elements, hidden conditional
    // clusters and answers already flagged read-only. Dynamic read-only elements are left out
    // because the client decides them. Duplicate IDs are not filtered.
    List<String> readOnlyQuestions = new ArrayList<String>();

    for (IEGReadOnlyElement readOnlyElement : response.getReadOnlyElements()) {
      if (readOnlyElement.isDynamic()) {
        // we will deal with this later - leave read-only state as false
      } else {
        // we know it is read-only - need to identify the questions/answers
        // to be tagged as such
        boolean answerFound = false;
        for (IEGAnswer answer : response.getAnswers()) {
          // A "cluster" element matches answers whose internal ID equals the number in the
          // element's ID, so element "42" matches every answer in cluster 42. A "question" element
          // matches on the question ID.
          if ((readOnlyElement.getType().equals("cluster") && answer.getInternalID() == Long.parseLong(readOnlyElement.getID()))
            || (readOnlyElement.getType().equals("question") && answer.getQuestionID().equals(
              readOnlyElement.getID()))) {
            // this answer must be marked read-only
            readOnlyQuestions.add(answer.getQuestionID());
            answerFound = true;
          }
        }
        // The element's own ID is recorded even when no answer matched it.
        if (!answerFound) {
          // this element might not have had a default value set
          // and hence there may not be an answer, but we will still
          // identify it in the controlling variable
          readOnlyQuestions.add(readOnlyElement.getID());
        }
      }
    }
    // A hidden conditional cluster contributes its internal ID as a string.
    for (IEGConditionalElement conditionalElement : conditionalElements) {
      if (!conditionalElement.isVisible()) {
        if (conditionalElement.getType().equals("cluster")) {
          readOnlyQuestions.add(Long.toString(conditionalElement.getInternalID()));
        }
      }
    }

    for (IEGAnswer answer : response.getAnswers()) {
      if (answer.getReadonly()) {
        readOnlyQuestions.add(answer.getQuestionID());
      }
    }

    execution.setReadOnlyQuestions(readOnlyQuestions);

    return false;
  }

  /**
   * Folds the clusters hidden by the action-link filter into conditionalElements. An existing
   * visible entry is replaced only when displayDynamic shows no visible dependency, and an
   * existing hidden entry is always replaced. The break right after the remove and add stops the
   * inner loop from iterating on after the list has changed.
   */
  private void mergeNonVisibleElements() {
    // Add non visible elements to conditionalElements
    // If the element exists in conditionalElements, replace it if it is not dynamic
    // else ignore it
    for (IEGConditionalElement nonVisible : nonVisibleElements) {
      boolean foundInConditionalElements = false;
      for (IEGConditionalElement conditionalElement : conditionalElements) {
        if (conditionalElement.getInternalID() == nonVisible.getInternalID()) {
          foundInConditionalElements = true;
          if (conditionalElement.isVisible()) {
            if (!displayDynamic(conditionalElement.getInternalID())) {
              conditionalElements.remove(conditionalElement);
              conditionalElements.add(nonVisible);
            }
          } else {
            conditionalElements.remove(conditionalElement);
            conditionalElements.add(nonVisible);
          }
          break;
        }
      }
      if (!foundInConditionalElements) {
        conditionalElements.add(nonVisible);
      }
    }
  }

  /**
   * Reports whether a dynamic element can show. Each cluster it depends on counts as visible
   * unless a conditional element with that ID is hidden, and a hidden dependency is checked
   * recursively. For example, if element 7 depends on [3], cluster 3 is hidden, and 3 depends on
   * [1] with no entry for 1, the result is true. An element with no recorded dependencies gives
   * false.
   */
  private boolean displayDynamic(long internalID) {
    boolean result = false;
    if (dynamicDependencies.containsKey(internalID)) {
      for (Long currentCluster : dynamicDependencies.get(internalID)) {
        boolean isVisible = true;
        for (IEGConditionalElement conditionalElement : conditionalElements) {
          if (conditionalElement.getInternalID() == currentCluster) {
            isVisible = conditionalElement.isVisible();
            break;
          }
        }
        if (isVisible) {
          return true;
        } else {
          if (displayDynamic(currentCluster)) {
            return true;
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns the script's sections in their original order, minus those whose visible expression
   * evaluated false.
   */
  private List<IEGSection> getVisibleSections(
    IEGScriptDefinition scriptDefinition) throws AppException,
    InformationalException {

    List<IEGSection> visibleSections = new ArrayList<IEGSection>();

    List<String> invisibleSectionsIDs =
      evaluateVisibleSections(scriptDefinition);
    for (IEGSection section : scriptDefinition.getSections()) {
      // The add happens inside the condition, so it runs only when the section's internal ID
      // string is not in the invisible list.
      if (!invisibleSectionsIDs.contains(Long.toString(section.getInternalID()))
        && visibleSections.add(section))
        ;
    }
    return visibleSections;
  }

  /**
   * For each looped element on the current path that is a while loop, this creates one VisitedLoop
   * per identifier in the loop expression. The ID is the current page path with that loop's index
   * set to 0, cut off at its last '['. The maximum iteration is the loop's current index, so a
   * path at iteration 3 gives maxIteration 3.
   */
  private List<VisitedLoop> setVisitingLoops(IEGScriptDefinition scriptDefinition,
    String currentQuestionPage, PagePath currentPagePath) throws AppException {
    List<VisitedLoop> visitingLoops = new ArrayList<VisitedLoop>();

    // The script is attached before the path elements are asked for their script elements.
    currentPagePath.setScript(scriptDefinition);

    for (PagePathElement pathElement : currentPagePath.getPagePathElements()) {
      if (pathElement.getLoopIndex() != -1) {
        ScriptElement element = pathElement.getPathElement();

        if (element instanceof LoopDefinition) {
          LoopDefinition loop = (LoopDefinition) element;
          if (loop.getLoopType().equals("while")) {
            PagePath whilePath = new PagePath(currentQuestionPage);

            List<PagePathElement> partialList = new ArrayList<PagePathElement>();

            boolean loopFound = false;
            for (PagePathElement pagePathElement : whilePath.getPagePathElements()) {

              if (!loopFound) {
                partialList.add(pagePathElement);
              }
              if (pagePathElement.getElement().equals(pathElement.getElement())) {
                pagePathElement.setLoopIndex(0);
                loopFound = true;
              }
            }

            // Everything from the last '[' onward is dropped, so the ID names the loop without its
            // final index.
            String whilePathString = whilePath.toString();
            whilePathString =
              whilePathString.substring(0, whilePathString.lastIndexOf("["));

            List<String> identifiers =
              IEGExpressionUtil.getExpressionIdentifiers(loop.getLoopExpression());

            for (String identifier : identifiers) {
              VisitedLoop visitingLoop = new VisitedLoop();
              visitingLoop.setID(whilePathString);
              visitingLoop.setType(loop.getLoopType());
              visitingLoop.setQuestionID(identifier);
              visitingLoop.setMaxIteration(new Long(
                pathElement.getLoopIndex()).intValue());
              visitingLoops.add(visitingLoop);
            }
          }
        }
      }
    }

    return visitingLoops;
  }

  /**
   * Loads the dynamic page answers and sets them to the IEGResponse object
   * ready to be packaged up as part of Request.
   *
   * @param visitingLoops
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  private IEGResponse loadAnswersForPage(List<VisitedLoop> visitingLoops)
  throws AppException, InformationalException {

    // Copies the identifying fields from the execution, then walks every element under the page
    // and sends it to the handler for its kind. On relationship pages, clusters go to
    // processRelationshipCluster instead. A nested list also yields a list of options, which is
    // added only when it is not empty. Text arguments are loaded last, once all answers are set.
    IEGResponse response = new IEGResponse();
    // Copy data from execution object to response object
    response.setExecutionID(execution.getExecutionID());
    response.setModalIndicator(execution.getModalIndicator());
    response.setScriptID(execution.getScriptIdentifier().getScriptID());
    response.setScriptType(execution.getScriptIdentifier().getType());
    response.setSchemaName(execution.getSchemaName());
    response.setScriptVersion(execution.getScriptIdentifier().getScriptVersion());
    response.setPageID(page.getID());
    response.setSyncToken(Long.toString(execution.getEngineSyncToken()));

    // We only consider elements under the question page. Retrieve the full
    // branch under this page and iterate to identify clusters/lists, etc..
    List<IEGAnswer> answers = new ArrayList<IEGAnswer>();
    List<ScriptElement> allPageElements = page.getAllChildren();

    for (ScriptElement element : allPageElements) {
      if (element.isCluster()) {
        if (page.isRelationship()) {
          answers.addAll(processRelationshipCluster((ClusterDefinition) element));
        } else {
          answers.addAll(processCluster((ClusterDefinition) element,
            visitingLoops));
        }
      } else if (element.isContainer()) {
        // Process questions that are not within clusters
        answers.addAll(processQuestions(element.getElements(),
          visitingLoops));
      } else if (element.isList()) {
        ListDefinition listDefinition = (ListDefinition) element;
        answers.addAll(processList(listDefinition));

        // Check for nested list and process, if one exists
        if (listDefinition.isNestedList()) {
          IEGListOptionList listOptionList =
            processNestedList(listDefinition);

          if (!listOptionList.isEmpty()) {
            response.addListOption(listOptionList);
          }
        }
      } else if (element.isRelationshipSummary()) {
        RelationshipSummaryListDefinition relationshiplistDefinition =
          (RelationshipSummaryListDefinition) element;
        answers.addAll(processRelationshipSummaryList(relationshiplistDefinition));
      }
    }

    response.setAnswers(answers);

    loadArgumentsForPage(response);

    return response;

  }

  /**
   * Loads the text arguments for the page and sets them to the IEGResponse
   * object ready to be packaged up as part of Request.
   *
   * @param response
   * @throws AppException
   * @throws InformationalException
   */
  private void loadArgumentsForPage(IEGResponse response)
  throws AppException, InformationalException {

    // Builds two argument sets. Quick-add texts get one argument list per related entity, grouped
    // by unique ID in a LinkedHashMap so the groups keep the order in which the entities were
    // first met. All other texts feed one flat list.
    List<Argument> responseArguments = new ArrayList<Argument>();
    Map<Long, List<Argument>> responseQuickAddListArguments = new LinkedHashMap<Long, List<Argument>>();

    List<DisplayText> pageTexts = page.getTexts();
    List<DisplayText> validationMessages = new ArrayList<DisplayText>();
    List<DisplayText> informationalMessageText = new ArrayList<DisplayText>();
    for (ScriptElement element : page.getElements()) {
      if (element instanceof Validation) {
        validationMessages.addAll(element.getTexts());
      }
      if (element instanceof InformationalMessageDefinition) {
        informationalMessageText.addAll(element.getTexts());
      }
    }

    // remove validation and informational message texts from page texts so they don't get included in response
    pageTexts.removeAll(validationMessages);
    // Validation and informational message texts are taken out of pageTexts, so they get no
    // arguments here.
    pageTexts.removeAll(informationalMessageText);

    // For a quick-add list, the entities are related to the root entity, filtered by the mapping
    // criteria when the criteria are not empty. Each entity receives a value for every argument of
    // the text.
    for (DisplayText text : pageTexts) {
      if (text.getParent() != null && text.getParent().isQuickAddList()) {
        String entityName = text.getParent().getEntityName();
        String criteria = text.getParent().getMappingCriteria();
        Entity rootEntity = store.readEntity(execution.getRootEntityID());

        if (rootEntity == null) {
          throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
        }

        List<Entity> listEntities;
        if ((criteria != null) && !criteria.equals("")) {
          listEntities = rootEntity.getRelatedEntities(entityName, criteria);
        } else {
          listEntities = rootEntity.getRelatedEntities(entityName);
        }

        List<ArgumentDefinition> textArguments = text.getArguments();

        if (textArguments != null) {
          for (Entity entity : listEntities) {
            List<Argument> arguments = responseQuickAddListArguments.get(entity.getUniqueID());
            if (arguments == null) {
              arguments = new ArrayList<Argument>();
              responseQuickAddListArguments.put(entity.getUniqueID(), arguments);
            }
            for (ArgumentDefinition textArgument : textArguments) {
              String value = null;
              // Person.age is computed by an IEGAgeResolver bound to that entity instead of being
              // read as a stored attribute.
              if (textArgument.getID().equals("Person.age")) {
                IEGResolver iegResolver = new IEGResolver();
                iegResolver.setEntity(entity);
                IEGAgeResolver ageResolver = new IEGAgeResolver(iegResolver);

                value = ((Integer) ageResolver.resolve(textArgument.getID())).toString();
              } else {
                value =
                  entity.getAttributeValue(IEGUtil.getAttributeFromQuestionID(textArgument.getID()));
              }

              arguments.add(getArgument(text, textArgument.getID(), value));
            }
          }
        }
      } else {
        // A value is looked up in order: first the current page resolver, then all pages, then the
        // control questions by ID. The criteria-qualified lookup is used only when the argument's
        // entity prefix (the text before the first '.') equals the parent's mapped entity. For
        // example, "Person.firstName" under a parent mapped to Person with criteria uses those
        // criteria.
        List<ArgumentDefinition> textArguments = text.getArguments();
        String clusterEntity = null;
        String criteria = null;
        if (text.getParent() != null) {
          clusterEntity = text.getParent().getMappedEntityName();
          criteria = text.getParent().getMappingCriteria();
        }

        if (textArguments != null) {

          for (ArgumentDefinition textArgument : textArguments) {

            String id = textArgument.getID();

            Object result = null;
            if (criteria != null && clusterEntity.equals(id.substring(0, id.indexOf(".")))) {
              result = currentPageResolver.resolve(id, criteria);
            } else {
              result = currentPageResolver.resolve(id);
            }

            if (result == null) {
              // This argument may be from another previous page
              result = allPagesResolver.resolve(id);
            }

            String value = null;

            if (result != null) {
              value = result.toString();
            }

            // An empty string is treated like a missing value, so a control question can still
            // supply it.
            if (value == null || value.length() == 0) {
              // Could be a control question
              ControlQuestionValue cqv =
                execution.getControlQuestions().get(id);
              if (cqv != null) {
                value = cqv.getValue();
              }
            }

            responseArguments.add(getArgument(text, id, value));
          }

        }
      }
    }
    response.setArguments(responseArguments);
    response.setArgumentsForQuickAdd(new ArrayList<List<Argument>>(responseQuickAddListArguments.values()));

  }

  /**
   * Prefixes codetable values with the codetable name taken from the question's data type. For
   * example, a table named Gender with value M gives "Gender:M", and a null value gives
   * "Gender:null". Person.age skips the data-type lookup.
   */
  private Argument getArgument(DisplayText text, String id, String value)
  throws AppException, InformationalException {
    String newValue = value;
    if (!id.equals("Person.age")) {
      String dataType =
        IEGUtil.getDataTypeForQuestion(id, schema,
          IEGScriptCache.getInstance().getScript(
            execution.getScriptIdentifier()));

      if (IEGUtil.isCodetableType(dataType)) {
        newValue =
          IEGUtil.getCodetableNameFromAnswerDataType(dataType) + ":" + value;
      }
    }

    Argument newArgument = new Argument();
    newArgument.setValue(newValue);
    newArgument.setTextID(text.getID());

    return newArgument;

  }

  /**
   * Attaches a control-question resolver keyed on the current page's loop indices, plus store and
   * program-type resolvers, to the given resolver.
   */
  private void initialiseResolver(IEGResolver resolver) {
    IEGControlQuestionResolver controlQuestionResolver =
      new IEGControlQuestionResolver(execution.getControlQuestions(),
        new PagePath(execution.getCurrentQuestionPage()).getIndices());
    resolver.setControlQuestionResolver(controlQuestionResolver);
    resolver.setStoreResolver(new StoreResolver(execution));
    resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
  }

  /**
   * Reuses the shared "resolver" context object and inserts the current page's query context at
   * index 0. Every call inserts it again, and the callers include each condition, expand/collapse
   * and informational pass, and each dynamic read-only element.
   */
  private IEGResolver getResolver() {
    IEGResolver resolver =
      (IEGResolver) execution.getContextObject("resolver");

    resolver.getQueryContextManager().getQueryContexts().add(0,
      currentPageResolver.getQueryContextManager().getQueryContexts().get(0));
    initialiseResolver(resolver);

    return resolver;
  }

  /**
   * The list is cleared, and then each top-level page element is searched recursively for
   * informational messages.
   */
  private void evaluateInformationalMesssage() throws AppException,
  InformationalException {
    // Now evaluate any Informational Message elements on the page
    informationalMessageElements.clear();
    IEGResolver resolver = getResolver();
    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    for (ScriptElement element : page.getElements()) {

      populateInformationalMessageList(element, resolver, path);
    }

  }

  /**
   * Children are handled before their parent, so nested messages appear in the list ahead of the
   * message of the element that contains them. Only clusters, lists and relationship summaries
   * with a message definition contribute.
   */
  private void populateInformationalMessageList(ScriptElement element,
    IEGResolver resolver, PagePath path) throws AppException,
    InformationalException {

    if (element.getElements() != null && !element.getElements().isEmpty()) {
      for (ScriptElement childElement : element.getElements()) {
        populateInformationalMessageList(childElement, resolver, path);
      }
    }

    IEGInformationalMessageElement informationalMessageElement = null;

    if (element.isCluster()) {
      ClusterDefinition clusterDefinition = (ClusterDefinition) element;
      if (clusterDefinition.getInformationalMessage() != null) {
        informationalMessageElement = populateInformationalMessageElement(resolver,
          clusterDefinition.getInformationalMessage(), path,
          clusterDefinition.getActualInternalID());
      }

    } else if (element.isList()) {
      ListDefinition listDefinition = (ListDefinition) element;
      if (listDefinition.getInformationalMessage() != null) {
        informationalMessageElement = populateInformationalMessageElement(resolver,
          listDefinition.getInformationalMessage(), path,
          listDefinition.getActualInternalID());
      }
    } else if (element.isRelationshipSummary()) {
      RelationshipSummaryListDefinition definition = (RelationshipSummaryListDefinition) element;
      if (definition.getInformationalMessage() != null) {
        informationalMessageElement = populateInformationalMessageElement(resolver,
          definition.getInformationalMessage(), path,
          definition.getActualInternalID());
      }
    }

    if (informationalMessageElement != null) {
      informationalMessageElements.add(informationalMessageElement);
    }
  }

  /**
   * A missing expression counts as true. When the expression is false, an element with no text,
   * image or internal ID is still returned, and the caller adds it because it is not null.
   */
  private IEGInformationalMessageElement populateInformationalMessageElement(
    IEGResolver resolver, InformationalMessageDefinition informationalMessageDefinition, PagePath path,
    long internalID) throws AppException, InformationalException {

    String informationalMessageExpression = informationalMessageDefinition.getInformationalMessageExpression();
    boolean expression;
    if (informationalMessageExpression != null) {
      expression =
        IEGExpressionUtil.evaluateExpression(resolver,
          informationalMessageExpression, execution, path, page);
    } else {
      expression = true;
    }

    IEGInformationalMessageElement informationalMessageElement =
      new IEGInformationalMessageElement();

    if (expression) {
      if (expression) {
        informationalMessageElement.setInformationalMessageText(informationalMessageDefinition.getInformationalMessageText());
        informationalMessageElement.setInformationalMessageImage(informationalMessageDefinition.getInformationalMessageImage());
        informationalMessageElement.setInternalID(internalID);
      }
    }
    return informationalMessageElement;
  }

  /**
   * The resolver is fetched before the summary-page check, so its query context is inserted even
   * when nothing is evaluated.
   */
  private void evaluateExpandCollapse() throws AppException,
  InformationalException {
    // Now evaluate any Collapsed/Expand elements on this Summary page
    // if this is not a summary page - nothing to do
    expandCollapseElements.clear();
    IEGResolver resolver = getResolver();
    boolean isSummaryPage = page.isSummaryPage();
    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    if (isSummaryPage) {
      for (ScriptElement element : page.getElements()) {

        populateExpandCollapseElementList(element, resolver, path);
      }
    }
  }

  /**
   * Every cluster, list and relationship summary yields an element, children before parents. It is
   * collapsed only when its collapsed expression exists and evaluates true.
   */
  private void populateExpandCollapseElementList(ScriptElement element,
    IEGResolver resolver, PagePath path) throws AppException,
    InformationalException {

    if (element.getElements() != null && !element.getElements().isEmpty()) {
      for (ScriptElement childElement : element.getElements()) {
        populateExpandCollapseElementList(childElement, resolver, path);
      }
    }

    IEGExpandCollapseElement expandCollapseElement = null;

    if (element.isCluster()) {
      ClusterDefinition clusterDefinition = (ClusterDefinition) element;
      expandCollapseElement =
        populateExpandCollapseElement(resolver,
          clusterDefinition.getCollapsedExpression(), path,
          clusterDefinition.getActualInternalID());

    } else if (element.isList()) {
      ListDefinition listDefinition = (ListDefinition) element;

      expandCollapseElement =
        populateExpandCollapseElement(resolver,
          listDefinition.getCollapsedExpression(), path,
          listDefinition.getActualInternalID());
    } else if (element.isRelationshipSummary()) {
      RelationshipSummaryListDefinition relationshipSummaryListDefinition =
        (RelationshipSummaryListDefinition) element;

      expandCollapseElement =
        populateExpandCollapseElement(resolver,
          relationshipSummaryListDefinition.getCollapsedExpression(), path,
          relationshipSummaryListDefinition.getActualInternalID());
    }

    if (expandCollapseElement != null) {
      expandCollapseElements.add(expandCollapseElement);
    }
  }

  private IEGExpandCollapseElement populateExpandCollapseElement(
    IEGResolver resolver, String expression, PagePath path, long internalID)
  throws AppException, InformationalException {

    IEGExpandCollapseElement expandCollapseElement =
      new IEGExpandCollapseElement();

    if (expression == null) {
      expandCollapseElement.setCollapsed(false);
    } else if (IEGExpressionUtil.evaluateExpression(resolver, expression,
      execution, path, page)) {
      expandCollapseElement.setCollapsed(true);
    } else {
      expandCollapseElement.setCollapsed(false);
    }
    expandCollapseElement.setInternalID(internalID);
    return expandCollapseElement;
  }

  /**
   * Evaluates any Condition elements present on the page.
   *
   * @param answers
   * @throws AppException
   * @throws InformationalException
   */
  private void evaluateConditions(List<IEGAnswer> answers)
  throws AppException, InformationalException {
    // Now evaluate any Condition elements on the page
    // Assume that some questions cluster/lists will be switched off
    conditionalElements.clear();
    // Looks only at Condition elements directly under the page. A condition is evaluated now when
    // its questions are not on this page, or when the page is a summary page; a false result hides
    // its cluster and list children. When its questions are on a non-summary page, the children
    // stay visible, the clusters they depend on are recorded, and they get a client-side function
    // plus an initial display state.
    IEGResolver resolver = getResolver();

    for (ScriptElement element : page.getElements()) {
      if (element.isCondition()) {
        Condition condition = (Condition) element;

        PagePath path = new PagePath(execution.getCurrentQuestionPage());
        boolean isQuestionOnCurrentPage =
          page.questionOnCurrentPage(IEGExpressionUtil.getExpressionIdentifiers(condition.getExpression()));
        boolean isSummaryPage = page.isSummaryPage();

        if ((isQuestionOnCurrentPage && isSummaryPage)
          || !isQuestionOnCurrentPage) {

          // Evaluate the condition and set the clusters/lists to display as
          // required
          if (!IEGExpressionUtil.evaluateExpression(resolver,
            condition.getExpression(), execution, path, page)) {
            // The condition failed so "hide" the clusters/lists under the
            // condition
            for (ScriptElement childElement : condition.getElements()) {
              if (childElement.isCluster() || childElement.isList()) {
                IEGConditionalElement conditionalElement =
                  new IEGConditionalElement(childElement.getInternalID());
                conditionalElement.setVisible(false);
                conditionalElement.setType(childElement.isCluster() ? "cluster"
                  : "list");

                conditionalElements.add(conditionalElement);
              }
            }
          }

          // If referenced questions are on the page, it may have a
          // function. Add in a behavior function
        } else if (isQuestionOnCurrentPage && !isSummaryPage) {

          // The clusters holding the questions the condition reads are stored for each child.
          // displayDynamic later uses them to decide whether a hidden filter entry may override a
          // visible one.
          List<Long> clusters = getDynamicClusterDependencies(condition);

          for (ScriptElement childElement : condition.getElements()) {
            if (childElement.isCluster() || childElement.isList()) {
              dynamicDependencies.put(childElement.getInternalID(), clusters);
              IEGConditionalElement conditionalElement =
                new IEGConditionalElement(childElement.getInternalID());
              conditionalElement.setVisible(true);
              conditionalElement.setInitiallyDisplayed(initialDisplay(
                condition.getExpression(), answers));
              conditionalElement.setType(childElement.isCluster() ? "cluster"
                : "list");
              conditionalElement.setFunction(PlayerBehaviourFactory.getBehaviour(
                execution).getFunction(
                  Long.toString(childElement.getInternalID()),
                  condition.getExpression(), resolver, kCONDITION, page, store));
              conditionalElements.add(conditionalElement);

            }
          }
        }

      }
    }

  }

  /**
   * Takes each expression identifier, drops the entity prefix up to the first '.', and finds the
   * first page question with that ID. It then climbs to the nearest cluster ancestor. For example,
   * "Person.isStudent" matches question "isStudent", and the cluster around it is recorded once
   * even if several identifiers lead there.
   */
  private List<Long> getDynamicClusterDependencies(Condition condition)
  throws AppException {
    List<String> identifiers =
      IEGExpressionUtil.getExpressionIdentifiers(condition.getExpression());
    List<Long> clusters = new ArrayList<Long>();
    List<ScriptElement> questions =
      page.getAllQuestionsInScriptElement(page, "Question");

    for (String fullID : identifiers) {
      String id =
        fullID.substring(fullID.indexOf(".") + 1, fullID.length());
      for (ScriptElement question : questions) {
        if (question.isQuestion()
          && ((QuestionDefinition) question).getID().equals(id)) {
          ScriptElement cluster = question.getParent();
          while (!cluster.isCluster()) {
            cluster = cluster.getParent();
          }
          if (!clusters.contains(cluster.getInternalID())) {
            clusters.add(cluster.getInternalID());
          }

          break;
        }
      }
    }
    return clusters;
  }

  /**
   * Works out whether a dynamic condition is true on page load. Identifiers that refer to
   * questions on this page get an answer: an existing answer with a null value is filled with the
   * type default, and a missing one is appended. The expression is then evaluated against those
   * answers, every page's query contexts, the control questions for the current indices, the store
   * and the program type.
   */
  private boolean initialDisplay(String expression, List<IEGAnswer> answers)
  throws AppException, InformationalException {

    IEGExpressionResolver expressionResolver;

    // Get any control questions out of expression and put into answers
    List<String> expressionIdentifiers =
      IEGExpressionUtil.getExpressionIdentifiers(expression);
    for (String identifier : expressionIdentifiers) {
      List<String> identifiers = new ArrayList<String>();
      identifiers.add(identifier);

      if (page.questionOnCurrentPage(identifiers)) {

        String defaultValue = getDefaultValue(identifier);

        boolean found = false;
        for (IEGAnswer answer : answers) {
          if (identifier.equals(answer.getQuestionID())) {
            found = true;
            if (answer.getValue() == null) {
              answer.setValue(defaultValue);
            }
            break;
          }
        }

        if (!found) {
          IEGAnswer newAnswer = new IEGAnswer();
          newAnswer.setQuestionID(identifier);
          newAnswer.setValue(defaultValue);
          answers.add(newAnswer);
        }
      }
    }

    expressionResolver =
      IEGExpressionUtil.populateContextMapWithIdentifiers(expression, answers,
        page, store, TransactionInfo.getProgramLocale());

    expressionResolver.getQueryContextManager().getQueryContexts().addAll(
      allPagesResolver.getQueryContextManager().getQueryContexts());

    IEGControlQuestionResolver controlQuestionResolver =
      new IEGControlQuestionResolver(execution.getControlQuestions(),
        new PagePath(execution.getCurrentQuestionPage()).getIndices());

    expressionResolver.setControlQuestionResolver(controlQuestionResolver);

    expressionResolver.setStoreResolver(new StoreResolver(execution));
    expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

    return IEGExpressionUtil.evaluateExpression(expressionResolver,
      expression, execution, new PagePath(execution.getCurrentQuestionPage()),
      page);
  }

  /**
   * Default values depend on the type: "number" gives "0", and any type ending in "date" (both
   * "date" and "3fielddate") gives "00010101". Codetables and unknown types give an empty string.
   */
  private String getDefaultValue(String identifier) throws AppException {
    String defaultNumber = "0";
    String defaultDate = "00010101";
    String type;
    String defaultValue = "";

    type = getType(identifier);

    if (type.equals("number")) {
      defaultValue = defaultNumber;
    } else if (type.endsWith("date")) {
      defaultValue = defaultDate;
    }

    return defaultValue;

  }

  /**
   * A control question on the page is classified by its control-question domain. Anything else is
   * classified through the schema using the entity and attribute parsed from the identifier. A
   * missing attribute raises an AppRuntimeException carrying ID_ATTRIBUTE_NOT_FOUND. Any other
   * type gives an empty string.
   */
  private String getType(String identifier) throws AppException {
    String numberType = "number";
    String dateType = "date";
    String threeFieldDateType = "3fielddate";
    String codeTableType = "codetable";

    String type = "";

    boolean isControlQuestion = false;

    for (ScriptElement element : page.getAllQuestionsInPage(page)) {
      if (element.isQuestion()) {
        QuestionDefinition question = (QuestionDefinition) element;
        if (question.getID().equals(identifier)) {
          if (question.getControlQuestion()) {
            String datatype = question.getControlQuestionType();

            Domain domain = ServerDomains.getDomain(datatype);

            // Walks up the domain's parent chain, so a domain derived from IEG_CODETABLE_CODE or
            // IEG_THREE_FIELD_DATE is classified by that ancestor before the root domain is
            // checked.
            while (domain != null) {
              if (domain.getName().equals("IEG_CODETABLE_CODE")) {
                return codeTableType;
              }
              if (domain.getName().equals("IEG_THREE_FIELD_DATE")) {
                return threeFieldDateType;
              }
              domain = (Domain) domain.getParent();
            }

            String rootDomain =
              ServerDomains.getDomain(datatype).getRootDomain().getName();

            if (rootDomain.equals("SVR_DOUBLE")
              || rootDomain.equals("SVR_FLOAT")
              || rootDomain.equals("SVR_MONEY")
              || rootDomain.equals("SVR_INT8")
              || rootDomain.equals("SVR_INT16")
              || rootDomain.equals("SVR_INT32")
              || rootDomain.equals("SVR_INT64")) {
              type = numberType;
            } else if (rootDomain.equals("SVR_DATE")) {
              type = dateType;
            }
            isControlQuestion = true;

            break;
          }
        }
      }
    }

    if (!isControlQuestion) {
      String entityName = IEGUtil.getEntityFromQuestionID(identifier);
      String attributeName = IEGUtil.getAttributeFromQuestionID(identifier);
      boolean isCodeTable = false;
      String domain = null;

      try {
        // The three-field-date check comes first and returns at once, ahead of the base-domain
        // number and date checks.
        isCodeTable = store.getSchema().isCodetable(entityName, attributeName);
        domain = store.getSchema().getBaseDomain(entityName, attributeName);
        if (store.getSchema().isDescendantDomainOrSelf(entityName, attributeName,
          "IEG_THREE_FIELD_DATE")) {
          return threeFieldDateType;
        }
      } catch (NoSuchAttributeException e) {
        AppException ae =
          new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND).arg(attributeName).arg(
            entityName);
        throw new AppRuntimeException(ae);
      }

      if (domain != null) {
        if (domain.equals("SVR_DOUBLE") || domain.equals("SVR_FLOAT")
          || domain.equals("SVR_MONEY") || domain.equals("SVR_INT8")
          || domain.equals("SVR_INT16") || domain.equals("SVR_INT32")
          || domain.equals("SVR_INT64")) {
          type = numberType;
        } else if (domain.equals("SVR_DATE")) {
          type = dateType;
        } else if (isCodeTable) {
          type = codeTableType;
        }
      }
    }

    return type;

  }

  /**
   * Process all questions on the given page
   *
   * @param elements - all elements on the page to process
   * @param visitingLoops
   * @return List of IEGAnwers
   *
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGAnswer> processQuestions(List<ScriptElement> elements,
    List<VisitedLoop> visitingLoops) throws AppException,
    InformationalException {

    // Handles only direct question children. Control questions produce nothing here because
    // processControlQuestions covers them.
    List<IEGAnswer> questionAnswers = new ArrayList<IEGAnswer>();
    IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");

    for (ScriptElement element : elements) {
      if (element.isQuestion()) {
        QuestionDefinition question = (QuestionDefinition) element;
        questionAnswers.addAll(processQuestion(question, visitingLoops, resolver));

        ComboBoxDefinition comboBoxDefinition = question.getComboBox();
        if (null != comboBoxDefinition) {
          if (!StringUtil.isNullOrEmpty(comboBoxDefinition.getKey())) {
            // If combo box has a key, also load the answer for the key
            String questionId = question.getID();
            // The question ID is changed on the definition object itself to load the combo box
            // key's answer. The finally block restores it even when that load fails, and the
            // failure is ignored.
            try {
              question.setID(question.getComboBox().getKey());
              questionAnswers.addAll(processQuestion(question, visitingLoops,
                resolver));
            } catch (Exception e) {
              //If there is no value for the key, ignore exception
            } finally {
              question.setID(questionId);
            }
          }
        }
      }
    }

    return questionAnswers;

  }

  /**
   * processQuestion method
   *
   * @param question
   * @param visitingLoops
   * @param resolver
   * @return List<IEGAnswer>
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGAnswer> processQuestion(QuestionDefinition question,
    List<VisitedLoop> visitingLoops, IEGResolver resolver)
  throws AppException, InformationalException {

    // A multi-select question is answered from its child entities. Other non-control questions
    // resolve through the current page resolver, using the parent's mapping criteria when set.
    // Dates are formatted as yyyyMMdd. If the result is empty, the default-value expression is
    // evaluated with the attribute's base domain. Empty results produce no answer.
    List<IEGAnswer> questionAnswers = new ArrayList<IEGAnswer>();

    if (question.getMultiSelect()) {
      questionAnswers.addAll(getAnswersForMultiSelectListQuestion(question));
      return questionAnswers;
    }

    if (!question.getControlQuestion()) {
      String questionID = question.getQualifiedID();

      String result = null;
      Object resultObj = null;

      if (question.getParent().getMappingCriteria() == null) {
        resultObj = currentPageResolver.resolve(questionID);
      } else {
        resultObj = currentPageResolver.resolve(questionID, question.getParent().getMappingCriteria());
      }

      if (resultObj != null) {
        if (resultObj instanceof Date) {
          Date date = (Date) resultObj;
          result = Locale.getFormattedDate(date, "yyyyMMdd");
        } else {
          result = resultObj.toString();
        }
      }

      if (StringUtil.isNullOrEmpty(result)) {
        // Could be a default value but not yet set as have not
        // attempted to complete this page yet
        String defaultValueExpression =
          question.getDefaultValueExpression();

        if (!StringUtil.isNullOrEmpty(defaultValueExpression)) {
          String entityName = IEGUtil.getEntityFromQuestionID(questionID);
          String attributeName =
            IEGUtil.getAttributeFromQuestionID(questionID);

          String baseDataType = null;
          try {
            baseDataType =
              store.getSchema().getBaseDomain(entityName, attributeName);
          } catch (NoSuchAttributeException e) {
            AppException ae =
              new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND).arg(
                attributeName).arg(entityName);
            throw new AppRuntimeException(ae);
          }

          PagePath path =
            new PagePath(execution.getCurrentQuestionPage());

          result =
            IEGExpressionUtil.evaluateExpression(resolver,
              defaultValueExpression, baseDataType, execution, path,
              page);
        }
      }

      if (result != null) {
        String value = result;

        // only add an answer if the value returned is not null or
        // empty
        if (!StringUtil.isNullOrEmpty(value)) {
          IEGAnswer answer = new IEGAnswer();
          answer.setQuestionID(questionID);
          answer.setValue(value);

          // An answer's internal ID is that of the enclosing cluster, stepping over one container
          // level.
          ScriptElement parentCluster = question.getParent();
          if (parentCluster.isContainer()) {
            parentCluster = parentCluster.getParent();
          }
          answer.setInternalID(parentCluster.getInternalID());

          // if this question should be readonly set it here
          for (VisitedLoop visitedLoop : execution.getVisitedLoops()) {
            if (visitedLoop.getQuestionID().equals(questionID)) {
              if (visitedLoop.getType().equals("while")) {
                for (VisitedLoop visitingLoop : visitingLoops) {
                  if (visitingLoop.equals(visitedLoop)) {
                    if (visitedLoop.getMaxIteration() != visitingLoop.getMaxIteration()) {
                      answer.setValue("true");
                      answer.setReadonly(true);
                      break;
                    }
                  }
                }
              } else {
                answer.setReadonly(true);
              }
            }
          }
          questionAnswers.add(answer);
        }
      }
    }

    return questionAnswers;
  }

  /**
   * Processes the questions and display texts in a cluster and addds them the
   * to Response object.
   *
   * @param cluster
   * @param visitingLoops
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGAnswer> processCluster(ClusterDefinition cluster,
    List<VisitedLoop> visitingLoops) throws AppException,
    InformationalException {

    // A cluster whose first element is a list question yields no answers. Otherwise
    // control-question answers come first, followed by the question answers.
    List<ScriptElement> clusterElements = cluster.getElements();

    if (clusterElements.size() > 0) {
      if (clusterElements.get(0).isListQuestion()) {
        return new ArrayList<IEGAnswer>();
      }
    }

    List<IEGAnswer> returnAnswers = processControlQuestions(cluster,
      visitingLoops);

    String clusterEntity = cluster.getEntityName();

    if (clusterEntity != null) {
      Entity resolvedEntity = currentPageResolver.resolveEntity(clusterEntity);

      // The resolved entity is recorded, plus its parent unless the parent is named "Application".
      // checkVisitedPage uses these IDs to match revisited pages.
      if (resolvedEntity != null) {
        referencedEntityIDs.add(resolvedEntity.getUniqueID());
        Entity parentEntity = resolvedEntity.getParentEntity();
        if (parentEntity != null) {
          if (!parentEntity.getName().equals("Application")) {
            referencedEntityIDs.add(parentEntity.getUniqueID());
          }
        }
      }

    }

    // The action-link show list is comma-separated cluster IDs. For example, with "c1,c2" a
    // cluster with ID "c3" is queued as hidden in nonVisibleElements, which
    // mergeNonVisibleElements folds in later.
    String showPageElements = execution.getActionLinkShowPageElements();
    if (!StringUtil.isNullOrEmpty(showPageElements)) {
      List<String> elementsList = Arrays.asList(showPageElements.split(","));
      if (!elementsList.contains(cluster.getID())) {
        // This cluster is not one to be displayed
        IEGConditionalElement conditionalElement =
          new IEGConditionalElement(cluster.getInternalID());
        conditionalElement.setVisible(false);
        conditionalElement.setType("cluster");

        nonVisibleElements.add(conditionalElement);
      }
    }
    returnAnswers.addAll(processQuestions(cluster.getElements(),
      visitingLoops));

    return returnAnswers;

  }

  /**
   * Each control question's value is keyed by question ID plus the current path indices, for
   * example "more[2][0]". A question is controlling when any recorded or visiting loop names it.
   * It is prepopulated when a recorded loop's ID prefixes the current path, its first pass is
   * done, and no value is stored yet. The method then either creates the stored value or answers
   * from the one that exists.
   */
  private List<IEGAnswer> processControlQuestions(ClusterDefinition cluster,
    List<VisitedLoop> visitingLoops) throws AppException,
    InformationalException {

    List<IEGAnswer> returnAnswers = new ArrayList<IEGAnswer>();

    for (QuestionDefinition question : cluster.getControlQuestions()) {

      String questionID = question.getID();

      PagePath path = new PagePath(execution.getCurrentQuestionPage());

      boolean isControllingLoop = false;
      boolean isPrepopulatedLoop = false;
      int maxIteration = 0;

      for (VisitedLoop loop : execution.getVisitedLoops()) {
        if (!loop.getQuestionID().equals(questionID)) {
          continue;
        } else {
          isControllingLoop = true;
          if ((path.toString().startsWith(loop.getID()))
            && (loop.getFirstPassDone())
            && (execution.getControlQuestions().get(
              questionID + path.getIndices()) == null)) {

            isPrepopulatedLoop = true;
            maxIteration = loop.getMaxIteration();
            break;
          }
        }
      }

      for (VisitedLoop loop : visitingLoops) {
        if (loop.getQuestionID().equals(questionID)) {
          isControllingLoop = true;
          break;
        }
      }

      // Outside a summary action, or during an add-attribute or fast-path add, a page revisited
      // with no created or referenced entities, or with no page entity, starts a new iteration.
      // The add flags always force one.
      if (isControllingLoop && !isPrepopulatedLoop) {
        if (!execution.getProcessingActionFromSummary()
          || execution.getAddActionUpdateAttribute() != null
          || execution.getProcessingFastPathAdd()) {
          boolean newOuterIteration = false;

          Entity pageEntity = currentPageResolver.resolveEntity(page.getEntityName());

          List<VisitedPage> pageList =
            execution.getVisitedPageList().getVisitedPages();

          VisitedPage currentPage =
            new VisitedPage(execution.getCurrentQuestionPage());

          int outerLoopIndex = 0;

          boolean newIteration = false;

          if (pageList.contains(currentPage)) {
            currentPage = pageList.get(pageList.indexOf(currentPage));

            if ((currentPage.getCreatedEntitiesIDs().size() == 0
              && currentPage.getReferencedEntitiesIDs().size() == 0)
              || pageEntity == null) {
              newIteration = true;
            }
          }

          if (execution.getAddActionUpdateAttribute() != null
            || execution.getProcessingFastPathAdd()) {
            newIteration = true;
          }

          if (newIteration) {
            String pageID = currentPage.getPageID();

            // The inner and outer indices are read only when the page ID has at least two '['
            // groups. For example, a page ID whose first group is "[2]" and last group is "[0]"
            // gives outer 2 and inner 0, which marks a new outer iteration. The nested control
            // questions are then renumbered for outer 2 and a loop is recorded.
            int innerBracketIndex = pageID.lastIndexOf("[");
            int outerBracketIndex = pageID.indexOf("[");

            if (innerBracketIndex > -1
              && innerBracketIndex != outerBracketIndex) {

              int innerLoopIndex =
                Integer.valueOf(pageID.substring(pageID.lastIndexOf("[") + 1,
                  pageID.lastIndexOf("]")));

              if (innerLoopIndex == 0) {
                newOuterIteration = true;
              }

              outerLoopIndex =
                Integer.valueOf(pageID.substring(pageID.indexOf("[") + 1,
                  pageID.indexOf("]")));
            }

            if (newOuterIteration) {
              execution.setUpdatedControlQuestions(true);
              execution.renumberNestedControlQuestions(questionID,
                outerLoopIndex);

              // The loop ID comes from the matching visiting loop, or falls back to the page ID.
              String id = pageID;
              for (VisitedLoop visitingLoop : visitingLoops) {
                if (visitingLoop.getQuestionID().equals(questionID)) {
                  id = visitingLoop.getID();
                  break;
                }
              }

              insertVisitedLoop(id, questionID);
            }
          }
        }
      }

      // The new value is stored in the map before its value is set. The later setValue calls reach
      // the map because the same object is held there.
      if (!execution.getControlQuestions().containsKey(
        questionID + path.getIndices())) {
        // nothing set - what does the loop status say?

        ControlQuestionValue cqv = new ControlQuestionValue();
        cqv.setType(question.getControlQuestionType());

        execution.getControlQuestions().put(questionID + path.getIndices(), cqv);

        boolean readOnly = false;

        // The last iteration is reached when the innermost index is at least maxIteration. Boolean
        // loops answer "true" until then and "false" at the end. Other loops use the codetable
        // value from the while expression until the end, then null. For example, with maxIteration
        // 2 and indices ending "[2]", the answer is "false".
        if (isPrepopulatedLoop) {
          cqv.setType(question.getControlQuestionType());
          boolean lastIteration = false;
          String origIndices = path.getIndices();

          int squareBracketIndex = origIndices.lastIndexOf("[");
          if (squareBracketIndex >= 0) {
            int innerLoopIndex =
              Integer.parseInt(origIndices.substring(squareBracketIndex + 1,
                origIndices.length() - 1));

            lastIteration = (innerLoopIndex >= maxIteration);
          }

          if (cqv.getType().endsWith("_BOOLEAN")) {
            if (lastIteration) {
              cqv.setValue("false");
            } else {
              cqv.setValue("true");
            }
          } else {
            if (lastIteration) {
              cqv.setValue(null);
            } else {
              cqv.setValue(IEGExpressionUtil.extractCodetableValueFromWhileLoopExpression(page));
            }
          }
          IEGAnswer answer = new IEGAnswer();
          answer.setQuestionID(questionID);
          answer.setValue(cqv.getValue());

          answer.setInternalID(cluster.getInternalID());

          returnAnswers.add(answer);
        }

        // An Add from a summary page extends the loop. The key is recorded as the add-action
        // control question, and the previous row's stored value is flipped to the continue value.
        // The matching recorded loop's maximum iteration is raised by one, and "question#loopID"
        // is recorded so the change can be identified later.
        if (execution.getProcessingActionFromSummary()
          && isControllingLoop
          && !execution.getProcessingFastPathAddFromSummary()) {
          // We are processing an Add button here so provide an
          // appropriate next page iteration
          // and default values

          execution.setAddActionControlQuestion(questionID
            + path.getIndices());

          // In an Add on a summary page - we need to add on to the
          // loop expression
          // so that we will have an index for the new entity

          String origIndices = path.getIndices();

          int squareBracketIndex = origIndices.lastIndexOf("[");
          if (squareBracketIndex >= 0) {
            String startString =
              origIndices.substring(0, squareBracketIndex + 1);
            int innerLoopIndex =
              Integer.parseInt(origIndices.substring(
                squareBracketIndex + 1, origIndices.length() - 1));

            if (innerLoopIndex > 0) {
              // if there is a previous row, reverse the list
              // expression to find it's value
              ControlQuestionValue cqx =
                execution.getControlQuestions().get(
                  questionID + startString + (innerLoopIndex - 1) + "]");

              if (cqx != null) {
                if (cqx.getType().endsWith("_BOOLEAN")) {
                  cqx.setValue("true");
                } else {
                  cqx.setValue(IEGExecutionUtil.extractReverseCodetableValueFromWhileLoopExpression(
                    page, cqx.getValue(), cqx.getType()));
                }
              }

              // A simple loop has one '[' in its indices, and its single loop index is set to 0.
              // In a nested path every loop index after the outermost is set to 0, so "[2][3]"
              // becomes "[2][0]" before the ID is cut at its last '['.
              boolean simpleLoop =
                squareBracketIndex == origIndices.indexOf("[");

              // find the outer-most loop and implicitly diverge
              // at that point into a single path

              PagePath whilePath =
                new PagePath(path.toString());

              boolean inner = false;
              for (PagePathElement element : whilePath.getPagePathElements()) {

                if (element.getLoopIndex() < 0) {
                  continue;
                }
                if (simpleLoop) {
                  // this will be the outer-most
                  element.setLoopIndex(0);
                  break;
                } else {
                  if (inner) {
                    element.setLoopIndex(0);
                  } else {
                    // here is the outer-most
                    inner = true;
                  }
                }
              }

              String id =
                whilePath.toString().substring(
                  0,
                  whilePath.toString().lastIndexOf("["));

              for (VisitedLoop visitedLoop : execution.getVisitedLoops()) {
                if (visitedLoop.getQuestionID().equals(questionID)) {
                  if (id.equals(visitedLoop.getID())) {
                    for (VisitedLoop visitingLoop : visitingLoops) {
                      if (visitingLoop.equals(visitedLoop)) {
                        visitedLoop.setMaxIteration(visitedLoop.getMaxIteration() + 1);
                        break;
                      }
                    }
                  }
                }
              }

              execution.setAddActionUpdatedVisitedLoop(questionID + "#"
                + id);
            }
          }

          // The answer for the new row is read-only and hidden. It comes from the default
          // expression, or else from the stop value: "false" for boolean loops, or otherwise the
          // reverse codetable value.
          readOnly = true;
          IEGAnswer answer = new IEGAnswer();
          answer.setQuestionID(questionID);
          String value = null;

          // Could be a default value but not yet set as have not
          // attempted to complete this page yet
          String defaultValueExpression =
            question.getDefaultValueExpression();

          if (!StringUtil.isNullOrEmpty(defaultValueExpression)) {
            String dataType = question.getControlQuestionType();

            IEGResolver resolver =
              (IEGResolver) execution.getContextObject("resolver");

            value =
              IEGExpressionUtil.evaluateExpression(resolver,
                defaultValueExpression, dataType, execution, path,
                page);

            answer.setValue(value);
          }

          if (StringUtil.isNullOrEmpty(value)) {
            if (cqv.getType().endsWith("_BOOLEAN")) {
              answer.setValue("false");
            } else {
              answer.setValue(IEGExecutionUtil.extractReverseCodetableValueFromWhileLoopExpression(
                page, cqv.getValue(), cqv.getType()));
            }
          }
          answer.setReadonly(readOnly);
          if (execution.getProcessingActionFromSummary()) {
            if (!execution.getProcessingFastPathAddFromSummary()) {
              answer.setHide(true);
            }
          }
          answer.setInternalID(cluster.getInternalID());
          returnAnswers.add(answer);

        } else if (!isPrepopulatedLoop) {
          // nothing set for control question - set default value

          IEGAnswer answer = new IEGAnswer();
          answer.setQuestionID(questionID);
          String value = null;

          String defaultValueExpression =
            question.getDefaultValueExpression();
          // An answer is added only when a default expression exists. Its value may still be
          // empty.
          if (!StringUtil.isNullOrEmpty(defaultValueExpression)) {

            String dataType = question.getControlQuestionType();

            IEGResolver resolver =
              (IEGResolver) execution.getContextObject("resolver");

            value =
              IEGExpressionUtil.evaluateExpression(resolver,
                defaultValueExpression, dataType, execution, path,
                page);

            answer.setValue(value);
            answer.setReadonly(readOnly);
            answer.setInternalID(cluster.getInternalID());
            returnAnswers.add(answer);
          }
        }

      } else {
        // The value exists here, because either the key was already present or the code above just
        // stored it. A non-empty value is answered. It becomes read-only when a recorded while
        // loop with the same question and ID has a higher maximum iteration than this path, or
        // during a non-fast-path summary action. Any other recorded loop type makes it read-only.
        ControlQuestionValue cqv =
          execution.getControlQuestions().get(
            questionID + path.getIndices());

        String value = cqv.getValue();
        if (!StringUtil.isNullOrEmpty(value)) {
          IEGAnswer answer = new IEGAnswer();
          answer.setQuestionID(questionID);
          answer.setValue(value);

          answer.setInternalID(cluster.getInternalID());

          if (isControllingLoop) {
            for (VisitedLoop visitedLoop : execution.getVisitedLoops()) {
              if (visitedLoop.getQuestionID().equals(questionID)) {
                if (visitedLoop.getType().equals("while")) {
                  // look for other common loops
                  for (VisitedLoop visitingLoop : visitingLoops) {
                    if (visitingLoop.getQuestionID().equals(
                      visitedLoop.getQuestionID())
                      && visitingLoop.getID().equals(visitedLoop.getID())) {
                      if (visitedLoop.getMaxIteration() > visitingLoop.getMaxIteration()) {
                        answer.setReadonly(true);
                        if (execution.getProcessingActionFromSummary()) {
                          if (!execution.getProcessingFastPathAddFromSummary()) {
                            answer.setHide(true);
                          }
                        }
                        break;
                      } else if (execution.getProcessingActionFromSummary()) {
                        if (!execution.getProcessingFastPathAddFromSummary()) {
                          answer.setReadonly(true);
                          answer.setHide(true);
                          break;
                        }
                      }
                    }
                  }
                } else {
                  answer.setReadonly(true);
                  break;
                }
              }
            }
            // Read-only answers are also hidden when the script sets hide-for-control-question and
            // the question has a descendant dependency feeding a loop expression.
            if (answer.getReadonly()) {
              Boolean hide = IEGScriptCache.getInstance().getScript(
                execution.getScriptIdentifier()).getHideForControlQuestion();
              if (hide != null && hide) {
                for (DependencyLink dependency : question.getDescendantDependency()) {
                  if (dependency.isAttributeToLoopExpression()) {
                    answer.setHide(true);
                    break;
                  }
                }
              }
            }
          }
          returnAnswers.add(answer);
        } else if (execution.getProcessingActionFromSummary()) {
          if (isControllingLoop) {
            IEGAnswer answer = new IEGAnswer();
            answer.setQuestionID(questionID);

            if (cqv.getType().endsWith("_BOOLEAN")) {
              answer.setValue("false");
            } else {
              answer.setValue(IEGExecutionUtil.extractReverseCodetableValueFromWhileLoopExpression(
                page, cqv.getValue(), cqv.getType()));
            }
            answer.setReadonly(true);
            if (execution.getProcessingActionFromSummary()) {
              if (!execution.getProcessingFastPathAddFromSummary()) {
                answer.setHide(true);
              }
            }
            answer.setInternalID(cluster.getInternalID());
            returnAnswers.add(answer);
          }
        }
      }
    }
    return returnAnswers;
  }

  /**
   * Processes the contents of a nested list on a summary page and collates the
   * data returned in a List of IEGListOptions each ready to be converted into a
   * <option value="?">text</option> to be displayed as a list.
   *
   * @param list - nested list definition
   *
   * @return - list of options suitable for display
   *
   * @throws AppException - uncaught/unrecognised problems
   * @throws InformationalException - informational data to be displayed
   */
  private IEGListOptionList processNestedList(ListDefinition list)
  throws AppException, InformationalException {

    // Options are built only when the list has an add link. The entities are related to the root
    // entity by the link's criteria, and each option's text is the first column's attribute. The
    // IDs are positions counted from "0", so three entities give "0", "1" and "2".
    AddLink addLink = null;

    for (ActionLink actionLink : list.getActionLinks()) {
      if (actionLink.isAddLink()) {
        addLink = (AddLink) actionLink;
        break;
      }
    }

    IEGListOptionList returnListOptions = new IEGListOptionList();

    returnListOptions.setID(Long.toString(list.getInternalID()));

    if (addLink != null) {
      Entity rootEntity = store.readEntity(execution.getRootEntityID());

      if (rootEntity == null) {
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }

      String criteria = addLink.getMappingCriteria();

      List<Entity> listEntities;
      if ((criteria != null) && !criteria.equals("")) {
        listEntities =
          rootEntity.getRelatedEntities(list.getEntityName(), criteria,
            currentPageResolver);
      } else {
        listEntities = rootEntity.getRelatedEntities(list.getEntityName());
      }

      // The list must have at least one column, because only the first column supplies the option
      // text.
      ColumnDefinition columnDefinition =
        (ColumnDefinition) list.getColumns().get(0);
      String attributeName = columnDefinition.getID();

      long index = 0;
      for (Entity entity : listEntities) {
        String id = Long.toString(index++);
        String value = entity.getAttributeValue(attributeName);

        IEGListOption listOption = new IEGListOption(id, value);
        returnListOptions.addListOption(listOption);
      }

    }

    return returnListOptions;
  }

  /**
   * Processes the contents of a list on a summary page and collates the data
   * returned in a List of Lists of IEGAnswer where each List is a row of data
   * for the list.
   *
   * @param list - list definition
   *
   * @return - list of lists of IEGAnswer - each list is a row from the list
   *
   * @throws AppException - uncaught/unrecognised problems
   * @throws InformationalException - informational data to be displayed
   */
  private List<IEGAnswer> processList(ListDefinition list)
  throws AppException, InformationalException {

    // Produces one answer per column for each related entity. A nested list with row help fails
    // with ID_HELP_ON_INNER_LIST. If several nested lists exist, the last one found is kept. For a
    // flat list, a row is kept only when at least one column value is non-empty. Footer fields are
    // evaluated after all rows.
    List<IEGAnswer> answersForCurrentRow = new ArrayList<IEGAnswer>();
    String listEntityName = list.getEntityName();

    List<ColumnDefinition> columns = list.getColumns();
    Boolean displayIcons = list.getShowIcons();
    boolean isNestedList = list.isNestedList();
    // Keep references to ListDefinition/Entity for the nested list
    ListDefinition nestedList = null;
    boolean hasFooterRow = false;
    String nestedEntityName = null;

    RowHelp rowHelp = list.getRowHelp();

    for (ScriptElement elem : list.getElements()) {
      if (elem.isList()) {
        nestedList = (ListDefinition) elem;
        if (nestedList.getRowHelp() != null) {
          throw new AppException(IEG.ID_HELP_ON_INNER_LIST).arg(
            list.getTitle().getValue());
        }
        nestedEntityName = nestedList.getEntityName();
      }
      if (elem.isFooterRow()) {
        hasFooterRow = true;
      }
    }

    Entity rootEntity = store.readEntity(execution.getRootEntityID());

    if (rootEntity == null) {
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }

    String criteria = list.getMappingCriteria();

    List<Entity> childEntities;
    if ((criteria != null) && !criteria.equals("")) {
      childEntities =
        rootEntity.getRelatedEntities(listEntityName, criteria,
          currentPageResolver);
    } else {
      childEntities =
        rootEntity.getRelatedEntities(listEntityName);
    }

    IEGAnswer answer = null;
    // The holder is reused and cleared for each row. Rows that were already kept are unaffected
    // because addAll copied their references into the result.
    List<IEGAnswer> tempAnswersHolder =
      new ArrayList<IEGAnswer>();

    int itemIndex;
    for (itemIndex = 0; itemIndex < childEntities.size(); itemIndex++) {

      Entity currentEntity = childEntities.get(itemIndex);

      answer = null;
      boolean hasAddedAtleastOneColumn = false;
      tempAnswersHolder.clear();

      for (ColumnDefinition col : columns) {

        String questionID = null;
        String value = null;

        String colEntityName = col.getEntityName();
        if (colEntityName != null && !colEntityName.equals(listEntityName)) {
          questionID = colEntityName + "." + col.getID();
          value =
            getValueForLinkEntity(currentEntity, col, value, colEntityName);

        } else {
          questionID = listEntityName + "." + col.getID();
          value = currentEntity.getAttributeValue(col.getID());
        }

        answer = new IEGAnswer();

        // Adding the icon information
        if (displayIcons != null) {
          // An icon is added only to the first column of a list over Person entities, and only
          // when icons are switched on.
          if (displayIcons && list.getColumns().indexOf(col) == 0
            && listEntityName.equals("Person")) {

            answer.setIcon(IEGExecutionUtil.getPersonImageReference(
              currentEntity, list.getScriptDefinition()));

          }
        }

        answer.setQuestionID(questionID);

        if (value == null) {
          answer.setValue("");
        } else {
          answer.setValue(value);
        }

        answer.setLoopIndex(itemIndex);
        answer.setItemIndex(itemIndex);
        answer.setInternalID(list.getInternalID());
        if (!isNestedList) {
          tempAnswersHolder.add(answer);
          if (!StringUtils.isNullOrEmpty(value)) {
            hasAddedAtleastOneColumn = true;
          }
        } else {
          tempAnswersHolder.add(answer);
        }
      }

      if (rowHelp != null && !isNestedList) {
        // add row help if present
        answer = new IEGAnswer();
        String rowHelpID = listEntityName + "." + rowHelp.getID();
        answer.setQuestionID(rowHelpID);
        answer.setLoopIndex(itemIndex);
        answer.setItemIndex(itemIndex);
        answer.setInternalID(list.getInternalID());
        answer.setIsRowHelp(true);

        String value = currentEntity.getAttributeValue(rowHelp.getID());

        if (value == null) {
          answer.setValue("");
        } else {
          answer.setValue(value);
        }

        tempAnswersHolder.add(answer);
      }

      if (!isNestedList && hasAddedAtleastOneColumn) {
        answersForCurrentRow.addAll(tempAnswersHolder);
      }

      // Handle nested list contents
      if (isNestedList) {

        String nestedCiteria = nestedList.getMappingCriteria();

        List<Entity> nestedEntities;
        if ((nestedCiteria != null) && !nestedCiteria.equals("")) {
          nestedEntities =
            currentEntity.getRelatedEntities(nestedEntityName, nestedCiteria,
              currentPageResolver);
        } else {
          nestedEntities =
            currentEntity.getRelatedEntities(nestedEntityName);
        }

        int rowCtr = 0;
        List<IEGAnswer> tempColumnHolder =
          new ArrayList<IEGAnswer>();

        for (int j = 0; j < nestedEntities.size(); j++) {

          Entity currentNestedEntity = nestedEntities.get(j);
          hasAddedAtleastOneColumn = false;
          tempColumnHolder.clear();

          for (ColumnDefinition col : nestedList.getColumns()) {

            String questionID = null;
            String value = null;

            String colEntityName = col.getEntityName();
            if (colEntityName != null && !colEntityName.equals(nestedEntityName)) {
              questionID = colEntityName + "." + col.getID();
              value =
                getValueForLinkEntity(currentNestedEntity, col, value,
                  colEntityName);

            } else {
              questionID = nestedEntityName + "." + col.getID();
              value = currentNestedEntity.getAttributeValue(col.getID());
            }

            IEGAnswer nestedAnswer = new IEGAnswer();
            nestedAnswer.setQuestionID(questionID);

            if (value == null) {
              nestedAnswer.setValue("");
            } else {
              nestedAnswer.setValue(value);
            }
            nestedAnswer.setLoopIndex((itemIndex + 1) * kIndexOffset + j);
            nestedAnswer.setItemIndex(itemIndex);
            nestedAnswer.setInternalID(list.getInternalID());
            tempColumnHolder.add(nestedAnswer);

            if (value != null && !value.equals("")) {
              hasAddedAtleastOneColumn = true;
            }

          }

          // add row help if present
          if (rowHelp != null) {
            // The nested row help reads the outer list's row-help attribute, qualified with the
            // nested entity name.
            IEGAnswer nestedHelpAnswer = new IEGAnswer();
            String nestedRowHelpID = nestedEntityName + "." + rowHelp.getID();
            nestedHelpAnswer.setQuestionID(nestedRowHelpID);
            nestedHelpAnswer.setLoopIndex((itemIndex + 1) * kIndexOffset + j);
            nestedHelpAnswer.setItemIndex(itemIndex);
            nestedHelpAnswer.setInternalID(list.getInternalID());
            nestedHelpAnswer.setIsRowHelp(true);

            String value =
              currentNestedEntity.getAttributeValue(rowHelp.getID());

            if (value == null) {
              nestedHelpAnswer.setValue("");
            } else {
              nestedHelpAnswer.setValue(value);
            }

            tempColumnHolder.add(nestedHelpAnswer);
          }
          if (hasAddedAtleastOneColumn) {
            answersForCurrentRow.addAll(tempColumnHolder);
            rowCtr += 1;
          }
        }
        if (rowCtr > 0) {
          // Have added at least one inner row so need to set
          // its row count
          for (IEGAnswer currentAnswer : tempAnswersHolder) {
            currentAnswer.setRowCount(rowCtr);
          }
          answersForCurrentRow.addAll(tempAnswersHolder);
        }
      }
    }

    // Footer answers get the final row counter, which after the loop equals the number of
    // entities. With 3 rows, the footer index is 3, one past the last row.
    if (hasFooterRow) {
      for (ScriptElement elem : list.getElements()) {
        if (elem.isFooterRow()) {
          tempAnswersHolder.clear();
          FooterField footerField = null;
          for (ScriptElement rowElem : elem.getElements()) {
            if (rowElem.isFooterField()) {
              footerField = (FooterField) rowElem;
              String dataType = footerField.getType();
              IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");
              PagePath path = new PagePath(execution.getCurrentQuestionPage());

              String value = IEGExpressionUtil.evaluateExpression(resolver,
                footerField.getExpression(), dataType, execution, path, page);

              IEGAnswer footerAnswer = new IEGAnswer();
              if (value == null) {
                footerAnswer.setValue("");
              } else {
                footerAnswer.setValue(value);
              }

              footerAnswer.setInternalID(list.getInternalID());
              footerAnswer.setQuestionID(footerField.getID());
              footerAnswer.setItemIndex(itemIndex);
              footerAnswer.setLoopIndex(itemIndex);

              tempAnswersHolder.add(footerAnswer);
            }
          }

          if (!tempAnswersHolder.isEmpty()) {
            answersForCurrentRow.addAll(tempAnswersHolder);
          }

        }
      }
    }

    return answersForCurrentRow;
  }

  /**
   * Starting at the entity and climbing through its parents, this finds the nearest entity with
   * related records of the column's entity. The link entity has the form Name.attr. The first
   * related Name record under the current entity supplies the key, and the first related record
   * with the same attr value supplies the column value. Without a match, the passed-in value is
   * returned.
   */
  private String getValueForLinkEntity(Entity currentEntity,
    ColumnDefinition col, String value, String colEntityName) {

    String returnValue = value;

    // Loop up hierarchy to find the entities of the link entity name
    // that are associated
    List<Entity> relationshipToEntities = null;
    Entity parent = currentEntity;
    while (parent != null) {
      relationshipToEntities = parent.getRelatedEntities(colEntityName);
      if (!relationshipToEntities.isEmpty()) {
        break;
      }
      parent = parent.getParentEntity();
    }

    // Follow the link entity to find the key value for the
    // required entity
    String linkEntity = col.getLinkEntity();
    List<Entity> relationshipEntities =
      currentEntity.getRelatedEntities(linkEntity.substring(0,
        linkEntity.indexOf(".")));
    if (!relationshipEntities.isEmpty()) {
      Entity relationshipEntity = relationshipEntities.get(0);
      String linkKey =
        relationshipEntity.getAttributeValue(linkEntity.substring(linkEntity.indexOf(".") + 1));
      // We now have the key that can be used to link to associated
      // entity records
      for (Entity relationshipToEntity : relationshipToEntities) {
        String keyID =
          relationshipToEntity.getAttributeValue(linkEntity.substring(linkEntity.indexOf(".") + 1));
        if (keyID.equals(linkKey)) {
          // The keys match so we can use this to get our value
          returnValue =
            relationshipToEntity.getAttributeValue(col.getID());
          break;
        }
      }
    }

    return returnValue;

  }

  /**
   * Reads the root entity's "scriptNotes" attribute. Any failure is reported as
   * ID_SCRIPT_NOTES_ATTRIBUTE_NOT_FOUND.
   */
  private String getScriptNotes(Entity rootEntity) throws AppException {
    String notes = "";

    try {
      notes = rootEntity.getAttributeValue("scriptNotes");

    } catch (Exception e) {
      throw new AppException(IEG.ID_SCRIPT_NOTES_ATTRIBUTE_NOT_FOUND);
    }

    return notes;

  }

  /**
   * Climbs to the ancestor mapped to the answer's entity and takes the parent entity from the
   * definition above it. That entity is then read from the current page's first query context.
   * Each related child record gives one checked codetable value. A missing parent or no children
   * gives an empty list, which leaves every box unchecked.
   */
  private List<IEGAnswer> getAnswersForMultiSelectListQuestion(
    QuestionDefinition question) throws AppException, InformationalException {

    List<IEGAnswer> multiSelectListQuestionAnswers =
      new ArrayList<IEGAnswer>();

    String questionID = question.getQualifiedID();

    String childEntityName = IEGUtil.getEntityFromQuestionID(questionID);
    String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

    ScriptElement parentElement = question.getParent();
    String parentEntityName = "";

    while (!parentElement.getMappedEntityName().equals(childEntityName)) {
      parentElement = parentElement.getParent();
    }

    parentEntityName = parentElement.getParent().getEntityName();

    QueryContext context =
      (QueryContext) currentPageResolver.getQueryContextManager().getQueryContexts().get(
        0);

    Entity parentEntity = context.getEntity(parentEntityName);

    if (parentEntity == null) {
      // if parentEntity did not exist all checkboxes should be unchecked
      return multiSelectListQuestionAnswers;
    }

    List<Entity> childEntities =
      parentEntity.getRelatedEntities(childEntityName);

    if (childEntities.isEmpty()) {
      // If no child entities exist all checkboxes should be unchecked
      return multiSelectListQuestionAnswers;
    }

    // iterates all child entities and adds each checked codetable value to an
    // IEGAnswer
    for (Entity currentChildEntity : childEntities) {
      IEGAnswer iegAnswer = new IEGAnswer();
      String attributeValue =
        currentChildEntity.getAttributeValue(attributeName);
      iegAnswer.setQuestionID(questionID);
      iegAnswer.setValue(attributeValue);
      iegAnswer.setInternalID(parentElement.getInternalID());
      multiSelectListQuestionAnswers.add(iegAnswer);
    }
    return multiSelectListQuestionAnswers;
  }

  private void resetPersonLoopsize() {
    execution.setPersonLoopsize(0);
  }

  /**
   * Section definitions are gathered from every top-level element. A null, empty or "true" visible
   * setting means visible. Any other setting is evaluated with a new resolver that has only store
   * and program-type resolvers and no path or page. The IDs that evaluate false are stored on the
   * execution and returned.
   */
  private List<String> evaluateVisibleSections(
    IEGScriptDefinition scriptDefinition) throws AppException,
    InformationalException {

    List<String> invisibleSections = new ArrayList<String>();

    /*
     * Getting all the SectionDefinitions from the script definition. Looping
     * through it to check the visible expression. If an expression returns
     * false, adding the ID of that section into invisibleSections list
     */
    List<SectionDefinition> sections = new ArrayList<SectionDefinition>();

    for (ScriptElement scriptElement : scriptDefinition.getElements()) {
      List<SectionDefinition> sectionDefs =
        scriptElement.getAllSectionDefinitions();
      if (sectionDefs != null && !sectionDefs.isEmpty()) {

        sections.addAll(sectionDefs);
      }
    }

    for (SectionDefinition section : sections) {
      if (section.getVisible() == null
        || section.getVisible().equals("")
        || section.getVisible().equals("true")) {
        // Empty or attribute not set or set to true
      } else {
        IEGResolver resolver = new IEGResolver();
        resolver.setStoreResolver(new StoreResolver(execution));
        resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
        boolean visible =
          IEGExpressionUtil.evaluateExpression(resolver,
            section.getVisible(), execution, null, null);

        if (!visible) {
          invisibleSections.add(Long.toString(section.getInternalID()));

        }
      }
    }

    execution.setInvisibleSections(invisibleSections);
    return invisibleSections;
  }

  /**
   * Processes the questions and display texts in a cluster in a relationship
   * page and adds them the to Response object.
   * <p>
   * For each relationship of the current person, the answers to the questions
   * on the page are retrieved.
   *
   * @param cluster
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGAnswer> processRelationshipCluster(ClusterDefinition cluster)
  throws AppException, InformationalException {
    List<IEGAnswer> returnAnswers = new ArrayList<IEGAnswer>();

    // need the current person from the current PagePathElement
    // which is at the end of the pagePathElements in PagePath.
    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    if (execution.getCurrentQuestionPage() != null) {
      path = new PagePath(execution.getCurrentQuestionPage());
    }
    // The current person's index is the loop index of the last path element, and it selects from
    // the root's Person entities in order.
    long index = ((PagePathElement) path.getPagePathElements().get(
      path.getPagePathElements().size() - 1)).getLoopIndex();

    int currentPersonIndex = (int) index;

    Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);

    List<Entity> personEntities = rootEntity.getRelatedEntities("Person");
    Entity currentPerson = personEntities.get(currentPersonIndex);

    List<Entity> relationshipEntities =
      currentPerson.getRelatedEntities("Relationship");
    List<ScriptElement> elements = cluster.getElements();

    // Every plain question is answered once per relationship. The question ID is suffixed with the
    // relationship's personID in brackets, for example "Relationship.type[5]". Multi-select and
    // control questions are skipped.
    for (Entity relationship : relationshipEntities) {

      for (ScriptElement element : elements) {

        if (element.isQuestion()) {
          QuestionDefinition question = (QuestionDefinition) element;
          if (question.getMultiSelect() || question.getControlQuestion()) {
            // TODO can be modified as processQuestion has code to handle
            // getting multiselect question values
            continue;
          }
          String questionID = question.getQualifiedID();
          String attributeID =
            IEGUtil.getAttributeFromQuestionID(questionID);
          IEGAnswer answer = new IEGAnswer();
          String value = relationship.getAttributeValue(attributeID);
          answer.setQuestionID(questionID + "["
              + relationship.getAttributeValue("personID") + "]");
          answer.setValue(value);
          answer.setInternalID(element.getParent().getInternalID());

          returnAnswers.add(answer);
        }
      }
    }

    return returnAnswers;
  }

  /**
   * This does not need to consider checkboxes so it uses a different method to
   * processList. For each person, the relationships are retrieved to populate
   * the list.
   *
   * @param list
   * @return
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGAnswer> processRelationshipSummaryList(
    RelationshipSummaryListDefinition list) throws AppException,
    InformationalException {

    // Collects the relationship rows for each person in order, passing each person's position so
    // rows can be grouped by person.
    List<IEGAnswer> relationshipAnswers = new ArrayList<IEGAnswer>();

    List<ColumnDefinition> relationshipColumns = list.getColumns();

    Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);
    List<Entity> personEntities = rootEntity.getRelatedEntities("Person");
    int numberOfPeople = personEntities.size();
    for (int i = 0; i < numberOfPeople; i++) {

      Entity currentPerson = personEntities.get(i);
      relationshipAnswers.addAll(getAllRelationshipAnswersForPerson(
        currentPerson, i, relationshipColumns));

    }
    return relationshipAnswers;
  }

  /**
   * For a given person and a list of columns, creates answer objects for each
   * cell of a table. Distinguishes between rows by setting the loopIndex of
   * each answer created so that the rows can be displayed correctly.
   * <p>
   * Used for populating a table for the summary page.
   *
   * @param currentPerson - the person whose relationships populate the answers
   * @param i - index of the person
   * @param relationshipColumns - the set of columns to distinguish the row data
   * @return
   * @throws AppException
   */
  private List<IEGAnswer> getAllRelationshipAnswersForPerson(
    Entity currentPerson, int i, List<ColumnDefinition> relationshipColumns)
  throws AppException {
    // Each cell's loopIndex is (person + 1) * 10000 + relationship position, so person 0,
    // relationship 3 gives 10003. The itemIndex is the person. The caretakerInd column is skipped.
    List<IEGAnswer> relationshipAnswers = new ArrayList<IEGAnswer>();

    List<Entity> relationshipEntities =
      currentPerson.getRelatedEntities("Relationship");
    if (relationshipEntities.isEmpty()) {
      return relationshipAnswers;
    }

    int numberOfRelationships = relationshipEntities.size();
    for (int j = 0; j < numberOfRelationships; j++) {

      Entity currentRelationship = relationshipEntities.get(j);
      IEGAnswer answer = null;

      for (ColumnDefinition col : relationshipColumns) {

        if (col.getID().equals("caretakerInd")) {
          // Do not display caretakerInd in summary list
          continue;
        }

        String questionID = "Relationship." + col.getID();
        String value = currentRelationship.getAttributeValue(col.getID());

        answer = new IEGAnswer();
        answer.setQuestionID(questionID);

        if (value == null) {
          answer.setValue("");
        } else {
          answer.setValue(value);
        }

        answer.setLoopIndex((i + 1) * kIndexOffset + j);
        answer.setItemIndex(i);
        answer.setInternalID(col.getParent().getInternalID());

        relationshipAnswers.add(answer);
      }
    }

    return relationshipAnswers;
  }

  /**
   * Evaluates any readOnly-expression/readOnly attribute present in the script
   * script definition.
   *
   * @param path
   * @param scriptDefinition
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGReadOnlyElement> evaluateReadOnlyElements(PagePath path,
    IEGScriptDefinition scriptDefinition) throws AppException,
    InformationalException {
    // Now evaluate any "read-only" elements on the page
    // Assume that some questions are enabled
    List<IEGReadOnlyElement> readOnlyElements =
      new ArrayList<IEGReadOnlyElement>();

    // Applies three stages, and each runs only while nothing has been made read-only yet. First
    // comes the nearest enclosing section's expression, then the page's own expression. Last, each
    // element on the page is checked; its result is reported when it is true or when it reads
    // questions on this page.
    String readOnlyExpression = null;

    boolean readOnly = execution.getReadOnly();
    if (!readOnly) {

      // initially work through page hierarchy to include sections
      boolean isParentSection = false;
      boolean topLevel = false;
      ScriptElement thisElement = page;

      // Climbs until the parent is a section or there is no parent, so only the nearest enclosing
      // section is consulted.
      while (!isParentSection && !topLevel) {
        ScriptElement parent = thisElement.getParent();
        if (parent != null) {
          isParentSection = (thisElement.getParent().isSection());
        }
        if (isParentSection) {
          // get any read-only expression specified
          SectionDefinition section = ((SectionDefinition) thisElement.getParent());
          readOnlyExpression = section.getReadOnlyExpression();

          if (readOnlyExpression != null) {
            readOnly = IEGExpressionUtil.evaluateExpression(allPagesResolver,
              readOnlyExpression, execution, path, page);

            if (readOnly) {
              IEGReadOnlyElement readOnlyPage =
                new IEGReadOnlyElement(String.valueOf(page.getActualInternalID()));
              readOnlyPage.setType("question-page");
              readOnlyElements.add(readOnlyPage);
            }
          }

        } else {
          thisElement = thisElement.getParent();
          if (thisElement == null) {
            topLevel = true;
          }
        }
      }
    }

    if (!readOnly) {
      // Now look at page read-only
      // Note that if readOnly = true already we don't need to do this either

      readOnlyExpression = page.getReadOnlyExpression();
      if (readOnlyExpression != null) {
        readOnly = IEGExpressionUtil.evaluateExpression(allPagesResolver,
          readOnlyExpression, execution, path, page);

        if (readOnly) {
          IEGReadOnlyElement readOnlyPage =
            new IEGReadOnlyElement(String.valueOf(page.getActualInternalID()));
          readOnlyPage.setType("question-page");
          readOnlyElements.add(readOnlyPage);
        }

      }
    }

    // Only clusters, questions and list questions set readOnlyExpression and elementType. Other
    // elements, such as display texts, keep the values left by the element before them. A display
    // text picked up this way is reported under its enclosing cluster.
    if (!readOnly) {
      // Consider all elements under page i.e on page

      // track if previous cluster was marked as dynamically readonly
      boolean clusterIsDynamicReadOnly = false;
      String clusterReadOnlyExpression = null;

      List<ScriptElement> elementsOnPage = page.getAllChildren();
      String elementType = null;

      for (ScriptElement element : elementsOnPage) {

        if (element.isCluster()) {
          ClusterDefinition cluster = (ClusterDefinition) element;
          readOnlyExpression = cluster.getReadOnlyExpression();
          elementType = "cluster";
          // this may turn out to be a dynamically read-only cluster
          clusterIsDynamicReadOnly = false;
        } else if (element.isQuestion()) {
          QuestionDefinition question = (QuestionDefinition) element;
          readOnlyExpression = question.getReadOnlyExpression();
          elementType = "question";
        } else if (element.isListQuestion()) {
          ListQuestionDefinition listQuestion =
            (ListQuestionDefinition) element;
          readOnlyExpression = listQuestion.getReadOnlyExpression();
          elementType = "list-question";
        }

        // After a cluster whose expression reads questions on this page, later elements without
        // their own expression inherit that expression. The next cluster clears the inheritance.
        if (clusterIsDynamicReadOnly) {
          if (readOnlyExpression == null) {
            // inherit behaviour
            readOnlyExpression = clusterReadOnlyExpression;
          }
        }

        if (readOnlyExpression != null) {
          boolean isQuestionOnCurrentPage =
            page.questionOnCurrentPage(IEGExpressionUtil.getExpressionIdentifiers(readOnlyExpression));

          if (element.isCluster() && isQuestionOnCurrentPage) {
            // mark this as a dynamic cluster and save the expression in
            // case subordinate clusters/questions don't define their own
            clusterIsDynamicReadOnly = true;
            clusterReadOnlyExpression = readOnlyExpression;
          }

          try {
            readOnly =
              IEGExpressionUtil.evaluateExpression(allPagesResolver,
                readOnlyExpression, execution, path, page);

          } catch (Exception e) {
            // An expression that fails to evaluate counts as not read-only.
            readOnly = false;
          }
          if (isQuestionOnCurrentPage || readOnly) {

            IEGReadOnlyElement readOnlyElement = new IEGReadOnlyElement();

            readOnlyElement.setType(elementType);

            if (element.isQuestion()) {
              QuestionDefinition q = (QuestionDefinition) element;
              readOnlyElement.setID(q.getQualifiedID());
              readOnlyElement.setInternalID(q.getActualInternalID());
            } else if (element.isListQuestion()) {
              ListQuestionDefinition lq = (ListQuestionDefinition) element;
              String listQuestionID = lq.getID();
              if (listQuestionID == null) {
                // must be linkEntity to codetable
                listQuestionID = lq.getLinkEntity();
              }
              readOnlyElement.setID(listQuestionID);
              readOnlyElement.setInternalID(lq.getActualInternalID());
            } else if (element.isDisplayText()) {
              // in this case we must retrieve the enclosing cluster
              // when identifying the readOnly element
              ScriptElement cluster = getElementCluster(element);
              readOnlyElement.setID(String.valueOf(cluster.getActualInternalID()));
              readOnlyElement.setInternalID(cluster.getActualInternalID());
            } else {
              // must be a cluster
              readOnlyElement.setID(String.valueOf(element.getActualInternalID()));
              readOnlyElement.setInternalID(element.getActualInternalID());
            }

            // If the expression was for a question on the current page,
            // it may have a javascript function. Add in a behavior function
            if (isQuestionOnCurrentPage) {
              // A dynamic element starts enabled when the expression is false now, and gets a
              // client function built from a freshly prepared resolver.
              readOnlyElement.setDynamic(true);
              readOnlyElement.setInitiallyEnabled(!readOnly);
              readOnlyElement.setFunction(PlayerBehaviourFactory.getBehaviour(
                execution).getFunction(
                  String.valueOf(readOnlyElement.getInternalID()),
                  readOnlyExpression, getResolver(), kREADONLY, page, store));
            }

            readOnlyElements.add(readOnlyElement);

          }
        }
      }
    }
    return readOnlyElements;
  }

  /**
   * Keeps a revisited page entry when it created or referenced any entity used on this page.
   * Otherwise the entry is removed, and any entry that still matches the current page is checked
   * again recursively. A page with no referenced entities, or an entry with no entities, is left
   * alone.
   */
  private void checkVisitedPage(VisitedPage pageToAdd) throws AppException,
  InformationalException {

    if (referencedEntityIDs.size() == 0) { // No referenced entities
      // - must be root entity
      return;
    }

    if (pageToAdd.getCreatedEntitiesIDs().size() == 0
      && pageToAdd.getReferencedEntitiesIDs().size() == 0) {
      return; // This page has no created or referenced entities
    }

    boolean correctPage = false;

    for (Long entityID : referencedEntityIDs) {
      if (pageToAdd.createdEntity(entityID)
        || pageToAdd.referencedEntity(entityID)) {
        correctPage = true;
        break;
      }
    }
    if (!correctPage) {
      execution.getVisitedPageList().removePage(pageToAdd.getPageID(), false);
      // Need to be called recursively

      String currentQuestionPage = execution.getCurrentQuestionPage();

      List<VisitedPage> pageList =
        execution.getVisitedPageList().getVisitedPages();
      VisitedPage newPageToAdd = new VisitedPage(currentQuestionPage);
      if (pageList.contains(newPageToAdd)) {
        checkVisitedPage(pageList.get(pageList.indexOf(newPageToAdd)));
      }
    }
  }

  /**
   * A new while loop record is passed to renumberUp against the existing records before it is
   * appended to them.
   */
  private void insertVisitedLoop(String id, String questionID) {

    VisitedLoop visitedLoop = new VisitedLoop();

    visitedLoop.setQuestionID(questionID);
    visitedLoop.setID(id);
    visitedLoop.setType("while");

    visitedLoop.renumberUp(execution.getVisitedLoops());

    execution.getVisitedLoops().add(visitedLoop);
  }

  /**
   * Runs on a revisit outside a summary action. For every cluster control question with a stored
   * non-empty value, it builds an answer using the same read-only and hide rules as
   * processControlQuestions. It replaces the first response answer with the same question ID, and
   * adds nothing if there is none.
   */
  private void checkControlQuestions(List<VisitedLoop> visitingLoops,
    IEGResponse response) throws AppException,
    InformationalException {

    List<ScriptElement> allPageElements = page.getAllChildren();
    if (!execution.getProcessingActionFromSummary()) {
      for (ScriptElement scriptElement : allPageElements) {
        if (scriptElement.isCluster()) {
          ClusterDefinition cluster = (ClusterDefinition) scriptElement;
          for (QuestionDefinition question : cluster.getControlQuestions()) {

            String questionID = question.getID();
            PagePath path = new PagePath(execution.getCurrentQuestionPage());

            boolean isControllingLoop = false;

            for (VisitedLoop loop : execution.getVisitedLoops()) {
              if (loop.getQuestionID().equals(questionID)) {
                isControllingLoop = true;
                break;
              }
            }

            for (VisitedLoop loop : visitingLoops) {
              if (loop.getQuestionID().equals(questionID)) {
                isControllingLoop = true;
                break;
              }
            }

            ControlQuestionValue cqv =
              execution.getControlQuestions().get(
                questionID + path.getIndices());

            String value = cqv.getValue();
            if (!StringUtil.isNullOrEmpty(value)) {
              IEGAnswer answer = new IEGAnswer();
              answer.setQuestionID(questionID);
              answer.setValue(value);

              answer.setInternalID(cluster.getInternalID());

              if (isControllingLoop) {
                for (VisitedLoop visitedLoop : execution.getVisitedLoops()) {
                  if (visitedLoop.getQuestionID().equals(questionID)) {
                    if (visitedLoop.getType().equals("while")) {
                      // look for other common loops
                      for (VisitedLoop visitingLoop : visitingLoops) {
                        if (visitingLoop.getQuestionID().equals(
                          visitedLoop.getQuestionID())) {
                          if (visitingLoop.getID().equals(
                            visitedLoop.getID())) {
                            if (visitedLoop.getMaxIteration() > visitingLoop.getMaxIteration()) {
                              answer.setReadonly(true);
                              break;
                            }
                          }
                        }
                      }
                    } else {
                      answer.setReadonly(true);
                      break;
                    }
                  }
                }
                if (answer.getReadonly()) {
                  Boolean hide = IEGScriptCache.getInstance().getScript(
                    execution.getScriptIdentifier()).getHideForControlQuestion();
                  if (hide != null && hide) {
                    for (DependencyLink dependency : question.getDescendantDependency()) {
                      if (dependency.isAttributeToLoopExpression()) {
                        answer.setHide(true);
                        break;
                      }
                    }
                  }
                }
              }

              for (IEGAnswer currentAnswer : response.getAnswers()) {
                if (currentAnswer.getQuestionID().equals(answer.getQuestionID())) {
                  response.getAnswers().set(
                    response.getAnswers().indexOf(currentAnswer), answer);
                  break;
                }
              }
            }
          }
        }
      }
    }

  }

  /**
   * This method invokes the data accessor class mentioned in the dataAccessor
   * for reading the required entities for custom output.
   *
   * @param execution
   * @return List<IEGCustomOutputEntities>
   * @throws AppException
   * @throws InformationalException
   */
  private List<IEGCustomOutputEntities> getRequiredEntitiesForCustomOutput(
    IEGScriptExecution execution) throws AppException, InformationalException {

    // Each custom output element names a class to load by reflection. The class needs a public
    // no-argument constructor and must implement IEGCustomOutputEntityData. An AppException from
    // the accessor passes through unchanged. Any other failure, such as a missing class or a
    // failed cast, becomes ID_ERR_INVOKING_CUSTOM_OUTPUT_DATA_ACCESSOR with the class name.
    List<IEGCustomOutputEntities> entitiesList =
      new ArrayList<IEGCustomOutputEntities>();

    List<ScriptElement> allPageElements = page.getAllChildren();

    for (ScriptElement element : allPageElements) {
      if (element.isCustomOutput()) {
        CustomOutputDefinition customOutputDefinition =
          (CustomOutputDefinition) element;

        String dataAccessor = customOutputDefinition.getDataAccessor();

        Class<?> dataAccessorClass;
        try {

          dataAccessorClass = Class.forName(dataAccessor);

          Constructor<?> constructor = dataAccessorClass.getConstructor();

          IEGCustomOutputEntityData customOutputDataAccessor =
            (IEGCustomOutputEntityData) constructor.newInstance();

          IEGCustomOutputEntities customOutputRequiredEntities =
            new IEGCustomOutputEntities();

          customOutputRequiredEntities.setInternalID(element.getInternalID());
          customOutputRequiredEntities.setEntities(customOutputDataAccessor.getRequiredEntitiesForCustomOutput(execution));

          entitiesList.add(customOutputRequiredEntities);

        } catch (AppException ae) {
          throw ae;
        } catch (Exception e) {
          throw new AppException(
            IEG.ID_ERR_INVOKING_CUSTOM_OUTPUT_DATA_ACCESSOR).arg(dataAccessor);
        }
      }
    }
    return entitiesList;
  }

  /**
   * Returns the nearest cluster ancestor, or null when no ancestor is a cluster.
   */
  private ScriptElement getElementCluster(ScriptElement element)
  throws AppException, InformationalException {

    ScriptElement parent = element.getParent();
    if (parent != null) {
      if (!parent.isCluster()) {
        return getElementCluster(parent);
      }
    }
    return parent;
  }

}
