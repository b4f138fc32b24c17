// Stand-in for the absent norvora platform: an entity of a datastore tree.
package norvora.datastore.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import antlr.collections.AST;
import norvora.expression.impl.ExpressionEvaluator;
import norvora.expression.impl.Resolver;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.grammar.Main;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

/**
 * An entity: its type, unique ID, parent and string attribute values (dates yyyyMMdd, booleans true/false,
 * money with 2 decimals). Changes are stored by update(), addChildEntity or addRootEntity.
 */
public class Entity {

  /** The datastore. */
  private final Datastore datastore;

  /** The type. */
  private final EntityType type;

  /** The unique ID. */
  private final long id;

  /** The parent's unique ID, or null. */
  Long parentID;

  /** The attribute values that are set. */
  final Map<String, String> values;

  /** Whether the entity has a row. */
  boolean stored;

  /** Creates the entity (see Datastore.newEntity). */
  Entity(final Datastore datastore, final EntityType type, final long id, final Long parentID,
    final Map<String, String> values, final boolean stored) {
    this.datastore = datastore;
    this.type = type;
    this.id = id;
    this.parentID = parentID;
    this.values = values;
    this.stored = stored;
  }

  /** Returns the unique ID. */
  public long getUniqueID() {
    return id;
  }

  /** Returns the type. */
  public EntityType getEntityType() {
    return type;
  }

  /** Returns the datastore. */
  public Datastore getDatastore() {
    return datastore;
  }

  /** Reads the parent; null for a root. */
  public Entity getParentEntity() {
    return parentID == null ? null : datastore.readEntity(parentID);
  }

  /** Stores a child under this entity (with its current attribute values). */
  public void addChildEntity(final Entity child) {
    child.parentID = id;
    datastore.store(child, true);
  }

  /** Reads the children of a type (none for a null type), in creation order. */
  public Entity[] getChildEntities(final EntityType childType) {
    if (childType == null) {
      return new Entity[0];
    }
    return datastore.query("parentID = ?", id, childType.getName()).toArray(new Entity[0]);
  }

  /** Reads the children of a type for which a rules expression is true. */
  public Entity[] getChildEntities(final EntityType childType, final String criteria)
    throws AppException, InformationalException {
    return getChildEntities(childType, criteria, null);
  }

