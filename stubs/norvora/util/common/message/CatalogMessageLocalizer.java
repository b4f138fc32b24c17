// Stand-in for the absent norvora platform: localizes messages from a named message catalog.
package norvora.util.common.message;

import java.io.Serializable;
import java.util.Locale;

import norvora.util.message.MessageCatalog;

/**
 * Localizes CustomMessages from the catalog set with setCatalogName (a
 * norvora.util.message.MessageCatalog base name).
 */
public class CatalogMessageLocalizer implements MessageLocalizer, Serializable {

  private static final long serialVersionUID = 1L;

  /** The catalog name. */
  private String catalogName;

  /**
   * Creates the localizer.
   *
   * @param classLoader the loader of the catalogs (unused: catalogs come from the classpath)
   */
  public CatalogMessageLocalizer(final ClassLoader classLoader) {
  }

  /**
   * Returns the catalog name.
   *
   * @return the catalog name
   */
  public String getCatalogName() {
    return catalogName;
  }

  /**
   * Sets the catalog name.
   *
   * @param name the catalog name
   */
  public void setCatalogName(final String name) {
    this.catalogName = name;
  }

  /**
   * Localizes a CustomMessage from its catalog.
   *
   * @param message the message
   * @param locale the locale
   * @return the localized message
   * @throws MessageException when the message is not a CustomMessage or its text is missing
   */
  @Override
  public LocalizedMessage localizeMessage(final Message message, final Locale locale)
    throws MessageException {
    if (!(message instanceof CustomMessage)) {
      throw new MessageException(-131006, String.valueOf(message.getMessageID()));
    }
    setCatalogName(((CustomMessage) message).getCatalogName());
    return new DefaultLocalizedMessage(message,
      getMessage(((CustomMessage) message).getMessageIDString(), locale), locale);
  }

  /**
   * Returns a message text from the catalog.
   *
   * @param messageIDString the message id
   * @param locale the locale
   * @return the text
   * @throws MessageCatalogException when no catalog name is set
   */
  protected String getMessage(final String messageIDString, final Locale locale)
    throws MessageCatalogException {
    if (catalogName == null) {
      throw new MessageCatalogException(-100002, "no catalog: " + messageIDString);
    }
    return new MessageCatalog(catalogName).entry(messageIDString)
      .getMessageText(locale.toString());
  }
}
