/*
 * Wraps one datastore entity behind the store Entity interface, passing most calls straight
 * through and wrapping each returned datastore entity in a new adapter. Entities passed in for
 * relationships are unwrapped by cast, so they must be DatastoreEntityAdapter instances.
 * deleteEntityAndRelationships is the one involved path: it climbs to the root, gathers every
 * entity type below it, and keeps the types that carry this entity's key attribute in the SVR_KEY
 * domain. It then finds the entities of those types whose key value matches and deletes either
 * them or, when the type's documentation asks for cascading deletion, their parents, and finally
 * deletes this entity.
 */
package norvora.ieg.store.datastore.impl;

import norvora.datastore.impl.AttributeType;
import norvora.datastore.impl.EntityType;
import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Datastore adapter implementation.
 *
 *
 */
public class DatastoreEntityAdapter implements Entity {

  // Real entity used for implementation.
  private norvora.datastore.impl.Entity dsEntity;

  /**
   *
   * Constructor
   *
   */
  public DatastoreEntityAdapter(
    final norvora.datastore.impl.Entity dsEntityParameter) {
    this.dsEntity = dsEntityParameter;
  }

  @Override
  public void delete() {
    this.dsEntity.delete();
  }

  @Override
  public void save() {
    // Saving is carried out as an update of the wrapped entity.
    this.dsEntity.update();
  }

  @Override
  public boolean hasAttribute(final String name) {
    try {
      return this.dsEntity.hasAttribute(name);
    }
    catch (final norvora.datastore.impl.NoSuchAttributeException e) {
      // The datastore's exception becomes the store package's exception of the same name, so
      // callers see only store types; the original exception is not passed on.
      throw new norvora.ieg.store.impl.NoSuchAttributeException();
    }
  }

  @Override
  public String getAttributeValue(final String name) {
    try {
      return this.dsEntity.getAttribute(name);
    }
    catch (final norvora.datastore.impl.NoSuchAttributeException e) {
      throw new norvora.ieg.store.impl.NoSuchAttributeException();
    }
  }

  @Override
  public Object getTypedAttributeValue(final String name) {
    // Unlike getAttributeValue, no exception translation is done here.
    return this.dsEntity.getTypedAttribute(name);
  }

  @Override
  public void setAttributeValue(final String name,
    final String attributeValue) {
    this.dsEntity.setAttribute(name, attributeValue);
  }

  @Override
  public void setTypedAttributeValue(final String name,
    final Object attributeValue) {
    this.dsEntity.setTypedAttribute(name, attributeValue);
  }

  @Override
  public void setRelatedEntity(final Entity relatedEntity) {
    // The cast requires a DatastoreEntityAdapter; any other Entity implementation throws
    // ClassCastException. The unwrapped entity becomes a child of this one.
    this.dsEntity.addChildEntity(
      ((DatastoreEntityAdapter) relatedEntity).getAdaptedEntity());
  }

  @Override
  public void setReferencedEntity(final String relationshipName,
    final Entity relatedEntity) {
    this.dsEntity.setReferencedEntity(relationshipName,
      ((DatastoreEntityAdapter) relatedEntity).getAdaptedEntity());
  }

  @Override
  public long getUniqueID() {
    return this.dsEntity.getUniqueID();
  }

  @Override
  public String getName() {
    // The name comes from the entity type, not from any attribute of this instance.
    return this.dsEntity.getEntityType().getName();
  }

  @Override
  public List<Entity> getRelatedEntities(final String relationshipName) {
    // relationshipName is looked up as an entity type name, and each child of that type is wrapped
    // in the order the array gives.
    final norvora.datastore.impl.Entity array[] = this.dsEntity
      .getChildEntities(
        this.dsEntity.getDatastore().getEntityType(relationshipName));
    final List<Entity> returnList = new ArrayList<Entity>();
    for (int i = 0; i < array.length; i++) {
      final Entity entity = new DatastoreEntityAdapter(array[i]);
      returnList.add(entity);
    }
    return returnList;
  }

  @Override
  public List<Entity> getRelatedEntities(final String relationshipName,
    final String sqlClause)
    throws AppException, InformationalException {
    norvora.datastore.impl.Entity array[];
    // A null or empty clause falls back to the unfiltered child lookup, the same one the
    // one-argument overload uses.
    if (sqlClause == null || sqlClause.equals("")) { //$NON-NLS-1$
      array = this.dsEntity.getChildEntities(
        this.dsEntity.getDatastore().getEntityType(relationshipName));
    } else {
      array = this.dsEntity.getChildEntities(
        this.dsEntity.getDatastore().getEntityType(relationshipName),
        sqlClause);
    }
    final List<Entity> returnList = new ArrayList<Entity>();
    for (int i = 0; i < array.length; i++) {
      final Entity entity = new DatastoreEntityAdapter(array[i]);
      returnList.add(entity);
    }
    return returnList;
  }

