package norvora.ieg.playerbehaviour.impl;

import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.Domain;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implementation of the PlayerBehaviour interface for the JavaRenderer
 * player implementation. This class generates javascript which evaluates
 * an expression on the client to drive conditional display and read-only
 * behaviour of fields.
 */
public final class JavaRendererBehaviour implements PlayerBehaviour {

  /**
   * Static constants for using in the getFunction method to determine which
   * feature's functionality needs to be emulated by the generated javascript.
   */
  private static final int kCONDITION = 1;
  /**
   * Any other functionType still returns the function, but with an empty require callback, so
   * nothing is bound to the field.
   */
  private static final int kREADONLY = 2;

  @Override
  public String getFunction(final String fieldId, final String expression,
    final IEGResolver resolver, final int functionType,
    final QuestionPageDefinition page, final Store store)
    throws AppException, InformationalException {
    // Create a unique name from the fieldId
    // Replace - with _ to avoid invalid javascript function names
    String functionName = "f" + fieldId.replace("-", "_");
    // Create a basic stub for the function
    String function = "function " + functionName + "(" + ")" + "{";
    // Parameters are named param0, param1 and so on, in identifier order. replaceDateEquality
    // looks for exactly these names.
    int paramCounter = 0;
    String javascriptExpression =
      IEGExpressionUtil.getJavascriptExpression(expression);
    List<String> dateParams = new ArrayList<>();
    // For each identifier, create a javascript variable
    // and reassign that in the expression
    for (String identifier : IEGExpressionUtil.getExpressionIdentifiers
      (expression)) {
      List<String> currentIdentifier = new ArrayList<>();
      currentIdentifier.add(identifier);
      // This is a parameter in the function
      String currentParam = "param" + paramCounter;
      // If it is a question on the current page, its value is read
      // at runtime on the client
      if (page.questionOnCurrentPage(currentIdentifier)) {
        // Add some javascript to the function to retrieve value of
        // the question
        function =
          function + "var currentParam;require(['ieg/dynamic-behaviour'],"
            + " function(dynamicBehaviour) {" + currentParam
            + "=dynamicBehaviour.getValue(\""
            + identifier + "\", \"" +
            getType(identifier, page, store) + "\");});";
        // Both "date" and "3fielddate" end in "date", so both kinds of date question get the
        // date-aware comparison.
        if (getType(identifier, page, store).endsWith("date")) {
          dateParams.add(currentParam);
        }
      } else {
        // Otherwise resolve the value on the server and embed it in the
        // function as a javascript literal
        Object value = resolver.resolve(identifier);
        // Numbers and other non-String, non-Date values are embedded as their toString text.
        // String and Date values replace this text below.
        String stringValue = value.toString();
        if (value instanceof String) {
          // Escaping keeps the resolved value from ending the string literal or the surrounding
          // script.
          stringValue = "\"" + escapeJavascriptString(stringValue) + "\"";
        } else if (value instanceof Date) {
          Date dateValue = (Date) value;
          Calendar cal = dateValue.getCalendar();
          int year = cal.get(Calendar.YEAR);
          // Calendar.MONTH is zero-based, like the month argument of the JavaScript Date
          // constructor, so it passes through unchanged. March is 2 on both sides.
          int month = cal.get(Calendar.MONTH);
          int day = cal.get(Calendar.DATE);
          stringValue =
            "new Date(" + year + "," +
              month + "," + day + ")";
          dateParams.add(currentParam);
        }
        function = function + currentParam + "=" + stringValue + ";";
      }
      // Replace the identifier placeholders in the expression with
      // the parameter of our function
      javascriptExpression =
        javascriptExpression.replaceAll("#" + identifier + "#",
          currentParam);
      // Identifiers appear in the expression as #name#. Advancing once per identifier gives each
      // one its own paramN.
      paramCounter++;
    }
    // Dates need to be compared with the special javascript compare function.
    // The expression may look like: param0 == param1, but if params
    // 0 and 1 correspond to dates we have to handle this scenario.
    javascriptExpression =
      replaceDateEquality(javascriptExpression, dateParams, "==");
    // The == pass runs before the != pass. Each pass rewrites only its own operator.
    javascriptExpression =
      replaceDateEquality(javascriptExpression, dateParams, "!=");
    // Return the generated expression result
    function = function + "return " + javascriptExpression + ";";
    // End the function
    function = function + "};";
    function =
      function + "require(['ieg/dynamic-behaviour'], "
        + "function(dynamicBehaviour) {";
    if (functionType == kCONDITION) {
      function = function + "dynamicBehaviour.setVisibleCSS('c"
        + fieldId + "','" + functionName + "');";
    } else if (functionType == kREADONLY) {
      function = function + "dynamicBehaviour.setStaticReadOnly('i"
        + fieldId + "','" + functionName + "');";
    }
    function = function + "});";
    return function;
  }

