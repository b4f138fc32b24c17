package norvora.ieg.rest.facade.impl;

import java.io.Serializable;

/**
 * Cell -- One value of a list row under a column, with the loop index of the
 * record it comes from.
 */
public class Cell implements Serializable {

  private static final long serialVersionUID = 5204468180312064395L;

  /**
   * The row holding the cell.
   */
  private Row row;

  /**
   * The column of the cell.
   */
  private Column column;

  /**
   * The record index of the cell.
   */
  private int index;

  /**
   * The displayed value.
   */
  private String value;

  /**
   * @param row the row holding the cell.
   */
  public void setRow(final Row row) {

    this.row = row;
  }

  /**
   * @return the column of the cell.
   */
  public Column getColumn() {

    return column;
  }

  /**
   * @param column the column of the cell.
   */
  public void setColumn(final Column column) {

    this.column = column;
  }

  /**
   * @return the record index of the cell.
   */
  public int getIndex() {

    return index;
  }

  /**
   * @param index the record index to set.
   */
  public void setIndex(final int index) {

    this.index = index;
  }

  /**
   * @return the displayed value.
   */
  public String getValue() {

    return value;
  }

  /**
   * @param value the displayed value to set.
   */
  public void setValue(final String value) {

    this.value = value;
  }
}
