// Stand-in for the absent norvora platform: a catalog text with arguments, for log lines.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.List;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageUtil;
import norvora.util.transaction.TransactionInfo;

/**
 * A catalog entry with positional arguments, rendered on demand.
 */
public class LocalisableString {

  /** The catalog entry. */
  private final CatEntry catEntry;

  /** The arguments. */
  private final List<String> arguments = new ArrayList<>();

  /**
   * Creates the string.
   *
   * @param entry the catalog entry
   */
  public LocalisableString(final CatEntry entry) {
    this.catEntry = entry;
  }

  /**
   * Appends an argument.
   *
   * @param argument the argument
   * @return this
   */
  public LocalisableString arg(final String argument) {
    arguments.add(argument);
    return this;
  }

  /**
   * Appends a number argument.
   *
   * @param argument the argument
   * @return this
   */
  public LocalisableString arg(final int argument) {
    arguments.add(String.valueOf(argument));
    return this;
  }

  /**
   * Returns the text in the program locale.
   *
   * @return the text
   */
  public String getMessage() {
    return getMessage(TransactionInfo.getProgramLocale());
  }

  /**
   * Returns the text in a locale.
   *
   * @param locale the locale, e.g. "en"
   * @return the text
   */
  public String getMessage(final String locale) {
    return MessageUtil.mergeTextAndArguments(
      catEntry.getMessageText(locale), arguments, null);
  }
}
