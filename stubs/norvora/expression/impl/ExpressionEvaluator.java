// Stand-in for the absent norvora platform: the rules expression evaluator.
package norvora.expression.impl;

import static norvora.util.rules.grammar.JavaTokenTypes.*;

import antlr.collections.AST;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.CustomFunctor;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

/**
 * Turns a parsed expression (Main.runRulesOn) into a functor tree. Identifiers are resolved, and custom
 * functions called, each time the tree's getAdaptorValue runs.
 */
public final class ExpressionEvaluator {

  /** Class-name prefix of custom functions: name(args) loads CustomFunction&lt;name&gt;. */
  private static final String kCustomFunctionPrefix = "norvora.rules.functions.CustomFunction";

  /** The single instance. */
  private static final ExpressionEvaluator stInstance = new ExpressionEvaluator();

  /** Whether custom functions met by evaluate are collected. */
  private boolean validating;

  /** The class names of the custom functions collected since initValidation. */
  private final List<String> customFunctions = new ArrayList<>();

  /**
   * Use getInstance().
   */
  private ExpressionEvaluator() {
  }

  /**
   * Returns the single instance.
   *
   * @return the evaluator
   */
  public static ExpressionEvaluator getInstance() {
    return stInstance;
  }

  /**
   * Builds the functor tree of a parsed expression.
   *
   * @param ast the parsed expression
   * @param resolver gives identifier values during evaluation
   * @return the functor (a CustomFunctor); its getAdaptorValue gives the value adaptor
   * @throws AppException if a node or custom function is unknown
   */
  public Adaptor evaluate(final AST ast, final Resolver resolver) throws AppException {
    if (ast == null) {
      throw fail("empty expression");
    }
    final AST child = ast.getFirstChild();
    final String text = ast.getText();
    switch (ast.getType()) {
      case kExpr:
        return evaluate(child, resolver);
      case kIdent:
        return new Node(kIdent, text, resolver, null);
      case kUnaryMinus:
        return new Node(kUnaryMinus, text, null, null, evaluate(child, resolver));
      case kPlus:
      case kMinus:
      case kBinaryOperator:
        return new Node(kBinaryOperator, ast.getType() == kPlus ? "PLUS" : ast.getType() == kMinus ? "MINUS" : text,
          null, null, evaluate(child, resolver), evaluate(child.getNextSibling(), resolver));
      case kMethodCall:
        final List<Node> arguments = new ArrayList<>();
        for (AST argument = child.getNextSibling().getFirstChild(); argument != null;
          argument = argument.getNextSibling()) {
          arguments.add((Node) evaluate(argument, resolver));
        }
        final String name = child.getText();
        if (name.matches("not|round|floor|ceiling")) {
          if (arguments.size() != 1) {
            throw fail(name + " takes one argument");
          }
          return new Node(kMethodCall, name, null, null, arguments.get(0));
        }
        return new Node(kMethodCall, name, null, customFunction(name), arguments.toArray(new Node[0]));
      default:
        return new Node(-1, text, null, null).constant(literal(ast));
    }
  }

  /**
   * Returns the value of a literal node.
   *
   * @param ast the node
   * @return the value
   * @throws AppException if the node is of an unknown type
   */
  private static Object literal(final AST ast) throws AppException {
    final String text = ast.getText();
    switch (ast.getType()) {
      case kBooleanLiteral:
        return Boolean.valueOf(text);
      case kNullLiteral:
        return null;
      case kEmptyString:
        return "";
      case kZeroDate:
        return Date.kZeroDate;
      case kNumInt:
        return Integer.valueOf(text);
      case kNumLong:
        return Long.valueOf(text);
      case kNumDouble:
        return Double.valueOf(text);
      case kStringLiteral:
        return text.substring(1, text.length() - 1).replaceAll("\\\\(.)", "$1");
      default:
        throw fail("unknown node type " + ast.getType() + " (" + text + ")");
    }
  }

