// Stand-in for the absent norvora platform: locale-dependent date formatting of norvora.util.resources.
package norvora.util.resources;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import norvora.util.exception.DateConversionException;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Formats dates for display in the program locale (java.text medium styles).
 */
public final class Locale {

  /**
   * Not instantiated.
   */
  private Locale() {
  }

  /**
   * Formats a date with a SimpleDateFormat pattern.
   *
   * @param date the date
   * @param pattern the pattern, e.g. "yyyyMMdd"
   * @return the text; "" for the zero date
   */
  public static String getFormattedDate(final Date date, final String pattern) {
    if (date == null || date.isZero()) {
      return "";
    }
    return new SimpleDateFormat(pattern, programLocale()).format(date.getCalendar().getTime());
  }

  /**
   * Formats the date part of a date-time in the program locale.
   *
   * @param dateTime the date-time
   * @return the text; "" for the zero date-time
   * @throws DateConversionException declared by the platform API; not thrown here
   */
  public static String getFormattedDate(final DateTime dateTime) throws DateConversionException {
    if (dateTime == null || dateTime.isZero()) {
      return "";
    }
    return DateFormat.getDateInstance(DateFormat.MEDIUM, programLocale())
      .format(dateTime.getCalendar().getTime());
  }

  /**
   * Formats a date-time in the program locale.
   *
   * @param dateTime the date-time
   * @return the text; "" for the zero date-time
   * @throws DateConversionException declared by the platform API; not thrown here
   */
  public static String getFormattedDateTime(final DateTime dateTime) throws DateConversionException {
    if (dateTime == null || dateTime.isZero()) {
      return "";
    }
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, programLocale())
      .format(dateTime.getCalendar().getTime());
  }

  /**
   * Returns the program locale as a java.util.Locale.
   *
   * @return the locale
   */
  private static java.util.Locale programLocale() {
    return java.util.Locale.forLanguageTag(TransactionInfo.getProgramLocale().replace('_', '-'));
  }
}
