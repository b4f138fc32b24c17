// Stand-in for the absent norvora platform: string helpers.
package norvora.util.type;

/**
 * String helpers.
 */
public final class StringHelper {

  /**
   * Not instantiated.
   */
  private StringHelper() {
  }

  /**
   * Tells whether a string is null or empty.
   *
   * @param value the string
   * @return true when null or ""
   */
  public static boolean isEmpty(final String value) {
    return value == null || value.isEmpty();
  }
}
