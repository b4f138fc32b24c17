// Stand-in for the absent norvora platform: list settings of a classic question.
package norvora.util.internal.ieg.impl.definition;

/**
 * A list question's settings: list type ("multi" for multi-select) and visible rows.
 */
public class ListMetaDataDefinition {

  /** The list type. */
  private final String listType;

  /** The visible rows, or null. */
  private final Integer numberOfVisibleRows;

  /**
   * Creates the settings.
   *
   * @param listType the list type, e.g. "multi"
   * @param numberOfVisibleRows the visible rows, or null
   */
  public ListMetaDataDefinition(final String listType, final Integer numberOfVisibleRows) {
    this.listType = listType;
    this.numberOfVisibleRows = numberOfVisibleRows;
  }

  /**
   * Returns the list type.
   *
   * @return the type
   */
  public String getListType() {
    return listType;
  }

  /**
   * Returns the visible rows.
   *
   * @return the rows, or null
   */
  public Integer getNumberOfVisibleRows() {
    return numberOfVisibleRows;
  }
}
