// Stand-in for the absent norvora platform: a classic question page.
package norvora.util.internal.ieg.impl.definition;

import java.util.ArrayList;
import java.util.List;

import norvora.util.internal.ieg.impl.LoopSizeExpression;

/**
 * A classic question page: names, links, optional loop size and precondition, postconditions.
 */
public class QuestionPageDefinition extends PageContainer {

  /** The page names. */
  private final MultiLanguageTextList names = new MultiLanguageTextList();

  /** The legislation links. */
  private final MultiLanguageTextList legislationLinks = new MultiLanguageTextList();

  /** The policy links. */
  private final MultiLanguageTextList policyLinks = new MultiLanguageTextList();

  /** The postconditions. */
  private final List<PostconditionExpression> postconditions = new ArrayList<>();

  /** The loop size expression, or null. */
  private LoopSizeExpression loopSize;

  /** The precondition, or null. */
  private PreconditionExpression precondition;

  /**
   * Creates the page.
   *
   * @param elementID the page id
   */
  public QuestionPageDefinition(final String elementID) {
    super(elementID);
  }

  /**
   * Returns the page names (live).
   *
   * @return the names
   */
  public MultiLanguageTextList getNames() {
    return names;
  }

  /**
   * Returns the legislation links (live).
   *
   * @return the links
   */
  public MultiLanguageTextList getLegislationLinks() {
    return legislationLinks;
  }

  /**
   * Returns the policy links (live).
   *
   * @return the links
   */
  public MultiLanguageTextList getPolicyLinks() {
    return policyLinks;
  }

  /**
   * Sets the loop size expression.
   *
   * @param expression the expression, or null for no loop
   */
  public void setLoopSizeExpression(final String expression) {
    loopSize = expression == null ? null : new LoopSizeExpression(expression);
  }

  /**
   * Returns the loop size expression.
   *
   * @return the expression, or null
   */
  public String getLoopSizeExpression() {
    return loopSize == null ? null : loopSize.getExpression();
  }

  /**
   * Returns the loop size expression object.
   *
   * @return the object, or null
   */
  public LoopSizeExpression getLoopSizeExpressionObject() {
    return loopSize;
  }

  /**
   * Sets the precondition.
   *
   * @param expression the expression, or null for none
   */
  public void setPrecondition(final String expression) {
    precondition = expression == null ? null : new PreconditionExpression(expression);
  }

  /**
   * Returns the precondition.
   *
   * @return the expression, or null
   */
  public String getPrecondition() {
    return precondition == null ? null : precondition.getExpression();
  }

  /**
   * Returns the precondition object.
   *
   * @return the object, or null
   */
  public PreconditionExpression getPreconditionExpression() {
    return precondition;
  }

  /**
   * Returns the postconditions (live).
   *
   * @return the postconditions
   */
  public List<PostconditionExpression> getPostconditionExpressions() {
    return postconditions;
  }
}
