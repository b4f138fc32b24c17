// Stand-in for the absent norvora platform: locale helpers.
package norvora.util.common.util;

import java.util.Locale;

/**
 * Locale helpers.
 */
public final class LocaleUtils {

  /**
   * Not instantiated.
   */
  private LocaleUtils() {
  }

  /**
   * Parses a locale identifier such as "en", "en_US" or "en_US_variant" ('-' also separates).
   *
   * @param identifier the identifier
   * @return the locale; Locale.ROOT for null or empty
   */
  public static Locale parseLocale(final String identifier) {
    if (identifier == null || identifier.trim().isEmpty()) {
      return Locale.ROOT;
    }
    final String[] parts = identifier.trim().split("[_-]", 3);
    return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
  }
}
