// Stand-in for the absent norvora platform: the precondition of a classic question page.
package norvora.util.internal.ieg.impl.definition;

/**
 * A page precondition.
 */
public class PreconditionExpression {

  /** The expression. */
  private final String expression;

  /**
   * Creates the precondition.
   *
   * @param expression the expression
   */
  public PreconditionExpression(final String expression) {
    this.expression = expression;
  }

  /**
   * Returns the expression.
   *
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }
}
