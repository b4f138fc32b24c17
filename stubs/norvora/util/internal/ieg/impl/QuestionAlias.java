// Stand-in for the absent norvora platform: an alias wording of a classic question.
package norvora.util.internal.ieg.impl;

import norvora.util.internal.ieg.impl.definition.MultiLanguageTextList;

/**
 * An alternative wording of a question, for one alias type.
 */
public class QuestionAlias {

  /** The alias type. */
  private final String type;

  /** The question texts. */
  private final MultiLanguageTextList questions = new MultiLanguageTextList();

  /** The help texts. */
  private final MultiLanguageTextList helpTexts = new MultiLanguageTextList();

  /**
   * Creates the alias.
   *
   * @param type the alias type
   */
  public QuestionAlias(final String type) {
    this.type = type;
  }

  /**
   * Returns the alias type.
   *
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the question texts (live).
   *
   * @return the texts
   */
  public MultiLanguageTextList getQuestions() {
    return questions;
  }

  /**
   * Returns the help texts (live).
   *
   * @return the texts
   */
  public MultiLanguageTextList getHelpTexts() {
    return helpTexts;
  }
}
