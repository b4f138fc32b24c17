package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlValue;

import org.apache.commons.lang3.StringUtils;

/**
 *  Class representing an answer to an IEG question.
 *
 */
public class IEGAnswer implements Comparable<IEGAnswer> {

  /**
   * Contains the Question ID of the question.
   */
  private String questionID;

  /**
   * Contains the Loop Index of the question.
   */
  private int loopIndex;

  /**
   * Contains the value of the answer.
   */
  private String value;

  /**
   * Index value for an item associated to an answer.
   */
  private Integer itemIndex;

  /**
   * Label details for answer.
   */
  private String itemLabel;

  /**
   * Readonly answer
   */
  private boolean readonly;

  /**
   * Row help gets displayed if its set to true
   */
  private boolean isRowHelp;

  /**
   * Internal ID of an attribute.
   */
  private long internalID;

  /**
   * Row Count of an attribute
   */
  private Integer rowCount;

  /**
   * The icon associated with the row or collapsed panel
   */
  private String icon;

  /**
   * Hide flag for row controls.
   */
  private boolean hide;

  /**
   * This method is used for getting question ID.
   *
   * @return question ID.
   */
  @XmlAttribute(name = "question-id")
  public String getQuestionID() {

    // compareTo dereferences this, so it must be set before answers are sorted.
    return this.questionID;
  }

  /**
   * This method is used for setting question ID.
   *
   * @param questionID The question ID of the question.
   */
  public void setQuestionID(String questionID) {

    this.questionID = questionID;
  }

  /**
   * This method is used for getting loop index.
   *
   * @return loop index.
   */
  @XmlAttribute(name = "loopindex")
  public int getLoopIndex() {

    // Primitive, so an answer outside a loop carries 0 and the attribute is always written.
    return this.loopIndex;
  }

  /**
   * This method is used for setting loop index.
   *
   * @param index The loop index answer.
   */
  public void setLoopIndex(int index) {

    this.loopIndex = index;
  }

  /**
   * This method is used for getting value.
   *
   * @return The current value of the question.
   */
  @XmlTransient
  public String getValue() {

    // Excluded from XML so the value is bound only once, as element text through
    // getValueForBinding.
    return this.value;
  }

  /**
   * This method is used for setting value.
   *
   * @param value   The value to be set.
   */
  public void setValue(String value) {

    this.value = value;
  }

  /**
   * Property used by XML Binding to return the answer value.
   * 
   * @return value.
   */
  @XmlValue
  public String getValueForBinding() {

    return this.value;
  }

  /**
   * Property used by XML Binding to set the answer value.
   */
  public void setValueForBinding(String valueForBinding) {

    // Empty element text becomes null. Code reading getValue never sees an empty string that came
    // from XML.
    this.value = StringUtils.isEmpty(valueForBinding) ? null : valueForBinding;
  }

  /**
   * This method is used to compare two question IDs.
   *
   *
   * @param obj The IEGAnswer object to which this IEGAnswer is to be
   * compared.
   * @return < zero, zero, > zero, If this IEGAnswer object's question ID is smaller than,
   * equal to, or greater than, the obj (IEGAnswer object) question ID.
   */
  @Override
  public int compareTo(IEGAnswer obj) {

    // Orders by questionID only. Answers to the same question in different loop iterations compare
    // as zero, and List.sort, being stable, keeps their input order. equals is not overridden, so
    // this ordering does not match equality.
    return this.questionID.compareTo(obj.questionID);
  }

  /**
   * This method is used for getting item Index.
   *
   * @return item Index.
   */
  @XmlAttribute(name = "item-index")
  public Integer getItemIndex() {

    // Integer rather than int, so null means no item index. JAXB then leaves the attribute out.
    return this.itemIndex;
  }

  /**
   * This method is used for setting item Index.
   *
   * @param itemIndex Item index of an answer to question.
   */
  public void setItemIndex(Integer itemIndex) {

    this.itemIndex = itemIndex;
  }

  /**
   * This method is used for getting item Label.
   *
   * @return item Label.
   */
  @XmlTransient
  public String getItemLabel() {

    // Not written to XML. The label is carried for use outside the binding.
    return this.itemLabel;
  }

  /**
   * This method is used for setting item label.
   *
   * @param itemLabel Label Details for answer item.
   */
  public void setItemLabel(String itemLabel) {

    this.itemLabel = itemLabel;
  }

  /**
   * This method is used for getting readonly answer.
   *
   * @return readonly answer.
   */
  @XmlAttribute(name = "read-only")
  public boolean getReadonly() {

    return this.readonly;
  }

  /**
   * This method is used for setting readonly answer.
   *
   * @param readOnly whether read only or not.
   */
  public void setReadonly(boolean readOnly) {

    this.readonly = readOnly;
  }

  /**
   * This method is used for getting row help flag.
   *
   * @return isRowHelp Flag for row help.
   */
  @XmlAttribute(name = "is-row-help")
  public boolean getIsRowHelp() {

    return this.isRowHelp;
  }

  /**
   * This method is used for setting row help flag.
   *
   * @param isRowHelp Whether to enable row help or not.
   */
  public void setIsRowHelp(boolean isRowHelp) {

    this.isRowHelp = isRowHelp;
  }

  /**
   * This method is used for getting hide flag.
   *
   * @return hide Flag for hide.
   */
  @XmlAttribute
  public boolean getHide() {

    return this.hide;
  }

  /**
   * This method is used for setting hide flag.
   *
   * @param hide Whether to hide or not.
   */
  public void setHide(boolean hide) {

    this.hide = hide;
  }

  /**
   * This method is used for getting internal ID.
   *
   * @return item internal ID value Internal ID.
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    // Primitive and defaults to 0 when never set.
    return this.internalID;
  }

  /**
   * This method is used for setting internal ID.
   *
   * @param internalID InternalID value of an answer.
   */
  public void setInternalID(long internalID) {

    this.internalID = internalID;
  }

  /**
   * This method is used for getting Row Count.
   *
   * @return Row Count value.
   */
  @XmlAttribute(name = "row-count")
  public Integer getRowCount() {

    // Null leaves the "row-count" attribute out of the XML.
    return rowCount;
  }

  /**
   * This method is used for setting Row Count.
   *
   * @param rowCount Row Count value of an answer.
   */
  public void setRowCount(Integer rowCount) {

    this.rowCount = rowCount;
  }

  /**
   * Gets the question icon
   *
   * @return the question icon
   */
  @XmlAttribute
  public String getIcon() {

    // Null leaves the "icon" attribute out of the XML.
    return this.icon;
  }

  /**
   * Sets the question icon
   *
   * @param icon the question icon to set
   */
  public void setIcon(String icon) {

    this.icon = icon;
  }
}
