package norvora.ieg.codetable.impl;

/**
 * The entries of the RESOURCESTORECATEGORY code table: the category of a stored resource.
 */
public enum RESOURCESTORECATEGORYEntry {

  /** A properties resource (the texts of a script). */
  RS_PROP("RS_PROP");

  /** The code of the entry. */
  private final String code;

  /**
   * Creates an entry.
   *
   * @param code the code
   */
  RESOURCESTORECATEGORYEntry(final String code) {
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
