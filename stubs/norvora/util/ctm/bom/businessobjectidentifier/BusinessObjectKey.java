// Stand-in for the absent norvora platform: the key of a transported business object.
package norvora.util.ctm.bom.businessobjectidentifier;

import java.util.Objects;

/**
 * A business-object key, e.g. "scriptID,version,type" for an IEG script; equal by value.
 */
public class BusinessObjectKey {

  /** The key value. */
  private final String value;

  /**
   * Creates the key.
   *
   * @param value the key value
   */
  public BusinessObjectKey(final String value) {
    this.value = value;
  }

  /**
   * Returns the key value.
   *
   * @return the value
   */
  public String get() {
    return value;
  }

  /**
   * Compares by value.
   *
   * @param other the other object
   * @return true when both are keys with the same value
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof BusinessObjectKey
      && Objects.equals(value, ((BusinessObjectKey) other).value);
  }

  /**
   * Hashes the value.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {
    return Objects.hashCode(value);
  }

  /**
   * Returns the value.
   *
   * @return the value
   */
  @Override
  public String toString() {
    return value;
  }
}
