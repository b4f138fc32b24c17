// Stand-in for the absent norvora platform: merging of positional arguments into message texts.
package norvora.util.message;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces positional placeholders %1s, %2n, ... (type letters s, n, d, t, z, c) by arguments.
 */
public final class MessageUtil {

  /** A positional placeholder. */
  private static final Pattern kPlaceholder = Pattern.compile("%(\\d+)[sndtzc]");

  /** An argument naming a text of a resource-store catalog: IEGRS.&lt;resource&gt;[&lt;key&gt;]. */
  private static final Pattern kResourceText = Pattern.compile("IEGRS\\.([^\\[]+)\\[([^\\]]+)\\]");

  /**
   * Not instantiated.
   */
  private MessageUtil() {
  }

  /**
   * Fills the arguments into a text; a placeholder without an argument becomes empty, an argument
   * IEGRS.&lt;resource&gt;[&lt;key&gt;] becomes that text of the resource store.
   *
   * @param text the text with placeholders
   * @param arguments the arguments (their string forms; null as "")
   * @param locale the locale (unused)
   * @return the merged text
   */
  public static String mergeTextAndArguments(final String text,
    final List<? extends Object> arguments, final Locale locale) {
    if (text == null) {
      return null;
    }
    final Matcher matcher = kPlaceholder.matcher(text);
    final StringBuilder merged = new StringBuilder();
    while (matcher.find()) {
      final int index = Integer.parseInt(matcher.group(1)) - 1;
      String replacement = "";
      if (arguments != null && index >= 0 && index < arguments.size()) {
        final Object argument = arguments.get(index);
        replacement = argument == null ? "" : String.valueOf(argument);
        final Matcher resourceText = kResourceText.matcher(replacement);
        if (resourceText.matches()) {
          replacement = MessageCatalog.resourceText(resourceText.group(1), resourceText.group(2),
            locale == null ? null : locale.toString());
        }
      }
      matcher.appendReplacement(merged, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(merged);
    return merged.toString();
  }
}
