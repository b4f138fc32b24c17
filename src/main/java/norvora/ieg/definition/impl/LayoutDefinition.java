package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Layout part of a {@link ContainerDefinition}.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlType(propOrder = { "layoutType", "numberOfColumns", "numberOfRows",
    "width", "alignment", "labelWidth", "labelAlignment", "autosize",
    "inputAlignment", "inputWidth", "classNames", "maskFormat" })
public final class LayoutDefinition {

  /** Applies for layout type */
  private String layoutType = "flow";

  /** Applies for layout type */
  private Integer numberOfColumns;

  /** General width */
  private Integer width;

  /** Element content alignment */
  private String alignment;

  /** Applies for flows and label elements */
  private Integer labelWidth;

  /** Applies for labeled elements */
  private String labelAlignment;

  /** Applies for layout type */
  private Integer numberOfRows;

  /** Applies for labeled elements */
  private String autosize;

  /** Input alignment */
  private String inputAlignment;

  /** Input element width */
  private Integer inputWidth;

  /** Class names used for styling */
  private String classNames;

  /** Mask format pattern */
  private String maskFormat;

  /**
   * The alignment of the element's content
   * @return The alignment of the element's content.
   */
  @XmlElement
  public String getAlignment() {
    // The names in @XmlType propOrder are the property names derived from the getters, for example
    // "numberOfColumns" rather than "num-cols". Any new bound property must also be added there,
    // or JAXB rejects the class.
    return alignment;
  }

  public void setAlignment(String alignment) {
    this.alignment = alignment;
  }

  /**
   * Label alignment of the element
   * @return The label alignment of the element
   */
  @XmlElement(name = "label-alignment")
  public String getLabelAlignment() {
    return labelAlignment;
  }

  public void setLabelAlignment(String labelAlignment) {
    this.labelAlignment = labelAlignment;
  }

  /**
   * The label width of the element
   * @return The label width of the element
   */
  @XmlElement(name = "label-width")
  public Integer getLabelWidth() {
    // Sizes and counts are boxed Integers, so an absent value stays null instead of 0. Null values
    // are omitted when marshalling.
    return labelWidth;
  }

  public void setLabelWidth(Integer labelWidth) {
    this.labelWidth = labelWidth;
  }

  /**
   * The layout type of the element.
   * @return Layout type of the element.
   */
  @XmlElement(name = "type")
  public String getLayoutType() {
    // This is the only property with a default: "flow" when no type is given or set.
    return layoutType;
  }

  public void setLayoutType(String layoutType) {
    this.layoutType = layoutType;
  }

  /**
   * Number of columns
   * @return num of columns
   */
  @XmlElement(name = "num-cols")
  public Integer getNumberOfColumns() {
    return numberOfColumns;
  }

  public void setNumberOfColumns(Integer numberOfColumns) {
    this.numberOfColumns = numberOfColumns;
  }

  /**
   * @return width
   */
  @XmlElement
  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  /**
   * @return number of rows
   */
  @XmlElement(name = "num-rows")
  public Integer getNumberOfRows() {
    return numberOfRows;
  }

  public void setNumberOfRows(Integer numberOfRows) {
    this.numberOfRows = numberOfRows;
  }

  // Autosize is kept as raw text, not a boolean, so any value in the XML passes through unchanged.
  @XmlElement
  public String getAutosize() {
    return autosize;
  }

  public void setAutosize(String autosize) {
    this.autosize = autosize;
  }

  /**
   * Input alignment
   * @return input alignment of the element.
   */
  @XmlElement(name = "input-alignment")
  public String getInputAlignment() {
    return inputAlignment;
  }

  public void setInputAlignment(String inputAlignment) {
    this.inputAlignment = inputAlignment;
  }

  /**
   * Get the input width of the element.
   * @return input width of the element.
   */
  @XmlElement(name = "input-width")
  public Integer getInputWidth() {
    return inputWidth;
  }

  public void setInputWidth(Integer inputWidth) {
    this.inputWidth = inputWidth;
  }

  /**
   * Get the class name for the element.
   * @return class name element.
   */
  @XmlElement(name = "class-names")
  public String getClassNames() {
    return classNames;
  }

  public void setClassNames(String classNames) {
    this.classNames = classNames;
  }

  /**
   * Get the mask format for the element.
   * @return mask format element.
   */
  @XmlElement(name = "mask-format")
  public String getMaskFormat() {
    return maskFormat;
  }

  public void setMaskFormat(String maskFormat) {
    this.maskFormat = maskFormat;
  }

}
