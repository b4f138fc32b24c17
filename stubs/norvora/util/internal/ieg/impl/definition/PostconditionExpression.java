// Stand-in for the absent norvora platform: a postcondition (validation) of a classic question page.
package norvora.util.internal.ieg.impl.definition;

/**
 * A page postcondition: id, expression and the message shown when it fails.
 */
public class PostconditionExpression {

  /** The id. */
  private final String id;

  /** The expression. */
  private final String expression;

  /** The failure message. */
  private final MultiLanguageTextList message = new MultiLanguageTextList();

  /**
   * Creates the postcondition.
   *
   * @param id the id
   * @param expression the expression
   */
  public PostconditionExpression(final String id, final String expression) {
    this.id = id;
    this.expression = expression;
  }

  /**
   * Returns the id.
   *
   * @return the id
   */
  public String getID() {
    return id;
  }

  /**
   * Returns the expression.
   *
   * @return the expression
   */
  public String getExpression() {
    return expression;
  }

  /**
   * Returns the failure message (live).
   *
   * @return the message
   */
  public MultiLanguageTextList getMessage() {
    return message;
  }
}
