// Stand-in for the absent norvora platform: a date with a time of day.
package norvora.util.type;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date-time (seconds); the zero date-time is 0001-01-01T00:00:00; the string form is
 * "yyyyMMdd'T'HHmmss". Millisecond values are UTC.
 */
public class DateTime implements Comparable<DateTime> {

  /** The zero (unset) date-time. */
  public static final DateTime kZeroDateTime = new DateTime(LocalDate.of(1, 1, 1).atStartOfDay());

  /** The string form. */
  private static final DateTimeFormatter kFormat = DateTimeFormatter.ofPattern("uuuuMMdd'T'HHmmss");

  /** The time of day in a text: HHmmss or HH:mm:ss, optional fraction and zone ignored. */
  private static final DateTimeFormatter kTimeFormat = DateTimeFormatter.ofPattern("HHmmss");

  /** The value. */
  private final LocalDateTime value;

  /**
   * Creates the date-time.
   *
   * @param value the value
   */
  DateTime(final LocalDateTime value) {
    this.value = value.withNano(0);
  }

  /**
   * Creates the date-time of a UTC instant.
   *
   * @param millis milliseconds since 1970-01-01T00:00Z
   */
  public DateTime(final long millis) {
    this(LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneOffset.UTC));
  }

  /**
   * Creates the date-time of a calendar's fields.
   *
   * @param calendar the calendar
   */
  public DateTime(final Calendar calendar) {
    this(LocalDateTime.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
      calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
      calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)));
  }

  /**
   * Parses yyyyMMdd or yyyy-MM-dd, optionally followed by T (or a space) and HHmmss or HH:mm:ss.
   *
   * @param text the text
   * @return the date-time
   * @throws norvora.util.exception.AppRuntimeException (cause DateConversionException) when invalid
   */
  public static DateTime fromISO8601(final String text) {
    final LocalDate day = Date.parseDay(text);
    final String trimmed = text.trim();
    final int cut = Math.max(trimmed.indexOf('T'), trimmed.indexOf(' '));
    LocalTime time = LocalTime.MIDNIGHT;
    if (cut > 0) {
      String timePart = trimmed.substring(cut + 1).replace(":", "");
      if (timePart.length() > 6) {
        timePart = timePart.substring(0, 6);
      }
      try {
        time = LocalTime.parse(timePart, kTimeFormat);
      } catch (final DateTimeParseException e) {
        throw Date.conversionError(text);
      }
    }
    return new DateTime(day.atTime(time));
  }

  /**
   * Returns the current date-time (system time zone).
   *
   * @return now
   */
  public static DateTime getCurrentDateTime() {
    return new DateTime(LocalDateTime.now());
  }

  /**
   * Returns a Gregorian calendar of this date-time (system time zone).
   *
   * @return the calendar
   */
  public Calendar getCalendar() {
    return GregorianCalendar.from(value.atZone(ZoneId.systemDefault()));
  }

  /**
   * Returns the date part.
   *
   * @return the date
   */
  public Date getDate() {
    return new Date(value.toLocalDate());
  }

  /**
   * Tells whether this is the zero date-time.
   *
   * @return true for 0001-01-01T00:00:00
   */
  public boolean isZero() {
    return kZeroDateTime.value.equals(value);
  }

  /**
   * Compares by value.
   *
   * @param other the other date-time
   * @return negative, zero or positive
   */
  @Override
  public int compareTo(final DateTime other) {
    return value.compareTo(other.value);
  }

  /**
   * Equal when the value is equal.
   *
   * @param other the other object
   * @return true when equal
   */
  @Override
  public boolean equals(final Object other) {
    return other instanceof DateTime && ((DateTime) other).value.equals(value);
  }

  /**
   * Hash of the value.
   *
   * @return the hash
   */
  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /**
   * Returns "yyyyMMdd'T'HHmmss".
   *
   * @return the text
   */
  @Override
  public String toString() {
    return value.format(kFormat);
  }
}
