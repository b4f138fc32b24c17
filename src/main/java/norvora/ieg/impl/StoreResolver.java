package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Object for resolving transient store entities.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class StoreResolver implements Resolver {

  // store resolver identifier.
  private static final String kStoreResolver = "STORE_RESOLVER";

  /**
   * Taken from the execution's "store" context object and may be null. When it is null, every
   * lookup below returns null instead of failing.
   */
  private Store store;

  /**
   * Fixed at construction. All lookups start from this root entity.
   */
  private long rootEntityID;

  /**
   * Creates an instance of StoreResolver.
   * @param execution IEGScriptExecution.
   */
  public StoreResolver(IEGScriptExecution execution) {
    store = (Store) execution.getContextObject("store");
    rootEntityID = execution.getRootEntityID();
  }

  @Override
  public String getName() {
    return kStoreResolver;
  }

  @Override
  public boolean isResolvable(String identifier) {
    // Shares resolveIdentifier with resolve. An identifier counts as resolvable only when its
    // value is non-null, so an attribute that is set to null is treated as unresolvable.
    return resolveIdentifier(identifier) != null;
  }

  @Override
  public Object resolve(String identifier) {
    return resolveIdentifier(identifier);
  }

  /**
   * Resolves an entity in the store.
   * @param identifier questionID of the entity to be resolved.
   * @return resolved entity. (null if not found).
   */
  public Entity resolveEntity(String identifier) {

    if (store == null) {
      return null;
    }
    // Get the entities related to the root entity
    List<Entity> entities = store.readEntity(rootEntityID).getRelatedEntities(
      identifier);

    // Only a single match is returned. Zero or several related entities give null, never an
    // arbitrary pick.
    if (entities.size() == 1) {
      return entities.get(0);
    }
    return null;

  }

  /**
   * Resolve an identifier in the transient store
   *
   * Note: We initially assume that the application is only related to one
   * instance of an entity - if there is more than one instance this resolver will
   * not be used to resolve that identifier.
   *
   * @param identifier identifier of the value to resolve e.g. PERSON.FORENAME1
   *
   * @return if the identifier hasn't been set null will be returned, if an error
   * is encountered null will be returned otherwise the resolved value will
   * be returned.
   *
   */
  protected Object resolveIdentifier(String identifier) {

    if (store == null) {
      return null;
    }

    // Question ID parse failures surface as AppException. They are turned into a null result
    // rather than propagated.
    try {

      // determine the entity associated with the question ID.
      String entityName = IEGUtil.getEntityFromQuestionID(identifier);

      // Get the root entity
      Entity rootEntity = store.readEntity(rootEntityID);

      // Stays null when the lookup is ambiguous, which produces the null return below.
      Entity entity = null;
      // special case for application entity.
      if (entityName.equals("Application")) {
        // "Application" names the root entity itself, so it is not looked up among the related
        // entities.
        entity = rootEntity;
      } else {
        // Get the related entities for any related entity
        List<Entity> entities = rootEntity.getRelatedEntities(entityName);

        // When several instances exist, nothing is picked, so the identifier resolves to null.
        if (entities.size() == 1) {
          entity = entities.get(0);
        }
      }

      // no entity found - return null.
      if (entity == null) {
        return null;
      }

      // Get the attribute for any entity found
      String attributeName = IEGUtil.getAttributeFromQuestionID(identifier);
      // The attribute part of the question ID is read from the single entity chosen above.
      return entity.getTypedAttributeValue(attributeName);

    } catch (AppException e) {
      // if there is a problem parsing the question id the identifier
      // cannot be resolved.
      return null;
    }
  }
}
