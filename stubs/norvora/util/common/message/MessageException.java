// Stand-in for the absent norvora platform: the failure to localize a message.
package norvora.util.common.message;

/**
 * A message could not be localized.
 */
public class MessageException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The error code. */
  private final int code;

  /**
   * Creates the exception.
   *
   * @param code the error code
   * @param detail the detail
   */
  public MessageException(final int code, final String detail) {
    super(code + ": " + detail);
    this.code = code;
  }

  /**
   * Returns the error code.
   *
   * @return the code
   */
  public int getCode() {
    return code;
  }
}
