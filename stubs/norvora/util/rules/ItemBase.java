// Stand-in for the absent norvora platform: a typed rules data item.
package norvora.util.rules;

/**
 * A rules data item: its domain type and its value as a string.
 */
public class ItemBase {

  /** The domain type name. */
  private final String type;

  /** The value as a string, or null. */
  private final String value;

  /**
   * Creates the item.
   *
   * @param type the domain type name
   * @param value the value as a string, or null
   */
  public ItemBase(final String type, final String value) {
    this.type = type;
    this.value = value;
  }

  /**
   * Returns the domain type name.
   *
   * @return the type
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the value as a string without loading anything.
   *
   * @return the value, or null
   */
  public String getStringValueNoLoad() {
    return value;
  }
}
