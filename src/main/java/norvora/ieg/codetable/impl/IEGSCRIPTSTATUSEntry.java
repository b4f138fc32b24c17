package norvora.ieg.codetable.impl;

/**
 * The entries of the IEGSCRIPTSTATUS code table: the status of a stored script.
 */
public enum IEGSCRIPTSTATUSEntry {

  /** The script is active (the code the migration writes for its scripts). */
  ACTIVE("ISS02");

  /** The code of the entry. */
  private final String code;

  /**
   * Creates an entry.
   *
   * @param code the code
   */
  IEGSCRIPTSTATUSEntry(final String code) {
    this.code = code;
  }

  /**
   * Returns the code of the entry.
   *
   * @return the code
   */
  public String getCode() {
    return code;
  }
}
