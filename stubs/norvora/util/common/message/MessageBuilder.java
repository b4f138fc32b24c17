// Stand-in for the absent norvora platform: fills the arguments into a localized message.
package norvora.util.common.message;

/**
 * Fills the arguments of a localized message into its text.
 */
public interface MessageBuilder {

  /**
   * Returns a copy of the message with its placeholders replaced by the formatted arguments.
   *
   * @param message the message
   * @return the message with the arguments filled in
   * @throws MessageException when an argument cannot be formatted
   */
  LocalizedMessage substituteArguments(LocalizedMessage message) throws MessageException;
}
