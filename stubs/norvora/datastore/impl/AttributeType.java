// Stand-in for the absent norvora platform: an attribute of a datastore entity type.
package norvora.datastore.impl;

/** An attribute: name, domain and default value. */
public class AttributeType {

  /** The name. */
  private final String name;

  /** The domain. */
  private final DomainType domain;

  /** The default value, or null. */
  private final String defaultValue;

  /** Creates the attribute type. */
  public AttributeType(final String name, final DomainType domain, final String defaultValue) {
    this.name = name;
    this.domain = domain;
    this.defaultValue = defaultValue;
  }

  /** Returns the name. */
  public String getName() {
    return name;
  }

  /** Returns the domain. */
  public DomainType getDomain() {
    return domain;
  }

  /** Returns the default value (xsd:attribute/@default). */
  public String getDefaultValue() {
    return defaultValue;
  }
}
