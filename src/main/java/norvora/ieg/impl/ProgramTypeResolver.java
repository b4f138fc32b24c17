package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Iterator;
import java.util.List;

/**
 * Resolves IntakeProgramType and ScreeningProgramType keywords.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ProgramTypeResolver implements Resolver {

  /** The intake program type identifier prefix. */
  public static final String kIntakeProgramIdentifier = "IntakeProgramType";

  private static final String kScreeningProgramIdentifier =
    "ScreeningProgramType";

  private static final String kIntakeEntity = "IntakeProgram";

  private static final String kScreeningEntity = "ScreeningProgram";

  private static final String kProgramTypeAttribute =
    "programTypeReference";

  private Store store;

  private long rootEntityID;

  private IEGScriptExecution execution;

  /**
   * IntakeProgramType or ScreeningProgramType resolver.
   *
   * @param scriptExecution
   *          The script execution.
   */
  public ProgramTypeResolver(IEGScriptExecution scriptExecution) {

    this.execution = scriptExecution;
    // The store comes from the execution's "store" context object and may be null.
    // storeContainsProgramType checks for that.
    store = (Store) execution.getContextObject("store");
    rootEntityID = execution.getRootEntityID();
  }

  /**
   * Can the identifier be resolved?
   *
   * @param identifier
   *          The intake or screening program type.
   * @return True if the identifier can be resolved.
   */
  public boolean isResolvable(final String identifier) {

    // An AppException counts as unresolvable and is not propagated.
    boolean canResolve = false;

    try {

      canResolve = resolveIdentifier(identifier) != null;

    } catch (AppException e) {
      /*
       * The identifier can not be resolved.
       */
    }

    return canResolve;
  }

  /**
   * Resolve the identifier passed in and return its value.
   *
   * @param identifier
   *          The name of the intake or screening program
   * @return The value of the specified identifier.
   * @throws AppException If the identifier can not be resolved.
   */
  public Object resolve(final String identifier) throws AppException {

    return resolveIdentifier(identifier);
  }

  /**
   * Resolve the identifier passed in and return its value.
   *
   * @param identifier
   *          The name of the intake or screening program
   * @return The value of the specified identifier.
   * @throws AppException If the identifier can not be resolved.
   */
  private Object resolveIdentifier(final String identifier)
    throws AppException {

    // Identifiers take the form "<type>.<name>", e.g. "IntakeProgramType.abc" gives type
    // "IntakeProgramType" and name "abc". A leading dot or no dot resolves to null. Everything
    // after the first dot, including further dots, is the name.
    final int firstDot = identifier.indexOf(".");

    if (firstDot > 0) {

      final String programType = identifier.substring(0, firstDot);
      final String programName = identifier.substring(firstDot + 1);

      String storeIdentifier;

      if (programType.equals(kIntakeProgramIdentifier)) {

        storeIdentifier = kIntakeEntity + "." + kProgramTypeAttribute;

      } else if (programType.equals(kScreeningProgramIdentifier)) {

        storeIdentifier = kScreeningEntity + "." + kProgramTypeAttribute;

      } else {

        // An unknown prefix yields null, which isResolvable() reports as not resolvable.
        return null;
      }

      // This returns a Boolean, so a known prefix resolves to true or false and never to null.
      // isResolvable() is therefore true for any known prefix, whether or not the program type is
      // present.
      return storeContainsProgramType(storeIdentifier, programName);

    } else {

      return null;
    }
  }

  /**
   * Checks whether any entity related to the root entity has the given
   * program type.
   */
  private boolean storeContainsProgramType(final String identifier,
    final String programType) {

    // Without a store, no program type can match.
    if (store == null) {

      return false;

    } else {

      try {

        final List<Entity> entities =
          store.readEntity(rootEntityID).getRelatedEntities(
            IEGUtil.getEntityFromQuestionID(identifier));

        final Iterator<Entity> iterator = entities.iterator();

        while (iterator.hasNext()) {

          final Entity entity = iterator.next();
          final String attributeName =
            IEGUtil.getAttributeFromQuestionID(identifier);
          final String currentValue =
            entity.getAttributeValue(attributeName);

          // The first related entity whose attribute equals the name gives true. The comparison is
          // case-sensitive.
          if (currentValue.equals(programType)) {

            return true;
          }
        }

      } catch (AppException ae) {
        /*
         * In this case return false.
         */
      }

      // Reached when no related entity matched or reading the store failed.
      return false;
    }
  }
}
