// Stand-in for the absent norvora platform: deprecation data cannot be read.
package norvora.util.common.util.deprecation;

/**
 * The deprecation data is not available (for UIM pages: the client has not been built).
 */
public class DeprecationException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param detail the detail
   */
  public DeprecationException(final String detail) {
    super(detail);
  }
}