  @Override
  public List<Entity> getRelatedEntities(final String relationshipName,
    final String sqlClause, final Resolver resolver)
    throws AppException, InformationalException {
    // Here the clause goes through unchanged, even when null or empty, together with the resolver.
    final norvora.datastore.impl.Entity array[] = this.dsEntity.getChildEntities(
      this.dsEntity.getDatastore().getEntityType(relationshipName), sqlClause,
      resolver);
    final List<Entity> returnList = new ArrayList<Entity>();
    for (int i = 0; i < array.length; i++) {
      final Entity entity = new DatastoreEntityAdapter(array[i]);
      returnList.add(entity);
    }
    return returnList;
  }

  @Override
  public Entity getReferencedEntity(final String relationshipName) {
    // Unlike getParentEntity, the result is wrapped without a null check.
    return new DatastoreEntityAdapter(
      this.dsEntity.getReferencedEntity(relationshipName));
  }

  @Override
  public Entity getParentEntity() {
    final norvora.datastore.impl.Entity parent = this.dsEntity.getParentEntity();
    // A top-level entity has no parent, so null is returned rather than a wrapper.
    if (parent == null) {
      return null;
    }
    return new DatastoreEntityAdapter(parent);
  }

  @Override
  public void deleteEntityAndRelationships() {

    // store a reference to the root entity
    final norvora.datastore.impl.Entity root = getRootEntity();

    // retrieve a list of all possible relationship types that the Entity may
    // have
    final List<EntityType> rootChildTypes = getAllChildEntityTypes(
      root.getEntityType());

    // get a list of actual related Entity relationships
    final List<EntityType> relatedTypes = getRelatedEntityTypes(
      this.dsEntity.getEntityType(), rootChildTypes);

    // decide and delete certain relationships, Entities
    final List<norvora.datastore.impl.Entity> entitiesToDelete = new ArrayList<>();
    for (final EntityType relatedType : relatedTypes) {
      // Candidates are all entities of the related type anywhere under the root, not just children
      // of this entity.
      final List<norvora.datastore.impl.Entity> candidates = getAllChildEntitiesByType(
        root, relatedType);

      // Only candidates whose key attribute value equals this entity's are kept.
      final List<norvora.datastore.impl.Entity> relationships = getAllRelatedEntities(
        this.dsEntity, candidates);

      // check if EntityType documentation specifies a cascading deletion
      // checked by looking for the string "@norvora.ieg.cascading.delete=true"
      final String documentation = relatedType.getDocumentation();
      // Missing documentation means no cascading deletion.
      boolean cascadingDelete = false;
      if (documentation != null) {
        cascadingDelete = documentation
          .contains("@norvora.ieg.cascading.delete=true");
      }

      for (final norvora.datastore.impl.Entity relationship : relationships) {
        // For example, if this entity's key attribute caseID holds 7 and type Link has a caseID
        // attribute in the SVR_KEY domain, each Link under the root with caseID 7 is deleted now,
        // or, with the cascading marker, its parent is queued instead.
        if (cascadingDelete) {
          final norvora.datastore.impl.Entity parent = relationship
            .getParentEntity();

          // Several matches can share one parent, so each parent is queued only once.
          if (!entitiesToDelete.contains(parent)) {
            entitiesToDelete.add(parent);
          }
        } else {
          relationship.delete();
        }

      }
    }

    // delete linked Entities during cascading deletions
    for (final norvora.datastore.impl.Entity parentEntity : entitiesToDelete) {
      // Queued parents are deleted only after every related type has been scanned, and this entity
      // is deleted after them.
      parentEntity.delete();
    }

    // delete this Entity
    this.dsEntity.delete();

  }

  @Override
  public String toString() {
    // The string form is the entity's XML as given by the datastore.
    return this.dsEntity.getXMLString();
  }

  private norvora.datastore.impl.Entity getAdaptedEntity() {
    return this.dsEntity;
  }

  private norvora.datastore.impl.Entity getRootEntity() {

    // The walk starts at this entity's parent and dereferences it before any check, so this entity
    // must have a parent.
    norvora.datastore.impl.Entity parent = this.dsEntity.getParentEntity();
    while (parent.getParentEntity() != null) {
      parent = parent.getParentEntity();
    }
    return parent;
  }

  /**
   * Collects every entity type reachable below parentType, depth first and without duplicates;
   * parentType itself appears only if a cycle leads back to it.
   */
  private List<EntityType> getAllChildEntityTypes(
    final EntityType parentType) {

    final List<EntityType> childEntityTypes = new ArrayList<>();

    addChildEntityTypes(parentType, childEntityTypes);

    return childEntityTypes;
  }

