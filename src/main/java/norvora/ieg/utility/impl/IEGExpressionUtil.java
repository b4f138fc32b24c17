package norvora.ieg.utility.impl;

import antlr.collections.AST;

import norvora.expression.impl.ExpressionEvaluator;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEG2Context;
import norvora.ieg.impl.IEGExpressionResolver;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.Store;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.rules.RULES;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.grammar.Main;
import norvora.util.type.CodeTable;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *
 *
 * This class has a number of utilities for handling rules expressions where
 * IEG-specific processing is required
 *
 */
@SuppressWarnings("rawtypes")
public final class IEGExpressionUtil {

  /**
   * Static utility class, never instantiated.
   */
  private IEGExpressionUtil() {}

  /**
   * Calls {@see ExpressionEvaluator} to parse the expression and return the
   * identifiers used in it.
   *
   * @param expression Expression to extract the identifiers from
   * @return List of identifiers in the expression
   *
   * @throws AppException
   */

  public static List<String> getExpressionIdentifiers(String expression)
    throws AppException {

    AST ast = getAST(expression);
    return ExpressionEvaluator.getInstance().getIdentifiers(ast);
  }

  /**
   * Calls {@see ExpressionEvaluator} to parse the expression and return an
   * expression constant.
   *
   * @return The first boolean constant, else the first codetable constant,
   *         else an empty string
   *
   * @throws AppException
   */
  public static String getExpressionConstant(String expression)
    throws AppException {

    AST ast = getAST(expression);
    List<String> booleans = ExpressionEvaluator.getInstance().
      getConstantsOfType(ast, 23);
    List<String> codetableValues = ExpressionEvaluator.getInstance().
      getConstantsOfType(ast, 37);
    // A boolean constant takes precedence over a codetable constant, and "" means the expression
    // has neither.
    if (booleans.size() > 0) {
      return booleans.get(0);
    } else if (codetableValues.size() > 0) {
      return codetableValues.get(0);
    }
    return "";
  }

  /**
   *
   * getReverseExpressionConstant
   *
   * @param expression Expression containing a codetable constant
   * @param codetableName Name of the codetable
   * @param currentValue Current codetable value
   * @return The opposite codetable value, or an empty string
   * @throws AppException
   * @throws InformationalException
   */
  public static String getReverseExpressionConstant(String expression,
    String codetableName, String currentValue) throws AppException,
    InformationalException {

    // The enabled codes are read for the "en" locale only.
    Set<String> allCodes = CodeTable.getAllEnabledItems(codetableName,
      "en").keySet();
    AST ast = getAST(expression);
    List<String> codetableValues = ExpressionEvaluator.getInstance().
      getConstantsOfType(ast, 37);
    String defaultItem = CodeTable.getDefaultItem(codetableName);
    // A reverse value is produced only when the expression contains a codetable constant.
    if (codetableValues.size() > 0) {
      // With no current value the default item is the reverse.
      if (currentValue == null) {
        return defaultItem;
      } else if (allCodes.contains(currentValue)) {
        // A two-code table reverses to the other code. A larger table reverses to the default
        // item, and gives "" when the current value is already the default. A code that is not
        // enabled also gives "".
        if (allCodes.size() == 2) {
          allCodes.remove(currentValue);
          return (String) allCodes.toArray()[0];
        } else if (!currentValue.equals(defaultItem)) {
          return (String) defaultItem;
        }
      }
    }
    return "";
  }

  /**
   * This method calls the expression evaluator service to evaluate the boolean
   * expression. It returns true if the expression returns true.
   *
   * @param resolver IEG Resolver object
   * @param expression Expression to be evaluated.
   * @param execution The script execution
   * @param path The page path of the current element
   * @param element The current script element
   *
   * @return Boolean True if the expression returns true.
   *
   * @throws AppException
   */

