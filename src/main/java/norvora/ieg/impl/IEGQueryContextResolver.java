package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * This class contains methods for resolving items from query contexts used in
 * the current script. The query contexts are obtained from the
 * QueryContextManager.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGQueryContextResolver implements Resolver {

  private static final String kQueryContextResolver =
    "QUERY_CONTEXT_RESOLVER";

  private QueryContextManager theQueryContextManager;

  public IEGQueryContextResolver(
    QueryContextManager queryContextManager) {
    theQueryContextManager = queryContextManager;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return kQueryContextResolver;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isResolvable(String identifier) {
    return resolveIdentifier(identifier) != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object resolve(String identifier) {

    return resolveIdentifier(identifier);

  }

  /**
   * Resolves the identifier, but also adds record filters if attributes are
   * passed in.
   *
   * @param identifier
   * @param criteria - name-value pairs of attributes and their values.
   * @return The value of the identified item.
   */
  public Object resolve(String identifier, String... criteria) {

    return resolveIdentifier(identifier, criteria);

  }

  public Entity resolveEntity(String identifier) {

    List<QueryContext> queryContexts =
      theQueryContextManager.getQueryContexts();

    // Query contexts are searched in list order, and the first one holding the entity wins.
    for (QueryContext queryContext : queryContexts) {
      Entity anEntity = queryContext.getEntity(identifier);
      if (anEntity != null) {
        return anEntity;
      }
    }
    return null;
  }

  /**
   * Gets the identifier from the first query context holding a matching
   * entity.
   *
   * @param identifier
   * @return The value of the identified item.
   */
  protected Object resolveIdentifier(String identifier, String... criteria) {

    List<QueryContext> queryContexts =
      theQueryContextManager.getQueryContexts();
    Object attributeVal = null;

    for (QueryContext queryContext : queryContexts) {
      Entity anEntity;

      // The entity type is the text before the first period, and the attribute is the rest.
      // "Person.firstName" gives "Person" and "firstName"; "a.b.c" gives "a" and "b.c". An
      // identifier with no period never resolves.
      String entityTypeName = getEntityTypeName(identifier);
      if (entityTypeName == null) {
        continue;
      }
      // When no criteria are passed, the varargs array is empty, not null, so this branch is still
      // taken. The array is null only when null is passed explicitly.
      if (criteria != null) {
        anEntity = queryContext.getEntity(entityTypeName, criteria);
      } else {
        anEntity = queryContext.getEntity(entityTypeName);
      }

      if (anEntity == null) {
        continue;
      } else {
        // The first context holding the entity ends the search. If reading the attribute fails,
        // the result is null and later contexts are not consulted.
        try {
          attributeVal =
            anEntity.getTypedAttributeValue(getAttributeName(identifier));
          break;
        } catch (Exception e) {
          attributeVal = null;
          break;
        }
      }
    }

    return attributeVal;
  }

  protected String getEntityTypeName(String identifier) {
    if (identifier.indexOf(IEGConstants.kPeriod) == -1) {
      return null;
    }
    return identifier.substring(0,
      identifier.indexOf(IEGConstants.kPeriod));
  }

  protected String getAttributeName(String identifier) {
    return identifier.substring(
      identifier.indexOf(IEGConstants.kPeriod) + 1,
      identifier.length());
  }
}
