// Stand-in for the absent norvora platform: general constants of norvora.util.resources.
package norvora.util.resources;

/**
 * General constants.
 */
public final class GeneralConstants {

  /** The platform's line separator. */
  public static final String kLineSeparator = System.lineSeparator();

  /**
   * Not instantiated.
   */
  private GeneralConstants() {
  }
}
