/*
 * Recomputes, for each loop or condition that depends on a changed answer, which entity IDs should
 * be added to the fast-path loop lists kept on the execution. It reads the dependency list,
 * changed answers, store, resolver and request from the execution context, so those must be placed
 * there before it runs. Loop criteria are evaluated once per entity found among the changed
 * answers, and conditions once per matching answer key. The results are merged into
 * getFastPathAddLoopIds, which also drives the cancel indicator and the fast-path-to-process flag.
 */
package norvora.ieg.commands.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGExpressionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.QueryContextImpl;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.CustomFunctor;
import norvora.util.rules.grammar.Main;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public class FastPathCommand implements IEGCommand {

  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException,
      InformationalException {

    // These are unchecked casts, so the context objects must already have these types or a
    // ClassCastException is raised here.
    List<DependencyLink> dependencies = (List<DependencyLink>) execution.getContextObject("dependency-list");
    Map<String, Object> answers = (Map<String, Object>) execution.getContextObject("changed-answers");
    Store store = (Store) execution.getContextObject("store");

    IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");
   
    // These existing query contexts are appended to every expression resolver built below, so
    // evaluation can fall back to them.
    List<QueryContext> queryContexts = resolver.getQueryContextManager()
    .getQueryContexts();

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().getScript(
        execution.getScriptIdentifier());
    // The page definition at the current page path supplies the question definitions that
    // populateContextMapWithIdentifiers looks up.
    ScriptIterator iter = scriptDefinition.iterator(new PagePath(
        execution.getCurrentQuestionPage()), execution);
    QuestionPageDefinition page = (QuestionPageDefinition) iter.current();
    List<IEGAnswer> answerList =
      ((IEGRequest) execution.getContextObject("request")).getAnswers();

    List<ScriptElement> evaluatedTargets = new ArrayList<ScriptElement>();
    // Several dependencies can share a target, but only the first one seen for a target is
    // processed; the match uses List.contains and so the target's equals.
    for (DependencyLink dependency : dependencies) {
      if (evaluatedTargets.contains(dependency.getTarget())) {
        continue;
      }
      evaluatedTargets.add(dependency.getTarget());
      if (dependency.isAttributeToLoopCriteria()
        || dependency.isAttributeToCondition()) {
        String answerID = dependency.getSource().getFullyQualifiedID();
        List<Long> entityIDsToAdd = new ArrayList<Long>();
        List<Long> entityIDsToRemove = new ArrayList<Long>();
        // Targets not recorded in the fast-path first pass are skipped entirely, so their add
        // lists and the flags stay untouched.
        if (execution.getFastPathFirstPass().contains(
            dependency.getTarget().getFullID())) {
          if (dependency.isAttributeToLoopCriteria()) {
            String expression = dependency.getTarget().getMappingCriteria();
            List<String> identifiers =
              IEGExpressionUtil.getExpressionIdentifiers(expression);
            // Unqualified identifiers are prefixed with the loop's entity name so they resolve
            // against that entity; for example, with entity Income, amount becomes Income.amount,
            // while Income.amount is left alone. quoteReplacement keeps any $ or backslash in the
            // name literal in the replacement.
            for (String identifier : identifiers) {
              if (identifier.indexOf(".") < 0) {
                expression = IEGExpressionUtil.replaceIdentifier(expression,
                  identifier, Matcher.quoteReplacement(dependency.getTarget()
                  .getEntityName()
                  + "." + identifier));
              }
            }
            // Only Entity values among the changed answers are tested against the criteria, and
            // other answer values are ignored.
            List<Entity> allRecords = new ArrayList<>();
            for (Object answerObj : answers.values()) {
              if (answerObj instanceof Entity) {
                allRecords.add((Entity) answerObj);
              }
            }
            // Parse the query expression.
            AST parsedResult = null;
            // The expression is parsed once and the tree is reused for every entity; a parse
            // failure is rethrown as an AppException carrying the expression.
            try {
              parsedResult = Main.runRulesOn(expression);
            } catch (Exception e) {
              throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR,
                e).arg(expression);
            }
            RulesParameters rulesParams = new RulesParameters();
            
            
            IEGExpressionResolver expResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
              expression,
              answerList,
              page,
              store,
              TransactionInfo.getProgramLocale());
            
            expResolver.getQueryContextManager().getQueryContexts().addAll(queryContexts);
            
           // Add the StoreResolver to resolve root entity and person and program field queries
            expResolver.setStoreResolver(new StoreResolver(execution));
            // Add the ProgramTypeResolver to resolve program type related queries
            expResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
           
            // A placeholder context is put at index 0 so the loop below can always remove index 0
            // without dropping one of the shared contexts.
            QueryContext qc = new QueryContextImpl();
            expResolver.getQueryContextManager().getQueryContexts().add(0, qc);
                        
            // For each entity, index 0 is replaced by a context holding just that entity, so the
            // criteria's identifiers resolve against it ahead of the shared contexts.
            for (Entity e : allRecords) {
              qc = new QueryContextImpl();
              qc.addEntity(e);
              expResolver.getQueryContextManager().getQueryContexts().remove(0);
              expResolver.getQueryContextManager().getQueryContexts().add(0, qc);
              
              Adaptor result =
                  ExpressionEvaluator.getInstance().evaluate(parsedResult, expResolver);
             CustomFunctor functor = (CustomFunctor) result;
              // A result that is not a boolean adaptor is reported as an AppRuntimeException
              // carrying RUN_QUERYEXPRESSION and the expression.
              try {
                boolean b =
                  ((Adaptor.BooleanAdaptor) functor.getAdaptorValue(rulesParams)).getValue(rulesParams);
                if (b) {
                  entityIDsToAdd.add(e.getUniqueID());
                } else {
                  entityIDsToRemove.add(e.getUniqueID());
                }
              } catch (ClassCastException ex) {
                AppException are = new AppException(IEG.RUN_QUERYEXPRESSION);
                are.arg(expression);
               throw new AppRuntimeException(are);
             }
            }

          } else if (dependency.isAttributeToCondition()) {
            // Every changed answer whose key starts with the source's fully qualified ID counts,
            // so one dependency can yield several entity IDs.
            for (String answer : answers.keySet()) {
              if (answer.startsWith(answerID)) {
                long entityID;
                // An unqualified source ID belongs to the root entity; otherwise the answer value
                // is taken to be the Entity it belongs to.
                if (answerID.indexOf(".") < 0) {
                  entityID = execution.getRootEntityID();
                } else {
                  entityID = ((Entity) answers.get(answer)).getUniqueID();
                }
                String expression = ((Condition) dependency.getTarget()).getExpression();
                // Determine the question definitions used in the expression
                IEGExpressionResolver expResolver = IEGExpressionUtil.populateContextMapWithIdentifiers(
                        expression,
                        answerList,
                        page,
                        store,
                        TransactionInfo.getProgramLocale()
                        );
                expResolver.getQueryContextManager().getQueryContexts().addAll(queryContexts);
                //Define the control question resolver and set it to the control questions
                IEGControlQuestionResolver controlQuestionResolver = new IEGControlQuestionResolver(execution.getControlQuestions(),
                        new PagePath(execution.getCurrentQuestionPage()).getIndices());
                // The control question resolver is given the current page's path indices, so
                // control answers resolve for the current loop iteration.
                expResolver.setControlQuestionResolver(controlQuestionResolver);
             // Add the StoreResolver to resolve root entity and person and program field queries
                expResolver.setStoreResolver(new StoreResolver(execution));
                // Add the ProgramTypeResolver to resolve program type related queries
                expResolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
               	       	 
                
                String evaluatedCondition = IEGExpressionUtil.evaluateExpression(
                        expResolver,
                        expression,
                          "IEG_BOOLEAN",
                          execution,
                          null,
                          dependency.getTarget());
                // Only the exact string "true" adds the entity; any other result removes it.
                if (evaluatedCondition.equals("true")) {
                  entityIDsToAdd.add(entityID);
                } else {
                  entityIDsToRemove.add(entityID);
                }
              }
            }
          }
          // The stored list is mutated in place, so removed IDs disappear from the execution's map
          // even when nothing is added.
          List<Long> existingEntityIDs = execution.getFastPathAddLoopIds().get(
              dependency.getTarget().getFullID());
          if (existingEntityIDs != null) {
            existingEntityIDs.removeAll(entityIDsToRemove); //in case its not there.
          }
          // The merge keeps existing IDs first and appends new ones without duplicating them; for
          // example, existing [5, 7], add [7, 9] and remove [5] give existing [7], then add [9],
          // then a stored list of [7, 9].
          if (entityIDsToAdd.size() > 0) {
            if (existingEntityIDs != null) {
              entityIDsToAdd.removeAll(existingEntityIDs);
              entityIDsToAdd.addAll(0, existingEntityIDs);
            }
            execution.getFastPathAddLoopIds().put(
                dependency.getTarget().getFullID(), entityIDsToAdd);
          } else if (existingEntityIDs != null && !existingEntityIDs.isEmpty()) {
            // Having nothing to add while earlier IDs are still listed sets the cancel indicator.
            execution.setCancelIndicator(true);
          }
          // The list is read again because the put above may have replaced it, and an empty entry
          // is dropped so the map's emptiness reflects pending work.
          existingEntityIDs = execution.getFastPathAddLoopIds().get(
              dependency.getTarget().getFullID());
          if (existingEntityIDs != null && existingEntityIDs.isEmpty()) {
            execution.getFastPathAddLoopIds().remove(
                dependency.getTarget().getFullID());
          }
          // The flag is recomputed after each processed target and is true while the map holds any
          // entry.
          execution.setFastPathToProcess(!execution.getFastPathAddLoopIds().isEmpty());
        }

      }
    }
    // Always returns false; results are passed on only through the execution's state.
    return false;

  }

}
