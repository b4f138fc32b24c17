// Stand-in for the absent norvora platform: the questions of one classic page.
package norvora.util.internal.ieg.impl;

import java.util.ArrayList;
import java.util.List;

import norvora.util.internal.ieg.impl.definition.MultiLanguageTextList;
import norvora.util.internal.ieg.impl.definition.QuestionDefinition;

/**
 * The questions and labels of one classic page (its id is the page id), in order.
 */
public class QuestionGroup {

  /** The id. */
  private final String id;

  /** The questions and hyperlink labels. */
  private final List<Object> children = new ArrayList<>();

  /** The descriptions. */
  private final MultiLanguageTextList descriptions = new MultiLanguageTextList();

  /**
   * Creates the group.
   *
   * @param id the page id
   */
  public QuestionGroup(final String id) {
    this.id = id;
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
   * Returns the children: QuestionDefinition and HyperlinkLabelDefinition objects (live).
   *
   * @return the children
   */
  public List<Object> getQuestionGroupChildren() {
    return children;
  }

  /**
   * Returns the questions among the children.
   *
   * @return the questions
   */
  public List<QuestionDefinition> getQuestions() {
    final List<QuestionDefinition> questions = new ArrayList<>();
    for (final Object child : children) {
      if (child instanceof QuestionDefinition) {
        questions.add((QuestionDefinition) child);
      }
    }
    return questions;
  }

  /**
   * Returns the descriptions (live).
   *
   * @return the descriptions
   */
  public MultiLanguageTextList getDescriptions() {
    return descriptions;
  }
}
