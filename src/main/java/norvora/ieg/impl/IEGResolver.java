package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The IEGResolver class provides access to resolvables that are known to the
 * expression evaluator engine at design or runtime. It provides access to
 * query content resolvables and runtime specific resolvables such as IEG Java
 * resolvables and IEG Store resolvables.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGResolver implements Resolver {

  // Resolver name
  private static final String kResolverName = "IEG_RESOLVER";

  // Resolver components of QueryContext
  private IEGQueryContextResolver queryContextResolver;

  // QueryContextManager
  private QueryContextManager queryContextManager;

  // Resolver components of Java
  private IEGControlQuestionResolver controlQuestionResolver;

  /**
   * The only Java resolver component created in the constructor; the others stay null until their
   * setters are called.
   */
  private IEGAgeResolver ageResolver;

  // Resolver components of IEG Store
  private StoreResolver storeResolver;

  // Resolver component for current program type being viewed
  private ProgramTypeResolver programTypeResolver;

  // The Root Entity when used in context of an assessment execution
  private Entity entity;

  /**
   * Constructor.
   */
  public IEGResolver() {

    // The manager is created first because the query context resolver is built on it, and both
    // resolvers share this same instance.
    this.queryContextManager = new QueryContextManagerImpl();
    this.queryContextResolver = new IEGQueryContextResolver(
      queryContextManager);
    // The age resolver is always created and gets a reference back to this resolver, so resolve
    // never needs a null check for it.
    this.ageResolver = new IEGAgeResolver(this);
  }

  /**
   * Returns the query context manager.
   *
   * @return The query context manager.
   */
  public QueryContextManager getQueryContextManager() {

    return queryContextManager;
  }

  /**
   * Sets the control question resolver.
   *
   * @param controlQuestionResolver
   */
  public void setControlQuestionResolver(
    final IEGControlQuestionResolver controlQuestionResolver) {

    this.controlQuestionResolver = controlQuestionResolver;
  }

  /**
   * Sets the store resolver.
   *
   * @param storeResolver
   */
  public void setStoreResolver(final StoreResolver storeResolver) {

    this.storeResolver = storeResolver;
  }

  /**
   * Sets the program type resolver.
   *
   * @param programTypeResolver
   */
  public void setProgramTypeResolver(
    final ProgramTypeResolver programTypeResolver) {

    this.programTypeResolver = programTypeResolver;
  }

  @Override
  public String getName() {

    return kResolverName;
  }

  /**
   * Runs a full resolve, so it costs as much as resolve does. An identifier whose resolution
   * throws AppException is reported as not resolvable.
   */
  @Override
  public boolean isResolvable(final String identifier) {

    boolean canResolve = false;
    try {
      canResolve = resolve(identifier) != null;
    } catch (final AppException ae) {
      // Do nothing - we just want to return false.
    }

    return canResolve;
  }

  /**
   * Components are tried in a fixed order: query context, control question, age, program type,
   * then store. The first non-null value wins, so moving a component earlier changes which value
   * callers see for shared identifiers. Returns null when no component knows the identifier.
   */
  @Override
  public Object resolve(final String identifier) throws AppException {

    // Attempt to resolve value using each resolver component.
    // Return the first non-null value found.
    Object retVal = queryContextResolver.resolve(identifier);

    if (retVal != null) {

      // In order to optimise resolution, if the resolved value was found in
      // the query context, return what was found. No other resolvers should
      // be able to override this value.
      return retVal;
    }

    Object controlVal = null;

    // Control question, program type and store resolvers are optional and only set through
    // setters, so each is skipped while null.
    if (controlQuestionResolver != null) {

      controlVal = controlQuestionResolver.resolve(identifier);
    }

    if (controlVal != null) {

      // Found value for control question. Return it.
      return controlVal;
    }

    Object ageVal = null;

    ageVal = ageResolver.resolve(identifier);

    if (ageVal != null) {

      // Found value for age-related function. Return it.
      return ageVal;
    }

    if (programTypeResolver != null) {

      Object programType = null;
      programType = programTypeResolver.resolve(identifier);
      if (programType != null) {
        // Found value for program type. Return it.
        return programType;
      }
    }

    if (storeResolver != null) {

      Object storeVal = null;
      storeVal = storeResolver.resolve(identifier);

      if (storeVal != null) {

        // Found value for store resolver. Return it.
        return storeVal;
      }
    }

    return null;
  }

  /**
   * Only the query context can resolve identifiers with criteria; the other components are never
   * asked.
   */
  @Override
  public Object resolve(final String identifier, final String... criteria)
    throws AppException {

    Object retVal = queryContextResolver.resolve(identifier, criteria);

    return retVal;
  }

  /**
   * Sets the entity.
   *
   * @param e
   */
  public void setEntity(final Entity e) {

    entity = e;
  }

  /**
   * Returns the entity.
   *
   * @return
   */
  public Entity getEntity() {

    return entity;
  }

  /**
   * Returns the entity associated with the passed-in ID.
   *
   * @param identifier
   * @return
   */
  public Entity resolveEntity(final String identifier) {

    Entity ret = null;

    ret = queryContextResolver.resolveEntity(identifier);

    if (ret != null) {

      return ret;
    }

    if (storeResolver != null) {

      Entity storeEntity = null;
      storeEntity = storeResolver.resolveEntity(identifier);

      return storeEntity;
    }

    return null;
  }

}
