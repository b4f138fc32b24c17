package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Represents a link between two elements where one is dependent on the other.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class DependencyLink {

  /**
   * Possible relationships types.
   */
  private enum Type {
    /**
     * DEFAULT covers any pair that no constructor rule matches, for example a link whose source is
     * a loop. Every is* test returns false for it.
     */
    ATTRIBUTE_LISTQUESTIONCRITERIA, ATTRIBUTE_LOOPCRITERIA,
    ATTRIBUTE_LOOPEXPRESSION, ATTRIBUTE_CONDITION, DEFAULT
  };

  // link from
  private ScriptElement from;

  // link to
  private ScriptElement to;

  // type of relationship
  private Type type = Type.DEFAULT;

  /**
   * Create a link between elements where one is dependent on the other.
   *
   * @param from link from the element
   * @param to link to the element
   */
  public DependencyLink(final ScriptElement from, final ScriptElement to) {

    // Both elements must be non-null, because the constructor calls methods on each.
    this.from = from;
    this.to = to;
    // set the relationship type:
    // attribute to for-loop
    if ((from.isQuestion() || from.isListQuestion() || from.isSetAttribute())
      && (to.isLoop()
        && ((LoopDefinition) to).getLoopType().equals("for"))) {
      this.type = Type.ATTRIBUTE_LOOPEXPRESSION;
      // attribute to loops (except for loops)
    } else if ((from.isQuestion() || from.isListQuestion()
      || from.isSetAttribute()) && (to.isLoop())) {
      this.type = Type.ATTRIBUTE_LOOPCRITERIA;
      // attribute to condition
    } else if ((from.isQuestion() || from.isListQuestion()
      || from.isSetAttribute()) && (to.isCondition())) {
      this.type = Type.ATTRIBUTE_CONDITION;

    } else if ((to.isListQuestion()) && (from
      .isQuestion() || from.isListQuestion() || from.isSetAttribute())) {
      this.type = Type.ATTRIBUTE_LISTQUESTIONCRITERIA;
    }

  }

  /**
   * Get the "from" element.
   * 
   * @return the element "from"
   */
  public ScriptElement getSource() {

    return from;
  }

  /**
   * Get the "to" element.
   * 
   * @return the element "to"
   */
  public ScriptElement getTarget() {

    return to;
  }

  /**
   * Test if this is an "attribute" to "list question" link.
   * 
   * @return true if "attribute" to "list question" link
   */
  public boolean isAttributeToListQuestion() {

    return type.equals(Type.ATTRIBUTE_LISTQUESTIONCRITERIA);
  }

  /**
   * Test if this is an "attribute" to "loop criteria" link.
   * 
   * @return true if "attribute" to "loop criteria" link
   */
  public boolean isAttributeToLoopCriteria() {

    return type.equals(Type.ATTRIBUTE_LOOPCRITERIA);
  }

  /**
   * Test if this is an "attribute" to "loop expression" link.
   * 
   * @return true if "attribute" to "loop expression" link
   */
  public boolean isAttributeToLoopExpression() {

    return type.equals(Type.ATTRIBUTE_LOOPEXPRESSION);
  }

  /**
   * Test if this is an "attribute" to "condition" link.
   *
   * @return true if "attribute" to "condition" link
   */
  public boolean isAttributeToCondition() {

    return type.equals(Type.ATTRIBUTE_CONDITION);
  }
}
