package norvora.ieg.definition.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.impl.ConditionIterator;
import norvora.ieg.impl.FastPathConditionIterator;
import norvora.ieg.impl.IEG2Context;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.LoopIterator;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.QueryContextImpl;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.validation.impl.ConditionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.grammar.Main;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class represents a condition which has a boolean outcome, which is
 * calculated using an expression and a list of arguments. It is possible for a
 * condition to contain zero or more elements.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "condition")
public final class Condition extends ScriptElement implements Validatable {

  // ___________________________________________________________________________
  /**
   * The rules expression which will be used to calculate the boolean outcome of
   * the condition
   */
  private String expression;

  /**
   * Exposes the same list as getElements() to JAXB, so child elements of a condition are read into
   * the script element tree. With lax set, child elements whose type is known to the JAXB context
   * become ScriptElement instances.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    return getElements();
  }

  public void setSuperElements(final List<ScriptElement> elements) {

    setElements(elements);
  }

  /**
   * Gets the rule expression which will be used to calculate the boolean
   * outcome of the condition
   *
   * @return the rule expression
   */
  @XmlAttribute
  public String getExpression() {

    return expression;
  }

  /**
   * Sets the rule expression which will be used to calculate the boolean
   * outcome of the condition
   *
   * @param expression
   *          The expression to set on the condition
   */
  public void setExpression(final String expression) {

    this.expression = expression;
  }

  /**
   * Returns a FastPathConditionIterator only when fast path is on and the relevant full ID is in
   * the execution's first-pass set. Inside a loop, the relevant ID is the nearest enclosing
   * loop's; otherwise it is this condition's own. Every other case gets an ordinary
   * ConditionIterator.
   */
  @Override
  public ConditionIterator iterator(final PagePath fullPageID,
    final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    if (isFastPath()) {
      // Check if we are inside a loop element, in which case we need to check
      // the first
      // pass of that loop instead.
      ScriptElement ancestor = getParent();
      boolean conditionInALoop = false;
      // Climbs the parent chain until a loop is found or the root is passed. On exit, ancestor is
      // the nearest loop, or null if there is none.
      while (ancestor != null && !conditionInALoop) {
        conditionInALoop = ancestor.isLoop();
        if (!conditionInALoop) {
          ancestor = ancestor.getParent();
        }
      }
      if (conditionInALoop) {
        if (ancestor != null
          && execution.getFastPathFirstPass().contains(ancestor.getFullID())) {
          return new FastPathConditionIterator(this, fullPageID, execution,
            parentIterator);
        }
      } else if (execution.getFastPathFirstPass().contains(this.getFullID())) {
        return new FastPathConditionIterator(this, fullPageID, execution,
          parentIterator);
      }
    }
    return new ConditionIterator(this, fullPageID, execution, parentIterator);
  }

  /**
   * Evaluates the expression which contributes to the condition. Once calculated
   * the expression must return a boolean adaptor.
   *
   * @param execution
   *          the execution on which this condition will be evaluated
   * @param iterator
   *          the current iterator which describes where the condition is
   *          positioned
   * @return the boolean outcome of the condition
   * @throws AppException
   *           If an expected exception condition has arisen.
   * @throws InformationalException
   *           If an informational condition has occurred
   */
  public boolean evaluate(final IEGScriptExecution execution,
    final ConditionIterator iterator) throws AppException,
    InformationalException {

    boolean returnValue = false;

    final IEG2Context ieg2Context = new IEG2Context();
    ieg2Context.setRootEntityID(execution.getRootEntityID());
    ieg2Context.setExecutionID(execution.getExecutionID());

    final QueryContext queryContext = new QueryContextImpl();
    // The query context is filled only when a question page is current. Otherwise the expression
    // is resolved with an empty query context and no current entity ID.
    if (execution.getCurrentQuestionPage() != null) {
      final List<Integer> loopIndexList = new ArrayList<Integer>();
      final List<String> entityNameList = new ArrayList<String>();
      final List<String> criteriaList = new ArrayList<String>();

      ScriptElementIterator parentIterator = iterator.getParent();
      ScriptElement parent = this.getParent();

      // Walks the iterator chain and the definition chain in step, so both must have the same
      // depth. Each LoopDefinition parent must be paired with a LoopIterator, or the cast fails.
      // Inserting at index 0 leaves the lists ordered outermost loop first.
      while (parentIterator != null) {

        if (parent instanceof LoopDefinition) {
          entityNameList.add(0, parent.getEntityName());
          criteriaList.add(0, parent.getMappingCriteria());
          loopIndexList.add(0, new Long(((LoopIterator)parentIterator)
            .getLoopIndex()).intValue());
        }
        parentIterator = parentIterator.getParent();
        parent = parent.getParent();
      }

      final Store store = (Store)execution.getContextObject("store");
      final Entity rootEntity = store.readEntity(execution.getRootEntityID());
      Entity currentEntity = rootEntity;
      queryContext.addEntity(rootEntity);
      // Descends from the root one loop level at a time, picking the instance at that loop's
      // index. For nested loops at indexes 1 and 0, the query context holds the root, the outer
      // loop's second related entity, and then that entity's first related entity. An index past
      // the end of the related list throws.
      for (int i = 0; i < loopIndexList.size(); i++) {
        final String entityName = entityNameList.get(i);
        final String criteria = criteriaList.get(i);
        final int loopIndex = loopIndexList.get(i).intValue();
        final List<Entity> childEntities = currentEntity.getRelatedEntities(
          entityName, criteria);
        currentEntity = childEntities.get(loopIndex);
        queryContext.addEntity(currentEntity);
      }

      // Passing current entity to IEG2 context
      if (currentEntity != null && !currentEntity.equals(rootEntity)) {
        /*
         * If the current entity used in the IEG execution is not the root
         * entity, set it as the current entity in the context to be passed
         */
        ieg2Context.setCurrentEntityID(currentEntity.getUniqueID());
      }
    }

    // Every failure here, including a result that is not a boolean adaptor, is rethrown as a
    // RuntimeException. Its message is the expression text and the original exception is the
    // cause.
    try {
      final Adaptor readValue = read(execution, expression, queryContext);
      returnValue = ((Adaptor.BooleanAdaptor)readValue
        .getAdaptorValue(ieg2Context)).getValue(ieg2Context);
    } catch (final Exception ex) {
      final RuntimeException e = new RuntimeException(expression);
      e.initCause(ex);
      throw e;
    }

    return returnValue;
  }

