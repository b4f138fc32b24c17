// Stand-in for the absent norvora platform: text-field settings of a classic question.
package norvora.util.internal.ieg.impl.definition;

/**
 * A text question's settings: visible rows.
 */
public class StringMetaDataDefinition {

  /** The visible rows, or null. */
  private final Integer numberOfVisibleRows;

  /**
   * Creates the settings.
   *
   * @param numberOfVisibleRows the visible rows, or null
   */
  public StringMetaDataDefinition(final Integer numberOfVisibleRows) {
    this.numberOfVisibleRows = numberOfVisibleRows;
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
