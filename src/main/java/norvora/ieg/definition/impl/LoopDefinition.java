package norvora.ieg.definition.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.impl.DoWhileLoopIterator;
import norvora.ieg.impl.FastPathLoopIterator;
import norvora.ieg.impl.ForEachLoopIterator;
import norvora.ieg.impl.ForLoopIterator;
import norvora.ieg.impl.HiddenLoopIterator;
import norvora.ieg.impl.IEG2Context;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.LoopIterator;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.ieg.validation.impl.LoopDefinitionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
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
 * A loop over the elements it contains: "for" repeats them the number of
 * times its expression gives, "for-each" once per mapped entity, "while"
 * as long as its expression holds after each pass, and "hidden" never.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "loop")
public class LoopDefinition extends ScriptElement implements Validatable {

  /** The loop type: for, for-each, while or hidden. */
  private String loopType;

  /** The loop expression: the count of a for loop, the test of a while. */
  private String loopExpression;

  /**
   * Gets the elements of the loop for binding.
   *
   * @return the elements.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    return getElements();
  }

  /**
   * Sets the elements of the loop.
   *
   * @param elements the elements.
   */
  public void setSuperElements(final List<ScriptElement> elements) {
    setElements(elements);
  }

  /**
   * Gets the loop type.
   *
   * @return for, for-each, while or hidden.
   */
  @XmlAttribute(name = "loop-type")
  public String getLoopType() {
    return loopType;
  }

  /**
   * Sets the loop type.
   *
   * @param loopType for, for-each, while or hidden.
   */
  public void setLoopType(final String loopType) {
    this.loopType = loopType;
  }

  /**
   * Gets the loop expression.
   *
   * @return the loop expression.
   */
  @XmlAttribute(name = "loop-expression")
  public String getLoopExpression() {
    return loopExpression;
  }

  /**
   * Sets the loop expression.
   *
   * @param loopExpression the loop expression.
   */
  public void setLoopExpression(final String loopExpression) {
    this.loopExpression = loopExpression;
  }

  /** {@inheritDoc} */
  @Override
  public boolean isLoop() {
    return true;
  }

  /**
   * Returns the iterator for the loop type; a fast path loop whose first
   * pass is done only visits the entities added since.
   */
  @Override
  public LoopIterator iterator(final PagePath fullPageID,
    final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    if ("hidden".equals(loopType)) {
      return new HiddenLoopIterator(this, fullPageID, execution,
        parentIterator);
    }
    if (isFastPath() && execution.getFastPathFirstPass().contains(getFullID())) {
      return new FastPathLoopIterator(this, fullPageID, execution,
        parentIterator);
    }
    if ("for-each".equals(loopType)) {
      return new ForEachLoopIterator(this, fullPageID, execution,
        parentIterator);
    }
    if ("while".equals(loopType)) {
      return new DoWhileLoopIterator(this, fullPageID, execution,
        parentIterator);
    }
    return new ForLoopIterator(this, fullPageID, execution, parentIterator);
  }

  /**
   * Evaluates the loop expression of a for loop: the number of passes.
   *
   * @param execution the script execution.
   * @return the number of passes.
   */
  public int evaluateInt(final IEGScriptExecution execution) {

    try {
      final IEG2Context context = newContext(execution);
      final Adaptor value = evaluate(execution,
        getCurrentIndices(execution, null), context);
      final String text;
      if (value instanceof Adaptor.IntegerAdaptor) {
        text = ((Adaptor.IntegerAdaptor) value).getStringValue(context);
      } else if (value instanceof Adaptor.LongAdaptor) {
        text = ((Adaptor.LongAdaptor) value).getStringValue(context);
      } else if (value instanceof Adaptor.DoubleAdaptor) {
        text = ((Adaptor.DoubleAdaptor) value).getStringValue(context);
      } else {
        text = ((Adaptor.StringAdaptor) value).getStringValue(context);
      }
      return (int) Double.parseDouble(text.trim());
    } catch (final Exception e) {
      throw expressionFailure(e);
    }
  }

