/*
 * Holds five optional image names for an icon, each read from or written to an XML attribute by
 * JAXB through the annotated getters. Every field starts null and stays null until its setter
 * runs, so a missing attribute simply leaves its property unset.
 */
package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;

@AccessLevel(AccessLevelType.RESTRICTED)
public class IconReference {

  private String enabledImage;

  private String disabledImage;

  private String hoverImage;

  private String currentImage;

  private String image;

  @XmlAttribute(name = "current-image")
  public String getCurrentImage() {
    return currentImage;
  }

  public void setCurrentImage(String currentImage) {
    this.currentImage = currentImage;
  }

  @XmlAttribute(name = "disabled-image")
  public String getDisabledImage() {
    return disabledImage;
  }

  public void setDisabledImage(String disabledImage) {
    this.disabledImage = disabledImage;
  }

  @XmlAttribute(name = "enabled-image")
  public String getEnabledImage() {
    return enabledImage;
  }

  public void setEnabledImage(String enabledImage) {
    this.enabledImage = enabledImage;
  }

  @XmlAttribute(name = "hover-image")
  public String getHoverImage() {
    return hoverImage;
  }

  public void setHoverImage(String hoverImage) {
    this.hoverImage = hoverImage;
  }

  /**
   * With no name given, JAXB takes the attribute name from the property, so this binds to an
   * attribute called image.
   */
  @XmlAttribute
  public String getImage() {
    return image;
  }

  public void setImage(String image) {
    this.image = image;
  }
}
