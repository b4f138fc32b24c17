// Stand-in for the absent norvora platform: the default factory of business-object identifiers.
package norvora.util.ctm.bom.businessobjectidentifier;

/**
 * The one factory of business-object types, keys and identifiers.
 */
public final class BusinessObjectIdentifierFactoryImpl implements BusinessObjectIdentifierFactory {

  /** The single instance. */
  private static final BusinessObjectIdentifierFactory stInstance =
    new BusinessObjectIdentifierFactoryImpl();

  /**
   * Not instantiated outside.
   */
  private BusinessObjectIdentifierFactoryImpl() {
  }

  /**
   * Returns the factory.
   *
   * @return the factory
   */
  public static BusinessObjectIdentifierFactory get() {
    return stInstance;
  }

  /** {@inheritDoc} */
  @Override
  public BusinessObjectType createBusinessObjectType(final String name, final String displayName) {
    return new BusinessObjectType(name, displayName);
  }

  /** {@inheritDoc} */
  @Override
  public BusinessObjectType createBusinessObjectType(final String name) {
    return new BusinessObjectType(name, null);
  }

  /** {@inheritDoc} */
  @Override
  public BusinessObjectKey createBusinessObjectKey(final String key) {
    return new BusinessObjectKey(key);
  }

  /** {@inheritDoc} */
  @Override
  public BusinessObjectIdentifier createBusinessObjectIdentifier(final String type,
    final String key) {
    return new BusinessObjectIdentifier(createBusinessObjectType(type), createBusinessObjectKey(key));
  }

  /** {@inheritDoc} */
  @Override
  public BusinessObjectIdentifier createBusinessObjectIdentifier(final BusinessObjectType type,
    final BusinessObjectKey key) {
    return new BusinessObjectIdentifier(type, key);
  }
}
