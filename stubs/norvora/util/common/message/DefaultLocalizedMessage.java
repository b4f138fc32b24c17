// Stand-in for the absent norvora platform: the plain localized message.
package norvora.util.common.message;

import java.util.Locale;

/**
 * A plain, mutable localized message.
 */
public class DefaultLocalizedMessage implements LocalizedMessage {

  /** The message id. */
  private String messageID = "";

  /** The arguments. */
  private String[] arguments = new String[0];

  /** The text. */
  private String message = "";

  /** The locale. */
  private Locale locale = Locale.ROOT;

  /** The severity code. */
  private String severity = "1";

  /**
   * Creates an empty message (severity error).
   */
  public DefaultLocalizedMessage() {
  }

  /**
   * Creates the localized form of a message: its id, arguments and severity with a text.
   *
   * @param source the message
   * @param text the text in the locale
   * @param locale the locale
   */
  public DefaultLocalizedMessage(final Message source, final String text, final Locale locale) {
    this.messageID = source instanceof CustomMessage
      ? ((CustomMessage) source).getMessageIDString() : String.valueOf(source.getMessageID());
    setArguments(source.getArguments());
    setMessage(text);
    setLocale(locale);
    setSeverity(source.getSeverity());
  }

  /**
   * Creates a message from its parts (severity error).
   *
   * @param id the message id
   * @param arguments the arguments
   * @param text the text
   * @param locale the locale
   */
  public DefaultLocalizedMessage(final int id, final String[] arguments, final String text,
    final Locale locale) {
    this.messageID = String.valueOf(id);
    setArguments(arguments);
    setMessage(text);
    setLocale(locale);
  }

  /**
   * Copies a localized message with another text.
   *
   * @param source the message
   * @param text the new text
   */
  DefaultLocalizedMessage(final LocalizedMessage source, final String text) {
    this.messageID = source.getMessageID();
    setArguments(source.getArguments());
    setMessage(text);
    setLocale(source.getLocale());
    setSeverity(source.getSeverity());
  }

  /** {@inheritDoc} */
  @Override
  public String getMessage() {
    return message;
  }

  /**
   * Sets the text.
   *
   * @param text the text
   */
  public void setMessage(final String text) {
    this.message = text;
  }

  /** {@inheritDoc} */
  @Override
  public String getMessageID() {
    return messageID;
  }

  /** {@inheritDoc} */
  @Override
  public String[] getArguments() {
    return arguments.clone();
  }

  /**
   * Sets the arguments.
   *
   * @param args the arguments (null: none)
   */
  public void setArguments(final String[] args) {
    this.arguments = args == null ? new String[0] : args.clone();
  }

  /** {@inheritDoc} */
  @Override
  public Locale getLocale() {
    return locale;
  }

  /**
   * Sets the locale.
   *
   * @param newLocale the locale
   */
  public void setLocale(final Locale newLocale) {
    this.locale = newLocale;
  }

  /** {@inheritDoc} */
  @Override
  public String getSeverity() {
    return severity;
  }

  /**
   * Sets the severity code.
   *
   * @param code the severity ("1" error, "2" warning)
   */
  public void setSeverity(final String code) {
    this.severity = code;
  }
}
