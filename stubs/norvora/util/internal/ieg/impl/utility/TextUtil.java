// Stand-in for the absent norvora platform: reads the argument tokens of a classic-script text.
package norvora.util.internal.ieg.impl.utility;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the tokens written as {@code <token>} in a classic-script text.
 */
public final class TextUtil {

  /** A token in angle brackets. */
  private static final Pattern kToken = Pattern.compile("<([^<>]*)>");

  /** An identifier: letters, digits, '_', '$' and '.' only. */
  private static final Pattern kIdentifier = Pattern.compile("[A-Za-z_$][A-Za-z0-9_$.]*");

  /**
   * Not instantiated.
   */
  private TextUtil() {
  }

  /**
   * Returns the tokens of a text, in order.
   *
   * @param text the text
   * @param identifiersOnly true to keep only identifier tokens such as Person.firstName (and so
   *        skip markup such as {@code <a href=x>})
   * @return the tokens without their brackets
   */
  public static List<String> parseExpression(final String text, final boolean identifiersOnly) {
    final List<String> tokens = new ArrayList<>();
    if (text == null) {
      return tokens;
    }
    final Matcher matcher = kToken.matcher(text);
    while (matcher.find()) {
      final String token = matcher.group(1);
      if (!identifiersOnly || kIdentifier.matcher(token).matches()) {
        tokens.add(token);
      }
    }
    return tokens;
  }
}
