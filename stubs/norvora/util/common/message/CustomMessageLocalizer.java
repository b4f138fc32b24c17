// Stand-in for the absent norvora platform: localizes CustomMessages from their own catalogs.
package norvora.util.common.message;

import java.util.Locale;

import norvora.util.message.MessageCatalog;

/**
 * Localizes a CustomMessage (or PackedMessage) from the catalog it names.
 */
public class CustomMessageLocalizer implements MessageLocalizer {

  /**
   * Creates the localizer.
   */
  public CustomMessageLocalizer() {
  }

  /**
   * Localizes a CustomMessage.
   *
   * @param message the message
   * @param locale the locale
   * @return the localized message
   * @throws MessageException when the message is not a CustomMessage
   */
  @Override
  public LocalizedMessage localizeMessage(final Message message, final Locale locale)
    throws MessageException {
    if (!(message instanceof CustomMessage)) {
      throw new MessageException(-131006, String.valueOf(message.getMessageID()));
    }
    final CustomMessage custom = (CustomMessage) message;
    final String text = new MessageCatalog(custom.getCatalogName())
      .entry(custom.getMessageIDString()).getMessageText(locale.toString());
    return new DefaultLocalizedMessage(message, text, locale);
  }
}
