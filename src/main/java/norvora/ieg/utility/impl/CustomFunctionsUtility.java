package norvora.ieg.utility.impl;

import com.ibm.icu.text.MeasureFormat;
import com.ibm.icu.util.Measure;
import com.ibm.icu.util.MeasureUnit;

import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.DatastoreFactory;
import norvora.datastore.impl.NoSuchSchemaException;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.Date;

import java.time.LocalDateTime;
import java.time.Period;
import java.util.Calendar;
import java.util.Locale;

/**
 * Utility class for custom functions. Controller that performs the action when the corresponding methods are called
 *
 */
public class CustomFunctionsUtility {

  /**
   * Method that returns the datastore object from the executionID
   *
   * @param executionID
   * @return the datastore for the execution's schema
   * @throws AppException
   * @throws InformationalException
   */
  public static Datastore getDatastore(final long executionID)
      throws AppException, InformationalException {

    // Resolves the execution first, because its schema name selects the datastore to open.
    final IEGScriptExecution scriptExecution = IEGScriptExecutionFactory
        .getInstance()
        .getScriptExecutionObject(executionID);

    Datastore ds = null;
    try {
      ds = DatastoreFactory.newInstance()
          .openDatastore(scriptExecution.getSchemaName());
    } catch (final NoSuchSchemaException e) {
      // The missing schema surfaces as an AppException with no cause attached.
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }
    return ds;
  }

  /**
   * Method that returns the age of the person
   *
   * @param dateOfBirth
   * @param localeStr
   * @return the age in years, or a localized month or day count if under a
   * year
   */
  public static String getPersonAge(final Date dateOfBirth,
      final String localeStr) {
    final Date today = Date.getCurrentDate();
    // The whole string becomes the language part of the locale.
    final Locale locale = new Locale(localeStr);
    final Calendar dateOfBirthCalendar = dateOfBirth.getCalendar();
    final Calendar todayCalendar = today.getCalendar();
    // Both instants are converted in the birth date's time zone, so each day boundary falls at the
    // same place on both sides.
    Period diff = Period.between(
        LocalDateTime
            .ofInstant(dateOfBirthCalendar.toInstant(),
                dateOfBirthCalendar.getTimeZone().toZoneId())
            .toLocalDate(),
        LocalDateTime
            .ofInstant(todayCalendar.toInstant(),
                dateOfBirthCalendar.getTimeZone().toZoneId())
            .toLocalDate());

    String personAge;
    // One year or more gives a bare number with no unit, e.g. "34". Under a year gives a localized
    // measure, e.g. "3 months" in English.
    if (diff.getYears() > 0) {
      personAge = Integer.toString(diff.getYears());
    } else {
      // Using ICU Libraries to return localized string for date and time
      // formatting
      if (diff.getMonths() > 0) {
        Measure m = new Measure(diff.getMonths(), MeasureUnit.MONTH);
        personAge = MeasureFormat
            .getInstance(locale, MeasureFormat.FormatWidth.WIDE)
            .format(m);
      } else {
        // Under a month the count is in days, e.g. "12 days".
        Measure m = new Measure(diff.getDays(), MeasureUnit.DAY);
        personAge = MeasureFormat
            .getInstance(locale, MeasureFormat.FormatWidth.WIDE)
            .format(m);
      }
    }
    return personAge;
  }

  /**
   * @param dateOfBirth date of birth in ISO 8601 format
   * @param locale
   * @return the age of the person
   */
  public static String getPersonAge(final String dateOfBirth,
      final String locale) {
    // The string must be ISO 8601 or parsing fails before any age is computed.
    return getPersonAge(Date.fromISO8601(dateOfBirth), locale);
  }

}
