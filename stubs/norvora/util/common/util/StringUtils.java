// Stand-in for the absent norvora platform: string helpers.
package norvora.util.common.util;

/**
 * String helpers; "blanks" are whitespace characters. Null stays null.
 */
public final class StringUtils {

  /**
   * Not instantiated.
   */
  private StringUtils() {
  }

  /**
   * Tells whether a string is null or empty.
   *
   * @param text the string
   * @return true when null or ""
   */
  public static boolean isNullOrEmpty(final String text) {
    return text == null || text.isEmpty();
  }

  /**
   * Removes leading blanks.
   *
   * @param text the string
   * @return the string without leading blanks
   */
  public static String stripLeadingBlanks(final String text) {
    return text == null ? null : text.replaceFirst("^\\s+", "");
  }

  /**
   * Removes trailing blanks.
   *
   * @param text the string
   * @return the string without trailing blanks
   */
  public static String stripTrailingBlanks(final String text) {
    return text == null ? null : text.replaceFirst("\\s+$", "");
  }

  /**
   * Replaces each run of blanks by one space.
   *
   * @param text the string
   * @return the compressed string
   */
  public static String compressBlanks(final String text) {
    return text == null ? null : text.replaceAll("\\s+", " ");
  }
}
