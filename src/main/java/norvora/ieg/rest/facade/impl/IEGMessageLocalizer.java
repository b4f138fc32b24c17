package norvora.ieg.rest.facade.impl;

import norvora.util.common.message.CatalogMessageLocalizer;
import norvora.util.common.message.CustomMessage;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.Message;
import norvora.util.common.message.MessageBuilder;
import norvora.util.common.message.MessageCatalogException;
import norvora.util.common.message.MessageException;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.impl.PropertiesResourceCache;

import java.util.ArrayList;
import java.util.Locale;

/**
 *
 * A custom MessageLocalizer for IEG Server REST service messages.
 *
 */
@SuppressWarnings("deprecation")
public class IEGMessageLocalizer extends CatalogMessageLocalizer {

  private static final long serialVersionUID = 1L;

  private static final String IEG_CONFIG_PROPERTIES
      = "ieg-config-properties";

  private static final MessageBuilder kMessageBuilder
      = new IEGRestMessageBuilder();

  private static final String PACKED_RS_MESSAGE_PREFIX = "IEGRS.";

  public IEGMessageLocalizer() {
    super((ClassLoader) null);
  }

  /**
   * Only CustomMessage is handled. Any other message type raises a MessageException carrying its
   * message ID.
   */
  @Override
  public LocalizedMessage localizeMessage(
    Message message,
    Locale locale) throws MessageException {

    /*
     * CustomMessages only.
     */
    if (message instanceof CustomMessage) {

      DefaultLocalizedMessage localizedMessage;

      // getMessage reads the catalog name stored here, so it must be set before the lookup.
      setCatalogName(((CustomMessage) message).getCatalogName());

      localizedMessage
          = new DefaultLocalizedMessage(
            message,
            getMessage(
              ((CustomMessage) message).getMessageIDString(),
              locale),
            locale);

      String[] arguments = localizedMessage.getArguments();

      // A first argument such as "IEGRS.cat[id]" is looked up as message "id" in catalog "cat".
      // Arguments 2..n are substituted into that text. The result becomes the only argument, e.g.
      // ["IEGRS.cat[id]", "a", "b"] becomes [text of id with "a", "b"].
      if (arguments.length != 0
          && arguments[0].startsWith(PACKED_RS_MESSAGE_PREFIX)) {
        /*
         * Message argument has been encoded as IEGRS.<catalog>[<message-id>].
         * The argument message comes from a different catalog file. Construct
         * it using the <catalog> and the remaining arguments.
         */
        DefaultLocalizedMessage mergeMessage = new DefaultLocalizedMessage();
        mergeMessage.setMessage(substituteArgument(arguments[0], locale));
        mergeMessage.setLocale(locale);
        mergeMessage.setSeverity(localizedMessage.getSeverity());
        java.util.List<String> args = new ArrayList<String>();
        for (int i = 1; i < arguments.length; i++) {
          args.add(arguments[i]);
        }
        mergeMessage.setArguments(args.toArray(new String[args.size()]));
        String argumentMessage
            = kMessageBuilder.substituteArguments(mergeMessage).getMessage();
        // Localized message is substituted argument message.
        localizedMessage.setArguments(
          new String[] {
            argumentMessage
          });
      }
      return localizedMessage;
    } else {

      throw new MessageException(
        -131006,
        String.valueOf(message.getMessageID()));
    }
  }

  /**
   * Looks for the message in the catalog for the given locale. If not found in
   * the required catalog it tries to find it in the generic message catalog
   *
   * @param messageIDString the message identifier
   * @param locale the locale
   * @return the message text
   * @throws MessageCatalogException if the message is found in neither catalog
   */
  protected String getMessage(String messageIDString, Locale locale)
    throws MessageCatalogException {

    String message = null;
    String resourceName;

    // The prefix is stripped only when the catalog name starts with it.
    int i = getCatalogName().indexOf(PACKED_RS_MESSAGE_PREFIX);
    if (i == 0) {
      resourceName = getCatalogName()
          .substring(PACKED_RS_MESSAGE_PREFIX.length());
    } else {
      resourceName = getCatalogName();
    }
    /* Look up the message catalog with passed-in name and locale. */
    try {
      // Only AppException and InformationalException fall back to the config catalog. Other
      // exceptions propagate.
      message = PropertiesResourceCache.getInstance()
          .getProperty(resourceName, (messageIDString));
    } catch (AppException e) {
      // look for generic messages
      message = getFallBackMessage(resourceName, messageIDString, locale);
    } catch (InformationalException e) {
      // look for generic messages
      message = getFallBackMessage(resourceName, messageIDString, locale);
    }

    return message;
  }

  private String getFallBackMessage(String resourceName,
    String messageIDString, Locale locale) throws MessageCatalogException {
    String message;
    try {
      message = PropertiesResourceCache.getInstance().getProperty(
        IEG_CONFIG_PROPERTIES,
        (messageIDString));
    } catch (Exception e) {
      throw new MessageCatalogException(
        -100002,
        getCatalogName() + "_" + locale + " -> " + resourceName + "/" + locale
            + " " + messageIDString);
    }
    return message;
  }

  /**
   *
   * Looks up the substitution string for a MessageArgument encoded as
   * "IEGRS.<catalog>[<message-id>]" in the named catalog, falling back to the
   * generic config catalog.
   *
   *
   * @param argumentString Encoded message string describing argument.
   *
   * @return Substitution string.
   *
   * @throws MessageCatalogException if the string is found in neither catalog
   */
  private String substituteArgument(String argumentString, Locale locale)
    throws MessageCatalogException {
    // The catalog is the text before '[' and the message ID is the text between '[' and ']'. If
    // the brackets are missing, the substring fails and is handled like a failed lookup.
    String resourceName
        = argumentString.substring(PACKED_RS_MESSAGE_PREFIX.length());
    String message = null;
    /* Look up the message catalog with passed-in name and locale. */
    try {
      message = PropertiesResourceCache.getInstance()
          .getProperty(
            resourceName.substring(0, resourceName.indexOf('[')),
                    (resourceName.substring(resourceName.indexOf('[') + 1,
                        resourceName.indexOf(']'))));
    } catch (Exception e) {
      try {
        message = PropertiesResourceCache.getInstance().getProperty(
          IEG_CONFIG_PROPERTIES,
          (resourceName.substring(resourceName.indexOf('[') + 1,
            resourceName.indexOf(']'))));
      } catch (Exception e1) {
        throw new MessageCatalogException(
          -100002,
          IEG_CONFIG_PROPERTIES
              + "_" + locale + " -> " + IEG_CONFIG_PROPERTIES + "/" + locale
              + " " + argumentString);
      }
    }
    return message;
  }
}
