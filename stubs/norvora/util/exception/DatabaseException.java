// Stand-in for the absent norvora platform: the unchecked database failure.
package norvora.util.exception;

/**
 * An unchecked exception for a database failure.
 */
public class DatabaseException extends AppRuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Wraps a database error.
   *
   * @param cause the cause, usually a java.sql.SQLException
   */
  public DatabaseException(final Throwable cause) {
    super(cause);
  }
}
