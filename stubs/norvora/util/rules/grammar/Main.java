// Stand-in for the absent norvora platform: the ANTLR-generated expression parser (hand-written here).
package norvora.util.rules.grammar;

import static norvora.util.rules.grammar.JavaTokenTypes.*;

import antlr.ASTFactory;
import antlr.RecognitionException;
import antlr.collections.AST;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses an expression into an antlr AST with the node types of JavaTokenTypes. Syntax, loosest first:
 * or; xor; and; == !=; &lt; &lt;= &gt; &gt;=; + -; * / %; unary -; then parentheses, literals (true,
 * false, null, numbers, "strings"), qualified identifiers and calls name(args). Every expression (the
 * whole, a parenthesised one, each argument) is wrapped in a kExpr node.
 */
public final class Main {

  /** Binary operators per precedence level, loosest first, each followed by its node text. */
  private static final String[][] kLevels = {
    {"or", "OR"}, {"xor", "XOR"}, {"and", "AND"}, {"==", "EQUAL", "!=", "NOTEQUAL"},
    {"<", "LT", "<=", "LE", ">", "GT", ">=", "GE"}, {"+", "PLUS", "-", "MINUS"},
    {"*", "MULT", "/", "DIV", "%", "MOD"}};

  /** Token kinds. */
  private static final String kId = "id", kNum = "num", kStr = "str", kOp = "op", kEnd = "end";

  /** Creates the nodes (antlr.CommonAST). */
  private final ASTFactory factory = new ASTFactory();

  /** The tokens as {kind, text}. */
  private final List<String[]> tokens = new ArrayList<>();

  /** The expression text. */
  private final String source;

  /** The index of the current token. */
  private int next;

  /**
   * Tokenises the expression.
   *
   * @param source the expression
   * @throws RecognitionException on a lexical error
   */
  private Main(final String source) throws RecognitionException {
    this.source = source;
    int i = 0;
    final int n = source.length();
    while (i < n) {
      final char c = source.charAt(i);
      final int start = i;
      String kind = kOp;
      if (Character.isWhitespace(c)) {
        i++;
        continue;
      } else if (Character.isJavaIdentifierStart(c)) {
        while (i < n && (Character.isJavaIdentifierPart(source.charAt(i)) || source.charAt(i) == '.')) {
          i++;
        }
        kind = kId;
      } else if (Character.isDigit(c)) {
        while (i < n && (Character.isDigit(source.charAt(i)) || source.charAt(i) == '.')) {
          i++;
        }
        kind = kNum;
      } else if (c == '"') {
        for (i++; i < n && source.charAt(i) != '"'; i++) {
          i += source.charAt(i) == '\\' ? 1 : 0;
        }
        if (i++ >= n) {
          throw new RecognitionException("Unterminated string at " + start + " in: " + source);
        }
        kind = kStr;
      } else {
        i += i + 1 < n && "=!<>".indexOf(c) >= 0 && source.charAt(i + 1) == '=' ? 2 : 1;
      }
      final String text = source.substring(start, i);
      if (kind.equals(kId) && !text.matches("[^.]+(\\.[^.]+)*") || kind.equals(kNum) && !text.matches("\\d+(\\.\\d+)?")) {
        throw new RecognitionException("Malformed token '" + text + "' in: " + source);
      }
      tokens.add(new String[] {kind, text});
    }
    tokens.add(new String[] {kEnd, "end of expression"});
  }

  /**
   * Parses an expression.
   *
   * @param expression the expression text
   * @return the tree, rooted in a kExpr node
   * @throws RecognitionException on a syntax error
   */
  public static AST runRulesOn(final String expression) throws RecognitionException {
    final Main parser = new Main(expression);
    final AST ast = parser.expression();
    if (!parser.is(kEnd, null)) {
      throw parser.error();
    }
    return ast;
  }

  /**
   * Parses an expression and wraps it in a kExpr node.
   *
   * @return the wrapper node
   * @throws RecognitionException on a syntax error
   */
  private AST expression() throws RecognitionException {
    return node(kExpr, "EXPR", binary(0));
  }

