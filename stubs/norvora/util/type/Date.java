// Stand-in for the absent norvora platform: a calendar date (no time of day).
package norvora.util.type;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DateConversionException;
import norvora.util.message.INFRASTRUCTURE;

/**
 * A date; the zero date is 0001-01-01; the string form is "yyyyMMdd". Millisecond values are UTC.
 */
public class Date implements Comparable<Date> {

  /** The zero (unset) date, 0001-01-01. */
  public static final Date kZeroDate = new Date(LocalDate.of(1, 1, 1));

  /** The string form. */
  private static final DateTimeFormatter kFormat = DateTimeFormatter.ofPattern("uuuuMMdd");

  /** The day. */
  private final LocalDate day;

  /**
   * Creates the date of a day.
   *
   * @param day the day
   */
  Date(final LocalDate day) {
    this.day = day;
  }

  /**
   * Creates the date holding a UTC instant.
   *
   * @param millis milliseconds since 1970-01-01T00:00Z
   */
  public Date(final long millis) {
    this(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate());
  }

  /**
   * Creates the date of a calendar's year, month and day.
   *
   * @param calendar the calendar
   */
  public Date(final Calendar calendar) {
    this(LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
      calendar.get(Calendar.DAY_OF_MONTH)));
  }

  /**
   * Parses yyyyMMdd, yyyy-MM-dd, or either followed by a time ("T..." or " ..."), which is dropped.
   *
   * @param text the text
   * @return the date
   * @throws AppRuntimeException (cause DateConversionException) when the text is not a date
   */
  public static Date fromISO8601(final String text) {
    return new Date(parseDay(text));
  }

  /**
   * Same as fromISO8601.
   *
   * @param text the text
   * @return the date
   */
  public static Date getDate(final String text) {
    return fromISO8601(text);
  }

  /**
   * Returns today's date (system time zone).
   *
   * @return today
   */
  public static Date getCurrentDate() {
    return new Date(LocalDate.now());
  }

  /**
   * Parses the day part of an ISO 8601 text.
   *
   * @param text the text
   * @return the day
   */
  static LocalDate parseDay(final String text) {
    try {
      String dayPart = text.trim();
      final int cut = Math.max(dayPart.indexOf('T'), dayPart.indexOf(' '));
      if (cut > 0) {
        dayPart = dayPart.substring(0, cut);
      }
      return LocalDate.parse(dayPart.replace("-", ""), kFormat);
    } catch (final DateTimeParseException | NullPointerException e) {
      throw conversionError(text);
    }
  }

  /**
   * Builds the error for a text that is not a date.
   *
   * @param text the text
   * @return the error
   */
  static AppRuntimeException conversionError(final String text) {
    return new AppRuntimeException(INFRASTRUCTURE.ID_DATE_CONVERSION_ERROR,
      new DateConversionException(INFRASTRUCTURE.ID_DATE_CONVERSION_ERROR).arg(text));
  }

  /**
   * Returns the day.
   *
   * @return the day
   */
  LocalDate toLocalDate() {
    return day;
  }

  /**
   * Returns a Gregorian calendar at midnight of this date (system time zone).
   *
   * @return the calendar
   */
  public Calendar getCalendar() {
    return GregorianCalendar.from(day.atStartOfDay(ZoneId.systemDefault()));
  }

  /**
   * Returns the date-time at midnight of this date.
   *
   * @return the date-time
   */
  public DateTime getDateTime() {
    return new DateTime(day.atStartOfDay());
  }

  /**
   * Tells whether this is the zero date.
   *
   * @return true for 0001-01-01
   */
  public boolean isZero() {
    return kZeroDate.day.equals(day);
  }

  /**
   * Compares by day.
   *
   * @param other the other date
   * @return negative, zero or positive
   */
  @Override
  public int compareTo(final Date other) {
    return day.compareTo(other.day);
  }

  /**
   * Equal when the day is equal.
   *
   * @param other the other object
   * @return true when equal
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof Date && ((Date) other).day.equals(day);
  }

  /**
   * Hash of the day.
   *
   * @return the hash
   */
  @Override
  public int hashCode() {
    return day.hashCode();
  }

  /**
   * Returns "yyyyMMdd".
   *
   * @return the text
   */
  @Override
  public String toString() {
    return day.format(kFormat);
  }
}