  public static boolean evaluateExpression(IEGResolver resolver,
    String expression, IEGScriptExecution execution, PagePath path,
    ScriptElement element) throws AppException, InformationalException {
    boolean result = false;

    AST parsedResult = getAST(expression);
    Adaptor adaptor = ExpressionEvaluator.getInstance().evaluate(parsedResult,
      resolver);
    IEG2Context ieg2Context = populateIEG2Context(execution, path, element);
    try {
      result = ((Adaptor.BooleanAdaptor) adaptor.getAdaptorValue(ieg2Context)).
        getValue(ieg2Context);
    } catch (AppException e) {
      // Null pointer and evaluation failures are both reported as the same parsing error, carrying
      // the expression text.
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    } catch (NullPointerException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    }

    return result;
  }

  /**
   * This method calls the expression evaluator service to evaluate the boolean
   * validation expression. It returns true if the expression returns true.
   *
   * @param resolver IEG Resolver object
   * @param expression Expression to be evaluated.
   * @param execution The script execution
   * @param path The page path of the current element
   * @param page The current question page
   * @param answers answers from current question page
   *
   * @return Boolean True if the expression returns true.
   *
   * @throws AppException
   */

  public static boolean evaluateValidationExpression(IEGResolver resolver,
    String expression, IEGScriptExecution execution, PagePath path,
    QuestionPageDefinition page, List<IEGAnswer> answers) throws AppException,
    InformationalException {

    boolean result = false;

    AST parsedResult = getAST(expression);

    Adaptor adaptor = ExpressionEvaluator.getInstance().evaluate(parsedResult,
      resolver);

    IEG2Context ieg2Context = populateIEG2Context(execution, path, page);

    // List question answers come from the page being validated rather than the store, so they must
    // be in the context before the expression is evaluated.
    addListQuestionAnswersToContext(ieg2Context, answers, page, resolver,
      execution);

    try {
      result = ((Adaptor.BooleanAdaptor) adaptor.getAdaptorValue(ieg2Context)).
        getValue(ieg2Context);
    } catch (AppException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    } catch (NullPointerException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    }

    return result;
  }

  /**
   * Adds the answers to list questions as an entity value to the
   * array<Uuid,value> in the context list questions.
   *
   * @param context Context object to populate
   * @param answers Answers to the question page
   * @param page Question page that the answers belong to
   * @param resolver Resolver object
   * @param execution Existing script execution object
   *
   * @throws AppException
   * @throws InformationalException
   */
  private static void addListQuestionAnswersToContext(IEG2Context context,
    List<IEGAnswer> answers, QuestionPageDefinition page,
    IEGResolver resolver, IEGScriptExecution execution) throws AppException,
    InformationalException {

    List<ScriptElement> listquestions = page.getAllQuestionsInScriptElement(
      page, "ListQuestion");

    for (ScriptElement elem : listquestions) {

      ListQuestionDefinition lq = (ListQuestionDefinition) elem;

      List<Map<Long, String>> entry = new ArrayList<Map<Long, String>>();
      // The link entity, when set, replaces the question ID in both the answer IDs and the context
      // key.
      String lqIdentifier = lq.getLinkEntity() != null ? lq.getLinkEntity()
        : lq.getID();
      if (lq.getIsSingleSelect()) {

        String value = null;

        for (IEGAnswer answer : answers) {
          if (answer.getQuestionID().equals(lq.getEntityName() + "."
            + lqIdentifier)) {
            value = answer.getValue();
            break;
          }
        }

        if (!StringUtil.isNullOrEmpty(value)) {

          List<Entity> children = getChildren(resolver, lq, execution);

          int i = 0;

          for (Entity child : children) {
            Map<Long, String> entityValue = new HashMap<Long, String>();
            // The single-select answer holds the zero-based position of the chosen child in
            // getChildren order, and every child gets "true" or "false". A value of "1" with three
            // children gives false, true, false.
            String val = i == Integer.parseInt(value) ? "true" : "false";
            entityValue.put(child.getUniqueID(), val);
            entry.add(entityValue);
            i++;
          }
        }
      } else {

        // Multi-select answers carry one question ID per child, with the child's position appended
        // after a further dot.
        Map<String, String> values = new HashMap<String, String>();

        for (IEGAnswer answer : answers) {
          if (answer.getQuestionID().startsWith(
            lq.getEntityName() + "." + lqIdentifier + ".")) {
            // The text after the last dot is the child position, e.g. "E.id.2" is stored under "2"
            // and later matched to the third child. A child with no matching answer gets a null
            // value.
            values.put(
              answer.getQuestionID().substring(
                answer.getQuestionID().lastIndexOf(".") + 1),
              answer.getValue());
          }
        }

        if (!values.isEmpty()) {
          List<Entity> children = getChildren(resolver, lq, execution);
          int i = 0;

          for (Entity child : children) {
            Map<Long, String> entityValue = new HashMap<Long, String>();
            entityValue.put(child.getUniqueID(), values.get(Integer.toString(i)));
            entry.add(entityValue);
            i++;
          }
        }
      }

      // Each list question is added even with no answer, with an empty entry list.
      context.addListQuestion(lqIdentifier, lq.getEntityName(), entry);

    }

  }

