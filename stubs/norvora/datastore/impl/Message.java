// Stand-in for the absent norvora platform: a catalog message with arguments (migration log text).
package norvora.datastore.impl;

import java.util.Arrays;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageUtil;

/** A catalog entry and its positional arguments. */
public class Message {

  /** The catalog entry. */
  private final CatEntry entry;

  /** The arguments. */
  private final Object[] arguments;

  /** Creates the message. */
  public Message(final CatEntry entry, final Object... arguments) {
    this.entry = entry;
    this.arguments = arguments == null ? new Object[0] : arguments;
  }

  /** Returns the text in the program locale with the arguments filled in. */
  public String getMessage() {
    return MessageUtil.mergeTextAndArguments(entry.getMessageText(), Arrays.asList(arguments), null);
  }
}
