// Stand-in for the absent norvora platform: one entry of a message catalog.
package norvora.util.message;

import norvora.util.transaction.TransactionInfo;

/**
 * A message id in a catalog; its text comes from the catalog's properties files.
 */
public class CatEntry {

  /** The catalog. */
  private final MessageCatalog catalog;

  /** The message id. */
  private final String messageID;

  /**
   * Creates the entry.
   *
   * @param catalog the catalog
   * @param messageID the message id
   */
  public CatEntry(final MessageCatalog catalog, final String messageID) {
    this.catalog = catalog;
    this.messageID = messageID;
  }

  /**
   * Returns the catalog name (its base name).
   *
   * @return the catalog name
   */
  public String getCatalogName() {
    return catalog.getCatalogName();
  }

  /**
   * Returns the message id.
   *
   * @return the id
   */
  public String getMessageID() {
    return messageID;
  }

  /**
   * Returns the raw text in the program locale.
   *
   * @return the text
   */
  public String getMessageText() {
    return getMessageText(TransactionInfo.getProgramLocale());
  }

  /**
   * Returns the raw text in a locale (fallback to the base file; the id when absent).
   *
   * @param locale the locale, e.g. "en_US"
   * @return the text
   */
  public String getMessageText(final String locale) {
    return catalog.getText(messageID, locale);
  }

  /**
   * Returns catalog name and id.
   *
   * @return the string form
   */
  @Override
  public String toString() {
    return getCatalogName() + ":" + messageID;
  }
}
