// Stand-in for the absent norvora platform: a message to be localized for a REST response.
package norvora.util.common.message;

/**
 * A message: an id, its arguments and its severity ("1" error, "2" warning).
 */
public interface Message {

  /**
   * Returns the numeric message id (0 when the message is identified by a string).
   *
   * @return the id
   */
  int getMessageID();

  /**
   * Returns the message arguments.
   *
   * @return the arguments, never null
   */
  String[] getArguments();

  /**
   * Returns the severity code ("1" error, "2" warning).
   *
   * @return the severity
   */
  String getSeverity();
}