  /**
   * Adds the child entity types below the parent type, each only once, so
   * that a circular relationship ends the walk.
   *
   * @param parentType the parent entity type
   * @param childEntityTypes the list that receives the child entity types
   */
  private void addChildEntityTypes(final EntityType parentType,
    final List<EntityType> childEntityTypes) {

    final EntityType children[] = parentType.getChildEntityTypes();
    for (final EntityType child : children) {
      if (!childEntityTypes.contains(child)) {
        childEntityTypes.add(child);
        addChildEntityTypes(child, childEntityTypes);
      }
    }
  }

  /**
   * Keeps candidate types other than entityType itself that declare an attribute named like
   * entityType's key attribute; with no key attribute the result is empty.
   */
  private List<EntityType> getRelatedEntityTypes(final EntityType entityType,
    final List<EntityType> candidateTypes) {

    final List<EntityType> relatedEntityTypes = new ArrayList<>();

    final AttributeType keyAttribute = entityType.getKeyAttribute();
    if (keyAttribute == null) {
      return relatedEntityTypes;
    }

    for (final EntityType candidateType : candidateTypes) {
      if (candidateType.equals(entityType)) {
        continue;
      }

      final AttributeType[] attributeTypes = candidateType.getAttributeTypes();
      for (final AttributeType attributeType : attributeTypes) {
        if (attributeType.getName().equals(keyAttribute.getName())) {
          // A matching name is not enough; the attribute must also use the domain named SVR_KEY.
          if (attributeType.getDomain().getName().equals("SVR_KEY")) {
            relatedEntityTypes.add(candidateType);
          }
        }
      }
    }
    return relatedEntityTypes;
  }

  /**
   * Finds all entities of typeToFind below parentEntity: if it is a direct child type, those
   * children are returned; otherwise the search descends, entity by entity, into each child type
   * whose descendant types include it.
   */
  private List<norvora.datastore.impl.Entity> getAllChildEntitiesByType(
    final norvora.datastore.impl.Entity parentEntity,
    final EntityType typeToFind) {

    // Used to store Entities found of the type provided
    final List<norvora.datastore.impl.Entity> childEntities = new ArrayList<>();

    // Current parent EntityType
    final EntityType parentType = parentEntity.getEntityType();

    // Boolean for easy access for determining if Entity is direct child
    boolean isChildType = false;

    // Store direct child types
    final EntityType immediateChildTypes[] = parentType.getChildEntityTypes();

    // If Entity IS a direct child, add all retrieved.

    for (final EntityType childType : immediateChildTypes) {
      if (childType.equals(typeToFind)) {
        isChildType = true;
        break;
      }
    }

    // A direct child type ends the search at this level without looking for deeper entities of the
    // same type.
    if (isChildType) {
      for (final norvora.datastore.impl.Entity child : parentEntity
        .getChildEntities(typeToFind)) {
        childEntities.add(child);
      }
      return childEntities;
    }

    // If Entitiy is not a direct child, iterate through the children
    // call getAllChildEntitiesByType
    // method on every child.

    for (final EntityType childType : immediateChildTypes) {

      // get all child Entity types
      final List<EntityType> grandChildTypes = getAllChildEntityTypes(
        childType);

      // if grandchildren types contain type being searched for
      // iterate the children of the parentEntity and recurse method
      for (final EntityType grandChildType : grandChildTypes) {
        // grandChildTypes holds no duplicates, so each child type is descended into at most once.
        if (grandChildType.equals(typeToFind)) {
          for (final norvora.datastore.impl.Entity child : parentEntity
            .getChildEntities(childType)) {
            childEntities.addAll(getAllChildEntitiesByType(child, typeToFind));
          }
        }
      }
    }
    return childEntities;
  }

  /**
   * Compares the key attribute value of entity with the same-named attribute of each candidate,
   * keeping exact string matches. It needs the entity type to have a key attribute, which
   * getRelatedEntityTypes has already required before this is reached.
   */
  private List<norvora.datastore.impl.Entity> getAllRelatedEntities(
    final norvora.datastore.impl.Entity entity,
    final List<norvora.datastore.impl.Entity> candidateEntities) {

    final List<norvora.datastore.impl.Entity> relatedEntities = new ArrayList<>();

    final AttributeType keyAttribute = entity.getEntityType().getKeyAttribute();
    final String keyValue = entity.getAttribute(keyAttribute.getName());

    for (final norvora.datastore.impl.Entity candidate : candidateEntities) {
      final String attribute = candidate.getAttribute(keyAttribute.getName());
      // A null keyValue matches no candidate.
      if (attribute.equals(keyValue)) {
        relatedEntities.add(candidate);
      }
    }
    return relatedEntities;
  }
}
