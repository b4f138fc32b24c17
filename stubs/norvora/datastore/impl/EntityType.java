// Stand-in for the absent norvora platform: an entity type of a datastore schema.
package norvora.datastore.impl;

import java.util.ArrayList;
import java.util.List;

/** An entity type: its child types, attributes, key attribute and documentation. */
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

  /** Creates the entity type. */
  EntityType(final String name, final String documentation) {
    this.name = name;
    this.documentation = documentation;
  }

  /** Returns the name. */
  public String getName() {
    return name;
  }

  /** Returns the child entity types. */
  public EntityType[] getChildEntityTypes() {
    return children.toArray(new EntityType[0]);
  }

  /** Returns the attribute types. */
  public AttributeType[] getAttributeTypes() {
    return attributes.toArray(new AttributeType[0]);
  }

  /** Returns the key attribute (named by xsd:key/xsd:field/@xpath). */
  public AttributeType getKeyAttribute() {
    return keyAttribute;
  }

  /**
   * Returns the documentation text (xsd:annotation/xsd:documentation), which carries flags such as
   * "@norvora.ieg.forced.creation=true".
   */
  public String getDocumentation() {
    return documentation;
  }

  /** Returns an attribute type. */
  AttributeType getAttributeType(final String attributeName) {
    for (final AttributeType attribute : attributes) {
      if (attribute.getName().equals(attributeName)) {
        return attribute;
      }
    }
    return null;
  }

  /** Equal when the names are. */
  @Override
  public boolean equals(final Object other) {
    return other instanceof EntityType && ((EntityType) other).name.equals(name);
  }

  /** Hash of the name. */
  @Override
  public int hashCode() {
    return name.hashCode();
  }
}
