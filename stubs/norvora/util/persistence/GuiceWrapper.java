// Stand-in for the absent norvora platform: the holder of the application's Guice injector.
package norvora.util.persistence;

import com.google.inject.Guice;
import com.google.inject.Injector;

import norvora.ieg.impl.Module;

/**
 * Holds one injector over norvora.ieg.impl.Module, made on first use.
 */
public final class GuiceWrapper {

  /** The injector, null until first use. */
  private static Injector stInjector;

  /**
   * Not instantiated.
   */
  private GuiceWrapper() {
  }

  /**
   * Returns the injector, making it on first use.
   *
   * @return the injector
   */
  public static synchronized Injector getInjector() {
    if (stInjector == null) {
      stInjector = Guice.createInjector(new Module());
    }
    return stInjector;
  }
}
