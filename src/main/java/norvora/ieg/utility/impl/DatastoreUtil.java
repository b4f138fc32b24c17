package norvora.ieg.utility.impl;

import norvora.datastore.impl.AttributeType;
import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.Entity;
import norvora.datastore.impl.EntityType;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.util.exception.AppException;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class containing helper methods for working with DataStore
 * elements such as EntityType, AttributeType and Entity
 *
 */
public final class DatastoreUtil {

  /**
   * Private constructor to prevent instantiation.
   */
  private DatastoreUtil() {
    // Utility class with no state
  }

  /**
   * Returns a list of all entity types that are children of the argument
   * entity type.
   *
   * @param parentType The parent entityType for which child types will be found
   * @return A list of child entity types
   */
  public static List<EntityType> getAllChildEntityTypes(final EntityType parentType) {

    final List<EntityType> childEntityTypes = new ArrayList<EntityType>();

    // Depth-first: each child comes right before its own descendants. The parent type itself is
    // never included, and a leaf type yields an empty list.
    for (final EntityType child : parentType.getChildEntityTypes()) {
      childEntityTypes.add(child);
      childEntityTypes.addAll(getAllChildEntityTypes(child));
    }

    return childEntityTypes;
  }

  /**
   * Returns a list of related (by primary key) entity types.
   *
   * @param entityType The entity type for which related entities are to be found
   * @param candidateTypes List of types to search for related entity types
   * @return List of related entities
   */
  public static List<EntityType> getRelatedEntityTypes(final EntityType entityType,
    final List<EntityType> candidateTypes) {

    final List<EntityType> relatedEntityTypes = new ArrayList<EntityType>();

    final AttributeType keyAttribute = entityType.getKeyAttribute();
    // Without a key attribute no relation can be matched, so the result is empty.
    if (keyAttribute == null) {
      return relatedEntityTypes;
    }

    for (final EntityType candidateType : candidateTypes) {
      // The type is skipped so that it is never reported as related to itself.
      if (!candidateType.equals(entityType)) {
        for (final AttributeType attributeType : candidateType.getAttributeTypes()) {
          // A candidate counts only if it has an attribute with the same name as the key and whose
          // domain is "SVR_KEY".
          if (attributeType.getName().equals(keyAttribute.getName())
              && attributeType.getDomain().getName().equals("SVR_KEY")) {
            relatedEntityTypes.add(candidateType);
          }
        }
      }
    }

    return relatedEntityTypes;
  }

  /**
   * Returns a list of all child entities of a given entity type.
   *
   * @param parentEntity The parent entity of which to find the child entitues
   * @param typeToFind The type of child entity to find
   * @return List of child entities
   */
  public static List<Entity> getAllChildEntitiesByType(final Entity parentEntity, final EntityType typeToFind) {

    final List<Entity> childEntities = new ArrayList<Entity>();
    final EntityType parentType = parentEntity.getEntityType();

    /*
     * If childEntity is IMMEDIATE child entity of the parent,
     * simply getChildEntities. Otherwise we have to be careful because
     * norvora.datastore.impl.Entity.getChildEntities(EntityType type)
     * will return an empty list if the requested type is not the immediate
     * child.
     */
    boolean isChildType = false;
    final EntityType[] immediateChildTypes = parentType.getChildEntityTypes();
    for (final EntityType childType : immediateChildTypes) {
      if (childType.equals(typeToFind)) {
        isChildType = true;
        break;
      }
    }

    if (isChildType) {
      // For each immediate child of type, iterate to get all siblings of the same type.
      for (final Entity child : parentEntity.getChildEntities(typeToFind)) {
        childEntities.add(child);
      }

      return childEntities;
    }

    // Get descendants of any children that are a parent of the requested type
    for (final EntityType childType : immediateChildTypes) {
      for (final EntityType grandChildType : getAllChildEntityTypes(childType)) {
        if (grandChildType.equals(typeToFind)) {
          // Only children whose subtree holds the requested type are searched, and the recursion
          // returns only entities of that type.
          for (final Entity child : parentEntity.getChildEntities(childType)) {
            childEntities.addAll(getAllChildEntitiesByType(child, typeToFind));
          }
        }
      }
    }

    // Empty when the requested type does not occur anywhere below the parent's type.
    return childEntities;

  }

