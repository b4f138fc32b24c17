// Stand-in for the absent norvora platform: a message missing from its catalog.
package norvora.util.common.message;

/**
 * A message text was not found in its catalog.
 */
public class MessageCatalogException extends MessageException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param code the error code
   * @param detail the detail
   */
  public MessageCatalogException(final int code, final String detail) {
    super(code, detail);
  }
}
