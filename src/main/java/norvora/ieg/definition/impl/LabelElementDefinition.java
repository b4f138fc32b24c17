package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Label element defintion.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class LabelElementDefinition {

  private String attributeID;

  /**
   * Gets the attribute ID.
   * @return Gets the attribute ID for the label.
   */
  @XmlAttribute(name = "attribute-id")
  public String getAttributeID() {
    // Bound as the XML attribute "attribute-id". It is null when the attribute is absent.
    return attributeID;
  }

  /**
   * Sets the attribute ID.
   * @param attributeID Attribute ID to set.
   */
  public void setAttributeID(String attributeID) {
    this.attributeID = attributeID;
  }
}
