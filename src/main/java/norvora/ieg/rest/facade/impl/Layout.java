package norvora.ieg.rest.facade.impl;

import java.io.Serializable;

/**
 * Class representing the rendering hints to assist in the transformation of
 * the metadata to a form definition. Layout refers to formatting a widget,
 * such as the form field, its label, and its error message as a widget within
 * a form.
 */
public class Layout implements Serializable {

  /**
   * Keep stable so serialized layouts stay readable.
   */
  private static final long serialVersionUID = 9178429264306950056L;

  /**
   * numCols and labelWidth have no setters; only the three-argument constructor sets them.
   */
  private String numCols;

  private String labelWidth;

  private String classNames;

  /**
   * Boxed so that null can mean not set, as the getter documents.
   */
  private Integer numRows;

  private String maskFormat;

  public Layout () {

  }

  public Layout (String numCols, String labelWidth, String classNames) {

    this.numCols = numCols;
    this.labelWidth = labelWidth;
    this.classNames = classNames;
  }

  /**
   * Returns the number of columns for this field.
   * @return The number of columns for this field or null if not set.
   */
  public String getNumCols () {

    return this.numCols;
  }

  /**
   * Returns the label width for this field.
   * @return The label width for this field or null if not set.
   */
  public String getLabelWidth () {

    return this.labelWidth;
  }

  /**
   * Returns the class names for this field.
   * @return The class names for this field or null if not set.
   */

  public String getClassNames () {

    return this.classNames;
  }

  /**
   * Returns the mask format for this field.
   * @return The mask format for this field or null if not set.
   */
  public String getMaskFormat () {

    return this.maskFormat;
  }

  /**
   * Returns the number of rows for this field, if the field supports multiple lines.
   * @return The number of rows for this field or null if not set.
   */
  public Integer getNumRows () {

    return this.numRows;
  }

  /**
   * Sets the number of rows for this field.
   * @param numRows The number of rows for this field.
   */
  public void setNumRows (Integer numRows) {

    this.numRows = numRows;
  }

  /**
   * Sets the classnames for this field.
   * @param classNames The classnames for this field.
   */
  public void setClassNames (String classNames) {

    this.classNames = classNames;
  }

  /**
   * Sets the mask format for this field.
   * @param maskFormat The mask format for this field.
   */
  public void setMaskFormat (String maskFormat) {

    this.maskFormat = maskFormat;
  }
}
