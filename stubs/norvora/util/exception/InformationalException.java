// Stand-in for the absent norvora platform: the checked exception that carries informational messages.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A checked exception holding packed informational messages (see InformationalElement.pack).
 */
public class InformationalException extends Exception {

  private static final long serialVersionUID = 1L;

  /** The packed messages. */
  private final List<String> details;

  /**
   * Creates the exception from packed messages.
   *
   * @param messages the packed messages
   */
  public InformationalException(final String... messages) {
    this.details = new ArrayList<>(Arrays.asList(messages));
  }

  /**
   * Returns the packed messages.
   *
   * @return the packed messages
   */
  public List<String> getExceptionDetails() {
    return details;
  }

  /**
   * Returns the message texts, one a line.
   *
   * @return the texts
   */
  @Override
  public String getMessage() {
    final StringBuilder text = new StringBuilder();
    for (final String packed : details) {
      if (text.length() > 0) {
        text.append('\n');
      }
      text.append(InformationalElement.textOf(packed));
    }
    return text.toString();
  }
}
