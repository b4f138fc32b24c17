// Stand-in for the absent norvora platform: locale-aware conversion of numeric strings.
package norvora.util.rules;

import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

/**
 * Converts numbers written in a locale's format.
 */
public final class FixedNumericFormatConversion {

  /**
   * No instances.
   */
  private FixedNumericFormatConversion() {
  }

  /**
   * Converts a locale-formatted number to a double.
   *
   * @param value the text, e.g. "1,234.5"
   * @param locale the locale of the text
   * @return the number
   * @throws NumberFormatException if the text is not a number
   */
  public static double convertToDouble(final String value, final Locale locale) {
    return parse(value, locale).doubleValue();
  }

  /**
   * Converts a locale-formatted number to a float.
   *
   * @param value the text
   * @param locale the locale of the text
   * @return the number
   * @throws NumberFormatException if the text is not a number
   */
  public static float convertToFloat(final String value, final Locale locale) {
    return parse(value, locale).floatValue();
  }

  /**
   * Parses the whole text as a number in the locale's format.
   *
   * @param value the text
   * @param locale the locale
   * @return the number
   */
  private static Number parse(final String value, final Locale locale) {
    final String text = value.trim();
    final ParsePosition position = new ParsePosition(0);
    final Number number = NumberFormat.getNumberInstance(locale).parse(text, position);
    if (number == null || position.getIndex() != text.length()) {
      throw new NumberFormatException(value);
    }
    return number;
  }
}
