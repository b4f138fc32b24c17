// Stand-in for the absent norvora platform: the exception for a text that is not a date.
package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Thrown when a date or date-time cannot be converted.
 */
public class DateConversionException extends AppException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param entry the catalog entry
   */
  public DateConversionException(final CatEntry entry) {
    super(entry);
  }
}
