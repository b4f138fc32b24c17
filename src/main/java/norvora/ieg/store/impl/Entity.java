/*
 * Declares the operations on a stored record: reading and writing attributes as strings or typed
 * objects, linking related and referenced records, walking to parent, related and referenced
 * records, and saving or deleting. Records are found by entity name or attribute name, and each
 * record carries a numeric unique ID and a name.
 */
package norvora.ieg.store.impl;

import norvora.expression.impl.Resolver;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.List;

public interface Entity {

  public void delete();

  public void save();

  public boolean hasAttribute(String attributeName);

  public String getAttributeValue(String attributeName);

  public Object getTypedAttributeValue(
    String attributeName);

  public void setAttributeValue(String attributeName,
    String value);

  public void setTypedAttributeValue(
    String attributeName, Object value);

  public void setRelatedEntity(Entity relatedEntity);

  public void setReferencedEntity(
    String attributeName, Entity referencedEntity);

  /**
   * Returns the unique ID for the entity
   */
  public long getUniqueID();

  /**
   * Returns the name of the entity
   */
  public String getName();

  public List<Entity> getRelatedEntities(String entityName);

  /**
   * Unlike the one-argument form, these overloads narrow the lookup by a relationship name and may
   * throw AppException or InformationalException.
   */
  public List<Entity> getRelatedEntities(String entityName, String relationship)
      throws AppException, InformationalException;

  /**
   * Takes a Resolver in addition to the entity and relationship names.
   */
  public List<Entity>
    getRelatedEntities(String entityName, String relationship, Resolver resolver)
        throws AppException, InformationalException;

  public Entity getReferencedEntity(String attributeName);

  public Entity getParentEntity();

  public void deleteEntityAndRelationships();

  public String toString();

}