  /**
   * Escapes a value so it can be embedded in a double-quoted javascript
   * string literal.
   *
   * @param value The value to escape
   * @return The escaped value
   */
  private static String escapeJavascriptString(final String value) {
    StringBuilder escaped = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      // The single quote is escaped too, so the value also fits in a single-quoted literal.
      if (c == '\\' || c == '"' || c == '\'') {
        escaped.append('\\').append(c);
      } else if (c < 0x20 || c == '<' || c == '>' || c == '&'
        || c == '\u2028' || c == '\u2029') {
        escaped.append(String.format("\\u%04x", (int) c));
      } else {
        escaped.append(c);
      }
    }
    return escaped.toString();
  }

  /**
   * Wraps equality comparisons involving date parameters in a
   * dojo.date.compare runtime check.
   *
   * @param javascriptExpression The expression to rewrite
   * @param dateParams The parameters that hold dates
   * @param operator The equality operator to replace
   * @return The rewritten expression
   */
  private String replaceDateEquality(String javascriptExpression,
    List<String> dateParams, String operator) {
    // The first operand is the nearest "param" before the operator, and the second runs up to the
    // next ")". Example: "(param0 == param1)" with param0 a date becomes "(param0 instanceof Date
    // && param1 instanceof Date && dojo.date.compare(param0, param1, 'date') == 0)".
    int equalsIndex = javascriptExpression.indexOf(operator);
    String currentExpression = javascriptExpression;
    // The expression is rebuilt using dojo.date.compare instead of
    // == / !=
    while (equalsIndex > -1) {
      // For each equals in the expressions
      // Find the first parameter before the equals operator
      int firstParamIndex =
        currentExpression.lastIndexOf("param", equalsIndex);
      String firstParam =
        currentExpression.substring(firstParamIndex, equalsIndex).trim();
      // If this parameter is a date
      if (dateParams.contains(firstParam)) {
        // Find the second parameter after the equals operator
        int secondParamEndIndex = currentExpression.indexOf(")", equalsIndex);
        // Adding 2 skips the operator. Both "==" and "!=" are two characters long.
        String secondParam =
          currentExpression
            .substring(equalsIndex + 2, secondParamEndIndex).trim();
        // Generate the dojo.date.compare runtime check
        String comparisonStatement = firstParam + " instanceof Date && " +
          secondParam + " instanceof Date && dojo.date.compare("
          + firstParam + ", " + secondParam + ", 'date') " + operator + " 0";
        // Build the new expression
        currentExpression =
          currentExpression.substring(0, firstParamIndex) +
            comparisonStatement + currentExpression.substring(secondParamEndIndex);
      }
      // Find the next equals in the expression
      equalsIndex = currentExpression.indexOf(operator, equalsIndex + 1);
    }
    return currentExpression;
  }

  /**
   * Private method for retrieving the data type for javascript generation.
   *
   * @param identifier The identifier to determine type for
   * @param page The page containing this identifier
   * @param store Specifies the evidence store to query information from
   * @return The type of this identifier
   * @throws AppException if an unexpected application exception occurs
   */
  private String getType(String identifier, QuestionPageDefinition page,
    Store store) throws AppException {
    String numberType = "number";
    String dateType = "date";
    String threeFieldDateType = "3fielddate";
    String codeTableType = "codetable";
    // Returned as the empty string when nothing below matches a known domain.
    String type = "";
    boolean isControlQuestion = false;
    for (ScriptElement element : page.getAllQuestionsInPage(page)) {
      if (!element.isQuestion()) {
        // Not a question, move onto the next one
        continue;
      }
      QuestionDefinition question = (QuestionDefinition) element;
      if (!question.getID().equals(identifier)) {
        // Not the same name
        continue;
      }
      if (!question.getControlQuestion()) {
        // Not a control question
        continue;
      }
      // It is a control question, determine its datatype
      String datatype = question.getControlQuestionType();
      Domain domain = ServerDomains.getDomain(datatype);
      // The walk up the parents comes first, so a domain derived from the code table or
      // three-field date domains wins over its numeric or date root.
      while (domain != null) {
        if (domain.getName().equals("IEG_CODETABLE_CODE")) {
          return codeTableType;
        } else if (domain.getName().equals("IEG_THREE_FIELD_DATE")) {
          return threeFieldDateType;
        }
        domain = (Domain) domain.getParent();
      }
      // Not a code table (or descendant), switch based on root domain
      String rootDomain = ServerDomains.getDomain(datatype).getRootDomain()
        .getName();
      switch (rootDomain) {
        case "SVR_DOUBLE":
        case "SVR_FLOAT":
        case "SVR_MONEY":
        case "SVR_INT8":
        case "SVR_INT16":
        case "SVR_INT32":
        case "SVR_INT64":
          type = numberType;
          break;
        case "SVR_DATE":
          type = dateType;
          break;
      }
      isControlQuestion = true;
      break;
    }
    // Questions that are not control questions on this page are typed from the store schema, by
    // entity and attribute.
    if (!isControlQuestion) {
      String entityName = IEGUtil.getEntityFromQuestionID(identifier);
      String attributeName = IEGUtil.getAttributeFromQuestionID(identifier);
      boolean isCodeTable = false;
      String domain = null;
      try {
        isCodeTable =
          store.getSchema().isCodetable(entityName, attributeName);
        domain = store.getSchema()
          .getBaseDomain(entityName, attributeName);
        if (store.getSchema().isDescendantDomainOrSelf(entityName,
          attributeName, "IEG_THREE_FIELD_DATE")) {
          return threeFieldDateType;
        }
      } catch (NoSuchAttributeException e) {
        AppException ae =
          new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND)
            .arg(attributeName).arg(entityName);
        throw new AppRuntimeException(ae);
      }
      if (domain != null) {
        switch (domain) {
          case "SVR_DOUBLE":
          case "SVR_FLOAT":
          case "SVR_MONEY":
          case "SVR_INT8":
          case "SVR_INT16":
          case "SVR_INT32":
          case "SVR_INT64":
            type = numberType;
            break;
          case "SVR_DATE":
            type = dateType;
            break;
          default:
            // An attribute counts as a code table only when its base domain is neither numeric nor
            // date.
            if (isCodeTable) {
              type = codeTableType;
            }
            break;
        }
      }
    }
    return type;
  }

}
