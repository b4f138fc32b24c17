// Stand-in for the absent norvora platform: a message read from its packed string form.
package norvora.util.common.message;

import java.util.Arrays;

import norvora.util.exception.InformationalElement;

/**
 * A message unpacked from the strings of InformationalManager.obtainInformationalAsString and
 * InformationalException.getExceptionDetails: catalogName, messageID, severity code, then the
 * arguments, separated by InformationalElement.kSeparator. Any other string becomes an error
 * message whose id is the whole string.
 */
public class PackedMessage extends CustomMessage {

  /**
   * Unpacks the message.
   *
   * @param packed the packed string
   */
  public PackedMessage(final String packed) {
    this(packed, InformationalElement.unpack(packed));
  }

  /**
   * Creates the message from the packed string and its fields.
   *
   * @param packed the packed string
   * @param fields the unpacked fields
   */
  private PackedMessage(final String packed, final String[] fields) {
    super(fields.length < 3 ? "" : fields[0], fields.length < 3 ? packed : fields[1],
      fields.length < 3 ? null : Arrays.copyOfRange(fields, 3, fields.length),
      fields.length < 3 ? "1" : fields[2]);
  }
}