  /** Reads the children of a type for which a rules expression is true. */
  public Entity[] getChildEntities(final EntityType childType, final String criteria,
    final Resolver resolver) throws AppException, InformationalException {
    final Entity[] children = getChildEntities(childType);
    if (criteria == null || criteria.trim().isEmpty()) {
      return children;
    }
    final AST ast;
    try {
      ast = Main.runRulesOn(criteria);
    } catch (final Exception e) {
      throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).arg(criteria);
    }
    final RulesParameters parameters = new RulesParameters();
    final List<Entity> matching = new ArrayList<>();
    for (final Entity child : children) {
      final Adaptor value = ExpressionEvaluator.getInstance()
        .evaluate(ast, new ChildResolver(child, resolver)).getAdaptorValue(parameters);
      if (value instanceof Adaptor.BooleanAdaptor
        && ((Adaptor.BooleanAdaptor) value).getValue(parameters)) {
        matching.add(child);
      }
    }
    return matching.toArray(new Entity[0]);
  }

  /** Returns an attribute type; NoSuchAttributeException (unchecked) for an unknown name. */
  private AttributeType attribute(final String name) {
    final AttributeType attribute = type.getAttributeType(name);
    if (attribute == null) {
      throw new NoSuchAttributeException(type.getName(), name);
    }
    return attribute;
  }

  /** Tells whether the entity holds a value for an attribute; NoSuchAttributeException for an unknown name. */
  public boolean hasAttribute(final String name) {
    attribute(name);
    return values.get(name) != null;
  }

  /**
   * Returns an attribute value: the schema default or "" when unset; NoSuchAttributeException for an
   * unknown name.
   */
  public String getAttribute(final String name) {
    final AttributeType attribute = attribute(name);
    final String value = values.get(name);
    if (value != null) {
      return value;
    }
    return attribute.getDefaultValue() == null ? "" : attribute.getDefaultValue();
  }

  /**
   * Sets an attribute value, null to unset (stored by update()); NoSuchAttributeException for an unknown
   * name.
   */
  public void setAttribute(final String name, final String value) {
    attribute(name);
    if (value == null) {
      values.remove(name);
    } else {
      values.put(name, value);
    }
  }

  /**
   * Returns an attribute value as a Java value of its domain: Boolean, Date, DateTime, Byte, Short,
   * Integer, Long (keys too), Float, Double, Money or String; null when unset and not a boolean.
   */
  public Object getTypedAttribute(final String name) {
    final DomainType.Base base = attribute(name).getDomain().getDatatype();
    final String value = getAttribute(name);
    if (base == DomainType.Base.BOOLEAN) {
      return Boolean.valueOf(value);
    }
    if (value.isEmpty()) {
      return null;
    }
    switch (base) {
      case DATE: return Date.fromISO8601(value);
      case DATETIME: return DateTime.fromISO8601(value);
      case INT8: return Byte.valueOf(value);
      case INT16: return Short.valueOf(value);
      case INT32: return Integer.valueOf(value);
      case INT64: case KEY: return Long.valueOf(value);
      case FLOAT: return Float.valueOf(value);
      case DOUBLE: return Double.valueOf(value);
      case MONEY: return new Money(value);
      default: return value;
    }
  }

  /** Sets an attribute from a Java value (dates as yyyyMMdd, money with 2 decimals). */
  public void setTypedAttribute(final String name, final Object value) {
    setAttribute(name, value == null ? null : value.toString());
  }

  /**
   * Reads the entity referenced by an attribute (which holds its key, i.e. its unique ID); null when unset.
   */
  public Entity getReferencedEntity(final String name) {
    try {
      final String value = getAttribute(name);
      return value.isEmpty() ? null : datastore.readEntity(Long.parseLong(value));
    } catch (final NumberFormatException e) {
      return null;
    }
  }

  /** Sets an attribute to the key of another entity (its key attribute's value, else its unique ID). */
  public void setReferencedEntity(final String name, final Entity entity) {
    final AttributeType key = entity.type.getKeyAttribute();
    setAttribute(name, key == null ? String.valueOf(entity.id) : entity.getAttribute(key.getName()));
  }

  /** Stores the attribute values of a stored entity. */
  public void update() {
    if (stored) {
      datastore.store(this, false);
    }
  }

  /** Deletes the entity and all its descendants. */
  public void delete() {
    datastore.deleteTree(id);
    stored = false;
  }

  /**
   * Returns the entity and its stored descendants as XML, e.g. &lt;Person uniqueID="1001"
   * firstName="Ann"&gt;&lt;Income .../&gt;&lt;/Person&gt;.
   */
  public String getXMLString() {
    final StringBuilder xml = new StringBuilder("<").append(type.getName())
      .append(" uniqueID=\"").append(id).append('"');
    for (final AttributeType attribute : type.attributes) {
      final String value = values.get(attribute.getName());
      if (value != null) {
        xml.append(' ').append(attribute.getName()).append("=\"").append(value.replace("&", "&amp;")
          .replace("<", "&lt;").replace("\"", "&quot;")).append('"');
      }
    }
    final StringBuilder children = new StringBuilder();
    for (final EntityType childType : type.children) {
      for (final Entity child : getChildEntities(childType)) {
        children.append(child.getXMLString());
      }
    }
    return children.length() == 0 ? xml.append("/>").toString()
      : xml.append('>').append(children).append("</").append(type.getName()).append('>').toString();
  }

  /** Equal when the unique IDs are. */
  @Override
  public boolean equals(final Object other) {
    return other instanceof Entity && ((Entity) other).id == id;
  }

  /** Hash of the unique ID. */
  @Override
  public int hashCode() {
    return Long.hashCode(id);
  }

  /**
   * Resolves a child's attributes ("Type.attr" or "attr") for a criteria expression, and other identifiers
   * through an outer resolver.
   */
  private static final class ChildResolver implements Resolver {

    /** The child. */
    private final Entity entity;

    /** The outer resolver, or null. */
    private final Resolver outer;

    /** Creates the resolver. */
    ChildResolver(final Entity entity, final Resolver outer) {
      this.entity = entity;
      this.outer = outer;
    }

    /** Returns the attribute an identifier names on the child. */
    private String own(final String identifier) {
      final int dot = identifier.lastIndexOf('.');
      final String attribute = identifier.substring(dot + 1);
      final boolean typeMatches = dot < 0 || identifier.substring(0, dot).equals(entity.type.getName());
      return typeMatches && entity.type.getAttributeType(attribute) != null ? attribute : null;
    }

    /** Resolves an identifier (money as Double). */
    @Override
    public Object resolve(final String identifier) throws AppException {
      final String attribute = own(identifier);
      if (attribute == null) {
        return outer == null ? null : outer.resolve(identifier);
      }
      final Object value = entity.getTypedAttribute(attribute);
      return value instanceof Money ? Double.valueOf(((Money) value).getValue()) : value;
    }

    /** Tells whether an identifier can be resolved. */
    @Override
    public boolean isResolvable(final String identifier) {
      return own(identifier) != null || outer != null && outer.isResolvable(identifier);
    }

    /** Returns the resolver's name. */
    @Override
    public String getName() {
      return "DATASTORE_CHILD_RESOLVER";
    }
  }
}