  /**
   * Gets the entities that could belong to the list question answer.
   *
   * @param resolver Resolver object
   * @param lq List question to gather the entity children for
   * @param execution current script execution
   *
   * @return List of possible entities
   *
   * @throws AppException
   * @throws InformationalException
   */
  private static List<Entity> getChildren(IEGResolver resolver,
    ListQuestionDefinition lq, IEGScriptExecution execution)
    throws AppException, InformationalException {

    String parentEntityName;
    // An entity already resolved gives its parent directly. Otherwise the execution supplies the
    // parent entity name.
    Entity currentEntity = resolver.resolveEntity(lq.getEntityName());

    if (currentEntity != null) {
      parentEntityName = resolver.resolveEntity(lq.getEntityName()).
        getParentEntity().getName();
    } else {

      parentEntityName = execution.getParentEntityName(lq, lq.getEntityName());

    }
    Entity parentEntity = resolver.resolveEntity(parentEntityName);
    String criteria = lq.getMappingCriteria();

    // Mapping criteria, when present, narrow the related entities to those that match.
    List<Entity> children = StringUtil.isNullOrEmpty(criteria)
      ? parentEntity.getRelatedEntities(lq.getEntityName())
      : parentEntity.getRelatedEntities(lq.getEntityName(), criteria, resolver);

    return children;
  }

  /**
   * This method calls the expression evaluator service to evaluate the
   * expression and returns its value as a string for the given data type.
   *
   * @param resolver IEG Resolver object
   * @param expression Expression to be evaluated.
   * @param dataType The type of the field being evaluated
   * @param execution The script execution
   * @param path The page path of the current element
   * @param element The current script element
   *
   * @return The string value of the expression, or null for an unsupported
   *         data type.
   *
   * @throws AppException
   */

