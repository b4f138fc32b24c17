package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * An argument inside a text: the ID of the answer or attribute whose value
 * replaces the argument's placeholder when the text is displayed.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "argument")
public class ArgumentDefinition {

  /** The ID of the value that fills the argument. */
  private String id;

  /**
   * Gets the argument ID.
   *
   * @return the argument ID.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return id;
  }

  /**
   * Sets the argument ID.
   *
   * @param id the argument ID.
   */
  public void setID(final String id) {
    this.id = id;
  }
}
