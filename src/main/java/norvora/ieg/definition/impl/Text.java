package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * A text of a script element (a title, a label, a description...): a text ID
 * whose words live in the script's properties, with optional arguments.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class Text extends DisplayText {

  /**
   * Creates an empty text.
   */
  public Text() {
    super();
  }

  /**
   * Creates a text with an ID and a value.
   *
   * @param id the text ID.
   * @param value the text value.
   */
  public Text(final String id, final String value) {
    super(id, value);
  }
}
