// Stand-in for the absent norvora platform: a message identified by a catalog name and a string id.
package norvora.util.common.message;

/**
 * A message identified by catalog name and message id string.
 */
public class CustomMessage implements Message {

  /** The catalog name. */
  private final String catalogName;

  /** The message id. */
  private final String messageIDString;

  /** The arguments. */
  private final String[] arguments;

  /** The severity code. */
  private final String severity;

  /**
   * Creates the message.
   *
   * @param catalogName the catalog name
   * @param messageIDString the message id
   * @param arguments the arguments (null: none)
   * @param severity the severity code ("1" error, "2" warning)
   */
  public CustomMessage(final String catalogName, final String messageIDString,
    final String[] arguments, final String severity) {
    this.catalogName = catalogName;
    this.messageIDString = messageIDString;
    this.arguments = arguments == null ? new String[0] : arguments.clone();
    this.severity = severity;
  }

  /**
   * Returns the catalog name.
   *
   * @return the catalog name
   */
  public String getCatalogName() {
    return catalogName;
  }

  /**
   * Returns the message id.
   *
   * @return the id
   */
  public String getMessageIDString() {
    return messageIDString;
  }

  /**
   * Returns 0: the message is identified by getMessageIDString.
   *
   * @return 0
   */
  @Override
  public int getMessageID() {
    return 0;
  }

  /** {@inheritDoc} */
  @Override
  public String[] getArguments() {
    return arguments.clone();
  }

  /** {@inheritDoc} */
  @Override
  public String getSeverity() {
    return severity;
  }
}
