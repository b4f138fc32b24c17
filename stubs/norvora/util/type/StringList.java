// Stand-in for the absent norvora platform: a list of strings.
package norvora.util.type;

import java.util.ArrayList;

/**
 * A list of strings.
 */
public class StringList extends ArrayList<String> {

  private static final long serialVersionUID = 1L;

  /**
   * Creates an empty list.
   */
  public StringList() {
  }

  /**
   * Returns the strings as an array.
   *
   * @return the array
   */
  public String[] items() {
    return toArray(new String[0]);
  }
}
