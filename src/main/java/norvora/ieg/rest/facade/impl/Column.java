package norvora.ieg.rest.facade.impl;

/**
 * Column -- A column of a list: its title, the data type of its values and
 * whether it belongs to a nested list.
 */
public class Column extends PageItem {

  private static final long serialVersionUID = 2741062297718810445L;

  /**
   * The column title.
   */
  private String title;

  /**
   * The JSON data type of the column values.
   */
  private JSONDataType jsonDataType;

  /**
   * Whether the column belongs to a nested list (see List#isNestedList()).
   */
  private boolean nestedColumn;

  /**
   * @return the column title.
   */
  public String getTitle() {

    return title;
  }

  /**
   * @param title the column title to set.
   */
  public void setTitle(final String title) {

    this.title = title;
  }

  /**
   * @return the JSON data type of the column values.
   */
  public JSONDataType getJSONDataType() {

    return jsonDataType;
  }

  /**
   * @param jsonDataType the JSON data type to set.
   */
  public void setJSONDataType(final JSONDataType jsonDataType) {

    this.jsonDataType = jsonDataType;
  }

  /**
   * @return true if the column belongs to a nested list.
   */
  public boolean isNestedColumn() {

    return nestedColumn;
  }

  /**
   * @param nestedColumn whether the column belongs to a nested list.
   */
  public void setNestedColumn(final boolean nestedColumn) {

    this.nestedColumn = nestedColumn;
  }
}
