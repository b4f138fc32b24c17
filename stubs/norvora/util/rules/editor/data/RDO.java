// Stand-in for the absent norvora platform: a classic rules data object definition.
package norvora.util.rules.editor.data;

/**
 * A rules data object: a named group of data items.
 */
public class RDO {

  /** The items. */
  private final DataItem[] items;

  /**
   * Creates the RDO.
   *
   * @param items its items
   */
  public RDO(final DataItem... items) {
    this.items = items;
  }

  /**
   * Returns the items.
   *
   * @return the items, never null
   */
  public DataItem[] getItems() {
    return items;
  }
}
