/*
 * Turns a parsed expression tree into Java-like expression text by walking it recursively. The
 * output for each node is chosen from its numeric token type and its text. A single instance is
 * shared through a lazily created singleton that holds no other state.
 */
package norvora.ieg.utility.impl;

import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.grammar.JavaTokenTypes;

public final class ExpressionTransformer implements JavaTokenTypes {

  private static ExpressionTransformer stExpressionTransformer;

  private ExpressionTransformer() {
  }

  /**
   * Synchronized, so concurrent first calls create only one instance.
   */
  public static synchronized ExpressionTransformer getInstance() {

    if (stExpressionTransformer == null) {
      stExpressionTransformer = new ExpressionTransformer();

    }
    return stExpressionTransformer;
  }

  /**
   * Transforms an abstract syntax tree, which is a parsed version of an
   * expression, into an expression string. Each node within the tree
   * represents an operation such as an add or an and. The child nodes are the
   * operands.
   *
   * @param abstractSearchTree The top node of the abstract syntax tree
   *
   * @return The transformed expression, or null for unsupported nodes.
   *
   * @throws InformationalException non-recoverable error
   * @throws AppException non-recoverable error
   */
  public String evaluate(AST abstractSearchTree)
      throws AppException, InformationalException {

    // A missing node gives null, and the calling concatenation then inserts the literal text
    // "null".
    if (abstractSearchTree == null) {
      return null;
    }
    // child1 is the first operand and child2 is its next sibling. child2 stays null for leaf or
    // single-child nodes.
    AST child1 = abstractSearchTree.getFirstChild();
    AST child2 = null;

    if (child1 != null) {
      child2 = child1.getNextSibling();
    }

    // Token types not listed in the cases below fall to the default branch and return null.
    switch (abstractSearchTree.getType()) {
      case 12:
        // Negates the single operand, for example child "x" gives "- x".
        return "- " + evaluate(child1);

      case 13:
        // Binary results are wrapped in parentheses so that nesting keeps its grouping, for
        // example "(a + (b - c))".
        return "(" + evaluate(child1) + " + " + evaluate(child2) + ")";

      case 14:
        return "(" + evaluate(child1) + " - " + evaluate(child2) + ")";

      // The first child's text chooses the call prefix, so "round" with argument x gives
      // "Math.round(x)". Any other name leaves the prefix empty.
      case 19:
        String method = "";
        if (child1.getText().equals("not")) {
          method = "!";
        } else if (child1.getText().equals("round")) {
          method = "Math.round";
        } else if (child1.getText().equals("floor")) {
          method = "Math.floor";
        } else if (child1.getText().equals("ceiling")) {
          method = "Math.ceil";
        }

        // The argument is the first child of child2, so this case needs a second child.
        return method + "(" + evaluate(child2.getFirstChild()) + ")";

      case 20:
        String operator = "";
        // The node text chooses the operator, and XOR and NOTEQUAL both map to " != ". For
        // example, text "LE" with children a and b gives "(a <= b)".
        if (abstractSearchTree.getText().equals("EQUAL")) {
          operator = " == ";
        } else if (abstractSearchTree.getText().equals("AND")) {
          operator = " && ";
        } else if (abstractSearchTree.getText().equals("OR")) {
          operator = " || ";
        } else if (abstractSearchTree.getText().equals("XOR")) {
          operator = " != ";
        } else if (abstractSearchTree.getText().equals("NOTEQUAL")) {
          operator = " != ";
        } else if (abstractSearchTree.getText().equals("LE")) {
          operator = " <= ";
        } else if (abstractSearchTree.getText().equals("GE")) {
          operator = " >= ";
        } else if (abstractSearchTree.getText().equals("LT")) {
          operator = " < ";
        } else if (abstractSearchTree.getText().equals("GT")) {
          operator = " > ";
        } else if (abstractSearchTree.getText().equals("PLUS")) {
          operator = " + ";
        } else if (abstractSearchTree.getText().equals("MINUS")) {
          operator = " - ";
        } else if (abstractSearchTree.getText().equals("MULT")) {
          operator = " * ";
        } else if (abstractSearchTree.getText().equals("DIV")) {
          operator = " / ";
        } else if (abstractSearchTree.getText().equals("MOD")) {
          operator = " % ";
        }

        return "(" + evaluate(child1) + operator + evaluate(child2) + ")";

      case 22:
        // Passes straight through to the first child and drops the wrapper node.
        return evaluate(child1);
      case 23:
        return abstractSearchTree.getText();
      case 24:
        return null;
      case 32:
        // Emits an empty string literal.
        return "\"\"";
      case 33:
        // Emits a Date built from a fixed millisecond constant.
        return "new Date(-62135596800000)";
      case 34:
        // Wraps the node text in # marks.
        return "#" + abstractSearchTree.getText() + "#";
      case 35:
        return abstractSearchTree.getText();
      case 36:
        return abstractSearchTree.getText();
      case 37:
        return abstractSearchTree.getText();
      case 38:
        return abstractSearchTree.getText();
      default:
        return null;
    }
  }
}
