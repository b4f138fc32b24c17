// Stand-in for the absent norvora platform: a classic question.
package norvora.util.internal.ieg.impl.definition;

import java.util.ArrayList;
import java.util.List;

import norvora.util.internal.ieg.impl.QuestionAlias;

/**
 * A classic question: id, texts, aliases, answer type (code 1: a code table), default answer,
 * mandatory flag, and list or text settings.
 */
public class QuestionDefinition {

  /** The id. */
  private final String id;

  /** The question texts. */
  private final MultiLanguageTextList questions = new MultiLanguageTextList();

  /** The help texts. */
  private final MultiLanguageTextList helpTexts = new MultiLanguageTextList();

  /** The policy links. */
  private final MultiLanguageTextList policyLinks = new MultiLanguageTextList();

  /** The legislation links. */
  private final MultiLanguageTextList legislationLinks = new MultiLanguageTextList();

  /** The aliases. */
  private final List<QuestionAlias> aliases = new ArrayList<>();

  /** The answer type code (1: code table). */
  private final int answerTypeCode;

  /** The expected answer type: a domain or code-table name. */
  private final String expectedAnswerType;

  /** The default answer expression, or null. */
  private String defaultAnswerExpression;

  /** Whether an answer is needed. */
  private boolean mandatory;

  /** The list settings, or null. */
  private ListMetaDataDefinition listMetaData;

  /** The text settings, or null. */
  private StringMetaDataDefinition stringMetaData;

  /**
   * Creates the question.
   *
   * @param id the id
   * @param expectedAnswerType the domain or code-table name of the answer
   * @param answerTypeCode the answer type code (1: code table)
   */
  public QuestionDefinition(final String id, final String expectedAnswerType,
    final int answerTypeCode) {
    this.id = id;
    this.expectedAnswerType = expectedAnswerType;
    this.answerTypeCode = answerTypeCode;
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

  /**
   * Returns the policy links (live).
   *
   * @return the links
   */
  public MultiLanguageTextList getPolicyLinks() {
    return policyLinks;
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
   * Returns the aliases (live).
   *
   * @return the aliases
   */
  public List<QuestionAlias> getAliases() {
    return aliases;
  }

  /**
   * Returns the answer type code.
   *
   * @return the code (1: code table)
   */
  public int getAnswerTypeCode() {
    return answerTypeCode;
  }

  /**
   * Returns the expected answer type.
   *
   * @return the domain or code-table name
   */
  public String getExpectedAnswerType() {
    return expectedAnswerType;
  }

  /**
   * Sets the default answer expression.
   *
   * @param expression the expression, or null
   */
  public void setDefaultAnswerExpression(final String expression) {
    this.defaultAnswerExpression = expression;
  }

  /**
   * Returns the default answer expression.
   *
   * @return the expression, or null
   */
  public String getDefaultAnswerExpression() {
    return defaultAnswerExpression;
  }

  /**
   * Sets whether an answer is needed.
   *
   * @param isMandatory true when needed
   */
  public void setMandatory(final boolean isMandatory) {
    this.mandatory = isMandatory;
  }

  /**
   * Tells whether an answer is needed.
   *
   * @return true when needed
   */
  public boolean getMandatory() {
    return mandatory;
  }

  /**
   * Sets the list settings.
   *
   * @param metaData the settings, or null
   */
  public void setListMetaData(final ListMetaDataDefinition metaData) {
    this.listMetaData = metaData;
  }

  /**
   * Returns the list settings.
   *
   * @return the settings, or null
   */
  public ListMetaDataDefinition getListMetaData() {
    return listMetaData;
  }

  /**
   * Sets the text settings.
   *
   * @param metaData the settings, or null
   */
  public void setStringMetaData(final StringMetaDataDefinition metaData) {
    this.stringMetaData = metaData;
  }

  /**
   * Returns the text settings.
   *
   * @return the settings, or null
   */
  public StringMetaDataDefinition getStringMetaData() {
    return stringMetaData;
  }
}
