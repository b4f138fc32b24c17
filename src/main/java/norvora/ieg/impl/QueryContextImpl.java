package norvora.ieg.impl;

import norvora.ieg.store.impl.Entity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.HashMap;
import java.util.Map;

/**
 * This QueryContext implementation is scoped to the life span of a
 * single transaction. It provide a temporary cache of data read from
 * the store and is used when executing an IEG script.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class QueryContextImpl implements QueryContext {

  /**
   * Entities are cached by entity name, then by key. The key is the first entry of entityNames, or
   * "" when none is given, and any further names are ignored.
   */
  private Map<String, Map<String, Entity>> queryContext = new HashMap<>();

  /**
   * See QueryContext interface for details.
   */
  public boolean addEntity(Entity anEntity, String... entityNames) {
    String key = "";

    if (entityNames.length > 0) {
      key = entityNames[0];
    }

    Map<String, Entity> criteriaMap = queryContext.get(anEntity.getName());
    boolean retval = false;

    if (criteriaMap == null) {
      criteriaMap = new HashMap<>();
      queryContext.put(anEntity.getName(), criteriaMap);
      criteriaMap.put(key, anEntity);
      retval = true;

    } else if (criteriaMap.get(key) == null) {
      criteriaMap.put(key, anEntity);
      retval = true;
    } else {
      retval = false;
    }

    return retval;
  }

  /**
   * See QueryContext interface for details.
   */
  public boolean containsEntityType(String typeName,
    String... entityNames) {

    String key = "";

    if (entityNames.length > 0) {
      key = entityNames[0];
    }

    return (queryContext.get(typeName) != null
      && queryContext.get(typeName).get(key) != null);
  }

  /**
   * See QueryContext interface for details.
   */
  public Entity getEntity(String entityTypeName, String... entityNames) {

    String key = "";

    if (entityNames.length > 0) {
      key = entityNames[0];
    }

    if (queryContext.get(entityTypeName) != null) {
      // With no key and exactly one cached entity of this type, that entity is returned whatever
      // key it was stored under.
      if (key.equals("")
        && queryContext.get(entityTypeName).size() == 1) {
        return (Entity) queryContext.get(entityTypeName).values()
          .toArray()[0];
      } else {
        return queryContext.get(entityTypeName).get(key);
      }
    } else {
      return null;
    }
  }
}
