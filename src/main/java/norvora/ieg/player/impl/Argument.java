package norvora.ieg.player.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds Argument structure for the text needed in the page.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class Argument {

  /**
   * Text ID of the argument.
   */
  private String textId;

  /**
   * Value of the argument.
   */
  private String value;

  /**
   * Gets the ID for the text.
   *
   * @return the ID for the text.
   */
  @XmlAttribute(name = "id")
  public String getTextID() {

    return textId;
  }

  /**
   * Sets the ID for the text.
   *
   * @param textId to set.
   */
  public void setTextID(String textId) {

    this.textId = textId;
  }

  /**
   * Gets the argument value of the text
   *
   * @return the argument value.
   */
  @XmlTransient
  public String getValue() {

    // Excluded from XML so the value is bound only once, as element text through
    // getValueForBinding.
    return value;
  }

  /**
   * Sets the value of the argument.
   *
   * @param value to set.
   */
  public void setValue(String value) {

    this.value = value;
  }

  /**
   * @return The getter for the XML Binding.
   */
  @XmlValue
  public String getValueForBinding() {

    return value;
  }

  /**
   * @param valueForBinding the valueForBinding to set
   */
  public void setValueForBinding(String valueForBinding) {

    // Empty element text is stored as null, so an empty element and a missing value read the same.
    // setValue keeps empty strings as given.
    this.value = StringUtils.isEmpty(valueForBinding) ? null : valueForBinding;
  }

}
