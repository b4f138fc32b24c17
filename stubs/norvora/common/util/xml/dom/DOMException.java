// Stand-in for the absent norvora platform: the checked XML failure of norvora.common.util.xml.dom.
package norvora.common.util.xml.dom;

/**
 * Thrown when XML cannot be read or an XPath cannot be compiled or evaluated.
 */
public class DOMException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message the message
   * @param cause the cause
   */
  public DOMException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
