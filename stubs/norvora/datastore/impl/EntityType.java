// Stand-in for the absent norvora platform: an entity type of a datastore schema.
package norvora.datastore.impl;

import java.util.ArrayList;
import java.util.List;

/**
 * An entity type: its child types, attributes, key attribute and documentation.
 */
public class EntityType {

  /** The name. */
  private final String name;

  /** The documentation text, or null. */
  private final String documentation;

  /** The child entity types, in schema order. */
  final List<EntityType> children = new ArrayList<>();

  /** The attributes, in schema order. */
  final List<AttributeType> attributes = new ArrayList<>();

  /** The key attribute, or null. */
  AttributeType keyAttribute;

  /**
   * Creates the entity type.
   *
   * @param name the name
   * @param documentation the documentation, or null
   */
  EntityType(final String name, final String documentation) {
    this.name = name;
    this.documentation = documentation;
  }

  /**
   * Returns the name.
   *
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the child entity types.
   *
   * @return the types, in schema order
   */
  public EntityType[] getChildEntityTypes() {
    return children.toArray(new EntityType[0]);
  }

  /**
   * Returns the attribute types.
   *
   * @return the attributes, in schema order
   */
  public AttributeType[] getAttributeTypes() {
    return attributes.toArray(new AttributeType[0]);
  }

  /**
   * Returns the key attribute (named by xsd:key/xsd:field/@xpath).
   *
   * @return the key attribute, or null
   */
  public AttributeType getKeyAttribute() {
    return keyAttribute;
  }

  /**
   * Returns the documentation text (xsd:annotation/xsd:documentation), which carries flags such as
   * "@norvora.ieg.forced.creation=true".
   *
   * @return the text, or null
   */
  public String getDocumentation() {
    return documentation;
  }

  /**
   * Returns an attribute type.
   *
   * @param attributeName the name
   * @return the attribute, or null
   */
  AttributeType getAttributeType(final String attributeName) {
    for (final AttributeType attribute : attributes) {
      if (attribute.getName().equals(attributeName)) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * Equal when the names are.
   *
   * @param other the other object
   * @return true for an entity type of the same name
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof EntityType && ((EntityType) other).name.equals(name);
  }

  /**
   * Hash of the name.
   *
   * @return the hash
   */
  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