  /**
   * Parses a left-associative chain of the operators of one precedence level.
   *
   * @param level the index into kLevels
   * @return the tree
   * @throws RecognitionException on a syntax error
   */
  private AST binary(final int level) throws RecognitionException {
    if (level == kLevels.length) {
      return unary();
    }
    AST left = binary(level + 1);
    for (int k = 0; k < kLevels[level].length; k += 2) {
      final String op = kLevels[level][k];
      if (is(Character.isLetter(op.charAt(0)) ? kId : kOp, op)) {
        next++;
        final String text = kLevels[level][k + 1];
        final int type = text.equals("PLUS") ? kPlus : text.equals("MINUS") ? kMinus : kBinaryOperator;
        left = node(type, text, left, binary(level + 1));
        k = -2;
      }
    }
    return left;
  }

  /**
   * Parses a unary minus or a primary.
   *
   * @return the tree
   * @throws RecognitionException on a syntax error
   */
  private AST unary() throws RecognitionException {
    if (is(kOp, "-")) {
      next++;
      return node(kUnaryMinus, "UNARY_MINUS", unary());
    }
    return primary();
  }

  /**
   * Parses a parenthesised expression, a literal, an identifier or a call.
   *
   * @return the tree
   * @throws RecognitionException on a syntax error
   */
  private AST primary() throws RecognitionException {
    final String[] token = tokens.get(next++);
    final String text = token[1];
    if (token[0].equals(kOp) && text.equals("(")) {
      final AST inner = expression();
      expect(")");
      return inner;
    } else if (token[0].equals(kNum)) {
      final boolean decimal = text.indexOf('.') >= 0;
      return node(decimal ? kNumDouble : text.length() > 9 && Long.parseLong(text) > Integer.MAX_VALUE
        ? kNumLong : kNumInt, text);
    } else if (token[0].equals(kStr)) {
      return node(text.equals("\"\"") ? kEmptyString : kStringLiteral, text);
    } else if (token[0].equals(kId) && !text.matches("and|or|xor")) {
      if (text.equals("true") || text.equals("false")) {
        return node(kBooleanLiteral, text);
      } else if (text.equals("null")) {
        return node(kNullLiteral, text);
      } else if (!is(kOp, "(")) {
        return node(kIdent, text);
      }
      next++;
      final AST arguments = node(kArgumentList, "ELIST");
      if (!is(kOp, ")")) {
        arguments.addChild(expression());
        while (is(kOp, ",")) {
          next++;
          arguments.addChild(expression());
        }
      }
      expect(")");
      final AST call = node(kMethodCall, "METHOD_CALL", node(kFunctionName, text));
      call.addChild(arguments);
      return call;
    }
    next--;
    throw error();
  }

  /**
   * Tells whether the current token has the given kind and text.
   *
   * @param kind the token kind
   * @param text the text, or null for any
   * @return true if it matches
   */
  private boolean is(final String kind, final String text) {
    final String[] token = tokens.get(next);
    return token[0].equals(kind) && (text == null || token[1].equals(text));
  }

  /**
   * Consumes the given operator token.
   *
   * @param text the operator
   * @throws RecognitionException if the current token is another
   */
  private void expect(final String text) throws RecognitionException {
    if (!is(kOp, text)) {
      throw error();
    }
    next++;
  }

  /**
   * Makes the error for the current token.
   *
   * @return the error
   */
  private RecognitionException error() {
    return new RecognitionException("Unexpected " + tokens.get(next)[1] + " in: " + source);
  }

  /**
   * Creates a node, optionally with a first child.
   *
   * @param type the node type
   * @param text the node text
   * @param children the children to add
   * @return the node
   */
  private AST node(final int type, final String text, final AST... children) {
    final AST node = factory.create(type, text);
    for (final AST child : children) {
      node.addChild(child);
    }
    return node;
  }
}
