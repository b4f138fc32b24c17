// Stand-in for the absent norvora platform: the token types of the expression grammar.
package norvora.util.rules.grammar;

/**
 * The node types of the expression syntax tree that Main builds. Only the numbers are binding.
 */
public interface JavaTokenTypes {

  /** End of input. */
  int kEOF = 1;

  /** Unary minus; one child. */
  int kUnaryMinus = 12;

  /** Binary plus; two children. */
  int kPlus = 13;

  /** Binary minus; two children. */
  int kMinus = 14;

  /** The name of a called function (first child of a call). */
  int kFunctionName = 18;

  /** Function call; children: the name node and the argument-list node. */
  int kMethodCall = 19;

  /** Binary operator; text EQUAL, NOTEQUAL, AND, OR, XOR, LE, GE, LT, GT, MULT, DIV or MOD. */
  int kBinaryOperator = 20;

  /** Argument list of a call; one child per argument. */
  int kArgumentList = 21;

  /** Expression wrapper; one child. */
  int kExpr = 22;

  /** true or false. */
  int kBooleanLiteral = 23;

  /** null. */
  int kNullLiteral = 24;

  /** The empty string "". */
  int kEmptyString = 32;

  /** The zero date (0001-01-01). */
  int kZeroDate = 33;

  /** A (qualified) identifier. */
  int kIdent = 34;

  /** An integer literal within int range. */
  int kNumInt = 35;

  /** An integer literal beyond int range. */
  int kNumLong = 36;

  /** A string literal; the text keeps its quotes. */
  int kStringLiteral = 37;

  /** A decimal literal. */
  int kNumDouble = 38;
}
