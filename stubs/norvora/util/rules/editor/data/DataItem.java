// Stand-in for the absent norvora platform: a data item of a classic rules data object.
package norvora.util.rules.editor.data;

/**
 * One item of an RDO: short name and domain type.
 */
public class DataItem {

  /** The short name. */
  private final String shortName;

  /** The domain type name. */
  private final String type;

  /**
   * Creates the item.
   *
   * @param shortName the short name
   * @param type the domain type name
   */
  public DataItem(final String shortName, final String type) {
    this.shortName = shortName;
    this.type = type;
  }

  /**
   * Returns the short name.
   *
   * @return the short name
   */
  public String getShortName() {
    return shortName;
  }

  /**
   * Returns the domain type name.
   *
   * @return the type
   */
  public String getType() {
    return type;
  }
}
