// Stand-in for the absent norvora platform: whether an item is deprecated, and why.
package norvora.util.common.util.deprecation;

/**
 * Whether a UIM page or class is deprecated, with its deprecation message.
 */
public class DeprecationDetails {

  /** The deprecation message; null when not deprecated. */
  private final String message;

  /**
   * Creates the details.
   *
   * @param message the deprecation message, or null when not deprecated
   */
  public DeprecationDetails(final String message) {
    this.message = message;
  }

  /**
   * Tells whether the item is deprecated.
   *
   * @return true when deprecated
   */
  public boolean isDeprecated() {
    return message != null;
  }

  /**
   * Returns the deprecation message.
   *
   * @return the message, "" when not deprecated
   */
  public String getDeprecationMessage() {
    return message == null ? "" : message;
  }
}
