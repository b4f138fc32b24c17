// Stand-in for the absent norvora platform: the factory of business-object types, keys and identifiers.
package norvora.util.ctm.bom.businessobjectidentifier;

/**
 * Creates business-object types, keys and identifiers.
 */
public interface BusinessObjectIdentifierFactory {

  /**
   * Creates a type with a display name.
   *
   * @param name the type name
   * @param displayName the display name
   * @return the type
   */
  BusinessObjectType createBusinessObjectType(String name, String displayName);

  /**
   * Creates a type.
   *
   * @param name the type name
   * @return the type
   */
  BusinessObjectType createBusinessObjectType(String name);

  /**
   * Creates a key.
   *
   * @param key the key value
   * @return the key
   */
  BusinessObjectKey createBusinessObjectKey(String key);

  /**
   * Creates an identifier from a type name and a key value.
   *
   * @param type the type name
   * @param key the key value
   * @return the identifier
   */
  BusinessObjectIdentifier createBusinessObjectIdentifier(String type, String key);

  /**
   * Creates an identifier from a type and a key.
   *
   * @param type the type
   * @param key the key
   * @return the identifier
   */
  BusinessObjectIdentifier createBusinessObjectIdentifier(BusinessObjectType type,
    BusinessObjectKey key);
}