  /**
   * Finds all entities related to a base entity from a list of entities.
   * The relationships are determined by matching the primary key value
   * of the entity type.
   *
   * @param entity The entity to compare
   * @param candidateEntities The list of entities to search for related entities
   * @return List of all entities related to the given entity
   */
  public static List<Entity> getAllRelatedEntities(final Entity entity,
    final List<Entity> candidateEntities) {

    final List<Entity> relatedEntities = new ArrayList<Entity>();
    final AttributeType keyAttribute = entity.getEntityType().getKeyAttribute();

    if (keyAttribute == null) {
      return relatedEntities;
    }

    final String keyValue = entity.getAttribute(keyAttribute.getName());

    for (final Entity candidate : candidateEntities) {
      final String attribute = candidate.getAttribute(keyAttribute.getName());
      // If the base entity is itself among the candidates, it matches too and is returned.
      if (attribute.equals(keyValue)) {
        relatedEntities.add(candidate);
      }
    }

    return relatedEntities;
  }

  /**
  * Performs a cascading delete of an entity in the DataStore.
  *
  * @param execution The script execution object
  * @param entityToDelete The top level entity to be deleted
  * @throws AppException
  */
  public static void deleteEntity(final IEGScriptExecution execution,
    final Entity entityToDelete) throws AppException {

    final Datastore ds = (Datastore) execution.getContextObject("datastore");
    final Entity root = IEGExecutionUtil.getDataStoreRootEntity(ds, execution);

    // Get all related entity types using the root node and candidate types
    final List<EntityType> rootChildTypes = DatastoreUtil.getAllChildEntityTypes(root.getEntityType());
    final List<EntityType> relatedTypes = DatastoreUtil.getRelatedEntityTypes(
      entityToDelete.getEntityType(), rootChildTypes);

    final List<Entity> entitiesToDelete = new ArrayList<Entity>();

    // Find all related entities based on primary key and iterate for deletion
    for (final EntityType relatedType : relatedTypes) {
      final List<Entity> candidates = getAllChildEntitiesByType(root, relatedType);
      final List<Entity> relationships = getAllRelatedEntities(entityToDelete, candidates);

      /*
       * Get the documentation of the entity types of all related entities
       * Delete parent entity if the tag is set to true, otherwise just delete
       * the entity that actually has the same primary key value.
       */
      final String documentation = relatedType.getDocumentation();
      boolean cascadingDelete = false;
      // With no documentation there is no tag, so the type falls back to a plain, non-cascading
      // delete.
      if (documentation != null) {
        // The tag is matched as a substring anywhere in the documentation text.
        cascadingDelete = documentation.contains("@norvora.ieg.cascading.delete=true");
      }

      for (final Entity relationship : relationships) {
        // A cascading type removes the whole parent of each match; otherwise only the matching
        // entity is removed, right away.
        if (cascadingDelete) {
          final Entity parent = relationship.getParentEntity();

          // Two related entities can share one parent, so each parent is queued only once and
          // deleted once after the loop.
          if (!entitiesToDelete.contains(parent)) {
            entitiesToDelete.add(parent);
          }
        } else {
          relationship.delete();
        }
      }
    }

    // Delete all top level entities marked for deletion
    for (final Entity parentEntity : entitiesToDelete) {
      // Queued parents are deleted only after every related type has been searched, so later
      // searches still run over the full tree.
      parentEntity.delete();
    }

    // Finally delete the entity selected by the user
    entityToDelete.delete();
  }
}
