// Stand-in for the absent norvora platform: the checked error of the domain API.
package norvora.util.common.domain;

/** Thrown when a domain, plug-in or option is missing or the definitions cannot be loaded. */
public class DomainException extends Exception {

  private static final long serialVersionUID = 1L;

  /** Creates the exception. */
  public DomainException(final String message) {
    super(message);
  }

  /** Creates the exception with a cause. */
  public DomainException(final String message, final Throwable cause) {
    super(message, cause);
  }
}
