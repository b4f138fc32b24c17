// Stand-in for the absent norvora platform: one informational message and its packed string form.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norvora.util.message.MessageCatalog;
import norvora.util.message.MessageUtil;
import norvora.util.transaction.TransactionInfo;

/**
 * An informational message: a catalog entry with arguments and a severity.
 * Packed form: catalogName, messageID, severity code, then the arguments, separated by kSeparator.
 */
public class InformationalElement {

  /** Separator of the fields in a packed message. */
  public static final char kSeparator = '\u001F';

  /**
   * The severity of an informational.
   */
  public enum InformationalType {
    /** An error: fails the operation. Severity code "1". */
    kError("1"),
    /** A warning. Severity code "2". */
    kWarning("2");

    /** The severity code. */
    private final String code;

    /**
     * Creates the type.
     *
     * @param severityCode the severity code
     */
    InformationalType(final String severityCode) {
      this.code = severityCode;
    }

    /**
     * Returns the severity code ("1" error, "2" warning).
     *
     * @return the code
     */
    public String getCode() {
      return code;
    }
  }

  /** The message. */
  private final AppException message;

  /** The severity. */
  private final InformationalType type;

  /**
   * Creates the element.
   *
   * @param msg the message
   * @param type the severity
   */
  public InformationalElement(final AppException msg, final InformationalType type) {
    this.message = msg;
    this.type = type;
  }

  /**
   * Returns the severity.
   *
   * @return the severity
   */
  public InformationalType getType() {
    return type;
  }

  /**
   * Returns the packed form of this element.
   *
   * @return the packed string
   */
  public String pack() {
    final StringBuilder packed = new StringBuilder();
    packed.append(message.getCatEntry().getCatalogName()).append(kSeparator)
      .append(message.getCatEntry().getMessageID()).append(kSeparator)
      .append(type.getCode());
    for (final String argument : message.getArguments()) {
      packed.append(kSeparator).append(argument == null ? "" : argument);
    }
    return packed.toString();
  }

  /**
   * Splits a packed message into catalogName, messageID, severity code and the arguments.
   *
   * @param packed the packed string
   * @return the fields
   */
  public static String[] unpack(final String packed) {
    return packed.split(String.valueOf(kSeparator), -1);
  }

  /**
   * Returns the text of a packed message in the program locale, arguments filled in.
   *
   * @param packed the packed string
   * @return the text
   */
  public static String textOf(final String packed) {
    final String[] fields = unpack(packed);
    if (fields.length < 3) {
      return packed;
    }
    final List<String> arguments = new ArrayList<>(Arrays.asList(fields).subList(3, fields.length));
    final String text = new MessageCatalog(fields[0]).entry(fields[1])
      .getMessageText(TransactionInfo.getProgramLocale());
    return MessageUtil.mergeTextAndArguments(text, arguments, null);
  }
}
