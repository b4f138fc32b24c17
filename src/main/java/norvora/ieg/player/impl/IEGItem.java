package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Holds Item structure for the page question item.
 *
 */
public class IEGItem {

  /**
   * Image reference.
   */
  private String imageRef;

  /**
   * Label on UI
   */
  private String itemLabel;

  /**
   * Item Value
   */
  private String itemValue;

  /**
   * Item Index
   */
  private int itemIndex;

  /**
   * Gets the image reference.
   *
   * @return imageRef : image reference.
   */
  @XmlAttribute(name = "image-ref")
  public String getImageRef() {

    // Written as "image-ref". Null leaves the attribute out.
    return imageRef;
  }

  /**
   * Sets the image reference.
   *
   * @param imageRef : image reference.
   */
  public void setImageRef(String imageRef) {

    this.imageRef = imageRef;
  }

  /**
   * This method is used for getting item Index.
   *
   * @return item Index.
   */
  @XmlAttribute(name = "item-index")
  public int getItemIndex() {

    // Primitive int, unlike the nullable item index on IEGAnswer. The attribute is always written
    // and defaults to 0.
    return this.itemIndex;
  }

  /**
   * This method is used for setting item Index.
   *
   * @param itemIndex Item index of an answer to question.
   */
  public void setItemIndex(int itemIndex) {

    this.itemIndex = itemIndex;
  }


  /**
   * This method is used for getting item Label.
   *
   * @return item Label.
   */
  @XmlAttribute(name = "item-label")
  public String getItemLabel() {

    // Written to XML here, whereas IEGAnswer keeps its item label out of the binding.
    return this.itemLabel;
  }

  /**
   * This method is used for setting item label.
   *
   * @param label Value of the label to be set.
   */
  public void setItemLabel(String label) {

    this.itemLabel = label;
  }

  /**
   * This method is used for getting item Value.
   *
   * @return item Value.
   */
  @XmlAttribute(name = "item-value")
  public String getItemValue() {

    // Null leaves the "item-value" attribute out.
    return this.itemValue;
  }

  /**
   * This method is used for setting item value.
   *
   * @param value Value for item.
   */
  public void setItemValue(String value) {

    this.itemValue = value;
  }
}
