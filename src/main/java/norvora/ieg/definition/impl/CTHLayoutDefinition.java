package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Encapsulates CTH layout information for question labels
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public final class CTHLayoutDefinition {

  /**
   * Vertical alignment of label and value
   */
  private boolean vertical;

  /**
   * Hides description text
   */
  private boolean hideDescription;

  /**
   * Hides label text
   */
  private boolean hideLabel;

  /**
   * Shows the path to this question, in the hierarchy of question pages and
   * clusters
   */
  private boolean showPath;

  /**
   *
   * @return true if the label and value should be vertically aligned
   */
  @XmlAttribute
  public boolean getVertical() {
    // All four flags are primitive booleans. An absent attribute unmarshals as false, and each
    // flag is always written when marshalling. This attribute takes the default name "vertical".
    return vertical;
  }

  public void setVertical(boolean vertical) {
    this.vertical = vertical;
  }

  /**
   *
   * @return the hideDescription
   */
  @XmlAttribute(name = "hide-description")
  public boolean getHideDescription() {
    return hideDescription;
  }

  /**
   * @param hideDescription the hideDescription to set
   */
  public void setHideDescription(boolean hideDescription) {
    this.hideDescription = hideDescription;
  }

  /**
   * @return whether to hide label or not
   */
  @XmlAttribute(name = "hide-label")
  public boolean getHideLabel() {
    // The XML names are hyphenated ("hide-description", "hide-label", "show-path") while the
    // properties are camel case.
    return hideLabel;
  }

  /**
   * @param hideLabel
   */
  public void setHideLabel(boolean hideLabel) {
    this.hideLabel = hideLabel;
  }

  /**
   * @return whether to show the path to this question, in the hierarchy of
   *         question pages and clusters
   */
  @XmlAttribute(name = "show-path")
  public boolean getShowPath() {
    return showPath;
  }

  /**
   * @param showPath
   */
  public void setShowPath(boolean showPath) {
    this.showPath = showPath;
  }

}