  public static String evaluateExpression(IEGResolver resolver,
    String expression, String dataType, IEGScriptExecution execution,
    PagePath path, ScriptElement element) throws AppException,
    InformationalException {

    AST parsedResult = getAST(expression);
    Adaptor adaptor = ExpressionEvaluator.getInstance().evaluate(parsedResult,
      resolver);
    IEG2Context ieg2Context = populateIEG2Context(execution, path, element);
    String result;
    try {
      if (dataType.equals("SVR_BOOLEAN")
        || dataType.equals("IEG_BOOLEAN")) {
        result = ((Adaptor.BooleanAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_DOUBLE")
        || dataType.equals("IEG_DOUBLE")
        || dataType.equals("SVR_MONEY")
        || dataType.equals("IEG_MONEY")) {
        result = ((Adaptor.DoubleAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_FLOAT")
        || dataType.equals("IEG_FLOAT")) {
        result = ((Adaptor.DoubleAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_INT8")
        || dataType.equals("IEG_INT8")) {
        result = ((Adaptor.IntegerAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_INT16")
        || dataType.equals("IEG_INT16")) {
        result = ((Adaptor.IntegerAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_INT32")
        || dataType.equals("IEG_INT32")) {
        result = ((Adaptor.IntegerAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_INT64")
        || dataType.equals("IEG_INT64")) {
        result = ((Adaptor.LongAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_STRING")
        || dataType.equals("IEG_STRING")) {
        result = ((Adaptor.StringAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_CHAR")
        || dataType.equals("IEG_CHAR")) {
        result = ((Adaptor.StringAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else if (dataType.equals("SVR_DATE")
        || dataType.equals("IEG_DATE")) {
        Date date = ((Adaptor.DateAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getValue(ieg2Context);
        // Dates are returned as eight digits in the yyyyMMdd basic form, with no separators.
        result = convertDateToISO8601String(date);
      } else if (IEGUtil.isCodetableType(dataType)) {
        result = ((Adaptor.StringAdaptor) adaptor.getAdaptorValue(ieg2Context)).
          getStringValue(ieg2Context);
      } else {
        // Types not listed, including DATETIME, give null rather than an error.
        result = null;
      }

    } catch (AppException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    } catch (NullPointerException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    }
    return result;
  }

  /**
   * Parses the expression and returns an ast object.
   *
   * @param expression Expression to be parsed
   * @return AST object
   *
   * @throws AppException
   */
  private static AST getAST(String expression) throws AppException {

    AST ast = null;

    try {

      ast = Main.runRulesOn(expression);
    } catch (Exception e) {

      // Any parser failure is reported as a rules parsing error carrying the expression text.
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).
        arg(expression);
    }

    return ast;
  }

  /**
   * This method calls the expression evaluator service to get the expression
   * items in the expression, updates the items with the values in the answers,
   * and adds them into a context map which it then populates in the returned
   * IEGExpressionResolver.
   *
   * @param expression Expression to be evaluated.
   * @param answers list of answers added in the page
   * @param page page where the context is being populated for.
   * @param store already populated store
   * @param locale locale for the resolver
   *
   * @return IEGExpressionResolver The resolver which will be used to evaluate
   *         the expression.
   *
   * @throws AppException
   * @throws InformationalException
   */
  public static IEGExpressionResolver populateContextMapWithIdentifiers(
    String expression, List<IEGAnswer> answers,
    QuestionPageDefinition page, Store store, String locale)
    throws AppException, InformationalException {

    List<String> questionIDs = getExpressionIdentifiers(expression);
    Map<String, Object> expressionItems = new HashMap<String, Object>();

    for (IEGAnswer answer : answers) {
      // Only answers whose question ID appears as an identifier in the expression go into the
      // resolver.
      if (questionIDs.contains(answer.getQuestionID())) {
        // Both stay null when the question is neither a control question on the page nor a schema
        // attribute with a value. getValueAsObject then returns null before the type is read.
        String dataType = null, defaultValue = null;

        // check question defined in a question page
        List<ScriptElement> questions = page.getAllQuestionsInScriptElement(
          page, "Question");

        for (ScriptElement question : questions) {
          QuestionDefinition questionDef = (QuestionDefinition) question;
          // A control question on the page takes precedence over the schema type of the same ID.
          if (questionDef.getID().equals(answer.getQuestionID())
            && questionDef.getControlQuestion()) {

            dataType = questionDef.getControlQuestionType();

            break;
          }

        }
        // if dataType is null it is not defined in the page, so must
        // be in the store
        if (dataType == null) {

          String entityName = IEGUtil.getEntityFromQuestionID(answer
            .getQuestionID());
          String attributeName = IEGUtil.getAttributeFromQuestionID(answer
            .getQuestionID());
          try {
            dataType = store.getSchema().getBaseDomain(entityName, attributeName);
            defaultValue = store.getSchema().getDefaultValue(entityName,
              attributeName);
          } catch (NoSuchAttributeException e) {
            // attribute not in the schema: type and default stay unset,
            // which is only usable for an answer without a value
            if (answer.getValue() != null) {
              throw new AppRuntimeException(new AppException(
                IEG.ID_ATTRIBUTE_NOT_FOUND).arg(attributeName).
                arg(entityName));
            }
          }

        }

        String value = answer.getValue();

        if (value == null && defaultValue != null) {

          if (dataType.equals("SVR_DOUBLE")
            || dataType.equals("IEG_DOUBLE")) {
            // Numeric defaults are normalised through the Java type, e.g. a default of "5" becomes
            // "5.0".
            Double doubleDefault = Double.parseDouble(defaultValue);
            value = doubleDefault.toString();
          } else if (dataType.equals("SVR_FLOAT")
            || dataType.equals("IEG_FLOAT")) {
            Float floatDefault = Float.parseFloat(defaultValue);
            value = floatDefault.toString();
          } else {
            // set value to default
            value = defaultValue;
          }
        }
        String key = answer.getQuestionID();

        // The expression is only interested in the codetable name, not the
        // codetable data type
        if (IEGUtil.isCodetableType(dataType)) {
          // The identifier is typed by its codetable name, which getValueAsObject passes through
          // as a string.
          dataType = IEGUtil.getCodetableNameFromAnswerDataType(dataType);
        }
        expressionItems.put(key, getValueAsObject(value, dataType));
      }

    }
    String localeString = locale;
    // The locale string is used as the language of java.util.Locale.
    IEGExpressionResolver expResolver = new IEGExpressionResolver(
      expressionItems, new Locale(localeString));

    return expResolver;
  }

  /**
   *
   * replaceIndentifiersWithAnswers
   *
   * @param expression
   *          The expression
   * @param answers
   *          Dynamic page answers of a question page
   * @param page
   *          The question page object.
   * @param schema
   *          List of rules attributes
   * @param isExceptionMessage
   *          The string tells if the expression is a field of exception
   *          message.
   * @return The evaluated expression string
   * @throws AppException
   *           -
   */
  public static String replaceIndentifiersWithAnswers(String expression,
    List<IEGAnswer> answers, QuestionPageDefinition page, Schema schema,
    boolean isExceptionMessage) throws AppException {

    String replacedExpression = expression;
    List<String> questionIDs = getExpressionIdentifiers(expression);

    for (IEGAnswer answer : answers) {
      // The type is reset for each answer, so one answer's type never carries over to the next.
      String dataType = null;
      if (questionIDs.contains(answer.getQuestionID())) {
        String defaultValue = null;

        // check question defined in a question page
        List<ScriptElement> questions = page.getAllQuestionsInScriptElement(
          page, "Question");

        for (ScriptElement question : questions) {
          QuestionDefinition questionDef = (QuestionDefinition) question;
          if (questionDef.getID().equals(answer.getQuestionID())
            && questionDef.getControlQuestion()) {

            dataType = questionDef.getControlQuestionType();

            break;
          }

        }
        // if dataType is null it is not defined in the page, so must
        // be in the store
        if (dataType == null) {

          String entityName = IEGUtil.getEntityFromQuestionID(answer
            .getQuestionID());
          String attributeName = IEGUtil.getAttributeFromQuestionID(answer
            .getQuestionID());
          try {
            // Unlike populateContextMapWithIdentifiers, a missing schema attribute here always
            // fails, even for an answer without a value.
            defaultValue = schema.getDefaultValue(entityName, attributeName);
            dataType = schema.getBaseDomain(entityName, attributeName);

          } catch (NoSuchAttributeException e) {
            AppException ae = new AppException(
              IEG.ID_ATTRIBUTE_NOT_FOUND).arg(attributeName).
              arg(entityName);
            throw new AppRuntimeException(ae);

          }

        }

        String value = answer.getValue();

        if (value == null && defaultValue != null) {

          if (dataType.equals("SVR_DOUBLE")
            || dataType.equals("IEG_DOUBLE")) {
            Double doubleDefault = Double.parseDouble(defaultValue);
            value = doubleDefault.toString();
          } else if (dataType.equals("SVR_FLOAT")
            || dataType.equals("IEG_FLOAT")) {
            Float floatDefault = Float.parseFloat(defaultValue);
            value = floatDefault.toString();
          } else {
            // set value to default
            value = defaultValue;
          }
        }
        // For exception messages and non-string answers, an answer with
        // neither a value nor a default is shown as null.

        if (value == null && (isExceptionMessage
          || !(dataType.equals("SVR_STRING")
          || dataType.equals("IEG_STRING")))) {
          replacedExpression = replaceIdentifier(replacedExpression,
            answer.getQuestionID(), "null");
        } else {

          if (dataType.equals("SVR_STRING")
            || dataType.equals("IEG_STRING")) {
            // Matcher.quoteReplacement keeps any "$" or "\" in the answer literal, since
            // replaceAll would otherwise read them as group references. A string answer with no
            // value and no default, outside exception messages, is written as a quoted "null".
            replacedExpression = replaceIdentifier(replacedExpression,
              answer.getQuestionID(),
              Matcher.quoteReplacement("\"" + value + "\""));
          } else if (dataType.equals("SVR_MONEY")
            || dataType.equals("IEG_MONEY")) {
            // Grouping commas are stripped so the amount parses as a number, e.g. "1,250.00"
            // becomes "1250.00".
            value = value.replaceAll(",", "");
            replacedExpression = replaceIdentifier(replacedExpression,
              answer.getQuestionID(), value);
          } else {
            replacedExpression = replaceIdentifier(replacedExpression,
              answer.getQuestionID(), value);
          }

        }

      }
    }

    return replacedExpression;

  }

  /**
   * Populates context state variables from context
   *
   * @param execution Current script execution
   * @param path Page path of the currently executing page
   * @param scriptElement Current Element being executed
   *
   * @return IEG2Context Populated context object
   *
   * @throws AppException
   */
  public static IEG2Context populateIEG2Context(IEGScriptExecution execution,
    PagePath path, ScriptElement scriptElement) throws AppException,
    InformationalException {

    IEG2Context ieg2Context = new IEG2Context();

    if (execution != null) {
      ieg2Context.setRootEntityID(execution.getRootEntityID());
      ieg2Context.setExecutionID(execution.getExecutionID());
    }

    // Without a path or element only the root entity and execution IDs can be set, and no loop
    // entity is looked up.
    if (path == null || scriptElement == null) {
      return ieg2Context;
    }

    // get the entity set for the current page path
    List pagePathElements = path.getPagePathElements();

    // details of the enclosing loop, if any
    String loopType = null;
    String entityName = null;

    // From here on execution is dereferenced without a check, so a caller passing a path and
    // element must also pass an execution.
    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance().
      getScript(execution.getScriptIdentifier());

    ScriptElement element = getScriptElementParentLoop(scriptElement);

    if (element != null) {
      LoopDefinition loop = (LoopDefinition) element;
      loopType = loop.getLoopType();
      entityName = loop.getEntityName();

      // The search starts one before the last path element and walks back to the element for the
      // enclosing loop. It stops at index -1 if none matches.
      int pathIndex = pagePathElements.size() - 2;
      boolean indexFound = false;

      while (!indexFound && pathIndex > -1) {
        PagePathElement pathElement = (PagePathElement)
          pagePathElements.get(pathIndex);
        ScriptElement actualElement = (ScriptElement)
          scriptDefinition.getElementsIndex().get(pathElement.getElement());

        if (actualElement instanceof LoopDefinition) {
          if (actualElement.getActualInternalID() == element.
            getActualInternalID()) {
            indexFound = true;
          } else {
            pathIndex--;
          }
        } else {
          pathIndex--;
        }
      }

    }

    IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");

    // Only the first query context is used to find the loop's current entity.
    QueryContext queryContext = (QueryContext) (resolver.getQueryContextManager().
      getQueryContexts().get(0));

    // The current entity ID is set only when the element sits inside a loop and the query context
    // holds that entity.
    if (loopType != null) {
      Entity entity = queryContext.getEntity(entityName);
      if (entity != null) {
        ieg2Context.setCurrentEntityID(entity.getUniqueID());
      }
    }

    return ieg2Context;

  }

  /**
   *
   * extractCodetableValueFromWhileLoopExpression
   *
   * @param element Element whose enclosing while loop is searched
   * @return The codetable constant of the while loop expression without its
   *         enclosing characters, or null if there is no while loop
   * @throws AppException
   */
  public static String extractCodetableValueFromWhileLoopExpression(
    ScriptElement element) throws AppException {

    String whileLoopExpression = null;
    ScriptElement parent = element;

    // The element itself counts, and non-while loops are passed over on the way out to the nearest
    // while loop.
    while (parent != null && whileLoopExpression == null) {
      if (parent instanceof LoopDefinition) {
        LoopDefinition loop = (LoopDefinition) parent;
        if (loop.getLoopType().equals("while")) {
          whileLoopExpression = loop.getLoopExpression();
        }
      }
      parent = parent.getParent();
    }

    if (whileLoopExpression != null) {
      String codetable = getExpressionConstant(whileLoopExpression);
      if (codetable.length() < 2) {
        return codetable;
      }
      // The first and last characters are dropped, so a constant of n characters gives its n-2
      // inner characters. Constants shorter than 2, including the "" returned when there is none,
      // come back unchanged.
      return codetable.substring(1, codetable.length() - 1);
    }

    return null;
  }

  /**
   * Replaces the whole identifier in the text, not where it is part of a
   * longer or qualified identifier.
   *
   * @param text the expression text
   * @param identifier the identifier to replace
   * @param replacement the regular expression replacement
   * @return the text with the identifier replaced
   */
  public static String replaceIdentifier(String text, String identifier,
    String replacement) {

    // The lookbehind and lookahead reject word characters and dots on either side, so only a whole
    // identifier is replaced. Replacing "a.b" in "a.b + a.bc + x.a.b" changes only the first term.
    return text.replaceAll("(?<![\\w.])" + Pattern.quote(identifier)
      + "(?![\\w.])", replacement);
  }

  private static String convertDateToISO8601String(final Date date) {

    return norvora.util.resources.Locale.getFormattedDate(date,
      "yyyyMMdd");

  }

  private static Object getValueAsObject(final String s, final String dataType) {

    if (s == null) {
      return null;
    } else if (dataType.endsWith("_STRING")) {
      return s;
    } else if (dataType.endsWith("_INT8")) {
      return Byte.valueOf(s);
    } else if (dataType.endsWith("_INT16")) {
      return Short.valueOf(s);
    } else if (dataType.endsWith("_INT32")) {
      return Integer.valueOf(s);
    } else if (dataType.endsWith("_INT64")) {
      return Long.valueOf(s);
    } else if (dataType.endsWith("_BOOLEAN")) {
      return Boolean.valueOf(s);
    } else if (dataType.endsWith("_CHAR")) {
      // Only the first character of a CHAR value is kept.
      return s.charAt(0);
    } else if (dataType.endsWith("_FLOAT")) {
      return Float.valueOf(s);
    } else if (dataType.endsWith("_DOUBLE")) {
      return Double.valueOf(s);
    } else if (dataType.endsWith("_DATE")) {
      return Date.fromISO8601(s);
    } else if (dataType.endsWith("_DATETIME")) {
      return DateTime.fromISO8601(s);
    } else if (dataType.endsWith("_MONEY")) {
      return new Money(s);
    }
    // Any other type, such as a codetable name, stays a string.
    return s;
  }

  /**
   * The method calls the Expression Transformer class to translate
   * the rules expression into Javascript for client validation in the browser. 
   *
   * @param expression
   *          Expression to transform.
   * @return String JavaScript expression
   * @throws AppException
   * @throws InformationalException
   */
  public static String getJavascriptExpression(String expression)
    throws AppException, InformationalException {

    AST ast = getAST(expression);
    return ExpressionTransformer.getInstance().evaluate(ast);

  }

  /**
   * Returns the parent element with "loop" element type
   * @param element Current page element to check for parent loop
   * @return Parent element of type loop
   * @throws AppException
   * @throws InformationalException
   */
  public static ScriptElement getScriptElementParentLoop(ScriptElement element)
    throws AppException, InformationalException {
    ScriptElement parent;
    // The search starts at the parent, so an element that is itself a loop is not returned. The
    // loop ends with parent null, so null means no enclosing loop.
    for (parent = element.getParent(); parent != null; parent = parent.getParent()) {
      if (parent.isLoop()) {
        return parent;
      }
    }

    return parent;
  }

}
