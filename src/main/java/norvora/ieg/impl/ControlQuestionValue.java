package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The answer to a control question, kept in the execution state: its value
 * as text and its data type (a domain such as IEG_BOOLEAN).
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ControlQuestionValue {

  /** The domain of the answer. */
  private String type;

  /** The answer as text, or null while unanswered. */
  private String value;

  /**
   * Gets the domain of the answer.
   *
   * @return the domain name.
   */
  @XmlAttribute
  public String getType() {
    return type;
  }

  /**
   * Sets the domain of the answer.
   *
   * @param type the domain name.
   */
  public void setType(final String type) {
    this.type = type;
  }

  /**
   * Gets the answer.
   *
   * @return the answer as text, or null.
   */
  @XmlAttribute
  public String getValue() {
    return value;
  }

  /**
   * Sets the answer.
   *
   * @param value the answer as text.
   */
  public void setValue(final String value) {
    this.value = value;
  }
}
