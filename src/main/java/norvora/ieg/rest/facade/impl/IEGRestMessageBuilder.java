/*
 * Formats one message argument according to its type code, and IEGMessageLocalizer uses an
 * instance of this builder to merge argument text into REST messages. Code-table items are passed
 * to the shared MessageUtil merge routine through a one-argument "%1c" pattern; every other code
 * is returned as plain text.
 */
package norvora.ieg.rest.facade.impl;

import norvora.util.common.message.AbstractMessageBuilder;
import norvora.util.common.message.MessageException;
import norvora.util.message.MessageUtil;

import java.util.ArrayList;
import java.util.Locale;

public class IEGRestMessageBuilder extends AbstractMessageBuilder {

  /**
   * String type argument.
   */
  public static final char kStringType = 's';

  /**
   * Numeric type argument.
   */
  public static final char kNumericType = 'n';

  /**
   * Date type argument.
   */
  public static final char kDateType = 'd';

  /**
   * Time type argument.
   */
  public static final char kTimeType = 't';

  /**
   * Date-time type argument.
   */
  public static final char kDateTimeType = 'z';

  /**
   * Code table item type argument.
   */
  public static final char kCodeItemType = 'c';

  private static final long serialVersionUID = 8266790948572542051L;

  protected String formatArgument(
    final String argument,
    final Locale locale,
    final char typeCode) throws MessageException {
    String result = argument;
    switch (typeCode) {
      case kStringType:
      case kNumericType:
      case kDateType:
      case kTimeType:
      case kDateTimeType:
      // The default label shares this branch, so an unrecognised type code is handled like text,
      // and a null argument becomes "" rather than null.
      default:
        if (argument == null) {
          result = "";
        } else {
          result = String.valueOf(argument);
        }
        break;
      case kCodeItemType:
        // The argument becomes the only entry of the list so that "%1c" refers to it, and the
        // merge routine formats it as a code-table item for the locale.
        java.util.List<Comparable<? extends Object>> arguments = new ArrayList<>();
        arguments.add(argument);
        result = MessageUtil.mergeTextAndArguments("%1c", arguments, locale);
        break;
    }
    return result;
  }

}
