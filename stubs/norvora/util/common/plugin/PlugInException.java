// Stand-in for the absent norvora platform: a domain plug-in could not be loaded.
package norvora.util.common.plugin;

/**
 * A plug-in (such as a domain's options) could not be loaded.
 */
public class PlugInException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param detail the detail
   */
  public PlugInException(final String detail) {
    super(detail);
  }

  /**
   * Creates the exception with a cause.
   *
   * @param detail the detail
   * @param cause the cause
   */
  public PlugInException(final String detail, final Throwable cause) {
    super(detail, cause);
  }
}
