package norvora.ieg.impl;

import norvora.ieg.store.impl.Entity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Stores the query context to the rule language scripts.
 * This interface represents an instance of a query context, and
 * a collection of queryContext(s) is maintained by the
 * QueryContextManager for the life span of current transaction.
 * The QueryContext exposes methods used to add, query,
 * and check for an existence of an entity.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface QueryContext {

  /**
   * Checks whether an entity of the given type is held in the current
   * context.
   *
   * @return true if the entity exists.
   */
  public boolean containsEntityType(String entityName,
    String... entityNames);

  /**
   * Retrieve an entity from the current context.
   * @return returns the entity in question.
   *         Returns null if nothing was found.
   */
  public Entity getEntity(String entityName, String... entityNames);

  /**
   * Add an entity to the current context.
   *
   * @param anEntity The entity to add.
   *
   * @return returns true if the entity did not previously exist.
   *         Returns false if the entity previously existed.
   */
  public boolean addEntity(Entity anEntity, String... entityNames);
}
