// Stand-in for the absent norvora platform: the flag a read sets instead of throwing when nothing is found.
package norvora.util.type;

/**
 * Set by a data-access read that found no record.
 */
public class NotFoundIndicator {

  /** Whether the last read found nothing. */
  private boolean notFound;

  /**
   * Creates the indicator (not set).
   */
  public NotFoundIndicator() {
  }

  /**
   * Tells whether the read found nothing.
   *
   * @return true when not found
   */
  public boolean isNotFound() {
    return notFound;
  }

  /**
   * Sets the flag (called by the data access).
   *
   * @param value true when not found
   */
  public void setNotFound(final boolean value) {
    this.notFound = value;
  }
}
