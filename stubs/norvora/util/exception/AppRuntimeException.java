// Stand-in for the absent norvora platform: the unchecked application exception.
package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * An unchecked exception wrapping a cause, optionally with a catalog entry.
 */
public class AppRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /** The catalog entry, or null. */
  private final CatEntry catEntry;

  /**
   * Wraps a cause.
   *
   * @param cause the cause
   */
  public AppRuntimeException(final Throwable cause) {
    super(cause);
    this.catEntry = null;
  }

  /**
   * Wraps a cause with a catalog entry.
   *
   * @param entry the catalog entry
   * @param cause the cause
   */
  public AppRuntimeException(final CatEntry entry, final Throwable cause) {
    super(cause);
    this.catEntry = entry;
  }

  /**
   * Returns the catalog text, or the cause's message.
   *
   * @return the message
   */
  @Override
  public String getMessage() {
    if (catEntry != null) {
      return catEntry.getMessageText();
    }
    return getCause() == null ? null : getCause().getMessage();
  }
}
