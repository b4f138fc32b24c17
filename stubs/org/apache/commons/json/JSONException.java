// Stand-in for the absent norvora platform: the checked JSON failure of org.apache.commons.json (as in wink-json4j).
package org.apache.commons.json;

/**
 * Thrown when a JSON value is missing or of the wrong type.
 */
public class JSONException extends Exception {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception.
   *
   * @param message the message
   */
  public JSONException(final String message) {
    super(message);
  }
}
