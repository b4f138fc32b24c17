// Stand-in for the absent norvora platform: the type of a transported business object.
package norvora.util.ctm.bom.businessobjectidentifier;

import java.util.Objects;

/**
 * A business-object type, e.g. "IEG"; two types are equal when their names are.
 */
public class BusinessObjectType {

  /** The type name. */
  private final String name;

  /** The display name (may be null). */
  private final String displayName;

  /**
   * Creates the type.
   *
   * @param name the type name
   * @param displayName the display name, or null
   */
  public BusinessObjectType(final String name, final String displayName) {
    this.name = name;
    this.displayName = displayName;
  }

  /**
   * Returns the type name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Compares by type name.
   *
   * @param other the other object
   * @return true when both are types with the same name
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof BusinessObjectType
      && Objects.equals(name, ((BusinessObjectType) other).name);
  }

  /**
   * Hashes the type name.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(name);
  }

  /**
   * Returns the type name.
   *
   * @return the name
   */
  @Override
  public String toString() {
    return name;
  }
}