  @Override
  public boolean isCondition() {

    return true;
  }

  /**
   * Identifiers without a dot are qualified with the mapped entity name, so "age" under entity
   * "Person" becomes "Person.age". Dotted identifiers, and all identifiers when no entity is
   * mapped, are kept as they are.
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {

    final List<String> returnExpressions = new ArrayList<String>();
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());

    if (expression != null) {
      final String entityName = getMappedEntityName();
      final List<String> identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(expression);

      for (final String identifier : identifiers) {
        if (identifier.indexOf(".") == -1 && entityName != null) {
          returnExpressions.add(entityName + "." + identifier);
        } else {
          returnExpressions.add(identifier);
        }
      }
    }

    return returnExpressions;
  }

  /**
   * {@inheritDoc}
   * <p>
   * Here we override just to make sure that when apply a super elements from a
   * Callout it is not included in the results.
   */
  @Override
  public List<QuestionPageDefinition> getAllPages() {

    final List<QuestionPageDefinition> returnList = new ArrayList<QuestionPageDefinition>();

    // Callout children are skipped so their pages are not reported as pages of this condition.
    for (final ScriptElement scriptElement : getElements()) {
      if (!(scriptElement instanceof Callout)) {
        returnList.addAll(scriptElement.getAllPages());
      }
    }

    return returnList;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<ValidationError> getValidationDetails() throws AppException,
    InformationalException {

    final List<ValidationError> validationDetailsList = new ArrayList<ValidationError>();

    validationDetailsList.addAll(new ConditionValidator()
      .getValidationDetails(this));

    return validationDetailsList;
  }

  /**
   * Takes a snippet of the expression, parses this, and resolves the expression
   * using the IEG resolver.
   *
   * @param execution
   *          the execution on which the expression is resolved
   * @param expression
   *          the expression snippet to evaluate
   * @param queryContext
   *          context information capturing the set of entities which describe
   *          the path of the parent hierarchy where this script element has
   *          occurred
   * @return a rules language adaptor representing the value of the expression
   *         snippet
   * @throws AppException
   *           If the expression cannot be parsed.
   * @throws InformationalException
   *           If an informational condition has occurred
   */
  private Adaptor read(final IEGScriptExecution execution,
    final String expression, final QueryContext queryContext)
    throws AppException, InformationalException {

    // An execution-supplied resolver is reused, and only that one gets a control question resolver
    // for the current page's indices. Store and program type resolvers are replaced on every call.
    IEGResolver resolver = (IEGResolver)execution.getContextObject("resolver");

    if (resolver == null) {
      resolver = new IEGResolver();
    } else {
      final IEGControlQuestionResolver controlQuestionResolver = new IEGControlQuestionResolver(
        execution.getControlQuestions(), new PagePath(
          execution.getCurrentQuestionPage()).getIndices());
      resolver.setControlQuestionResolver(controlQuestionResolver);
    }
    resolver.setStoreResolver(new StoreResolver(execution));
    resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));
    // Index 0 places this condition's entity path ahead of any query contexts already on the
    // resolver.
    resolver.getQueryContextManager().getQueryContexts().add(0, queryContext);

    AST parsedResult;

    try {
      // Parse failures become an AppException carrying the expression and the parser's message.
      parsedResult = Main.runRulesOn(expression);
    } catch (final Exception e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e)
        .arg(expression + ", " + e.getMessage());
    }

    final Adaptor result = ExpressionEvaluator.getInstance().evaluate(
      parsedResult, resolver);

    return result;
  }

}
