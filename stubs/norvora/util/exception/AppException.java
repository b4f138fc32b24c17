// Stand-in for the absent norvora platform: the checked application exception with a catalog message.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.List;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageUtil;
import norvora.util.transaction.TransactionInfo;

/**
 * A checked exception carrying a catalog entry and its positional arguments.
 */
public class AppException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The catalog entry of the message. */
  private final CatEntry catEntry;

  /** The message arguments, in order. */
  private final List<String> arguments = new ArrayList<>();

  /**
   * Creates the exception for a catalog entry.
   *
   * @param entry the catalog entry
   */
  public AppException(final CatEntry entry) {
    this.catEntry = entry;
  }

  /**
   * Creates the exception for a catalog entry with a cause.
   *
   * @param entry the catalog entry
   * @param cause the cause
   */
  public AppException(final CatEntry entry, final Throwable cause) {
    super(cause);
    this.catEntry = entry;
  }

  /**
   * Appends a message argument.
   *
   * @param argument the argument
   * @return this exception
   */
  public AppException arg(final String argument) {
    arguments.add(argument);
    return this;
  }

  /**
   * Appends a message argument given as any object (its string form).
   *
   * @param argument the argument
   * @return this exception
   */
  public AppException arg(final Object argument) {
    arguments.add(argument == null ? null : String.valueOf(argument));
    return this;
  }

  /**
   * Returns the catalog entry.
   *
   * @return the catalog entry
   */
  public CatEntry getCatEntry() {
    return catEntry;
  }

  /**
   * Returns the message arguments.
   *
   * @return the arguments, in order
   */
  public List<String> getArguments() {
    return arguments;
  }

  /**
   * Returns the cause.
   *
   * @return the nested throwable or null
   */
  public Throwable getNestedThrowable() {
    return getCause();
  }

  /**
   * Returns the catalog text in the given locale with the arguments filled in.
   *
   * @param locale the locale, e.g. "en"
   * @return the message
   */
  public String getMessage(final String locale) {
    if (catEntry == null) {
      return getCause() == null ? null : getCause().getMessage();
    }
    return MessageUtil.mergeTextAndArguments(
      catEntry.getMessageText(locale), arguments, null);
  }

  /**
   * Returns the catalog text in the program locale with the arguments filled in.
   *
   * @return the message
   */
  @Override
  public String getMessage() {
    return getMessage(TransactionInfo.getProgramLocale());
  }

  /**
   * Tells whether the other object is this exception or the catalog entry it carries.
   */
  @Override
  public boolean equals(final Object other) {

    return other == this || other != null && other == catEntry;
  }

  /**
   * Hash code of the catalog entry carried.
   */
  @Override
  public int hashCode() {

    return catEntry == null ? 0 : catEntry.hashCode();
  }
}
