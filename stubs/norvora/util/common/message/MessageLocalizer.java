// Stand-in for the absent norvora platform: turns a message into its text in a locale.
package norvora.util.common.message;

import java.util.Locale;

/**
 * Localizes messages.
 */
public interface MessageLocalizer {

  /**
   * Returns the message with its text in the locale (arguments not yet filled in).
   *
   * @param message the message
   * @param locale the locale
   * @return the localized message
   * @throws MessageException when the message cannot be localized
   */
  LocalizedMessage localizeMessage(Message message, Locale locale) throws MessageException;
}
