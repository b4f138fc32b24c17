// Stand-in for the absent norvora platform: the loop size of a classic question page.
package norvora.util.internal.ieg.impl;

/**
 * A loop size: "Entity.attribute" (a number or a boolean) or an entity name.
 */
public class LoopSizeExpression {

  /** The expression. */
  private final String expression;

  /**
   * Creates the loop size.
   *
   * @param expression the expression
   */
  public LoopSizeExpression(final String expression) {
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
