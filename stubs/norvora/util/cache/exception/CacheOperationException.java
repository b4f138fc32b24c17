// Stand-in for the absent norvora platform: the unchecked failure of a cache operation.
package norvora.util.cache.exception;

/**
 * Thrown when a cache loader fails; getCause() is an ExecutionException whose cause is the loader's exception.
 */
public class CacheOperationException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param cause the cause
   */
  public CacheOperationException(final Throwable cause) {
    super(cause);
  }
}
