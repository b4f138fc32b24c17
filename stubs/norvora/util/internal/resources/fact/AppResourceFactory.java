// Stand-in for the absent norvora platform: the generated AppResource entity factory.
package norvora.util.internal.resources.fact;

import norvora.util.internal.resources.impl.AppResourceImpl;
import norvora.util.internal.resources.intf.AppResource;

/**
 * Makes AppResource instances.
 */
public final class AppResourceFactory {

  /**
   * Not instantiated.
   */
  private AppResourceFactory() {
  }

  /**
   * Returns an AppResource.
   *
   * @return a new instance
   */
  public static AppResource newInstance() {
    return new AppResourceImpl();
  }
}
