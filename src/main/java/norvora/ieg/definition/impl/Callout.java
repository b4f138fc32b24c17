package norvora.ieg.definition.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.commands.impl.InitResolverCommand;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.impl.CalloutIterator;
import norvora.ieg.impl.IEG2Context;
import norvora.ieg.impl.IEGControlQuestionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.ProgramTypeResolver;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.impl.StoreResolver;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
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

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Encapsulates callout definitions
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "callout")
public final class Callout extends ScriptElement implements Validatable {

  /**
   * Unique identifier of the callout
   */
  private String id;

  /**
   * Calculation expression evaluated for the callout.
   */
  private String expression;

  /**
   * The callout ID.
   *
   * @return The callout ID.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return id;
  }

  public void setID(String id) {
    this.id = id;
  }

  /**
   * Returns the calculation expression to be used by rules engine.
   *
   * @return the calculation expression
   */
  @XmlAttribute
  public String getExpression() {
    return expression;
  }

  public void setExpression(String expression) {
    this.expression = expression;
  }

  /**
   * Returns an iterator to access and evaluate a callout
   *
   * @param fullCalloutID
   *          The full path of the callout, required for expression evaluation
   * @param execution
   *          Captures information about script execution to date
   * @param parentIterator
   *          The iterator of the parent script element containing this callout
   *          i.e. section
   * @return Iterator over the callout
   */
  @Override
  public CalloutIterator iterator(final PagePath fullCalloutID,
    final IEGScriptExecution execution, final ScriptElementIterator parentIterator) {
    return new CalloutIterator(this, fullCalloutID, execution,
      parentIterator);
  }

  /**
   * Evaluate the calculation expression belonging to the callout.
   *
   * @param execution
   *          IEG script execution context.
   * @throws InformationalException
   * @throws AppException
   */
  public boolean evaluate(final IEGScriptExecution execution,
    String loopType, String loopEntityName, final PagePath path)
    throws AppException, InformationalException {
    boolean returnValue = false;
    // This stays null unless a loop type is given. When set, it holds the resolver in place before
    // loop setup, so it can be put back after evaluation.
    IEGResolver savedResolver = null;
    IEG2Context context = new IEG2Context();
    context.setRootEntityID(execution.getRootEntityID());
    context.setExecutionID(execution.getExecutionID());
    // Inside a loop, a resolver is built for this callout alone, so the expression is evaluated
    // against the current entity of the loop.
    if (loopType != null) {
      savedResolver = (IEGResolver) execution.getContextObject("resolver");
      List<String> calloutID = new ArrayList<String>();
      calloutID.add(path.toString());
      // Only this callout's path is listed before the command runs. The first query context of the
      // resolver read back afterwards is the one used.
      execution.putContextObject("resolver-list", calloutID);
      new InitResolverCommand().execute(execution);
      IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");
      QueryContext queryContext = (QueryContext) resolver.getQueryContextManager().getQueryContexts().get(0);
      Entity entity = null;
      // "for" and "while" take the entity mapped to the current question page, and "for-each"
      // takes the named loop entity. Any other loop type leaves entity null, so no current entity
      // ID is set.
      if (loopType.equals("for") || loopType.equals("while")) {
        IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
          .getScript(execution.getScriptIdentifier());
        String currentPageID = execution.getCurrentQuestionPage();
        // The page is looked up by the last dot-separated segment of the current page path, for
        // example "s1.page2" gives "page2". A path without a dot is used whole, because
        // lastIndexOf returns -1.
        QuestionPageDefinition page = ((QuestionPageDefinition) scriptDefinition.getElementsIndex().get(currentPageID.substring(currentPageID.lastIndexOf(".") + 1)));
        entity = queryContext.getEntity(page.getEntityName());
      } else if (loopType.equals("for-each")) {
        entity = queryContext.getEntity(loopEntityName);
      }
      if (entity != null) {
        context.setCurrentEntityID(entity.getUniqueID());
      }
    }
    try {
      final Adaptor adaptor = read(execution, expression);
      // The expression must yield a boolean adaptor. Any failure in reading or evaluating,
      // including this cast, surfaces as a RuntimeException whose message is the expression text.
      boolean b = ((Adaptor.BooleanAdaptor) adaptor.getAdaptorValue(context)).getValue(context);
      returnValue = b;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new RuntimeException(expression);
    }
    // This is reached only when evaluation succeeds. It puts back the resolver stored before the
    // loop setup replaced it.
    if (savedResolver != null) {
      execution.putContextObject("resolver", savedResolver);
    }
    return returnValue;
  }

  public boolean isCallout() {
    return true;
  }

  @Override
  public List<ValidationError> getValidationDetails() throws AppException {
    // Callouts contribute no validation errors, so this list is always empty.
    final List<ValidationError> validationDetailsList = new ArrayList<>();

    return validationDetailsList;
  }

  /**
   * Executes the generated expression for the element using the rules engine.
   *
   * @param expression
   *          the expression to evaluate
   * @return the result of the evaluation
   * @throws AppException
   *           general exception
   * @throws InformationalException
   *           informational exception
   */
  private Adaptor read(final IEGScriptExecution execution,
    final String expression) throws AppException, InformationalException {

    // Resolver will be referenced from memory
    IEGResolver resolver = (IEGResolver) execution
      .getContextObject("resolver");

    // Create a new resolver if none is stored
    if (resolver == null) {
      // A newly created resolver gets no control-question resolver. Only a stored one is given the
      // control questions and the current page path indices.
      resolver = new IEGResolver();
    }

    // Otherwise set up the control questions of the current page
    else {
      final IEGControlQuestionResolver controlQuestionResolver = new IEGControlQuestionResolver(
        execution.getControlQuestions(), new PagePath(
          execution.getCurrentQuestionPage()).getIndices());
      resolver.setControlQuestionResolver(controlQuestionResolver);
    }

    // Set up the store resolver so that it can respond to questions
    resolver.setStoreResolver(new StoreResolver(execution));

    // Set up the program type resolver
    resolver.setProgramTypeResolver(new ProgramTypeResolver(execution));

    AST parsedResult;
    try {
      // Any parse failure is wrapped in an AppException that carries the expression as its
      // argument.
      parsedResult = Main.runRulesOn(expression);
    } catch (final Exception e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e)
        .arg(expression);
    }
    final Adaptor result = ExpressionEvaluator.getInstance().evaluate(parsedResult,
      resolver);
    return result;
  }

  /**
   * Extracts all question identifiers that are used within the callout
   * expression and all question identifiers within descendants of this.
   *
   * @return all list of all question identifiers in expressions
   *
   * @throws AppException
   *           if it fails to retrieve the question identifiers
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {
    // Identifiers from nested elements come first, then those of this expression. Duplicates are
    // kept.
    final List<String> returnExpressions = new ArrayList<String>();

    // Capture all nested questions
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());

    // Get all identifiers used in the callout expression
    if (expression != null) {
      // A null expression adds nothing.
      final List<String> identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(expression);
      returnExpressions.addAll(identifiers);
    }
    return returnExpressions;
  }

}
