package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Item definition
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ItemDefinition {

  private String itemLabel;
  private String itemIcon;
  private List<LabelElementDefinition> labelElements;
  private ListQuestionDefinition parentList;

  /**
   * Set the list which this item belongs to
   * @param list it belongs to.
   */
  public void setParent(ListQuestionDefinition list) {
    // Back-reference to the owning list. It has no getter here, so it does not take part in XML
    // binding.
    parentList = list;
  }

  /**
   * Gets the item icon
   * @return The item icon.
   */
  @XmlTransient
  public String getItemIcon() {
    return itemIcon;
  }

  public void setItemIcon(String itemIcon) {
    this.itemIcon = itemIcon;
  }

  /**
   * Gets the label for the item
   *
   * @return The item label.
   */
  @XmlTransient
  public String getItemLabel() {
    return itemLabel;
  }

  public void setItemLabel(String itemLabel) {
    this.itemLabel = itemLabel;
  }

  /**
   * Gets the label elements
   * @return A list of label elements.
   */
  @XmlElement(name = "label-element")
  public List<LabelElementDefinition> getLabelElements() {
    // Returns the stored list itself, or null if none was set.
    return labelElements;
  }

  public void setLabelElements(List<LabelElementDefinition> labelElements) {
    this.labelElements = labelElements;
  }
}
