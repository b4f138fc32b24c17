// Stand-in for the absent norvora platform: a message whose text is in one locale.
package norvora.util.common.message;

import java.util.Locale;

/**
 * A localized message: text (arguments not yet or already filled in), arguments, id, severity.
 */
public interface LocalizedMessage {

  /**
   * Returns the text.
   *
   * @return the text
   */
  String getMessage();

  /**
   * Returns the message id.
   *
   * @return the id
   */
  String getMessageID();

  /**
   * Returns the severity code ("1" error, "2" warning).
   *
   * @return the severity
   */
  String getSeverity();

  /**
   * Returns the arguments.
   *
   * @return the arguments, never null
   */
  String[] getArguments();

  /**
   * Returns the locale of the text.
   *
   * @return the locale
   */
  Locale getLocale();
}
