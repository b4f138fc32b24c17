// Stand-in for the absent norvora platform: the exception for a missing database record.
package norvora.util.exception;

import norvora.util.message.CatEntry;

/**
 * Thrown when a read finds no record and no NotFoundIndicator was given.
 */
public class RecordNotFoundException extends AppException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param entry the catalog entry
   */
  public RecordNotFoundException(final CatEntry entry) {
    super(entry);
  }
}
