package norvora.ieg.commands.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.ArgumentDefinition;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ComboBoxDefinition;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.definition.impl.SetAttribute;
import norvora.ieg.definition.impl.Validation;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGExpressionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.QueryContextImpl;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.impl.VisitedPageList;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGItem;
import norvora.ieg.player.impl.IEGListQuestion;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DateConversionException;
import norvora.util.exception.InformationalElement;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;
import norvora.util.resources.Locale;
import norvora.util.resources.StringUtil;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.CustomFunctor;
import norvora.util.rules.grammar.Main;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Command that validates and submits the answers of the current question page.
 */
public class SubmitAnswersCommand
  implements IEGCommand {

  /**
   * These fields are assigned during execute, so one instance handles one execution at a time.
   */
  private IEGScriptExecution execution;

  private IEGResolver resolver;

  private Store store;

  private Schema schema;

  /**
   * The query contexts - used to store the list of entities referenced on all
   * previous pages
   */
  private List<QueryContext> queryContexts;

  /**
   * Sorted list of answers for non multi select list questions (only those
   * answers which have been checked, inclusive and exclusive)
   */
  private List<IEGAnswer> sortedNonMultiSelectListAnswers;

  /**
   * Map of multi select list answers, questions are stored as keys. The key
   * holds the first attribute of the question eg Smoker.olderAge In order to
   * hold the list of answers accurately the key could only contain the entity
   * name
   */
  private Map<String, List<IEGAnswer>> multiSelectListAnswers;

  /**
   * List of answers to single select list questions. These have been processed
   * into normal answers
   */
  private List<IEGAnswer> singleSelectListQuestionAnswers;

  /**
   * Executes a single script question execution command
   * 
   * @param execution
   * @return boolean
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    this.execution = execution;
    new InitCommand().execute(execution);

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().getScript(
      execution.getScriptIdentifier());

    // Retrieve the request.

    IEGRequest request = (IEGRequest) execution.getContextObject("request");
    // InitResolverCommand must run before the resolver is read from the context. Its query
    // contexts are copied so they can be reordered here and restored at the end.
    new InitResolverCommand().execute(execution);
    resolver = (IEGResolver) execution.getContextObject("resolver");
    queryContexts = new ArrayList<QueryContext>();
    queryContexts.addAll(resolver.getQueryContextManager().getQueryContexts());

    // Cleared first, so that only a summary page chosen during this call is reported as set.
    execution.setCurrentPageSet(false);

    boolean finalSummary = false;

    // Without a request, only the context restore and the script notes run, and store is assigned
    // only inside this block.
    if (request != null) {

      execution.setModalIndicator(request.getModalIndicator());

      List<String> pageIDs = execution.getVisitedPageList().getVisitedPageIDs();
      int currentPageIndex = pageIDs.indexOf(execution.getCurrentQuestionPage());

      if (currentPageIndex == -1) {
        // A current page that is not among the visited pages is treated as the most recently
        // visited one.
        currentPageIndex = pageIDs.size() - 1;
      }

      // Ensure that the contexts are zero based.
      resolver.getQueryContextManager().getQueryContexts().clear();
      // The context list runs from the newest visited page backwards, so the current page's
      // context sits at size - 1 - position. With five visited pages and the current page at
      // position 3 this picks context 1. A page missing from the list was mapped to the last
      // position above and so picks context 0.
      resolver.getQueryContextManager().getQueryContexts().add(
        queryContexts.get(pageIDs.size() - 1 - currentPageIndex));
      // The chosen context is also put at the front of the local copy, because every expression
      // resolver built in this command receives that copy and reads index 0 as the current page.
      // At the end of execute the copy goes back into the resolver, this extra front entry
      // included.
      queryContexts.add(0,
        queryContexts.get(pageIDs.size() - 1 - currentPageIndex));

      store = (Store) execution.getContextObject("store");
      schema = store.getSchema();

      // A read-only execution neither validates nor submits. changedAnswers then stays empty, and
      // the implicit delete below finds no changed source and removes nothing.
      if (!execution.getReadOnly()) {
        validateAnswers(request);
      }

      List<IEGAnswer> answerList = request.getAnswers();

      // Submitting the answers returns a map of the question IDs whose values
      // have changed.
      Map<String, Object> changedAnswers = new HashMap<String, Object>();

      if (!execution.getReadOnly()) {
        changedAnswers = submit(answerList);
      }

      PagePath path = new PagePath(execution.getCurrentQuestionPage());

      // Fast-path add mode ends once no loop IDs are left to add. The three flags are cleared
      // together before FastPathCommand and the summary checks below read them.
      if (execution.getProcessingFastPathAdd()
        && execution.getFastPathAddLoopIds().isEmpty()) {
        execution.setFastPathToProcess(false);
        execution.setProcessingFastPathAdd(false);
        execution.setProcessingFastPathAddFromSummary(false);
      }
      ScriptIterator iter = scriptDefinition.iterator(path, execution);
      QuestionPageDefinition page = (QuestionPageDefinition) iter.current();

      List<DependencyLink> dependencyListFastPath = new ArrayList<DependencyLink>();
      List<DependencyLink> dependencyListDelete = new ArrayList<DependencyLink>();
      // Every dependency leaving the page is a candidate for implicit deletes. Those whose target
      // is a fast-path element are also handed to FastPathCommand, together with the changed
      // answers, through the execution context.
      for (DependencyLink dependency : page.getDependenciesFromPage()) {
        if (dependency.getTarget().isFastPath()) {
          dependencyListFastPath.add(dependency);
        }
        dependencyListDelete.add(dependency);
      }

      if (dependencyListFastPath.size() > 0) {
        // save fast path information in the current execution
        execution.putContextObject("dependency-list", dependencyListFastPath);
        execution.putContextObject("changed-answers", changedAnswers);

        // Instantiate a short execution to process fast path changes
        new FastPathCommand().execute(execution);
      }

      // -----------------------------------------------------------------------
      // Implicitly delete any loop entities that no longer match the loop loopCriteria
      // or conditions that have been unanswered
      // If the answers being submitted are from 'for-each' or 'executes-for-each'
      // loops, we should check to see if the loop criteria are still met. If they
      // are not, we should delete that part of the script.
      // Also check if conditions that have become false should be deleted
      boolean changedAnswersNoDeleteEmpty = implicitDelete(
        changedAnswers, dependencyListDelete, page, answerList);

      boolean currentPageIsSet = false;
      boolean wasProcessingFromSummary = false;

      // The summary handling applies only to an action started from the summary with no explicit
      // end page. It is bypassed while fast-path additions are pending for a loop in the summary
      // page's section.
      if (execution.getProcessingActionFromSummary()
        && (execution.getActionLinkEndPage() == null)
        && !(execution.getFastPathToProcess() && fastPathToProcessInCurrentSection())) {

        wasProcessingFromSummary = true;

        // Go straight back to the last summary page in two cases: every changed dependency source
        // led to a delete and the action was not cancelled, or the action link asks to skip to the
        // summary. This return skips the section updates below, the restore of the full
        // query-context list and the script-notes save.
        if ((changedAnswersNoDeleteEmpty && !execution.getCancelIndicator())
          || execution.getActionLinkSkipToSummary()) {
          execution.setCurrentQuestionPage(execution.getLastSummaryPage());
          execution.setCurrentPageSet(true);
          execution.cleanUpActionLinkInfo();

          return false;
        }

        boolean currentSectionEncountered = false;

        // The search starts at the current section. The first section whose expressions use a
        // changed question ends it with finalSummary false and no page set, so the normal next
        // page follows. Otherwise the first section that holds the last summary page makes that
        // page current. A section that does not hold it ends the search only when the action was
        // cancelled.
        for (IEGSection section : execution.getRuntimeSections()) {

          if (section.getIsCurrentSection()) {
            currentSectionEncountered = true;
          }

          if (!currentSectionEncountered) {
            continue;
          }

          if (section.expressionsContainQuestions(
            getQuestionIDsWithoutLoopIndex(changedAnswers))) {

            finalSummary = false;

            break;
          }

          if ((execution.getLastSummaryPage() != null)
            && !execution.getLastSummaryPage().equals("")) {

            // The section ID is the part of the summary page ID before the first dot, e.g. "12"
            // for "12.4.1", and an ID with no dot makes substring throw. If the summary page ID is
            // null or empty, finalSummary keeps the value from the previous section.
            String lastSummaryPageSection = execution.getLastSummaryPage().substring(
              0, execution.getLastSummaryPage().indexOf("."));

            finalSummary = !lastSummaryPageSection.equals(
              Long.toString(section.getInternalID()));
          }

          if (finalSummary && execution.getCancelIndicator()) {
            break;
          }

          if (!finalSummary) {
            execution.setCurrentQuestionPage(execution.getLastSummaryPage());

            execution.setCurrentPageSet(true);

            currentPageIsSet = true;

            break;
          }
        }

        // Action-link state is kept while fast-path work is pending and the current page is not
        // the summary page; in every other case it is cleared here.
        if ((execution.getProcessingFastPathAddFromSummary()
          || execution.getFastPathToProcess())
          && !execution.getCurrentQuestionPage().equals(
            execution.getLastSummaryPage())) {

        } else {
          execution.cleanUpActionLinkInfo();
        }
      }

      // -----------------------------------------------------------------------
      // Set section enabled status
      boolean currentSectionEncountered = false;
      boolean questionEncountered = false;

      // The scan starts at the first section after the current one, or at the current one itself
      // when the action came from the summary. From the first section there that references a
      // changed question onward, every section is disabled and marked incomplete, whatever its own
      // expressions say. Sections before the current one are never touched. The navigation is
      // flagged as updated only when a section actually goes from enabled to disabled.
      for (IEGSection section : execution.getRuntimeSections()) {

        if (section.getIsCurrentSection()) {
          currentSectionEncountered = true;

          if (!wasProcessingFromSummary) {
            continue;
          }
        }

        if (!currentSectionEncountered) {
          continue;
        }

        if (!questionEncountered && section.expressionsContainQuestions(
          getQuestionIDsWithoutLoopIndex(changedAnswers))) {

          questionEncountered = true;
        }

        if (questionEncountered) {

          if (section.getEnabled()) {
            execution.setNavUpdated(true);
          }

          section.setEnabled(false);

          section.setSectionCompleted(false);
        }
      }

      // Keep the summary page that has been set above
      if (currentPageIsSet) {
        return false;
      }
    }

    // Ensure that the contexts are reset to their full set in case they have
    // been reassigned above.
    resolver.getQueryContextManager().getQueryContexts().clear();
    resolver.getQueryContextManager().getQueryContexts().addAll(queryContexts);

    if (execution.getCaptureScriptNotes()) {

      try {
        // An exception from reading the root entity or the request's notes is reported as
        // ID_ENTITY_NOT_FOUND. Failures of the save itself are swallowed inside saveScriptNotes.
        Entity root = store.readEntity(execution.getRootEntityID());
        saveScriptNotes(request.getScriptNotes(), root);
      } catch (Exception e) {
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }
    }

    return false;
  }

  /**
   * Checks whether any fast path add loop lies in the section of the last
   * summary page.
   * 
   * @return true if a fast path add loop is in that section.
   */
  private boolean fastPathToProcessInCurrentSection() {

    // The last summary page ID must be non-null and contain a dot. A loop key belongs to the
    // section when it starts with the text before that dot.
    String currentSectionID = execution.getLastSummaryPage().substring(
      0, execution.getLastSummaryPage().indexOf("."));

    for (String key : execution.getFastPathAddLoopIds().keySet()) {

      if (key.startsWith(currentSectionID)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks dependencies of type "attributeToLoopCriteria" (loop Criteria),
   * "attributeToCondition", "attributeToListQuestion"
   * 
   * Deletes any linked pages if answer to source question had changed
   * 
   * @param changedAnswers Answers that have been changed
   * @param dependencyListDelete dependency links that may trigger a delete
   * @param page page that link originates from
   * @param answerList submitted answer to check value of source question
   * @return true if some changed answers are dependency sources and as many
   *         answers were deleted as there are such sources
   * @throws InformationalException
   */
  private boolean implicitDelete(Map<String, Object> changedAnswers,
    List<DependencyLink> dependencyListDelete, QuestionPageDefinition page,
    List<IEGAnswer> answerList)
    throws AppException, InformationalException {

    List<String> deleteAnswers = new ArrayList<String>();
    List<ScriptElement> evaluatedTargets = new ArrayList<ScriptElement>();

    // Collect the dependency sources whose answers have changed
    List<String> dependencySources = new ArrayList<String>();

    for (DependencyLink dependency : dependencyListDelete) {
      String answerID = dependency.getSource().getFullyQualifiedID();

      // Keys are matched by prefix, so an indexed key such as "Person.pets.2" counts as a change
      // of the source "Person.pets".
      for (String key : changedAnswers.keySet()) {

        if (key.startsWith(answerID)) {
          dependencySources.add(answerID);

          break;
        }
      }
    }

    for (DependencyLink dependency : dependencyListDelete) {

      // Each target is evaluated once, for the first link that reaches it. Later links to the same
      // target are skipped, even when they come from other sources, so deletePages only sees the
      // source of that first link.
      if (evaluatedTargets.contains(dependency.getTarget())) {
        continue;
      }

      evaluatedTargets.add(dependency.getTarget());

      if (dependency.isAttributeToListQuestion()) {
        ListQuestionDefinition listQuestion = (ListQuestionDefinition) dependency.getTarget();
        String answerID = null;

        if (dependency.getSource().isQuestion()) {
          QuestionDefinition question = (QuestionDefinition) dependency.getSource();
          answerID = question.getEntityName() + "." + question.getID();
        } else if (dependency.getSource().isListQuestion()) {
          ListQuestionDefinition listQuestionSource = (ListQuestionDefinition) dependency.getSource();
          answerID = listQuestionSource.getEntityName() + "."
            + listQuestionSource.getID();
        } else if (dependency.getSource().isSetAttribute()) {
          SetAttribute setAttribute = (SetAttribute) dependency.getSource();
          answerID = setAttribute.getID();

          if (answerID.indexOf(".") < 0) {
            answerID = setAttribute.getEntityName() + "." + answerID;
          }
        }

        // The changed map is keyed by question ID with the owning entity as value. The list
        // question is rechecked only when its source question changed on this submit.
        Entity entity = (Entity) changedAnswers.get(answerID);

        if ((entity != null) && (listQuestion.getID() != null)) {
          String attribute = entity.getAttributeValue(listQuestion.getID());

          // A selected entity may no longer satisfy the list question's mapping criteria, or,
          // without criteria, may no longer be related to the root under that name. It is then
          // deselected and saved. The deletes of every dependency hanging off the list question
          // are run with the list question recorded as changed.
          if (attribute.equals("true")) { // the entity is selected in the list question

            // Get the current sibling entities using the criteria specified
            Long applicationID = execution.getRootEntityID();
            Entity rootEntity = store.readEntity(applicationID);
            String criteria = listQuestion.getMappingCriteria();
            List<Entity> entitiesCriteria = null;

            if ((criteria != null) && !criteria.equals("")) {
              entitiesCriteria = rootEntity.getRelatedEntities(
                listQuestion.getEntityName(), criteria, new IEGResolver());
            } else {
              entitiesCriteria = rootEntity.getRelatedEntities(
                listQuestion.getEntityName());
            }

            boolean inListQuestion = false;

            for (Entity currentEntity : entitiesCriteria) {

              if (currentEntity.getUniqueID() == entity.getUniqueID()) {
                inListQuestion = true;

                break;
              }
            }

            if (!inListQuestion) {
              entity.setAttributeValue(listQuestion.getID(), "false");
              entity.save();

              for (DependencyLink nextDependency : dependency.getTarget().getDescendantDependency()) {
                // The same key and entity are put on every pass. The entry makes the deselected
                // list question count as a changed answer for the descendant deletes.
                changedAnswers.put(
                  listQuestion.getEntityName() + "." + listQuestion.getID(),
                  entity);
                deletePages(
                  changedAnswers, deleteAnswers, nextDependency, page,
                  answerList);
              }
            }
          }
        }
      }

      deletePages(changedAnswers, deleteAnswers, dependency, page, answerList);
    }

    // True only when at least one changed answer is a dependency source and the number of answer
    // keys recorded as deleted equals the number of such sources. Two changed sources with two
    // recorded deletions give true. One source with none, or no sources at all, give false. Both
    // lists can hold repeats, because several links may share a source and one key can be recorded
    // once per failing entity. The caller uses true to send a summary action straight back to the
    // summary page.
    return !((dependencySources.isEmpty())
      || (dependencySources.size() != deleteAnswers.size()));
  }

  /**
   * Deletes pages if expression evaluates to false
   * 
   * @param changedAnswers Answers that have been changed
   * @param deleteAnswers Answers that will be deleted
   * @param dependency DependencyLink to use for retrieving expression
   * @param page Page that link comes from
   * @param answerList current answers submitted
   * @throws AppException
   * @throws InformationalException
   */
  private void deletePages(Map<String, Object> changedAnswers,
    List<String> deleteAnswers, DependencyLink dependency,
    QuestionPageDefinition page, List<IEGAnswer> answerList)
    throws AppException, InformationalException {

    if (dependency.isAttributeToLoopCriteria()) {
      List<Long> entityIDs = new ArrayList<Long>();
      String expression = dependency.getTarget().getMappingCriteria();
      List<String> identifiers = IEGExpressionUtil.getExpressionIdentifiers(expression);

      // Unqualified names in the criteria are prefixed with the loop's entity name, e.g. "age >
      // 18" becomes "Person.age > 18" for a Person loop. quoteReplacement stops a "$" or "\" in
      // the name from being read as a group reference.
      for (String identifier : identifiers) {

        // add page entityname to identifier if not present
        if (identifier.indexOf(".") < 0) {
          expression = IEGExpressionUtil.replaceIdentifier(expression,
            identifier, Matcher.quoteReplacement(
              dependency.getTarget().getEntityName() + "." + identifier));
        }
      }

      // Use expression to collect entities that do not match the criteria
      // Get the IEGEntities matching the loop condition
      List<Entity> allRecords = new ArrayList<Entity>();

      // Only entities of the loop's type that appear as values in the changed map are rechecked.
      // Loop entities with no changed answer on this submit keep their pages. An entity stored
      // under several keys is evaluated once per key.
      for (Object answerObj : changedAnswers.values()) {

        if (answerObj instanceof Entity) {
          Entity e = (Entity) answerObj;

          if (e.getName().equals(dependency.getTarget().getEntityName())) {
            allRecords.add(e);
          }
        }
      }

      AST parsedResult;

      try {
        // The expression is parsed once here and then evaluated once per entity.
        parsedResult = Main.runRulesOn(expression);
      } catch (Exception e) {
        throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).arg(
          expression);
      }

      RulesParameters rulesParams = new RulesParameters();

      IEGExpressionResolver expResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
        expression, answerList, page, store, TransactionInfo.getProgramLocale());

      expResolver.getQueryContextManager().getQueryContexts().addAll(
        queryContexts);

      expResolver.setStoreResolver(new StoreResolver(execution));
      expResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

      // Index 0 of the resolver's contexts is a slot that is replaced for each entity. The
      // criteria then resolve against that entity alone, while the page contexts after it stay
      // available.
      QueryContext qc = new QueryContextImpl();
      expResolver.getQueryContextManager().getQueryContexts().add(0, qc);

      for (Entity e : allRecords) {

        qc = new QueryContextImpl();
        qc.addEntity(e);

        expResolver.getQueryContextManager().getQueryContexts().remove(0);
        expResolver.getQueryContextManager().getQueryContexts().add(0, qc);

        Adaptor result = ExpressionEvaluator.getInstance().evaluate(
          parsedResult, expResolver);

        CustomFunctor functor = (CustomFunctor) result;
        boolean b;

        try {
          // The criteria must yield a boolean. Any other result type is reported as
          // RUN_QUERYEXPRESSION with the expression text.
          b = ((Adaptor.BooleanAdaptor) functor.getAdaptorValue(rulesParams)).getValue(
            rulesParams);

          if (!b) {
            entityIDs.add(e.getUniqueID());

            // identifiers still holds the names as written in the criteria, before qualification.
            // A changed key is therefore recorded as deleted when it contains any of them as text,
            // and this happens once per failing entity.
            for (String answer : changedAnswers.keySet()) {

              for (String identifier : identifiers) {

                if (answer.contains(identifier)) {
                  deleteAnswers.add(answer);
                }
              }
            }
          }

        } catch (ClassCastException ex) {
          AppException are = new AppException(IEG.RUN_QUERYEXPRESSION);
          are.arg(expression);
          throw new AppRuntimeException(are);
        }
      }

      // Find the visited pages within the loop that reference or created an
      // entity which no longer matches the criteria
      LoopDefinition loop = (LoopDefinition) dependency.getTarget();
      // The loop path takes the current page's indices, so it addresses the same outer iterations.
      // Only its last element, the loop itself, is then pointed at each failing entity's index.
      PagePath loopPagePath = new PagePath(loop.getFullID());
      loopPagePath.setSameIndices(
        new PagePath(execution.getCurrentQuestionPage()));

      // Get sorted list of nonmatching entities by index so can check if entity in path of loop
      List<Integer> loopIndices = new ArrayList<Integer>();
      Long applicationID = execution.getRootEntityID();
      Entity rootEntity = store.readEntity(applicationID);
      String criteria = loop.getMappingCriteria();
      List<Entity> entitiesCriteria = rootEntity.getRelatedEntities(
        loop.getMappedEntityName(), criteria);
      List<Entity> entitiesNoCriteria = rootEntity.getRelatedEntities(
        loop.getMappedEntityName());
      // Rebuild the loop index that each failing entity had before the change. Every mapped entity
      // is walked in store order, and the count covers entities in entityIDs plus entities still
      // matching the criteria, except those listed as fast-path additions for this loop. Take A,
      // B, C and D where B and D now fail and A and C still match: B gets index 1 and D gets index
      // 3. An entity that neither fails nor matches is not counted.
      int oldCriteriaLoopIndex = -1;

      for (Entity currentEntity : entitiesNoCriteria) {

        if (entityIDs.contains(currentEntity.getUniqueID())) {

          oldCriteriaLoopIndex += 1;

          loopIndices.add(oldCriteriaLoopIndex);
        } else {
          // if entity matches the criteria increment oldCriteriaLoopIndex
          for (Entity currentEntityCriteria : entitiesCriteria) {

            if (currentEntityCriteria.getUniqueID() == currentEntity.getUniqueID()) {

              List<Long> addEntityIDs = (List<Long>) execution.getFastPathAddLoopIds().get(
                loop.getFullID());

              if ((addEntityIDs != null)
                && addEntityIDs.contains(currentEntity.getUniqueID())) {
                break;
              }

              oldCriteriaLoopIndex += 1;

              break;
            }
          }
        }
      }

      List<VisitedPage> pagesToRemove = new ArrayList<VisitedPage>();

      // Pages are only collected in this scan and removed afterwards, so the visited-page list is
      // not changed while it is iterated.
      for (int i = (loopIndices.size() - 1); i >= 0; i--) {

        int loopIndex = loopIndices.get(i);
        // Point the loop path at the index of the nonmatching entity
        List<PagePathElement> pathElements = loopPagePath.getPagePathElements();
        PagePathElement loopElement = pathElements.get(pathElements.size() - 1);
        loopElement.setLoopIndex(loopIndex);

        for (VisitedPage visitedPage : execution.getVisitedPageList().getVisitedPages()) {

          // A page under the loop iteration is removed when it referenced or created any of the
          // failing entities, not only the one at this index.
          if (visitedPage.getPageID().startsWith(loopPagePath.toString())) {

            boolean referencedOrCreated = false;

            for (Long entityID : entityIDs) {

              if ((visitedPage.referencedEntity(entityID)
                || visitedPage.createdEntity(entityID))) {

                referencedOrCreated = true;

                break;
              }
            }

            if (referencedOrCreated) {

              pagesToRemove.add(visitedPage);
            }
          }
        }
      }

      // remove visited pages
      for (VisitedPage pageToRemove : pagesToRemove) {
        execution.getVisitedPageList().removePage(
          pageToRemove.getPageID(), true);
      }

    } else if (dependency.isAttributeToCondition()) {

      String expression = ((Condition) dependency.getTarget()).getExpression();
      IEGExpressionResolver expResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
        expression, answerList, page, store, TransactionInfo.getProgramLocale());

      expResolver.getQueryContextManager().getQueryContexts().addAll(
        queryContexts);

      expResolver.setStoreResolver(new StoreResolver(execution));
      expResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

      String answerID = dependency.getSource().getFullyQualifiedID();

      // Collect pages that may need to be removed for this condition

      List<VisitedPage> pagesToRemove = new ArrayList<VisitedPage>();
      List<VisitedPage> potentialPagesToRemove = new ArrayList<VisitedPage>();
      // The condition counts as being in a loop when any ancestor is a loop, not only its direct
      // parent.
      ScriptElement ancestor = dependency.getTarget().getParent();
      boolean conditionInALoop = false;

      // check if we are in a loop
      while ((ancestor != null) && !conditionInALoop) {

        if (ancestor.isLoop()) {
          conditionInALoop = true;
        }

        ancestor = ancestor.getParent();
      }

      // lets see if there are any pages that may need to be removed
      if (conditionInALoop) {

        // inside a loop so only pages of the condition that reference or created the answer entity
        if (changedAnswers.get(answerID) instanceof Entity) {
          Entity entity = (Entity) changedAnswers.get(answerID);

          if (entity != null) {
            long entityID = entity.getUniqueID();

            for (VisitedPage visitedPage : execution.getVisitedPageList().getVisitedPages()) {

              // The internal ID is matched as a whole dotted segment: ID 5 matches "3.5.1" but not
              // "3.15.1", and it never matches the first or last segment.
              if (visitedPage.getPageID().contains(
                "." + dependency.getTarget().getInternalID() + ".")) {

                if ((visitedPage.referencedEntity(entityID)
                  || visitedPage.createdEntity(entityID))) {
                  potentialPagesToRemove.add(visitedPage);
                }
              }
            }
          }
        }
      } else { // not in a loop so just need to match condition page ID

        for (VisitedPage visitedPage : execution.getVisitedPageList().getVisitedPages()) {

          if (visitedPage.getPageID().contains(
            "." + dependency.getTarget().getInternalID() + ".")) {
            potentialPagesToRemove.add(visitedPage);
          }
        }
      }

      if (!potentialPagesToRemove.isEmpty()) {

        // check there has been a change to the condition, if so determine if need
        // to remove potential pages
        for (String answer : changedAnswers.keySet()) {

          // The condition is evaluated against the submitted answers once per changed key under
          // the source. When it is now false, the key is recorded as deleted and all candidate
          // pages are queued, again once for each such key.
          if (answer.startsWith(answerID)) {

            String evaluatedCondition = IEGExpressionUtil.evaluateExpression(
              expResolver, expression, "IEG_BOOLEAN", execution, null,
              dependency.getTarget());

            if (evaluatedCondition.equals("false")) {
              deleteAnswers.add(answer);
              pagesToRemove.addAll(potentialPagesToRemove);
            }
          }
        }
      }

      // remove visited pages
      for (VisitedPage pageToRemove : pagesToRemove) {
        execution.getVisitedPageList().removePage(
          pageToRemove.getPageID(), true);
      }
    }
  }

  /**
   * Determines the questions without an answer that are disabled now and were
   * disabled before.
   * 
   * @param answers list of IEG answers
   * @param page The current page, questions which are created and disabled on
   *          page.
   * @param path Current page path
   * @return list of questions which are disabled.
   * @throws AppException
   * @throws InformationalException
   */
  private List<String> getPreviouslyDisabledDisabledQuestions(
    List<IEGAnswer> answers, QuestionPageDefinition page, PagePath path)
    throws AppException, InformationalException {

    // A question is returned only when it has no submitted answer and its read-only expression is
    // true both with the submitted answers and with the earlier state. When the page has no
    // dynamic read-only expressions, an empty list is returned without touching the shared
    // resolver.
    List<String> returnQuestions = new ArrayList<String>();

    Map<String, String> dynamicReadOnlyExpressions = page.getDynamicReadOnlyExpressions();

    if (dynamicReadOnlyExpressions.isEmpty()) {
      return returnQuestions;
    }

    // This shared resolver gives the earlier state. It is returned itself, not a copy, after its
    // control-question, store and program-type resolvers are replaced.
    IEGResolver previousResolver = initializeResolver();

    // if the current question is readonly (if just loaded) now check previous
    Iterator<String> dynamicIter = dynamicReadOnlyExpressions.keySet().iterator();

    while (dynamicIter.hasNext()) {

      // get question and expression enabled/disabled
      String questionID = dynamicIter.next();
      IEGAnswer answer = new IEGAnswer();
      answer.setQuestionID(questionID);

      // only check questions currently disabled
      if (answers.contains(answer)) {
        continue;
      }

      String expression = dynamicReadOnlyExpressions.get(questionID);
      IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
        expression, answers, page, store, TransactionInfo.getProgramLocale());

      expressionResolver.getQueryContextManager().getQueryContexts().addAll(
        queryContexts);

      expressionResolver.setStoreResolver(new StoreResolver(execution));
      expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

      boolean disabled = false;

      try {
        disabled = IEGExpressionUtil.evaluateExpression(
          expressionResolver, expression, execution, path, page);
      } catch (Exception e) {
        // An expression that cannot be evaluated counts as disabled, both now and before.
        disabled = true;
      }

      if (disabled) { // so disabled but only want cases when previously disabled
        // check on previous answers (saved)
        boolean previouslyDisabled = false;

        try {
          previouslyDisabled = IEGExpressionUtil.evaluateExpression(
            previousResolver, expression, execution, path, page);
        } catch (Exception e) {
          previouslyDisabled = true;
        }

        if (previouslyDisabled) {
          returnQuestions.add(questionID);
        }
      }
    }

    return returnQuestions;
  }

  /**
   * Submit the answers to the current page.
   * 
   * @param answers List of answers.
   * @return A Map of question IDs that have been updated, the key is the
   *         question ID. The value is the entity or control question holding
   *         the answer
   * @throws AppException
   * @throws InformationalException
   */
  private Map<String, Object> submit(List<IEGAnswer> answers)
    throws AppException, InformationalException {

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().getScript(
      execution.getScriptIdentifier());

    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    ScriptIterator iter = scriptDefinition.iterator(path, execution);
    QuestionPageDefinition page = (QuestionPageDefinition) iter.current();

    // Process conditional questions that have been deselected where there were
    // previous answers for those questions
    List<String> readOnlyQuestionsWithinConditionalCluster = new ArrayList<String>();

    // For ordinary pages, every enabled single-value question inside a condition on the page that
    // got no answer receives an answer with a null value, which clears its stored attribute below.
    // Read-only ones are collected instead, so that null or "false" answers to them are dropped
    // rather than saved.
    if (!page.isSummaryPage()) {

      List<String> conditionalQuestionIDs = new ArrayList<String>();
      List<String> visiblePageElements = new ArrayList<String>();

      // After a summary action that shows only some page elements, questions in clusters that are
      // not listed are left alone. Questions in clusters without an ID are still handled.
      if (execution.getProcessingActionFromSummary()
        && !StringUtil.isNullOrEmpty(execution.getActionLinkShowPageElements())) {
        visiblePageElements = Arrays.asList(
          execution.getActionLinkShowPageElements().split(","));
      }

      for (ScriptElement conditionElement : page.getConditionsExcludeSummary()) {

        for (ScriptElement childElement : conditionElement.getAllChildren()) {

          if (childElement.isQuestion()) {

            if (!visiblePageElements.isEmpty()) {
              ScriptElement cluster = childElement.getParent();

              // Each such question must have a cluster ancestor, because the walk does not stop at
              // the root.
              while (!cluster.isCluster()) {
                cluster = cluster.getParent();
              }

              String clusterID = ((ClusterDefinition) cluster).getID();

              if (!StringUtil.isNullOrEmpty(clusterID)
                && !visiblePageElements.contains(clusterID)) {
                continue;
              }
            }

            QuestionDefinition currentQuestion = (QuestionDefinition) childElement;

            if (!currentQuestion.getMultiSelect()
              && !conditionalQuestionIDs.contains(
                childElement.getFullyQualifiedID())) {

              boolean questionIsReadOnly = false;

              if (currentQuestion.getReadOnlyExpression() != null) { // check if enabled
                IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
                  currentQuestion.getReadOnlyExpression(), answers, page, store,
                  TransactionInfo.getProgramLocale());

                expressionResolver.getQueryContextManager().getQueryContexts().addAll(
                  queryContexts);

                expressionResolver.setStoreResolver(new StoreResolver(execution));
                expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
                questionIsReadOnly = IEGExpressionUtil.evaluateExpression(
                  expressionResolver, currentQuestion.getReadOnlyExpression(),
                  execution, path, page);
              }

              // A cluster's read-only expression is consulted only when the question itself is not
              // read-only. The cluster is the direct parent or, through a container, the
              // grandparent.
              if (!questionIsReadOnly && ((currentQuestion.getParent() instanceof ClusterDefinition)
                || (currentQuestion.getParent() instanceof ContainerDefinition))) { // check if enabled
                ClusterDefinition questionsParentCluster = null;

                if (currentQuestion.getParent() instanceof ContainerDefinition) {

                  if (currentQuestion.getParent().getParent() instanceof ClusterDefinition) {
                    questionsParentCluster = (ClusterDefinition) currentQuestion.getParent().getParent();
                  }
                } else {
                  questionsParentCluster = (ClusterDefinition) currentQuestion.getParent();
                }

                if ((questionsParentCluster != null)
                  && (questionsParentCluster.getReadOnlyExpression()
                    != null)) {

                  IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
                    questionsParentCluster.getReadOnlyExpression(), answers, page,
                    store, TransactionInfo.getProgramLocale());

                  expressionResolver.getQueryContextManager().getQueryContexts().addAll(
                    queryContexts);

                  expressionResolver.setStoreResolver(new StoreResolver(execution));
                  expressionResolver.setProgramTypeResolver(
                    new ProgramTypeResolver(execution));

                  questionIsReadOnly = IEGExpressionUtil.evaluateExpression(
                    expressionResolver,
                    questionsParentCluster.getReadOnlyExpression(),
                    execution, path, page);
                }
              }

              if (!questionIsReadOnly) {
                conditionalQuestionIDs.add(childElement.getFullyQualifiedID());
              } else if (!getPreviouslyDisabledDisabledQuestions(answers, page, path).contains(
                currentQuestion.getFullyQualifiedID())) {
                readOnlyQuestionsWithinConditionalCluster.add(
                  currentQuestion.getFullyQualifiedID());
              }
            }
          }
        }
      }

      for (IEGAnswer answer : answers) {

        if (conditionalQuestionIDs.contains(answer.getQuestionID())) {
          conditionalQuestionIDs.remove(answer.getQuestionID());
        }
      }

      // The placeholders are appended to the list passed in. The caller later hands that same list
      // to implicitDelete, so they take part in its expression evaluation too.
      for (String missingAnswerId : conditionalQuestionIDs) {
        IEGAnswer missingAnswer = new IEGAnswer();
        missingAnswer.setQuestionID(missingAnswerId);
        answers.add(missingAnswer);
      }
    }

    // Remove null or false answers to questions that stay disabled or read only
    List<IEGAnswer> nullOrFalseAnswers = new ArrayList<IEGAnswer>();

    for (IEGAnswer checkAnswer : answers) {
      String value = checkAnswer.getValue();

      // null and "false" are the values that may be dropped.
      if ((value == null) || (value.compareTo("false") == 0)) {
        nullOrFalseAnswers.add(checkAnswer);
      }
    }

    List<String> disabledDisabledQuestions = getPreviouslyDisabledDisabledQuestions(
      answers, page, path);

    // Removal goes through a separate list, so answers is not changed while it is iterated.
    if (nullOrFalseAnswers.size() != 0) {

      for (IEGAnswer checkAnswer : nullOrFalseAnswers) {
        String checkAnswerID = checkAnswer.getQuestionID();

        if (disabledDisabledQuestions.contains(checkAnswerID)
          || readOnlyQuestionsWithinConditionalCluster.contains(checkAnswerID)) {
          answers.remove(checkAnswer);
        }
      }
    }

    if (!page.isSummaryPage()) {
      // This runs before sorting, so list items without a submitted answer are reset to "false" in
      // the store first.
      clearListQuestions(page, answers, disabledDisabledQuestions);
    }

    // Relationship pages bypass the entity processing and report no changed answers, so no
    // implicit delete or section change follows from them.
    if (page instanceof RelationshipPageDefinition) {
      submitRelationshipAnswers(path, answers);

      return new LinkedHashMap<String, Object>();
    }

    List<SetAttribute> setAttributes = page.getSetAttributes();

    // Each set-attribute becomes a synthetic answer, and an ID without a dot belongs to the page
    // entity. Its expression is evaluated to the attribute's base domain. If evaluation throws,
    // the unevaluated expression text becomes the value.
    for (SetAttribute setAttribute : setAttributes) {

      if (setAttribute != null) {
        IEGAnswer answer = new IEGAnswer();
        String questionID = setAttribute.getID();

        if (questionID.indexOf(".") < 0) {
          questionID = page.getEntityName() + "." + questionID;
        }

        answer.setQuestionID(questionID);

        String baseDataType = null;
        String entityName = IEGUtil.getEntityFromQuestionID(questionID);
        String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

        try {
          // An attribute missing from the schema stops the submit with an unchecked exception
          // naming the attribute and entity.
          baseDataType = schema.getBaseDomain(entityName, attributeName);
        } catch (NoSuchAttributeException e1) {
          AppException ae = new AppException(
            IEG.ID_ATTRIBUTE_NOT_FOUND).arg(
            attributeName).arg(
            entityName);

          throw new AppRuntimeException(ae);
        }

        String expression = setAttribute.getExpression();

        IEGExpressionResolver expResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
          setAttribute.getExpression(), answers, page, store,
          TransactionInfo.getProgramLocale());

        expResolver.getQueryContextManager().getQueryContexts().addAll(
          queryContexts);

        expResolver.setStoreResolver(new StoreResolver(execution));
        expResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

        try {
          expression = IEGExpressionUtil.evaluateExpression(
            expResolver, expression, baseDataType, execution, path, page);
        } catch (Exception e) {
        }

        answer.setValue(expression);
        answers.add(answer);
      }
    }

    // Context 0 is the current page's context, which execute put in front. New entities are added
    // to it, so later answers and the multi-select step find them.
    int queryContextIndex = 0;
    QueryContext queryContext = (QueryContext) resolver.getQueryContextManager().getQueryContexts().get(
      queryContextIndex);
    String pageEntityName = page.getEntityName();

    // pageEntityId stays 0 when the page entity is not in the context yet.
    long pageEntityId = 0L;

    if (queryContext.containsEntityType(pageEntityName)) {
      pageEntityId = queryContext.getEntity(pageEntityName).getUniqueID();
    }

    // Sort the answers into entity order
    sortAnswers(answers, pageEntityName, page, disabledDisabledQuestions);

    String previousEntityName = null;
    Entity currentEntity = null;
    Entity parentEntity = null;
    boolean isNewEntity = false;
    Map<String, Object> updatedQuestions = new LinkedHashMap<String, Object>();
    List<Long> createEntityIDs = new ArrayList<Long>();
    List<Long> updateEntityIDs = new ArrayList<Long>();
    boolean firstChild = false;
    String parentEntityName = null;
    int parentIndex = 0;
    int numParentEntities = 0;
    // When the root type "Application" has forced creation, every missing entity is created.
    // Otherwise the check further down applies.
    boolean rootForcedCreation = schema.isForcedEntityCreation("Application");

    for (IEGAnswer answer : sortedNonMultiSelectListAnswers) {

      // Answers to questions disabled both before and now are not stored. The exception is answers
      // whose entity is the target entity of a combo box on the page.
      if (disabledDisabledQuestions.contains(answer.getQuestionID())
        && !isComboBoxTargetAnswer(page, answer.getQuestionID())) {
        continue;
      }

      String questionID = answer.getQuestionID();

      int entityIndex = IEGUtil.getListQuestionEntityIndex(questionID);

      // List-question answers end in an entity index, which is stripped before deciding whether
      // the ID names a control question.
      if (entityIndex != -1) {
        questionID = IEGUtil.getQuestionIDFromAnswers(questionID);
      }

      int index = questionID.indexOf(".");

      // The control question must already exist under its ID plus the page path indices. Only a
      // value that differs, with null handled on either side, is stored and reported.
      if (index < 0) {
        // This is a control question
        ControlQuestionValue controlQuestion = (ControlQuestionValue) execution.getControlQuestions().get(
          questionID + path.getIndices());

        String controlValue = controlQuestion.getValue();

        if (((controlValue == null) && (answer.getValue() != null))
          || ((controlValue != null) && !controlValue.equals(
            answer.getValue()))) {

          updatedQuestions.put(answer.getQuestionID(), controlQuestion);
          // store the new value
          ((ControlQuestionValue) execution.getControlQuestions().get(
            questionID + path.getIndices())).setValue(answer.getValue());
        }

        continue;
      }

      String currentEntityName = IEGUtil.getEntityFromQuestionID(
        answer.getQuestionID());

      String attributeName = IEGUtil.getAttributeFromQuestionID(answer.getQuestionID());

      if (previousEntityName != null) {

        // An entity is finished when the next answer belongs to another entity or comes from a
        // list question. A new entity is attached to its parent and recorded as created, and its
        // parent is recorded as updated unless it is the root or already recorded. An existing
        // entity is saved and recorded as updated once.
        if (!(previousEntityName.equals(currentEntityName) && (entityIndex == -1))) {

          if (isNewEntity) {
            parentEntity.setRelatedEntity(currentEntity);
            isNewEntity = false;
            createEntityIDs.add(currentEntity.getUniqueID());

            // Only adding parent entities if they are not the Root entity and NOT newly created
            if ((parentEntity.getUniqueID() != execution.getRootEntityID())
              && !updateEntityIDs.contains(parentEntity.getUniqueID())
              && !createEntityIDs.contains(parentEntity.getUniqueID())) {
              updateEntityIDs.add(parentEntity.getUniqueID());
            }
          } else {

            if (!updateEntityIDs.contains(currentEntity.getUniqueID())
              && !createEntityIDs.contains(currentEntity.getUniqueID())) {
              updateEntityIDs.add(currentEntity.getUniqueID());
            }

            currentEntity.save();
          }
        }
      }

      // List-question relationship answers go to their own handling and leave previousEntityName
      // unchanged, so the grouping of the surrounding answers is kept.
      if (IEGExecutionUtil.isListQuestionRelationshipAnswer(
        page, currentEntityName, attributeName)) {
        // Process single select list questions
        submitListQuestionRelationshipAnswer(
          answer, pageEntityName, currentEntityName, attributeName, entityIndex);

        continue;
      }

      // Either the previous question's entity is different from the current
      // question, or the question came from a list question
      if ((previousEntityName == null)
        || !previousEntityName.equals(currentEntityName)
        || (entityIndex != -1)) {

        previousEntityName = currentEntityName;

        // A list-question answer addresses the child at entityIndex among the parent's related
        // entities of that type, so each one starts its own entity.
        if (entityIndex != -1) {
          parentEntityName = execution.getParentEntityName(
            page, currentEntityName);

          parentEntity = queryContext.getEntity(parentEntityName);
          currentEntity = parentEntity.getRelatedEntities(
            currentEntityName).get(entityIndex);

          isNewEntity = false;

        } else {
          Entity retrievedEntity = queryContext.getEntity(currentEntityName);

          if (retrievedEntity != null) { // Entity was already created
            currentEntity = retrievedEntity;
            isNewEntity = false;
          } else {
            // The entity needs to be created, check for forced creation or pageEntityName to match entityName to create or if answer has a value
            boolean forcedCreation = false;

            // Without forced creation on the root, a missing entity is created only if its type is
            // forced, it is the page's entity, or the answer has a value. Otherwise the answer is
            // skipped.
            if (!rootForcedCreation) {
              forcedCreation =
                schema.isForcedEntityCreation(currentEntityName);

              if (forcedCreation
                || ((pageEntityName != null)
                  && (pageEntityName.compareTo(
                    currentEntityName) == 0))
                || (answer.getValue() != null)) {
                // Let normal processing continue for these
              } else {
                // Resetting previousEntityName keeps the entity finished above from being finished
                // a second time. It also gives the next answer of this type the same creation
                // check.
                previousEntityName = null;

                continue;
              }
            }

            currentEntity = store.newEntity(currentEntityName);
            queryContext.addEntity(currentEntity);
            parentEntity = queryContext.getEntity(
              execution.getParentEntityName(page, currentEntityName));
            // required for Consolidated-Summary,In this case
            // pageEntityName is null, set pageEntityName to root
            // entity name
            if (pageEntityName == null) {
              pageEntityName = "Application";
            }
            // This applies to the first child of the page's own type under a non-root parent. It
            // records where that parent sits among the root's entities of its type, filtered by
            // the criteria of an enclosing for-each loop over that type. With parents P0, P1 and
            // P2 and the parent being P1, parentIndex is 1 and numParentEntities is 3. A parent
            // that is not found leaves parentIndex equal to numParentEntities.
            if (pageEntityName.compareTo(currentEntityName) == 0) {
              parentEntityName = parentEntity.getName();
              List<Entity> childEntities = parentEntity.getRelatedEntities(
                currentEntityName);

              if (childEntities.isEmpty()) {
                firstChild = true;

                if (parentEntityName.compareTo("Application")
                  != 0) {
                  String loopCriteria = null;
                  ScriptElement parent = page;

                  // Determine if parent entity has a for-each defined so we can use the loopCriteria
                  while ((parent != null) && (loopCriteria == null)) {

                    if (parent instanceof LoopDefinition) {
                      LoopDefinition loop = (LoopDefinition) parent;

                      if (loop.getEntityName().equals(parentEntityName)
                        && loop.getLoopType().equals("for-each")) {
                        loopCriteria = loop.getMappingCriteria();
                      }
                    }

                    parent = parent.getParent();
                  }

                  Entity root = store.readEntity(execution.getRootEntityID());
                  List<Entity> parentEntities = root.getRelatedEntities(
                    parentEntity.getName(), loopCriteria);
                  numParentEntities = parentEntities.size();

                  // The loop has no body; it only advances parentIndex.
                  for (parentIndex = 0; (parentIndex < numParentEntities)
                    && (parentEntities.get(parentIndex).getUniqueID()
                      != parentEntity.getUniqueID()); parentIndex++) {
                  }
                }
              }

            }

            isNewEntity = true;
            queryContext.addEntity(currentEntity);
          }
        }

      }

      // Save the attribute value
      String attribute = currentEntity.getAttributeValue(attributeName);

      // Two cases are reported as a change: a null answer over a non-empty stored value, and a
      // non-null answer that differs from the stored value. A null answer over an empty value is
      // not a change.
      if ((attribute != null) || (answer != null)) {
        String answerValue = answer.getValue();

        if ((answerValue == null) && !attribute.equals("")) {
          updatedQuestions.put(answer.getQuestionID(), currentEntity);
        }

        if ((answerValue != null) && !attribute.equals(answerValue)) {
          updatedQuestions.put(answer.getQuestionID(), currentEntity);
        }

        currentEntity.setAttributeValue(attributeName, answer.getValue());
      }
    }

    // The last entity has no following answer to finish it, so it is finished here in the same
    // way.
    if (currentEntity != null) {

      if (isNewEntity) {
        parentEntity.setRelatedEntity(currentEntity);
        createEntityIDs.add(currentEntity.getUniqueID());

        // Only adding parent entities if they are not the Root entity and NOT newly created
        if ((parentEntity.getUniqueID() != execution.getRootEntityID())
          && !updateEntityIDs.contains(parentEntity.getUniqueID())
          && !createEntityIDs.contains(parentEntity.getUniqueID())) {
          updateEntityIDs.add(parentEntity.getUniqueID());
        }
      } else {

        if (!updateEntityIDs.contains(currentEntity.getUniqueID())
          && !createEntityIDs.contains(currentEntity.getUniqueID())) {
          updateEntityIDs.add(currentEntity.getUniqueID());
        }

        currentEntity.save();
      }
    }

    // Set any entities which need to be created/updated on this page in the VisitedPageList
    VisitedPageList visitedPageList = execution.getVisitedPageList();
    String currentQuestionPageFullID = execution.getCurrentQuestionPage();
    visitedPageList.checkAndSetPageEntities(
      currentQuestionPageFullID, createEntityIDs, updateEntityIDs, firstChild,
      page.getID(), pageEntityId, parentEntityName, parentIndex,
      numParentEntities);

    // -----------------------------------------
    // process all multi-select list answers
    processAllMultiSelectListAnswers(
      queryContext, pageEntityName, currentQuestionPageFullID, page);
    // The three lists live for one submit only; sortAnswers rebuilds them on the next one.
    sortedNonMultiSelectListAnswers = null;
    multiSelectListAnswers = null;
    singleSelectListQuestionAnswers = null;

    return updatedQuestions;
  }

  /**
   * Determines whether the answerID refers to a question which is an associated
   * target for a combobox of the current page
   * 
   * @param page The current page.
   * @param answerID The answer to the current page.
   * @return true if question is an associated combobox.
   */
  private boolean isComboBoxTargetAnswer(
    QuestionPageDefinition page, String answerID) {

    List<ScriptElement> questionsOnPage = page.getAllQuestionsInPage(page);

    for (ScriptElement scriptElement : questionsOnPage) {

      if (scriptElement.isQuestion()) {
        QuestionDefinition question = (QuestionDefinition) scriptElement;
        ComboBoxDefinition comboBoxDefinition = question.getComboBox();

        if ((null != comboBoxDefinition) && !StringUtil.isNullOrEmpty(
          comboBoxDefinition.getTargetEntity())) {

          // An answer ID matches when the text before its first dot is the target entity of any
          // combo box on the page.
          if (answerID.indexOf(".") != -1
            && answerID.substring(
              0, answerID.indexOf(".")).equals(
                comboBoxDefinition.getTargetEntity())) {

            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Submits the answer to a list question relationship
   * 
   * @param answer The IEGAnswer.
   * @param relationshipFromEntityName The entity name relating to the current
   *          for-each page
   * @param relationshipToEntityName The entity that the link status is being
   *          set to/from
   * @param relationshipLinkEntityName The entity used to link the relationship
   *          from and to entities together. This entity holds the link
   *          attribute which points to the relationshipToEntity
   * @param entityIndex
   * @throws AppException
   */
  private void submitListQuestionRelationshipAnswer(IEGAnswer answer,
    String relationshipFromEntityName, String relationshipToEntityName,
    String relationshipLinkEntityName, int entityIndex)
    throws AppException {

    // Get the answer value. If true, the link entity should be added (if not
    // already there). If false, the link entity should be deleted

    boolean listQuestionAnswer = Boolean.valueOf(answer.getValue());

    // Find the ID of the entity that the current relationship points to

    int periodIndex = relationshipLinkEntityName.indexOf(".");
    // The last argument must contain a dot. The text before it names the link entity and the text
    // after it names the link attribute, e.g. "Link.toID" gives entity "Link" and attribute
    // "toID".
    String relationshipEntityName = relationshipLinkEntityName.substring(
      0, periodIndex);
    String linkAttributeName = relationshipLinkEntityName.substring(
      periodIndex + 1, relationshipLinkEntityName.length());

    // Get the list of related entities associated with the current page

    Entity currentRelationshipFromEntity = ((QueryContext) resolver.getQueryContextManager().getQueryContexts().get(
      0)).getEntity(
        relationshipFromEntityName);

    // The to-entities come from the nearest ancestor of the from-entity that has any. Such an
    // ancestor must exist, otherwise the list stays null.
    Entity parent = currentRelationshipFromEntity.getParentEntity();
    List<Entity> relationshipToEntities = null;

    while (parent != null) {

      relationshipToEntities = parent.getRelatedEntities(
        relationshipToEntityName);

      if (!relationshipToEntities.isEmpty()) {
        break;
      }

      parent = parent.getParentEntity();
    }

    // reuse the transformed single select list question answers
    int localEntityIndex = entityIndex;

    // A non-list answer has no index of its own. The index is taken from the suffix of a
    // transformed single-select answer whose ID without that suffix equals this answer's ID, e.g.
    // 2 from "Person.q.2".
    if (localEntityIndex < 0) {

      for (IEGAnswer thisAnswer : singleSelectListQuestionAnswers) {
        String thisQuestionID = thisAnswer.getQuestionID();
        String thisAnswerPrefix = thisQuestionID.substring(
          0, thisQuestionID.lastIndexOf("."));

        if (thisAnswerPrefix.equals(answer.getQuestionID())) {
          int lastDot = thisQuestionID.lastIndexOf(".");
          localEntityIndex = new Integer(
            thisQuestionID.substring(lastDot + 1));
        }
      }
    }

    // Get the entity ID of the question specified in the answer from the list
    // of entities

    Entity relationshipToEntity = relationshipToEntities.get(localEntityIndex);
    // The link attribute holds an entity ID as decimal text on both sides, and existing links are
    // matched by equal values.
    long relationshipToEntityID = Long.valueOf(
      relationshipToEntity.getAttributeValue(linkAttributeName));

    // Find the specific relationship for the specified relationshipToEntity.

    List<Entity> currentRelationships = currentRelationshipFromEntity.getRelatedEntities(
      relationshipEntityName);
    boolean relationshipAlreadyExists = false;
    Entity currentRelationship = null;

    for (int i = 0; i < currentRelationships.size(); i++) {

      currentRelationship = currentRelationships.get(i);

      long currentRelationshipID = Long.valueOf(
        currentRelationship.getAttributeValue(linkAttributeName));

      if (currentRelationshipID == relationshipToEntityID) {
        relationshipAlreadyExists = true;

        break;
      }
    }

    // Now that we know whether the relationship from the current entity to the
    // linked entity already exists or not and whether it needs to exist, we
    // either add it or delete it.

    if (listQuestionAnswer && !relationshipAlreadyExists) {

      Entity newRelationship = store.newEntity(relationshipEntityName);
      newRelationship.setReferencedEntity(
        linkAttributeName, relationshipToEntity);
      currentRelationshipFromEntity.setRelatedEntity(newRelationship);

    } else if (!listQuestionAnswer && relationshipAlreadyExists) {

      currentRelationship.delete();
    }
  }

  /**
   * Put the answers in the correct order of the database. Step through each
   * question and get the list questions, if they are checked then add them to
   * an array of list.
   * 
   * @param answers The answers to be sorted.
   * @param pageEntityName The key entity type of the current page
   * @param currentPage the current page being submitted
   * @param disabledDisabledQuestions Disabled and then disabled questions, no
   *          need to process.
   * @throws AppException
   * @throws InformationalException
   */
  private void sortAnswers(List<IEGAnswer> answers, String pageEntityName,
    QuestionPageDefinition currentPage, List<String> disabledDisabledQuestions)
    throws AppException, InformationalException {

    // The nonMultiSelectListAnswers list is used to hold all answers which are
    // in the required order
    sortedNonMultiSelectListAnswers = new ArrayList<IEGAnswer>();

    // The multiSelectListAnswers map is used to hold any answers to multi
    // select list questions, it contains a list of answers (one answer for each
    // checked checkbox on the page). The answers to multi select questions are
    // not sorted. Questions are stored as keys. The key holds the first
    // attribute of the question eg Smoker.olderAge In order to hold the list of
    // answers accurately the key could only contain the entity name
    multiSelectListAnswers = new HashMap<String, List<IEGAnswer>>();

    // The singleSelectListQuestionAnswers list is used to hold any answers to
    // single select list questions. These answers are added to the sorted
    // answers after they have been transformed into normal checkbox questions
    singleSelectListQuestionAnswers = new ArrayList<IEGAnswer>();

    // Get all questions and multi select list questions which are on the page
    List<ScriptElement> questionsOnPage = currentPage.getAllQuestionsInPage(
      currentPage);

    // sortAnswers orders the answers as follows. Answers of the page entity come first, in reverse
    // order of submission. Other entity answers follow, grouped by entity name in ascending order,
    // so each entity's answers are contiguous for submit. Control-question answers are not
    // compared and stay where they were appended. Example with page entity Person: Person.a,
    // Income.x, Asset.y, Person.b become Person.b, Person.a, Asset.y, Income.x.
    boolean isMultiSelectListAnswer = false;
    boolean isSingleSelectListQuestionAnswer = false;

    for (IEGAnswer currentAnswer : answers) {
      // multi select list answers are collected in the multiSelectListAnswers
      // map and skipped here

      isMultiSelectListAnswer = isMultiSelectListAnswer(
        currentAnswer, questionsOnPage);
      // Both checks run for every answer because they also file it. Multi-select answers go into
      // the map, and single-select answers are replaced by their transformed set.
      isSingleSelectListQuestionAnswer = isSingleSelectListQuestionAnswer(
        currentAnswer, questionsOnPage);

      if (isMultiSelectListAnswer) {
        continue;
      }

      // single select list question answers are replaced by their set of
      // transformed normal answers
      int index = currentAnswer.getQuestionID().indexOf(".");

      if (!isSingleSelectListQuestionAnswer) {

        if (index < 0) {
          sortedNonMultiSelectListAnswers.add(currentAnswer);
        } else {
          String currentEntityName = IEGUtil.getEntityFromQuestionID(
            currentAnswer.getQuestionID());

          if (currentEntityName.equals(pageEntityName)) { // Must be first answer

            sortedNonMultiSelectListAnswers.add(0, currentAnswer);
          } else {
            // Cycle through list until answer with entity is found that comes
            // after the current answer in the string sort
            // Must put OnPageAnswer before other answers
            boolean answerAdded = false;

            for (IEGAnswer answerToCheck : sortedNonMultiSelectListAnswers) {

              int checkIndex = answerToCheck.getQuestionID().indexOf(".");

              if (checkIndex < 0) {
                continue;
              }

              String checkEntityName = IEGUtil.getEntityFromQuestionID(
                answerToCheck.getQuestionID());

              if (!checkEntityName.equals(pageEntityName)) {

                if (currentEntityName.compareTo(checkEntityName) < 0) {

                  // The insert is followed by break, so the for-each loop never advances over the
                  // changed list. An answer whose entity name equals an existing one goes after
                  // it, which keeps names grouped.
                  sortedNonMultiSelectListAnswers.add(
                    sortedNonMultiSelectListAnswers.indexOf(answerToCheck), currentAnswer);
                  answerAdded = true;

                  break;
                }
              }
            }

            if (!answerAdded) {
              sortedNonMultiSelectListAnswers.add(currentAnswer);
            }

          }
        }

      } else {
        // The whole accumulated transformed list is appended each time a single-select answer is
        // met.
        sortedNonMultiSelectListAnswers.addAll(singleSelectListQuestionAnswers);
      }
    }

    // This runs after the loop. An empty list recorded there makes the multi-select step delete
    // every child entity of that question.
    if (!currentPage.isSummaryPage()) {
      // There might be multi select questions which have not been selected for
      // storage. If this is the case their answer list is set to empty to ensure
      // there is no data left in the database for them
      checkMultiSelectListQuestionsWithNoAnswers(
        answers, currentPage, disabledDisabledQuestions);
    }
  }

  /**
   * Submit the relationship answers.
   * 
   * @param path Current page path.
   * @param answers The answers to be submitted.
   * @throws AppException
   */
  private void submitRelationshipAnswers(PagePath path, List<IEGAnswer> answers)
    throws AppException {

    // The last path element's loop index is the current person's position among the root's Person
    // entities, and it must be within that list.
    long index = path.getPagePathElements().get(
      path.getPagePathElements().size() - 1).getLoopIndex();

    int currentPersonIndex = (int) index;

    Entity rootEntity = IEGExecutionUtil.getRootEntity(store, execution);
    List<Entity> personEntities = rootEntity.getRelatedEntities("Person");
    Entity relationshipFromPerson = personEntities.get(currentPersonIndex);
    Entity relationshipToPerson = null;

    for (IEGAnswer answer : answers) {
      String questionID = answer.getQuestionID();

      // Three question ID forms are accepted, where 42 is the related person's unique ID. "42"
      // gives the person only, and the value goes to relationshipType. The others are "42.attr"
      // and "X.attr[42]". An ID with "[" but no dot matches none of them and leaves person 0 with
      // an empty attribute.
      long personIdentifier = 0;
      String relationshipAttributeName = "";
      int periodIndex = questionID.indexOf(".");
      int openSquareBraceIndex = questionID.indexOf("[");

      if ((periodIndex == -1) && (openSquareBraceIndex
        == -1)) { // question type only exists - completely legacy case
        personIdentifier = Long.parseLong(answer.getQuestionID());
      }

      if ((periodIndex != -1) && (openSquareBraceIndex
        == -1)) { // question type exists but no loop index - legacy case
        personIdentifier = Long.parseLong(
          questionID.substring(0, periodIndex));
        relationshipAttributeName = questionID.substring(
          periodIndex + 1, questionID.length());

      }

      if ((periodIndex != -1) && (openSquareBraceIndex != -1)) { // both question type attribute and loop index exist - normal case


        int closeSquareBraceIndex = questionID.indexOf("]");
        personIdentifier = Long.parseLong(questionID.substring(
          openSquareBraceIndex + 1, closeSquareBraceIndex));
        relationshipAttributeName = questionID.substring(
          periodIndex + 1, openSquareBraceIndex);
      }

      // The identifier must be the unique ID of one of the root's Person entities.
      for (int i = 0; i < personEntities.size(); i++) {

        if (personIdentifier == personEntities.get(i).getUniqueID()) {
          relationshipToPerson = personEntities.get(i);

          break;
        }
      }

      List<Entity> relationshipEntities = relationshipFromPerson.getRelatedEntities(
        "Relationship");

      int numberOfRelationships = relationshipEntities.size();
      boolean relationshipFound = false;
      Entity relationship = null;

      for (int i = 0; (i < numberOfRelationships) && !relationshipFound;
        i++) {
        Entity currentRelationship = relationshipEntities.get(i);
        Entity relationshipPerson = currentRelationship.getReferencedEntity(
          "personID");

        // Every existing Relationship must reference a person through personID; one that does not
        // fails the whole submit.
        if (relationshipPerson == null) {
          throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
        }

        if ((relationshipPerson != null) && (relationshipPerson.getUniqueID()
          == relationshipToPerson.getUniqueID())) {

          relationshipFound = true;

          relationship = currentRelationship;
        }
      }

      if (relationshipFound) {

        // An empty attribute name writes relationshipType.
        if (!StringUtil.isNullOrEmpty(relationshipAttributeName)) {
          relationship.setAttributeValue(
            relationshipAttributeName, answer.getValue());
        } else {
          relationship.setAttributeValue(
            "relationshipType", answer.getValue());
        }

        relationship.save();

      } else {

        Entity newRelationship = store.newEntity(
          "Relationship");

        if (!StringUtil.isNullOrEmpty(relationshipAttributeName)) {
          newRelationship.setAttributeValue(
            relationshipAttributeName, answer.getValue());
        } else {
          newRelationship.setAttributeValue(
            "relationshipType", answer.getValue());
        }

        newRelationship.setReferencedEntity(
          "personID", relationshipToPerson);
        relationshipFromPerson.setRelatedEntity(newRelationship);

        //set the entity for the Visited page
        execution.getVisitedPageList().setUpdatePageForEntity(
          execution.getCurrentQuestionPage(),
          (Long) relationshipFromPerson.getTypedAttributeValue(
            "personID"));
      }
    }

    // Set the Relationship page on the Visited page list
    execution.getVisitedPageList().setRelationshipPage(
      execution.getCurrentQuestionPage());
  }

  /**
   * Validate all the validations on the current page.
   * 
   * @param request The IEG request.
   * @throws AppException
   * @throws InformationalException
   */
  private void validateAnswers(IEGRequest request)
    throws AppException, InformationalException {

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().getScript(
      execution.getScriptIdentifier());

    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    ScriptIterator iter = scriptDefinition.iterator(path, execution);
    QuestionPageDefinition page = (QuestionPageDefinition) iter.current();

    List<Validation> validationFailures = new ArrayList<Validation>();
    List<QuestionDefinition> unansweredMandatoryMultiSelects = new ArrayList<QuestionDefinition>();
    List<ListQuestionDefinition> unansweredMandatoryListQuestions = new ArrayList<ListQuestionDefinition>();
    List<QuestionDefinition> unansweredMandatoryQuestions = new ArrayList<QuestionDefinition>();

    String validateSaveAndExit = (String) execution.getContextObject(
      "validate-save-and-exit");

    // The value "false" in the validate-save-and-exit context object turns off all validation for
    // this submit, mandatory checks included.
    if ((validateSaveAndExit != null) && (validateSaveAndExit.equals("false"))) {
      return;
    }

    // Relationship pages use their own paired-answer validation. All other pages evaluate each
    // Validation element placed directly on the page, with control questions resolved for the
    // current loop indices.
    if (page instanceof RelationshipPageDefinition) {
      validationFailures = getValidationFailuresForRelationships(
        (RelationshipPageDefinition) page, request.getAnswers());

    } else {

      for (ScriptElement element : page.getElements()) {

        if (element instanceof Validation) {
          Validation validation = (Validation) element;
          IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
            validation.getExpression(), request.getAnswers(), page,
            store,
            TransactionInfo.getProgramLocale());

          expressionResolver.getQueryContextManager().getQueryContexts().addAll(
            queryContexts);

          expressionResolver.setStoreResolver(new StoreResolver(execution));
          expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

          IEGControlQuestionResolver controlQuestionResolver = new IEGControlQuestionResolver(
            execution.getControlQuestions(),
            new PagePath(execution.getCurrentQuestionPage()).getIndices());

          expressionResolver.setControlQuestionResolver(controlQuestionResolver);

          boolean validAnswer = IEGExpressionUtil.evaluateValidationExpression(
            expressionResolver, validation.getExpression(), execution, path,
            page, request.getAnswers());

          if (!validAnswer) {
            validationFailures.add(validation);
          }
        }
      }
    }

    unansweredMandatoryMultiSelects = validateMandatoryMultiSelectListQuestions(
      request.getAnswers(), page);

    unansweredMandatoryListQuestions = validateMandatoryListQuestions(
      request.getAnswers(), page, path);

    // Summary pages skip the mandatory check for ordinary questions but still check multi-select
    // and list questions.
    if (!page.isSummaryPage()) {
      unansweredMandatoryQuestions = validateMandatoryQuestions(
        request.getAnswers(), page, path);
    }

    if (!validationFailures.isEmpty() || !unansweredMandatoryMultiSelects.isEmpty()
      || !unansweredMandatoryListQuestions.isEmpty()
      || !unansweredMandatoryQuestions.isEmpty()) {

      InformationalManager informationalManager = new InformationalManager();

      // Builds the page's message file name. When the page names a script, the name is
      // "IEGRS.<page script ID>_<page ID>". Otherwise it is built from the script identifier as
      // "IEGRS.<id>_<version>_<type>_<page ID>", e.g. ID "S1", version "2", type "T" and page "P3"
      // give "IEGRS.S1_2_T_P3".
      StringWriter fileNameWriter = new StringWriter();
      fileNameWriter.write("IEGRS");
      fileNameWriter.write(".");

      if ((page.getScriptID() != null)
        && (page.getScriptID().trim().length() > 0)) {
        fileNameWriter.write(page.getScriptID());
      } else {
        fileNameWriter.write(execution.getScriptIdentifier().getScriptID());
        fileNameWriter.write("_");
        fileNameWriter.write(execution.getScriptIdentifier().getScriptVersion());
        fileNameWriter.write("_");
        fileNameWriter.write(execution.getScriptIdentifier().getType());
      }

      fileNameWriter.write("_");
      fileNameWriter.write(page.getID());

      String propertiesFileName = fileNameWriter.toString();

      String scriptProperties = scriptDefinition.getConfigProperties();

      // Mandatory messages come from the "IEGRS." catalog of the script's config properties, which
      // defaults to "ieg-config-properties". Each gets the question label's key in the page file
      // as its first argument.
      if ((scriptProperties == null) || scriptProperties.equals("")) {
        scriptProperties = "ieg-config-properties";
      }

      for (QuestionDefinition failure : unansweredMandatoryMultiSelects) {
        MessageCatalog messageCatalog = new MessageCatalog(
          "IEGRS." + scriptProperties);
        CatEntry catEntry = messageCatalog.entry("multiselect.mandatory.message");
        AppException e = new AppException(catEntry);
        e.arg(propertiesFileName + "[" + failure.getLabel().getID() + "]");
        addExceptionArguments(
          e, failure.getLabel().getArguments(), request.getAnswers(),
          scriptDefinition);
        informationalManager.addInformationalMsgNoTrace(
          e, "", InformationalElement.InformationalType.kError);
      }

      for (ListQuestionDefinition failure : unansweredMandatoryListQuestions) {
        MessageCatalog messageCatalog = new MessageCatalog(
          "IEGRS." + scriptProperties);
        CatEntry catEntry = messageCatalog.entry("listquestion.mandatory.message");
        AppException e = new AppException(catEntry);
        e.arg(propertiesFileName + "[" + failure.getLabel().getID() + "]");
        addExceptionArguments(
          e, failure.getLabel().getArguments(), request.getAnswers(),
          scriptDefinition);
        informationalManager.addInformationalMsgNoTrace(
          e, "", InformationalElement.InformationalType.kError);
      }

      for (QuestionDefinition failure : unansweredMandatoryQuestions) {
        MessageCatalog messageCatalog = new MessageCatalog(
          "IEGRS." + scriptProperties);
        CatEntry catEntry = messageCatalog.entry("question.mandatory.message");
        AppException e = new AppException(catEntry);
        e.arg(propertiesFileName + "[" + failure.getLabel().getID() + "]");
        addExceptionArguments(
          e, failure.getLabel().getArguments(), request.getAnswers(),
          scriptDefinition);
        informationalManager.addInformationalMsgNoTrace(
          e, "", InformationalElement.InformationalType.kError);
      }

      // Validation messages are read from the page's own message file.
      for (Validation failedValidation : validationFailures) {
        MessageCatalog messageCatalog = new MessageCatalog(propertiesFileName);
        CatEntry catEntry = messageCatalog.entry(
          failedValidation.getMessage().getID());
        AppException ie = new AppException(catEntry);
        addExceptionArguments(
          ie, failedValidation.getMessage().getArguments(),
          request.getAnswers(),
          scriptDefinition);
        informationalManager.addInformationalMsgNoTrace(
          ie, "", InformationalElement.InformationalType.kError);
      }

      // All failures are collected first and handed over together, with mandatory multi-select,
      // list and single questions coming before validation messages.
      informationalManager.failOperationWithRemoteExceptionElements();
    }
  }

  /**
   * Adds arguments to the exception.
   * 
   * @param appEx The AppException to add the argument to.
   * @param arguments List of arguments to be retrieved and added to the
   *          exception.
   * @param answers List of answers.
   * @param scriptDefinition a reference to the script definition
   * @throws AppException
   * @throws InformationalException
   */
  private void addExceptionArguments(AppException appEx,
    List<ArgumentDefinition> arguments, List<IEGAnswer> answers,
    IEGScriptDefinition scriptDefinition)
    throws AppException, InformationalException {

    for (ArgumentDefinition argument : arguments) {
      String argumentValue = null;

      // A submitted answer with exactly the argument's ID wins. The shared resolver is asked only
      // when there is no such answer or its value is null.
      for (IEGAnswer answer : answers) {

        if (answer.getQuestionID().equals(argument.getID())) {

          argumentValue = answer.getValue();

          break;
        }
      }

      Object resolveObject = null;

      if (argumentValue == null) {
        resolveObject = resolver.resolve(argument.getID());

        if (resolveObject != null) {

          argumentValue = resolveObject.toString();
        }

      }

      String dataType = IEGUtil.getDataTypeForQuestion(
        argument.getID(), schema, scriptDefinition);

      // Code-table values become "<code table>:<value>". Date and date-time values are formatted
      // for the locale: resolved values are used as they are and submitted text is parsed as ISO
      // 8601. Text that does not parse stays unchanged.
      if (IEGUtil.isCodetableType(dataType)) {

        argumentValue = IEGUtil.getCodetableNameFromAnswerDataType(dataType)
          + ":" + argumentValue;

      } else if (ServerDomains.getDomain(
        dataType).getRootDomain().getName().equals("SVR_DATE")) {

        try {
          Date dateObj = null;

          if (resolveObject != null) {
            dateObj = (Date) resolveObject;

          } else {
            dateObj = Date.fromISO8601(argumentValue);
          }

          DateTime date = dateObj.getDateTime();
          argumentValue = Locale.getFormattedDate(date);
        } catch (DateConversionException e) {
          // Parameter is not a date
        }

      } else if (ServerDomains.getDomain(
        dataType).getRootDomain().getName().equals("SVR_DATETIME")) {

        try {
          DateTime dateObj = null;

          if (resolveObject != null) {
            dateObj = (DateTime) resolveObject;

          } else {
            dateObj = Date.fromISO8601(argumentValue).getDateTime();
          }

          argumentValue = Locale.getFormattedDateTime(dateObj);
        } catch (DateConversionException e) {
          // Parameter is not a date
        }

      }

      // Arguments are appended in definition order, so they fill the message placeholders in that
      // order, and a value that is still null is appended as null.
      appEx.arg(argumentValue);
    }
  }

  /**
   * Validates the mandatory multi select list questions. An array of questions
   * is put in a page and all answers from this page are checked? to ensure all
   * mandatory questions have not been answered
   * 
   * @param answers list of IEG answers.
   * @param currentPage The current page.
   * @return A list of questions which are mandatory and have not been answered.
   */
  private List<QuestionDefinition> validateMandatoryMultiSelectListQuestions(
    List<IEGAnswer> answers, QuestionPageDefinition currentPage) {

    List<QuestionDefinition> validationFailures = new ArrayList<QuestionDefinition>();
    List<QuestionDefinition> multiSelectListQuestionsOnPage = currentPage.getAllMultiSelectListQuestionsInPage(
      currentPage);

    for (QuestionDefinition currentMultiSelectQuestion : multiSelectListQuestionsOnPage) {

      if (currentMultiSelectQuestion.getMandatory()) {

        boolean answerFoundForMultiSelectQuestion = isAnswerForMultiSelectQuestion(
          currentMultiSelectQuestion, answers);

        if (!answerFoundForMultiSelectQuestion) {
          validationFailures.add(currentMultiSelectQuestion);
        }
      }
    }

    return validationFailures;
  }

  /**
   * Determines if there is an answer for the current question, if the current
   * question is a mandatory multi select.
   * 
   * @param currentMultiSelectQuestion
   * @param answers
   * @return Returns true if there is an answer for this multi-select question,
   *         false otherwise.
   */
  private boolean isAnswerForMultiSelectQuestion(
    QuestionDefinition currentMultiSelectQuestion,
    List<IEGAnswer> answers) {

    boolean answerFoundForMultiSelectQuestion = false;

    String multiSelectListQuestionIdentifier = currentMultiSelectQuestion.getQualifiedID();

    // Any answer whose ID equals the question's qualified ID counts, whatever its value.
    for (IEGAnswer currentAnswer : answers) {
      String answerQuestionIdentifier = currentAnswer.getQuestionID();

      if (answerQuestionIdentifier.indexOf(".") != -1) {

        if (multiSelectListQuestionIdentifier.equals(answerQuestionIdentifier)) {
          answerFoundForMultiSelectQuestion = true;

          break;
        }
      }
    }

    return answerFoundForMultiSelectQuestion;
  }

  /**
   * Validates the mandatory list questions. An array of questions is put in a
   * page and all answers from this page are checked to ensure all mandatory
   * questions have not been answered
   * 
   * @param answers list of IEG answers.
   * @param currentPage The current page.
   * @param path Current page path.
   * @return A list of questions which are mandatory and have not been answered.
   * @throws AppException
   * @throws InformationalException
   */
  private List<ListQuestionDefinition> validateMandatoryListQuestions(
    List<IEGAnswer> answers, QuestionPageDefinition currentPage, PagePath path)
    throws AppException, InformationalException {

    List<ListQuestionDefinition> validationFailures = new ArrayList<ListQuestionDefinition>();

    List<ListQuestionDefinition> listQuestionsOnPage = new ArrayList<ListQuestionDefinition>();

    List<ScriptElement> questionsOnPage = currentPage.getAllQuestionsInPage(
      currentPage);

    // Populate list with list questions which do not have a disabled condition
    // or having a disabled condition are still enabled (valid to check)

    for (ScriptElement element : questionsOnPage) {

      if (element.isListQuestion()) {

        // Only a condition that is the list question's grandparent hides it. A condition that
        // fails to evaluate counts as hidden, so the question is not mandatory then.
        ScriptElement grandParent = element.getParent().getParent();

        if (grandParent.isCondition()) {
          Condition condition = (Condition) grandParent;

          IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
            condition.getExpression(), answers, currentPage, store,
            TransactionInfo.getProgramLocale());

          expressionResolver.getQueryContextManager().getQueryContexts().addAll(
            queryContexts);

          expressionResolver.setStoreResolver(new StoreResolver(execution));
          expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

          boolean isVisible = true;

          try {
            isVisible = IEGExpressionUtil.evaluateExpression(
              expressionResolver, condition.getExpression(), execution,
              path, currentPage);
          } catch (AppException e) {
            // if the condition threw an exception, the question is invisible.
            isVisible = false;
          }

          if (isVisible) {
            listQuestionsOnPage.add((ListQuestionDefinition) element);
          }

        } else {
          listQuestionsOnPage.add((ListQuestionDefinition) element);
        }
      }
    }

    for (ListQuestionDefinition currentListQuestion : listQuestionsOnPage) {

      if (currentListQuestion.getMandatory()) {

        boolean answerFoundForMandatoryListQuestion = isAnswerForListQuestion(
          currentListQuestion, answers);

        if (!answerFoundForMandatoryListQuestion) {
          validationFailures.add(currentListQuestion);
        }
      }
    }

    return validationFailures;
  }

  /**
   * Determines if there is an answer for the current question, if the current
   * question is a mandatory list question question.
   * 
   * @param currentListQuestion
   * @param answers
   * @return Returns true if there is an answer for the question, false
   *         otherwise.
   */
  private boolean isAnswerForListQuestion(
    ListQuestionDefinition currentListQuestion,
    List<IEGAnswer> answers) {

    boolean answerFoundForListQuestion = false;
    String listQuestionIdentifier = currentListQuestion.getID();

    // A list question without an ID is identified by its link entity.
    if (listQuestionIdentifier == null) {
      listQuestionIdentifier = currentListQuestion.getLinkEntity();
    }

    String fullCurrentListQuestionID = currentListQuestion.getEntityName()
      + "." + listQuestionIdentifier;

    for (IEGAnswer currentAnswer : answers) {
      String answerQuestionIdentifier = currentAnswer.getQuestionID();

      if (answerQuestionIdentifier.indexOf(".") == -1) {
        continue;
      }

      // Single-select answers use the plain question ID and need a non-null value. Multi-item
      // answers carry an item suffix that is cut off, e.g. "Person.pets.2" becomes "Person.pets".
      // For them any value other than "false" or "" counts.
      if (currentListQuestion.getIsSingleSelect()) {

        if (fullCurrentListQuestionID.equals(answerQuestionIdentifier)) {

          if (currentAnswer.getValue() != null) {
            answerFoundForListQuestion = true;

            break;
          }
        }

      } else {
        String truncatedAnswerQuestionIdentifier = answerQuestionIdentifier.substring(
          0, answerQuestionIdentifier.lastIndexOf("."));

        if (fullCurrentListQuestionID.equals(
          truncatedAnswerQuestionIdentifier)) {

          if (currentAnswer.getValue() != null) {

            String value = currentAnswer.getValue();

            if (value.equals("true")) {
              answerFoundForListQuestion = true;

              break;
            } else if (value.equals("true") || value.equals("false")
              || value.equals("")) {
            } else {
              answerFoundForListQuestion = true;

              break;
            }
          }
        }
      }
    }

    return answerFoundForListQuestion;
  }

  /**
   * Validates the mandatory normal questions. An array of questions is put in a
   * page and all answers from this page are checked to ensure all mandatory
   * questions have not been answered
   * 
   * @param answers list of IEG answers.
   * @param currentPage The current page.
   * @param path Current page path.
   * @return A list of questions which are mandatory and have not been answered.
   * @throws AppException
   * @throws InformationalException
   */
  private List<QuestionDefinition> validateMandatoryQuestions(
    List<IEGAnswer> answers, QuestionPageDefinition currentPage, PagePath path)
    throws AppException, InformationalException {

    List<QuestionDefinition> validationFailures = new ArrayList<QuestionDefinition>();
    List<QuestionDefinition> questionsOnPage = new ArrayList<QuestionDefinition>();
    List<ScriptElement> allQuestionsOnPage = currentPage.getAllQuestionsInPage(
      currentPage);

    // Populate list with questions which do not have a disabled condition or
    // having a disabled condition are still enabled (valid to check)

    for (ScriptElement element : allQuestionsOnPage) {

      if (element.isQuestion() && !element.isListQuestion()) {

        // A container between question and cluster adds one level, so the condition is looked for
        // one step higher.
        ScriptElement grandParent = element.getParent().isContainer()
          ? element.getParent().getParent().getParent() : element.getParent().getParent();

        if (grandParent.isCondition()) {
          Condition condition = (Condition) grandParent;

          IEGExpressionResolver expressionResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
            condition.getExpression(), answers, currentPage, store,
            TransactionInfo.getProgramLocale());

          expressionResolver.getQueryContextManager().getQueryContexts().addAll(
            queryContexts);

          expressionResolver.setStoreResolver(new StoreResolver(execution));
          expressionResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

          boolean isVisible = true;

          try {
            isVisible = IEGExpressionUtil.evaluateExpression(
              expressionResolver, condition.getExpression(), execution,
              path, currentPage);
          } catch (AppException e) {
            // if the condition failed, the question is assumed to be invisible.
            isVisible = false;
          }

          if (isVisible) {
            questionsOnPage.add((QuestionDefinition) element);
          }

        } else {
          questionsOnPage.add((QuestionDefinition) element);
        }

      }
    }

    for (QuestionDefinition currentQuestion : questionsOnPage) {

      // Multi-select questions are checked separately.
      if (currentQuestion.getMandatory() && !currentQuestion.getMultiSelect()) {
        boolean answerFoundForMandatoryQuestion = isAnswerForQuestion(
          currentQuestion, answers);

        if (!answerFoundForMandatoryQuestion) {
          validationFailures.add(currentQuestion);
        }
      }
    }

    return validationFailures;
  }

  /**
   * Determines if there is an answer for the current question, if the current
   * question is a mandatory question.
   * 
   * @param currentQuestion
   * @param answers
   * @return True if there is an answer for the question, false otherwise.
   * @throws AppException
   */
  private boolean isAnswerForQuestion(QuestionDefinition currentQuestion,
    List<IEGAnswer> answers)
    throws AppException {

    String questionIdentifier = currentQuestion.getID();

    // Control questions have no entity prefix.
    String fullCurrentQuestionID = currentQuestion.getControlQuestion()
      ? questionIdentifier
      : currentQuestion.getEntityName() + "." + questionIdentifier;

    // read only questions and questions in read only clusters count as answered
    if (execution.getReadOnlyQuestions().contains(fullCurrentQuestionID)) {
      return true;
    } else {
      String clusterId;

      // Read-only state can also be held by the cluster, listed under its internal ID as text;
      // with a container in between, that cluster is the grandparent.
      if (currentQuestion.getParent().isCluster()) {
        clusterId = Long.toString(currentQuestion.getParent().getInternalID());
      } else {
        clusterId = Long.toString(
          currentQuestion.getParent().getParent().getInternalID());
      }

      if (execution.getReadOnlyQuestions().contains(clusterId)) {
        return true;
      }
    }

    for (IEGAnswer currentAnswer : answers) {
      // A loop index in brackets is cut off before comparing, e.g. "Person.age[3]" becomes
      // "Person.age".
      int index = currentAnswer.getQuestionID().indexOf("[");
      String answerQuestionIdentifier = index > -1
        ? currentAnswer.getQuestionID().substring(0, index)
        : currentAnswer.getQuestionID();

      if (fullCurrentQuestionID.equals(answerQuestionIdentifier)) {

        // a false boolean answer does not satisfy a mandatory question
        if ("false".equals(currentAnswer.getValue()) && ServerDomains.getDomain(
          currentQuestion.getDataType()).getRootDomain().getName().equals(
            "SVR_BOOLEAN")) {
          return false;
        }

        return (currentAnswer.getValue() != null);
      }
    }

    return false;
  }

  /**
   * Gets the validation failures for relationships.
   * 
   * @param page
   * @param answers
   * @return list of validation errors.
   * @throws AppException
   * @throws InformationalException
   */
  private List<Validation> getValidationFailuresForRelationships(
    RelationshipPageDefinition page, List<IEGAnswer> answers)
    throws AppException, InformationalException {

    List<Validation> validationErrors = new ArrayList<Validation>();
    List<Validation> validationElements = IEGExecutionUtil.getAllValidationElementsForPage(
      page);

    // For each validation, iterate through the answers, select the answers which
    // belong to the same loop index, get relationshipType and isNonPrimaryCareTaker
    // from the answers and put them into the expression

    for (Validation validation : validationElements) {
      String expression = validation.getExpression();
      int numberOfAnswers = answers.size();

      // Answers come in pairs, relationship type then caretaker indicator, so the count must be
      // even; the index steps by two.
      for (int i = 0; i < numberOfAnswers; i++, i++) {
        IEGAnswer relationshipTypeAnswer = answers.get(i);
        IEGAnswer relationshipCaretakerIndAnswer = answers.get(i + 1);

        String relationshipType = relationshipTypeAnswer.getValue();

        // a relationship type that cannot be written as a string literal
        // cannot satisfy the validation
        if ((relationshipType != null)
          && ((relationshipType.indexOf('"') >= 0)
            || (relationshipType.indexOf('\\') >= 0))) {
          validationErrors.add(validation);

          continue;
        }

        // replaceAll reads the names as regular expressions. The replacement is quoted, so the
        // value is inserted literally.
        String replacedExpression = expression.replaceAll(
          "relationshipType",
          Matcher.quoteReplacement("\"" + relationshipType + "\""));

        replacedExpression = replacedExpression.replaceAll(
          "isNonParentPrimaryCaretaker",
          toBooleanLiteral(relationshipCaretakerIndAnswer.getValue()));
        PagePath path = new PagePath(execution.getCurrentQuestionPage());

        boolean validAnswer = IEGExpressionUtil.evaluateExpression(
          null, replacedExpression, execution, path, page);

        if (!validAnswer) {
          validationErrors.add(validation);
        }

      }
    }

    return validationErrors;
  }

  /**
   * Converts an answer value into a boolean literal for an expression.
   * 
   * @param value the answer value
   * @return "true" or "false", where a null value gives "false"
   */
  private static String toBooleanLiteral(String value) {

    // Only "true", in any case, gives "true"; null and every other text give "false".
    return String.valueOf(Boolean.parseBoolean(value));
  }

  /**
   * Saves the script notes on the root entity, ignoring any failure.
   * 
   * @param scriptNotes the script notes
   * @param rootEntity the root entity
   */
  private void saveScriptNotes(String scriptNotes, Entity rootEntity)
  {

    // Any failure is swallowed, so a submit never fails because notes could not be saved.
    try {
      rootEntity.setAttributeValue("scriptNotes", scriptNotes);
      rootEntity.save();
    } catch (Exception e) {
      // dont save script notes if they throw an exception
    }
  }

  /**
   * Determines if the passed in answer is for a multi select question or not.
   * If it is then it is added to the multiSelectListAnswers list so that it can
   * be processed later.
   * 
   * @param currentAnswer The current answer which needs to be checked.
   * @param questionsOnPage The current page.
   * @throws AppException
   * @return True if current answer is a multi select list question answer.
   */
  private boolean isMultiSelectListAnswer(IEGAnswer currentAnswer,
    List<ScriptElement> questionsOnPage)
    throws AppException {

    String questionID = currentAnswer.getQuestionID();

    int firstPeriod = questionID.indexOf(".");

    if (firstPeriod == -1) {
      return false;
    }

    // The first question whose fully qualified ID equals the answer ID decides. Only multi-select
    // ones are taken out of the sorted answers.
    for (ScriptElement currentQuestion : questionsOnPage) {

      if (currentQuestion.isQuestion()) {
        QuestionDefinition questionDefinition = (QuestionDefinition) currentQuestion;

        if (questionDefinition.getFullyQualifiedID().equals(questionID)) {

          if (questionDefinition.getMultiSelect()) {

            addAnswerToMultiSelectList(currentAnswer, questionID);

            return true;
          }

          return false;
        }
      }
    }

    return false;
  }

  /**
   * Adds a multi select list answer to a list.
   * 
   * @param currentAnswer The current answer.
   * @param questionID The current answer's ID
   */
  private void addAnswerToMultiSelectList(IEGAnswer currentAnswer,
    String questionID) {

    List<IEGAnswer> answerListForQuestion = multiSelectListAnswers.get(
      questionID);

    if (answerListForQuestion == null) {
      answerListForQuestion = new ArrayList<IEGAnswer>();

      multiSelectListAnswers.put(questionID, answerListForQuestion);
    }

    answerListForQuestion.add(currentAnswer);
  }

  /**
   * Determines if the current answer is for a list question and if the
   * isSingleSelectList flag is set for it. If this is the case then the answer
   * to this needs to be processed
   * 
   * @param currentAnswer The current answer.
   * @param questionsOnPage
   * @return True if current answer is a single select list question answer.
   * @throws AppException
   * @throws InformationalException
   */
  private boolean isSingleSelectListQuestionAnswer(IEGAnswer currentAnswer,
    List<ScriptElement> questionsOnPage)
    throws AppException, InformationalException {

    String questionID = currentAnswer.getQuestionID();

    int firstPeriod = questionID.indexOf(".");

    if (firstPeriod == -1) {
      return false;
    }

    // Single-select list questions are matched on the attribute part of the answer ID, against the
    // list question ID or, when it has none, its link entity.
    String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

    for (ScriptElement currentQuestion : questionsOnPage) {

      if (currentQuestion.isListQuestion()) {
        ListQuestionDefinition listQuestionDefinition = (ListQuestionDefinition) currentQuestion;
        String listQuestionID = listQuestionDefinition.getID();

        if (listQuestionID == null) {
          listQuestionID = listQuestionDefinition.getLinkEntity();
        }

        if (listQuestionID.equals(attributeName)) {

          if (listQuestionDefinition.getIsSingleSelect()) {

            addAnswerToSingleSelectListQuestionList(currentAnswer, questionID);

            return true;
          }

          return false;
        }
      }
    }

    return false;
  }

  /**
   * Single select list questions become normal questions with the answer added
   * to an attribute or relationship (likes the old multiselect list questions).
   * The single select list question does not exist anymore, it is replaced by a
   * set normal questions. These questions are either checked or unchecked by
   * the user. The user could only select one. So we replace the answer with
   * multiple answers (one for each checked plus one for each unchecked). This
   * code replaces one answer where the value is the index of the checked item
   * in the list, into the set of normal answers (one checked plus multiple
   * unchecked)
   * 
   * @param currentAnswer The current answer which is a single select list
   *          question answer. Its answer is changed to look like a normal
   *          checkbox question answer to match the other members of the set of
   *          questions and then added to the singleSelectListQuestionAnswers
   *          list
   * @param questionID The current answer's ID
   * @throws InformationalException
   * @throws AppException
   */
  private void addAnswerToSingleSelectListQuestionList(IEGAnswer currentAnswer,
    String questionID)
    throws AppException, InformationalException {

    IEGListQuestion runtimeListQuestion = getListQuestion(questionID);
    List<IEGItem> items = runtimeListQuestion.getItems();
    String selectedIndex = currentAnswer.getValue();

    // Create new answers where the values are false except for the equivalent
    // of the selected index which is true
    for (IEGItem item : items) {
      // Take items 0, 1 and 2 with selected "1" on "P.q". They give P.q.0 = false, P.q.1 = true
      // and P.q.2 = false, where P.q.1 is the submitted answer changed in place. A selection that
      // matches no item yields only false answers, and the submitted answer is dropped.
      int itemIndex = item.getItemIndex();

      if (String.valueOf(itemIndex).equals(selectedIndex)) {
        currentAnswer.setValue("true");
        currentAnswer.setQuestionID(questionID + "." + selectedIndex);
        singleSelectListQuestionAnswers.add(currentAnswer);
      } else {
        IEGAnswer newAnswer = new IEGAnswer();
        newAnswer.setQuestionID(questionID + "." + itemIndex);
        newAnswer.setValue("false");
        singleSelectListQuestionAnswers.add(newAnswer);
      }
    }
  }

  /**
   * Created minimally populated IEGListQuestion object so that individual
   * attribute questions can become check box normal questions with true/false
   * values
   * 
   * @param questionID The identifier of the single select list question
   *          answered
   * @return IEGListQuestion created IEGListQuestion containing the required
   *         question list items (question list item indexes etc.)
   * @throws AppException
   * @throws InformationalException
   */
  private IEGListQuestion getListQuestion(String questionID)
    throws AppException, InformationalException {

    // The question ID is left in the execution context under "question-id".
    execution.putContextObject("question-id", questionID);

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().getScript(
      execution.getScriptIdentifier());

    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    ScriptIterator iter = scriptDefinition.iterator(path, execution);
    QuestionPageDefinition page = (QuestionPageDefinition) iter.current();

    List<ScriptElement> listQuestions = page.getAllQuestionsInScriptElement(
      page, "ListQuestion");

    List<IEGItem> items = new ArrayList<IEGItem>();
    String description = "";

    // Matching uses the part after the first dot, e.g. "pets" for "Person.pets", against the list
    // question's ID or link entity. Items of every matching list question are accumulated.
    String truncatedID = questionID.substring(questionID.indexOf(".") + 1);

    // Find the list question with the specified ID (could be either an ID or
    // a LinkEntity reference) and get related items
    for (ScriptElement element : listQuestions) {
      ListQuestionDefinition listQuestionDef = (ListQuestionDefinition) element;
      String listQuestionID = listQuestionDef.getID();
      String linkEntityName = listQuestionDef.getLinkEntity();

      if ((!StringUtil.isNullOrEmpty(listQuestionID)
        && listQuestionID.equals(truncatedID))
        || (!StringUtil.isNullOrEmpty(linkEntityName)
          && linkEntityName.equals(truncatedID))) {

        String entityName = listQuestionDef.getEntityName();
        String criteria = listQuestionDef.getMappingCriteria();

        AliasText descriptionAlias = listQuestionDef.getDescription();

        if (descriptionAlias != null) {
          description = listQuestionDef.getDescription().getValue();
        }

        Entity parentEntity = ((QueryContext)resolver.getQueryContextManager().getQueryContexts().get(
          0)).getEntity(
            execution.getParentEntityName(listQuestionDef, entityName));

        List<Entity> childEntities = new ArrayList<Entity>();

        if (StringUtil.isNullOrEmpty(criteria)) {
          childEntities = parentEntity.getRelatedEntities(entityName);
        } else {

          try {
            childEntities = parentEntity.getRelatedEntities(
              entityName, criteria, resolver);
          } catch (AppException ae) {
            // A criteria failure is shown as an informational and leaves the question with no
            // items.
            IEGUtil.displayInformationalException(ae);
          }
        }

        for (int i = 0; i < childEntities.size(); i++) {
          Entity currentEntity = childEntities.get(i);

          // An item's index is the entity's position among all related entities of that type, not
          // among the filtered ones. With A, B and C, and criteria keeping A and C, the items are
          // 0 and 2. This is the same unfiltered indexing that clearListQuestions uses for its
          // answer IDs.
          int itemIndex = i;

          // The entity could be filtered by mapping criteria
          if ((criteria != null) && !criteria.equals("")) {

            List<Entity> allChildEntities = parentEntity.getRelatedEntities(
              entityName);

            for (int j = 0; j < allChildEntities.size(); j++) {
              Entity entity = allChildEntities.get(j);

              if (entity.getUniqueID() == currentEntity.getUniqueID()) {
                itemIndex = j;

                break;
              }
            }

          } else {
            itemIndex = i;
          }

          IEGItem item = new IEGItem();
          item.setItemIndex(itemIndex);
          items.add(item);
        }
      }
    }

    IEGListQuestion listQuestion = new IEGListQuestion();
    listQuestion.setItems(items);
    listQuestion.setID(questionID);
    listQuestion.setDescription(description);

    return listQuestion;
  }

  /**
   * Checks for multi select list questions with no answers. Any multi select
   * list questions with no answers have the relevant entity deleted in the
   * database. This is implemented by putting the multiSelectListAnswers map so
   * that there is an answer in the multiSelectListAnswers for the missing
   * question. The list of answers is just empty.
   * 
   * @param answers list of submitted answers
   * @param currentPage current saved page
   * @param disabledDisabledQuestions Disabled and then disabled questions, no
   *          need to process.
   */
  private void checkMultiSelectListQuestionsWithNoAnswers(
    List<IEGAnswer> answers, QuestionPageDefinition currentPage,
    List<String> disabledDisabledQuestions) {

    List<QuestionDefinition> multiSelectListQuestionsOnPage = currentPage.getAllMultiSelectListQuestionsInPage(
      currentPage);

    for (QuestionDefinition currentMultiSelectListQuestion : multiSelectListQuestionsOnPage) {

      boolean answerFoundForMultiSelectListQuestion = isAnswerForMultiSelectQuestion(
        currentMultiSelectListQuestion, answers);

      String multiSelectListQuestionIdentifier = currentMultiSelectListQuestion.getQualifiedID();

      // Questions disabled both before and now keep their stored children.
      if (disabledDisabledQuestions.contains(multiSelectListQuestionIdentifier)) {
        answerFoundForMultiSelectListQuestion = true;
      }

      if (!answerFoundForMultiSelectListQuestion) {
        // An empty list marks the question so that every child entity is deleted.
        multiSelectListAnswers.put(
          multiSelectListQuestionIdentifier, new ArrayList<IEGAnswer>());
      }
    }
  }

  /**
   * Processes all multi select list answers in the multiSelectListAnswers map.
   * 
   * @param queryContext
   * @param pageEntityName
   * @param currentPageID
   * @param page the current page being submitted
   * @throws AppException
   * @throws InformationalException
   */
  private void processAllMultiSelectListAnswers(QueryContext queryContext,
    String pageEntityName, String currentPageID, QuestionPageDefinition page)
    throws AppException, InformationalException {

    Set<Map.Entry<String, List<IEGAnswer>>> multiSelectAnswersToProcess = multiSelectListAnswers.entrySet();

    for (Map.Entry<String, List<IEGAnswer>> answersForOneMultiSelectQuestion : multiSelectAnswersToProcess) {

      processAnswersForOneMultiSelectQuestion(
        answersForOneMultiSelectQuestion, queryContext, pageEntityName,
        currentPageID, page);
    }
  }

  /**
   * Processes the answers for one multi select list question
   * 
   * @param answersForOneMultiSelectQuestion
   * @param queryContext
   * @param pageEntityName
   * @param currentPageID
   * @param page the current page being submitted
   * @throws AppException
   * @throws InformationalException
   */
  private void processAnswersForOneMultiSelectQuestion(
    Map.Entry<String, List<IEGAnswer>> answersForOneMultiSelectQuestion,
    QueryContext queryContext, String pageEntityName, String currentPageID,
    QuestionPageDefinition page)
    throws AppException, InformationalException {

    String questionID = answersForOneMultiSelectQuestion.getKey();
    List<IEGAnswer> listOfAnswers = answersForOneMultiSelectQuestion.getValue();

    Entity parentEntity = (Entity) queryContext.getEntity(pageEntityName);

    // When the page entity does not exist yet, it is created here and attached to its parent
    // entity from the same context.
    if (parentEntity == null) {
      // no entities exist, so this is a create path
      parentEntity = (Entity) store.newEntity(pageEntityName);

      String grandParentEntityName = execution.getParentEntityName(
        page, pageEntityName);

      Entity grandParentEntity = (Entity) queryContext.getEntity(
        grandParentEntityName);
      grandParentEntity.setRelatedEntity(parentEntity);
    }

    String childEntityName = IEGUtil.getEntityFromQuestionID(questionID);

    List<Entity> childEntities = parentEntity.getRelatedEntities(childEntityName);

    if (listOfAnswers.isEmpty()) {

      // all answers to the current question have been unchecked. We must delete
      // the entire set of input entities in the database
      removeAllMultiSelectListChildEntities(childEntities, currentPageID);

    } else {
      // some answers to the question have been unchecked. We must delete only the
      // entities/attributes for the answers that have been unchecked
      removeMultiSelectEntitiesNoLongerSelected(
        listOfAnswers, currentPageID, questionID, childEntities);

      // Need to update the list if any were deleted above
      childEntities = parentEntity.getRelatedEntities(childEntityName);

      // any multi select questions which are present in the IEGAnswers, but not
      // present as entities in the database need to be added to the
      // child entities
      for (IEGAnswer currentAnswer : listOfAnswers) {
        boolean childEntityFound = false;
        String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

        for (Entity currentChildEntity : childEntities) {
          String currentChildEntityValue = currentChildEntity.getAttributeValue(
            attributeName);

          // Children are matched to answers by equal attribute value, so answer values must not be
          // null.
          if (currentAnswer.getValue().equals(currentChildEntityValue)) {

            childEntityFound = true;

            break;
          }
        }

        // if the current answer cannot be found among the existing child
        // entities, then we add it as a new question.
        if (!childEntityFound) {
          Entity newChildEntity = (Entity) store.newEntity(childEntityName);

          newChildEntity.setAttributeValue(
            attributeName, currentAnswer.getValue());

          // New children are recorded as created by this page, and the parent as updated by it.
          parentEntity.setRelatedEntity(newChildEntity);

          //set the entity for the Visited page
          execution.getVisitedPageList().setCreatePageForEntity(
            currentPageID, newChildEntity.getUniqueID());

          execution.getVisitedPageList().setUpdatePageForEntity(
            currentPageID, parentEntity.getUniqueID());

        }
      }
    }
  }

  /**
   * Removes any multi select list child entities from the list which are in the
   * data store but are no longer selected in answers
   * 
   * @param answersForOneMultiSelectQuestion
   * @param currentPageID
   * @param questionID
   * @param childEntities
   * @throws AppException
   * @throws InformationalException
   */
  private void removeMultiSelectEntitiesNoLongerSelected(
    List<IEGAnswer> answersForOneMultiSelectQuestion, String currentPageID,
    String questionID, List<Entity> childEntities)
    throws AppException, InformationalException {

    for (Entity currentChildEntity : childEntities) {

      boolean childEntityFound = false;

      for (IEGAnswer currentAnswer : answersForOneMultiSelectQuestion) {
        String attributeName = IEGUtil.getAttributeFromQuestionID(questionID);

        String currentChildEntityValue = currentChildEntity.getAttributeValue(
          attributeName);

        if (currentAnswer.getValue().equals(currentChildEntityValue)) {
          childEntityFound = true;

          break;
        }
      }

      if (!childEntityFound) {
        // Deleted children are also removed from the page's created-entity list.
        currentChildEntity.delete();

        execution.getVisitedPageList().removeEntityIDFromCreateEntitiesList(
          currentPageID, currentChildEntity.getUniqueID());

      }
    }
  }

  /**
   * Removes all children of a multi select question parent entity
   * 
   * @param multiSelectListEntities
   * @param currentPageID
   */
  private void removeAllMultiSelectListChildEntities(
    List<Entity> multiSelectListEntities, String currentPageID) {

    for (Entity currentMultiSelectListEntity : multiSelectListEntities) {
      currentMultiSelectListEntity.delete();

      execution.getVisitedPageList().removeEntityIDFromCreateEntitiesList(
        currentPageID, currentMultiSelectListEntity.getUniqueID());
    }
  }

  /**
   * Set all list questions on the current page not answered to false
   * 
   * @param page
   * @param answers
   * @param disabledDisabledQuestions Disabled and then disabled questions, no
   *          need to process.
   */
  private void clearListQuestions(QuestionPageDefinition page,
    List<IEGAnswer> answers, List<String> disabledDisabledQuestions) {

    List<ScriptElement> questionsOnPage = page.getAllQuestionsInPage(page);
    PagePath path = new PagePath(execution.getCurrentQuestionPage());
    Entity parentEntity = null;
    int queryContextIndex = 0;
    QueryContext queryContext = null;

    for (ScriptElement currentQuestion : questionsOnPage) {

      if (currentQuestion.isListQuestion()) {

        // Context 0 is fetched once, and only when the page has a list question.
        if (queryContext == null) {
          queryContext = (QueryContext) resolver.getQueryContextManager().getQueryContexts().get(
            queryContextIndex);
        }

        ListQuestionDefinition listQuestionDefinition = (ListQuestionDefinition) currentQuestion;
        String currentEntityName = listQuestionDefinition.getEntityName();
        String attributeName = listQuestionDefinition.getID();

        listQuestionDefinition.getReadOnlyExpression();

        Boolean readOnly;

        // A read-only expression that cannot be evaluated counts as editable.
        try {
          readOnly = IEGExpressionUtil.evaluateExpression(
            resolver, listQuestionDefinition.getReadOnlyExpression(),
            execution, path, page);
        } catch (Exception e) {
          readOnly = false;
        }

        // List questions without an ID are left alone here.
        if (attributeName != null) {
          // Item answers are named "<entity>.<id>.<index>", where the index is the child's
          // position among all related entities of that type. The disabled check uses the form
          // with the trailing dot.
          String fullQuestionID = currentEntityName + "." + attributeName
            + ".";

          if (disabledDisabledQuestions.contains(fullQuestionID)) {
            continue;
          }

          parentEntity = queryContext.getEntity(
            execution.getParentEntityName(
              currentQuestion, currentEntityName));

          List<Entity> childEntities = parentEntity.getRelatedEntities(
            currentEntityName);

          for (int index = 0; index < childEntities.size(); index++) {
            boolean answerPresent = false;

            for (IEGAnswer answer : answers) {

              if (answer.getQuestionID().equals(fullQuestionID + index)) {
                answerPresent = true;

                break;
              }
            }

            if (!answerPresent) {

              // Missing answers of an editable list question set the child's attribute to "false"
              // and save it; read-only ones keep their stored value.
              if (!readOnly) {
                childEntities.get(index).setAttributeValue(
                  attributeName, "false");
                childEntities.get(index).save();
              }
            }
          }

        }

      }
    }
  }

  /**
   * Strips the loop indices out of the question answers so that we have
   * qualified IDs against which we can perform expression evaluation (which
   * does not expect an index on a standard qualified question ID)
   * 
   * @param answers The list of answers.
   * @return List of question IDs without loop index.
   */
  private List<String> getQuestionIDsWithoutLoopIndex(
    Map<String, Object> answers) {

    List<String> resultList = new ArrayList<String>();

    for (String answer : answers.keySet()) {
      int index = IEGUtil.getListQuestionEntityIndex(answer);

      // For example "Person.pets.2" becomes "Person.pets"; keys without an index are kept as they
      // are.
      if (index != -1) {
        resultList.add(answer.substring(0, answer.lastIndexOf(".")));
      } else {
        resultList.add(answer);
      }
    }

    return resultList;
  }

  /**
   * Initializes the resolver.
   * 
   * @return an initialized resolver.
   */
  private IEGResolver initializeResolver() {
    // This changes and returns the shared resolver rather than a new one, so addExceptionArguments
    // and clearListQuestions later use it with these settings.
    IEGControlQuestionResolver controlQuestionResolver = new IEGControlQuestionResolver(
      execution.getControlQuestions(),
      new PagePath(execution.getCurrentQuestionPage()).getIndices());
    resolver.setControlQuestionResolver(controlQuestionResolver);
    resolver.setStoreResolver(new StoreResolver(execution));
    resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

    return resolver;
  }

}