  /**
   * Instantiates a custom function, noting its class while validating.
   *
   * @param name the function name
   * @return the function
   * @throws AppException if there is no such function
   */
  private CustomFunctor customFunction(final String name) throws AppException {
    final String className = kCustomFunctionPrefix + name;
    try {
      final CustomFunctor function =
        (CustomFunctor) Class.forName(className).getDeclaredConstructor().newInstance();
      synchronized (this) {
        if (validating && !customFunctions.contains(className)) {
          customFunctions.add(className);
        }
      }
      return function;
    } catch (ReflectiveOperationException | ClassCastException e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).arg("unknown function " + name);
    }
  }

  /**
   * Returns the identifiers of a parsed expression, each once, in order of appearance.
   *
   * @param ast the parsed expression
   * @return the identifier texts
   */
  public List<String> getIdentifiers(final AST ast) {
    final Collection<String> identifiers = new LinkedHashSet<>();
    collect(ast, kIdent, identifiers);
    return new ArrayList<>(identifiers);
  }

  /**
   * Returns the texts of the nodes of one type (23: booleans, 37: string literals with their quotes).
   *
   * @param ast the parsed expression
   * @param tokenType the node type
   * @return the texts, in order of appearance
   */
  public List<String> getConstantsOfType(final AST ast, final int tokenType) {
    final List<String> constants = new ArrayList<>();
    collect(ast, tokenType, constants);
    return constants;
  }

  /**
   * Adds the texts of the nodes of one type in a tree and its following siblings.
   *
   * @param ast the first node
   * @param type the node type
   * @param texts receives the texts
   */
  private static void collect(final AST ast, final int type, final Collection<String> texts) {
    for (AST node = ast; node != null; node = node.getNextSibling()) {
      if (node.getType() == type) {
        texts.add(node.getText());
      }
      collect(node.getFirstChild(), type, texts);
    }
  }

  /**
   * Starts (true) or ends (false) collecting the custom functions met by evaluate; clears the collection.
   *
   * @param onlyCollectCustomFunctions true to collect
   */
  public synchronized void initValidation(final boolean onlyCollectCustomFunctions) {
    validating = onlyCollectCustomFunctions;
    customFunctions.clear();
  }

  /**
   * Returns the class names of the custom functions collected since initValidation(true).
   *
   * @return the class names
   */
  public synchronized List<String> getCustomFunctions() {
    return new ArrayList<>(customFunctions);
  }

  /**
   * Makes the evaluation error.
   *
   * @param detail what went wrong
   * @return the exception
   */
  private static AppException fail(final String detail) {
    return new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR).arg(detail);
  }

  /**
   * One node of the functor tree. A CustomFunctor so that callers may cast any root to one.
   */
  private static final class Node extends CustomFunctor {

    /** kIdent, kUnaryMinus, kBinaryOperator, kMethodCall, or -1 for a constant. */
    private final int type;

    /** The identifier, operator text (AND, PLUS, ...) or function name. */
    private final String text;

    /** The resolver of an identifier. */
    private final Resolver resolver;

    /** The custom function of a call, or null for a built-in one. */
    private final CustomFunctor function;

    /** The operands or arguments. */
    private final Node[] operands;

    /** The value of a constant. */
    private Object constant;

    /**
     * Creates the node.
     *
     * @param type the node kind
     * @param text the identifier, operator or function name
     * @param resolver the resolver of an identifier
     * @param function the custom function of a call
     * @param operands the operands
     */
    Node(final int type, final String text, final Resolver resolver, final CustomFunctor function,
      final Adaptor... operands) {
      this.type = type;
      this.text = text;
      this.resolver = resolver;
      this.function = function;
      this.operands = new Node[operands.length];
      for (int i = 0; i < operands.length; i++) {
        this.operands[i] = (Node) operands[i];
      }
    }

    /**
     * Sets the value of a constant node.
     *
     * @param value the value
     * @return this node
     */
    Node constant(final Object value) {
      constant = value;
      return this;
    }

    /**
     * Computes the value adaptor.
     *
     * @param rulesParameters the evaluation context
     * @return the value adaptor, or null for a null value
     * @throws AppException if the evaluation fails
     * @throws InformationalException if a custom function reports informationals
     */
    @Override
    public Adaptor getAdaptorValue(final RulesParameters rulesParameters)
      throws AppException, InformationalException {
      return AdaptorFactory.getAdaptor(value(rulesParameters));
    }

    /**
     * Computes the value as a Java object.
     *
     * @param context the evaluation context
     * @return Boolean, Integer, Long, Double, String, Date, another resolved object, or null
     * @throws AppException if the evaluation fails
     * @throws InformationalException if a custom function reports informationals
     */
    private Object value(final RulesParameters context) throws AppException, InformationalException {
      switch (type) {
        case kIdent:
          return resolver == null ? null : normalise(resolver.resolve(text));
        case kUnaryMinus:
          return arithmetic("MINUS", 0, operands[0].value(context));
        case kBinaryOperator:
          return binary(context);
        case kMethodCall:
          return call(context);
        default:
          return constant;
      }
    }

    /**
     * Computes a binary operation; and/or short-circuit.
     *
     * @param context the evaluation context
     * @return the value
     * @throws AppException if the evaluation fails
     * @throws InformationalException if a custom function reports informationals
     */
    private Object binary(final RulesParameters context) throws AppException, InformationalException {
      final Object left = operands[0].value(context);
      if (text.equals("AND")) {
        return bool(left) && bool(operands[1].value(context));
      } else if (text.equals("OR")) {
        return bool(left) || bool(operands[1].value(context));
      }
      final Object right = operands[1].value(context);
      switch (text) {
        case "XOR":
          return bool(left) ^ bool(right);
        case "EQUAL":
          return left == null || right == null ? left == right : compare(left, right) == 0;
        case "NOTEQUAL":
          return left == null || right == null ? left != right : compare(left, right) != 0;
        case "LT":
          return compare(left, right) < 0;
        case "LE":
          return compare(left, right) <= 0;
        case "GT":
          return compare(left, right) > 0;
        case "GE":
          return compare(left, right) >= 0;
        default:
          return arithmetic(text, left, right);
      }
    }

    /**
     * Calls a built-in or custom function.
     *
     * @param context the evaluation context
     * @return the value
     * @throws AppException if the evaluation fails
     * @throws InformationalException if a custom function reports informationals
     */
    private Object call(final RulesParameters context) throws AppException, InformationalException {
      if (function != null) {
        final List<Adaptor> parameters = new ArrayList<>();
        for (final Node operand : operands) {
          parameters.add(AdaptorFactory.getAdaptor(operand.value(context)));
        }
        function.setParameters(parameters);
        final Adaptor result = function.getAdaptorValue(context);
        return result == null ? null : result.getObjectValue();
      }
      final Object argument = operands[0].value(context);
      if (text.equals("not")) {
        return !bool(argument);
      }
      final Number number = number(argument);
      if (!(number instanceof Double)) {
        return number;
      }
      final double d = number.doubleValue();
      return text.equals("round") ? Math.round(d) : text.equals("floor") ? Math.floor(d) : Math.ceil(d);
    }

    /**
     * Brings a resolved value to the evaluator's types: Integer, Long, Double (a Float by its decimal text),
     * Boolean, String, Date.
     *
     * @param value the resolved value
     * @return the normalised value
     */
    private static Object normalise(final Object value) {
      if (value instanceof Byte || value instanceof Short) {
        return ((Number) value).intValue();
      } else if (value instanceof Float) {
        return Double.valueOf(value.toString());
      } else if (value instanceof Number && !(value instanceof Integer || value instanceof Long)) {
        return ((Number) value).doubleValue();
      } else if (value instanceof Money) {
        return ((Money) value).getValue();
      } else if (value instanceof DateTime) {
        return ((DateTime) value).getDate();
      } else if (value instanceof Character) {
        return value.toString();
      }
      return value;
    }

    /**
     * Compares two non-null values: numbers numerically, dates as dates (a string side read as an ISO
     * date), booleans as booleans, anything else by its string form.
     *
     * @param left the left value
     * @param right the right value
     * @return negative, zero or positive
     * @throws AppException if a value is null
     */
    private static int compare(final Object left, final Object right) throws AppException {
      if (left == null || right == null) {
        throw fail("null operand in a comparison");
      } else if (left instanceof Number && right instanceof Number) {
        return integral(left) && integral(right)
          ? Long.compare(((Number) left).longValue(), ((Number) right).longValue())
          : Double.compare(((Number) left).doubleValue(), ((Number) right).doubleValue());
      } else if (left instanceof Date || right instanceof Date) {
        return date(left).compareTo(date(right));
      } else if (left instanceof Boolean && right instanceof Boolean) {
        return ((Boolean) left).compareTo((Boolean) right);
      }
      return left.toString().compareTo(right.toString());
    }

    /**
     * Computes an arithmetic operation; + with a string operand concatenates.
     *
     * @param op PLUS, MINUS, MULT, DIV or MOD
     * @param left the left value
     * @param right the right value
     * @return Integer, Long, Double or String
     * @throws AppException for a non-numeric operand or a division by integer zero
     */
    private static Object arithmetic(final String op, final Object left, final Object right) throws AppException {
      if (op.equals("PLUS") && (left instanceof String || right instanceof String) && left != null && right != null) {
        return left.toString() + right;
      }
      final Number x = number(left);
      final Number y = number(right);
      if (!integral(x) || !integral(y)) {
        final double a = x.doubleValue();
        final double b = y.doubleValue();
        return op.equals("PLUS") ? a + b : op.equals("MINUS") ? a - b : op.equals("MULT") ? a * b
          : op.equals("DIV") ? a / b : a % b;
      }
      final long a = x.longValue();
      final long b = y.longValue();
      if (b == 0 && (op.equals("DIV") || op.equals("MOD"))) {
        throw fail("division by zero");
      }
      final long r = op.equals("PLUS") ? a + b : op.equals("MINUS") ? a - b : op.equals("MULT") ? a * b
        : op.equals("DIV") ? a / b : a % b;
      return x instanceof Long || y instanceof Long ? (Object) r : (Object) (int) r;
    }

    /**
     * Tells whether a value is an Integer or a Long.
     *
     * @param value the value
     * @return true if integral
     */
    private static boolean integral(final Object value) {
      return value instanceof Integer || value instanceof Long;
    }

    /**
     * Returns a value as a number.
     *
     * @param value the value
     * @return the number
     * @throws AppException if it is not a number
     */
    private static Number number(final Object value) throws AppException {
      if (!(value instanceof Number)) {
        throw fail("not a number: " + value);
      }
      return (Number) value;
    }

    /**
     * Returns a value as a boolean.
     *
     * @param value the value
     * @return the boolean
     * @throws AppException if it is not a boolean
     */
    private static boolean bool(final Object value) throws AppException {
      if (!(value instanceof Boolean)) {
        throw fail("not a boolean: " + value);
      }
      return (Boolean) value;
    }

    /**
     * Returns a value as a date; a string is read as ISO 8601.
     *
     * @param value the value
     * @return the date
     */
    private static Date date(final Object value) {
      return value instanceof Date ? (Date) value : Date.fromISO8601(value.toString());
    }
  }
}
