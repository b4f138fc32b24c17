// Stand-in for the absent norvora platform: the identifier (type and key) of a transported business object.
package norvora.util.ctm.bom.businessobjectidentifier;

import java.util.Objects;

/**
 * Identifies a business object by its type and key; equal when both are.
 */
public class BusinessObjectIdentifier {

  /** The type. */
  private final BusinessObjectType type;

  /** The key. */
  private final BusinessObjectKey key;

  /**
   * Creates the identifier.
   *
   * @param type the type
   * @param key the key
   */
  public BusinessObjectIdentifier(final BusinessObjectType type, final BusinessObjectKey key) {
    this.type = type;
    this.key = key;
  }

  /**
   * Returns the type.
   *
   * @return the type
   */
  public BusinessObjectType getBusinessObjectType() {
    return type;
  }

  /**
   * Returns the key.
   *
   * @return the key
   */
  public BusinessObjectKey getBusinessObjectKey() {
    return key;
  }

  /**
   * Compares type and key.
   *
   * @param other the other object
   * @return true when type and key are equal
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof BusinessObjectIdentifier
      && Objects.equals(type, ((BusinessObjectIdentifier) other).type)
      && Objects.equals(key, ((BusinessObjectIdentifier) other).key);
  }

  /**
   * Hashes type and key.
   *
   * @return the hash code
   */
  @Override
  public int hashCode() {
    return Objects.hash(type, key);
  }

  /**
   * Returns "type:key".
   *
   * @return the string form
   */
  @Override
  public String toString() {
    return type + ":" + key;
  }
}
