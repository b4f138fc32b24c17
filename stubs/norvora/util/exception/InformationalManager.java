// Stand-in for the absent norvora platform: the collector of informational messages of a transaction.
package norvora.util.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects informational messages; failOperation throws them when any is an error.
 */
public class InformationalManager {

  /** The collected messages. */
  private final List<InformationalElement> elements = new ArrayList<>();

  /**
   * Creates an empty manager.
   */
  public InformationalManager() {
  }

  /**
   * Adds a message.
   *
   * @param msg the message
   * @param fieldRef the field reference (unused)
   * @param type the severity
   */
  public void addInformationalMsg(final AppException msg, final String fieldRef,
    final InformationalElement.InformationalType type) {
    elements.add(new InformationalElement(msg, type));
  }

  /**
   * Adds a message without trace (same as addInformationalMsg here).
   *
   * @param msg the message
   * @param fieldRef the field reference (unused)
   * @param type the severity
   */
  public void addInformationalMsgNoTrace(final AppException msg,
    final String fieldRef, final InformationalElement.InformationalType type) {
    addInformationalMsg(msg, fieldRef, type);
  }

  /**
   * Throws an InformationalException holding all messages if any is an error.
   *
   * @throws InformationalException when an error was added
   */
  public void failOperation() throws InformationalException {
    for (final InformationalElement element : elements) {
      if (element.getType() == InformationalElement.InformationalType.kError) {
        throw new InformationalException(pack());
      }
    }
  }

  /**
   * Like failOperation, but the messages leave with the exception to the remote caller, which ends the
   * transaction's use of them.
   *
   * @throws InformationalException when an error was added
   */
  public void failOperationWithRemoteExceptionElements()
    throws InformationalException {
    try {
      failOperation();
    } finally {
      elements.clear();
    }
  }

  /**
   * Returns all messages in packed form (see InformationalElement.pack) and hands them over: the
   * transaction's manager starts empty again, as a new transaction's would.
   *
   * @return the packed messages
   */
  public String[] obtainInformationalAsString() {
    final String[] packed = pack();
    elements.clear();
    return packed;
  }

  /**
   * Packs all messages.
   *
   * @return the packed messages
   */
  private String[] pack() {
    final String[] packed = new String[elements.size()];
    for (int i = 0; i < packed.length; i++) {
      packed[i] = elements.get(i).pack();
    }
    return packed;
  }
}
