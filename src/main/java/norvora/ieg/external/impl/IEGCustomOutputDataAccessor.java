package norvora.ieg.external.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for custom output entity retrieval, if this server extension is
 * defined
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
public class IEGCustomOutputDataAccessor {

  /**
   * Returns the string forms of the entities of the required types held in
   * the store of an {@link IEGScriptExecution}.
   *
   * @param requiredEntityTypes entity types to retrieve
   * @param execution the script execution
   * @return the string forms of the matching entities
   * @throws InformationalException
   * @throws AppException if a required entity type is not defined
   */
  public List<String> getRequiredEntities(List<String> requiredEntityTypes, IEGScriptExecution execution)
    throws AppException, InformationalException {

    List<String> entityList = new ArrayList<String>();
    final List<String> customOutputEntities = requiredEntityTypes;
    // The store is read from the execution's context under the name "store".
    Store store = (Store) execution.getContextObject("store");
    Entity rootEntity = store.readEntity(execution.getRootEntityID());


    // Entity types are handled in request order. An undefined type throws, and any strings
    // gathered for earlier types are discarded.
    for (String customOutputEntity : customOutputEntities) {
      // continue if this custom output entityType was actually created by this
      // script
      if (store.getSchema().isEntityTypeDefined(customOutputEntity)) {
        List<Entity> entities = rootEntity
          .getRelatedEntities(customOutputEntity);
        // Entities related directly to the root are used when any exist. Only if there are none is
        // the tree searched from every top-level entity.
        if (entities.size() != 0) {
          entityList.addAll(getEntityXML(entities));
        } else if (entities.size() == 0) {
          List<String> topLevelEntityNames = store.getSchema()
            .getTopLevelEntities();
          List<Entity> topLevelEntities = new ArrayList<Entity>();
          for (String topLevelEntity : topLevelEntityNames) {
            topLevelEntities
              .addAll(rootEntity.getRelatedEntities(topLevelEntity));

          }
          entityList.addAll(
            getChildEntityXML(topLevelEntities, customOutputEntity, execution));

        }


      } else {
        AppException appException = new AppException(IEG.ID_ENTITY_TYPE_NOT_DEFINED);
        appException.arg(customOutputEntity);
        throw appException;
      }

    }
    return entityList;

  }

  /**
   * @param execution the script execution
   * @return the top level entities of the execution
   */
  public List<String> getTopLevelEntities(IEGScriptExecution execution) {
    return execution.getTopLevelEntities();
  }

  /**
   * @param entities entities to convert
   * @return the string form of each entity
   * @throws InformationalException
   * @throws AppException
   */
  public List<String> getEntityXML(List<Entity> entities)
    throws AppException, InformationalException {
    List<String> entityList = new ArrayList<String>();
    for(Entity entity : entities) {
        entityList.add(entity.toString());
    }

    return entityList;
  }

  // Walks down from the parent entities level by level, collecting entities
  // of the child type.
  public List<String> getChildEntityXML(List<Entity> parentEntities,
    String childEntityType, IEGScriptExecution execution)
    throws AppException, InformationalException {
    List<String> entityList = new ArrayList<String>();
    // The variable is reassigned, never added to, so the caller's list is not modified.
    List<Entity> entities = parentEntities;

    Store store = (Store) execution.getContextObject("store");
    if (store.getSchema().isEntityTypeDefined(childEntityType)) {
      // Goes one level at a time and stops when a level has no related entities. The relations
      // must not form a cycle, or this never ends.
      while (entities.size() != 0) {
        List<Entity> childEntities = new ArrayList<Entity>();

        for (Entity entity : entities) {
          if (entity.getName().equals(childEntityType)) {
            entityList.add(entity.toString());

          }
          // Matched entities are still descended into, so matches nested under matches are
          // collected as well.
          childEntities.addAll(entity.getRelatedEntities(null));
        }
        entities = childEntities;
      }
    } else {
      AppException appException = new AppException(IEG.ID_ENTITY_TYPE_NOT_DEFINED);
      appException.arg(childEntityType);
      throw appException;
    }
    return entityList;
  }
}
