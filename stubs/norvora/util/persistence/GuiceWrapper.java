// Stand-in for the absent norvora platform: the holder of the application's Guice injector.
package norvora.util.persistence;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

/**
 * Holds one injector over the project's bindings, norvora.ieg.impl.Module, made on first use.
 * The module is loaded by name so that this stand-in compiles while that class is left out.
 */
public final class GuiceWrapper {

  /** The class name of the project's Guice module. */
  private static final String kModuleClass = "norvora.ieg.impl.Module";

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
   * @throws IllegalStateException when the module cannot be loaded
   */
  public static synchronized Injector getInjector() {
    if (stInjector == null) {
      final Module module;
      try {
        module = (Module) Class.forName(kModuleClass).getConstructor().newInstance();
      } catch (final ReflectiveOperationException e) {
        throw new IllegalStateException("cannot load " + kModuleClass, e);
      }
      stInjector = Guice.createInjector(module);
    }
    return stInjector;
  }
}
