// Stand-in for the absent norvora platform: string helpers of norvora.util.resources.
package norvora.util.resources;

/**
 * String helpers.
 */
public final class StringUtil {

  /**
   * Not instantiated.
   */
  private StringUtil() {
  }

  /**
   * Tells whether a string is null or empty.
   *
   * @param text the string
   * @return true when null or of length 0
   */
  public static boolean isNullOrEmpty(final String text) {
    return text == null || text.isEmpty();
  }
}
