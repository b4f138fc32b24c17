package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * One option of a nested list's add link: the record index and its label.
 */
public class IEGListOption {

  /**
   * The ID of the option (the record index).
   */
  private String id;

  /**
   * The label of the option.
   */
  private String value;

  /**
   * Creates an empty option (for the XML binding).
   */
  public IEGListOption() {

  }

  /**
   * Creates an option.
   *
   * @param id the ID of the option.
   * @param value the label of the option.
   */
  public IEGListOption(final String id, final String value) {

    this.id = id;
    this.value = value;
  }

  /**
   * @return the ID of the option.
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return id;
  }

  /**
   * @param id the ID to set.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * @return the label of the option.
   */
  @XmlValue
  public String getValue() {

    return value;
  }

  /**
   * @param value the label to set.
   */
  public void setValue(final String value) {

    this.value = value;
  }
}
