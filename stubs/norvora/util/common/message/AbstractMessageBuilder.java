// Stand-in for the absent norvora platform: the message builder that fills %Nx placeholders.
package norvora.util.common.message;

import java.io.Serializable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each placeholder %Nx of a text (N from 1, x a type letter s n d t z c) by the N-th
 * argument as formatArgument formats it; a placeholder with no argument stays as it is.
 */
public abstract class AbstractMessageBuilder implements MessageBuilder, Serializable {

  private static final long serialVersionUID = 1L;

  /** A placeholder: %, the argument number, the type letter. */
  private static final Pattern kPlaceholder = Pattern.compile("%(\\d+)([sndtzc])");

  /**
   * Creates the builder.
   */
  protected AbstractMessageBuilder() {
  }

  /** {@inheritDoc} */
  @Override
  public LocalizedMessage substituteArguments(final LocalizedMessage message)
    throws MessageException {
    final String[] arguments = message.getArguments();
    final String text = message.getMessage() == null ? "" : message.getMessage();
    final Matcher matcher = kPlaceholder.matcher(text);
    final StringBuilder result = new StringBuilder();
    while (matcher.find()) {
      final int index = Integer.parseInt(matcher.group(1)) - 1;
      final String replacement = index >= 0 && index < arguments.length
        ? formatArgument(arguments[index], message.getLocale(), matcher.group(2).charAt(0))
        : matcher.group();
      matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
    }
    matcher.appendTail(result);
    return new DefaultLocalizedMessage(message, result.toString());
  }

  /**
   * Formats one argument.
   *
   * @param argument the argument
   * @param locale the locale
   * @param typeCode the placeholder's type letter
   * @return the text to put in place of the placeholder
   * @throws MessageException when the argument cannot be formatted
   */
  protected abstract String formatArgument(String argument, Locale locale, char typeCode)
    throws MessageException;
}