  /**
   * Evaluates the loop expression of a while loop after a pass, against the
   * answers given in that pass.
   *
   * @param execution the script execution.
   * @param loopIndex the index of the pass about to start.
   * @return whether the loop goes on.
   */
  public boolean evaluateBoolean(final IEGScriptExecution execution,
    final int loopIndex) {

    try {
      final IEG2Context context = newContext(execution);
      final Adaptor value = evaluate(execution,
        getCurrentIndices(execution, loopIndex - 1), context);
      return ((Adaptor.BooleanAdaptor) value).getValue(context);
    } catch (final Exception e) {
      throw expressionFailure(e);
    }
  }

  /**
   * Adds the question IDs of the loop expression and of the criteria, the
   * unqualified criteria identifiers qualified by the mapped entity.
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {

    final List<String> ids = new ArrayList<>(super.getAllExpressionQuestionIDs());
    if (loopExpression != null) {
      ids.addAll(IEGExpressionUtil.getExpressionIdentifiers(loopExpression));
    }
    if (getMappingCriteria() != null) {
      final String entityName = getMappedEntityName();
      for (final String identifier : IEGExpressionUtil
        .getExpressionIdentifiers(getMappingCriteria())) {
        if (identifier.indexOf('.') == -1 && entityName != null) {
          ids.add(entityName + "." + identifier);
        } else {
          ids.add(identifier);
        }
      }
    }
    return ids;
  }

  /** {@inheritDoc} */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {
    return new LoopDefinitionValidator().getValidationDetails(this);
  }

  /**
   * Builds the evaluation context of the execution.
   *
   * @param execution the script execution.
   * @return the context.
   */
  private static IEG2Context newContext(final IEGScriptExecution execution) {
    final IEG2Context context = new IEG2Context();
    context.setRootEntityID(execution.getRootEntityID());
    context.setExecutionID(execution.getExecutionID());
    return context;
  }

  /**
   * Gets the loop indices of the current page, the index of this loop
   * replaced by the given pass when one is given.
   *
   * @param execution the script execution.
   * @param pass the pass of this loop, or null to keep the page's indices.
   * @return the indices, such as [0][2].
   */
  private String getCurrentIndices(final IEGScriptExecution execution,
    final Integer pass) {

    final List<PagePathElement> elements = new ArrayList<>();
    if (execution.getCurrentQuestionPage() != null) {
      final String ownID = String.valueOf(getInternalID());
      for (final PagePathElement element : new PagePath(
        execution.getCurrentQuestionPage()).getPagePathElements()) {
        if (pass != null && element.getElement().equals(ownID)) {
          break;
        }
        elements.add(element);
      }
    }
    if (pass != null) {
      elements.add(new PagePathElement(String.valueOf(getInternalID()), pass));
    }
    return new PagePath(elements).getIndices();
  }

  /**
   * Evaluates the loop expression through the execution's resolver.
   *
   * @param execution the script execution.
   * @param indices the loop indices selecting the control question answers.
   * @param context the evaluation context.
   * @return the value.
   * @throws Exception if the expression cannot be parsed or evaluated.
   */
  private Adaptor evaluate(final IEGScriptExecution execution,
    final String indices, final IEG2Context context) throws Exception {

    IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");
    if (resolver == null) {
      resolver = new IEGResolver();
    }
    resolver.setControlQuestionResolver(new IEGControlQuestionResolver(
      execution.getControlQuestions(), indices));
    resolver.setStoreResolver(new StoreResolver(execution));
    resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

    final AST ast = Main.runRulesOn(loopExpression);
    return ExpressionEvaluator.getInstance().evaluate(ast, resolver)
      .getAdaptorValue(context);
  }

  /**
   * Wraps an evaluation failure: the message is the expression, the cause
   * the failure, as the page navigation reports it.
   *
   * @param cause the failure.
   * @return the exception to throw.
   */
  private RuntimeException expressionFailure(final Exception cause) {
    final RuntimeException e = new RuntimeException(loopExpression);
    e.initCause(cause);
    return e;
  }
}
