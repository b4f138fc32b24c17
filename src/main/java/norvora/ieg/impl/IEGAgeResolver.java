package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.ieg.store.impl.Entity;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * This class contains methods for resolving the age attribute.
 * The age of a person is returned in years.
 * The age is calculated using the date of birth attribute when the entity has
 * no age attribute of its own.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGAgeResolver implements Resolver {

  public static final String kAgeIdentifier = "age";

  public static final String kPersonEntity = "Person";

  private static final String kDateOfBirth = "dateOfBirth";

  private IEGResolver resolver;

  public IEGAgeResolver(IEGResolver resolver) {
    this.resolver = resolver;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isResolvable(String identifier) {
    // An AppException, such as a missing date of birth, is reported as not resolvable rather than
    // thrown.
    boolean canResolve = false;

    try {
      canResolve = resolveIdentifier(identifier) != null;
    } catch (AppException e) {
      // Do nothing.
    }

    return canResolve;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object resolve(String identifier) throws AppException {

    return resolveIdentifier(identifier);

 }

  /**
   * Calculates the age.
   *
   * @return The correct age.
   */
  private Object resolveIdentifier(String identifier) throws AppException {

    Object age = null;

    Entity entity = resolver.getEntity();
    Date date = null;

    // Return if the identifier is not the age identifier.
    if ((identifier.equals(kAgeIdentifier)) || (identifier
      .equals(kPersonEntity + IEGConstants.kPeriod + kAgeIdentifier))) {

      // Falls back to the Person entity in the first query context that has one, in list order.
      if (entity == null) {
        // If the person entity isn't resolved in the passed resolver, ask the
        // query context manager.
        List<QueryContext> queryContexts =
          resolver.getQueryContextManager().getQueryContexts();

        for (QueryContext queryContext : queryContexts) {
          entity = queryContext.getEntity(kPersonEntity);

          if (entity != null) {
            break;
          }
        }
      }

      // An entity that has its own age attribute yields null here, and so does a missing entity.
      if (entity != null && !entity.hasAttribute(kAgeIdentifier)) {
        date = (Date)entity.getTypedAttributeValue(kDateOfBirth);
      } else {
        return null;
      }

    } else {
      return null;
    }

    // Any failure while computing the age, including a null date of birth, is reported as
    // ID_DOB_NOT_FOUND.
    try {
      age = getAge(date);
    } catch (Exception e) {
      throw new AppException(IEG.ID_DOB_NOT_FOUND);
    }

    return age;
  }

  /**
   * Get the age of a person.
   * @return The age of the person.
   */
  private Integer getAge(final Date dateOfBirth)
    throws AppException, InformationalException {

    Calendar dateOfBirthCal = dateOfBirth.getCalendar();
    Calendar today = Date.getCurrentDate().getCalendar();

    // This is a plain year difference. Someone born in June, checked in March 24 years later, gets
    // 24 here.
    int age = (today.get(Calendar.YEAR) - dateOfBirthCal.get(Calendar.YEAR));

    // Moves the birth date forward into the current year, so it can be compared with today.
    dateOfBirthCal.add(Calendar.YEAR, age);

    // The birthday has not yet come this year, so subtract one: 24 becomes 23. Calendar clamps 29
    // February to 28 February in non-leap years, so the birthday counts as reached on 28 February.
    if (today.before(dateOfBirthCal)) {
      age--;
    }

    return new Integer(age);
  }
}
