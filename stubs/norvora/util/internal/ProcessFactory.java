// Stand-in for the absent norvora platform: the registry of process and entity implementations.
package norvora.util.internal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps interfaces to the implementation registered for them.
 */
public final class ProcessFactory {

  /** Implementations by interface. */
  private static final Map<Class<?>, Object> stInstances = new ConcurrentHashMap<>();

  /**
   * Not instantiated.
   */
  private ProcessFactory() {
  }

  /**
   * Returns the implementation registered for an interface.
   *
   * @param intf the interface
   * @return the implementation, or null
   */
  public static Object getInstance(final Class<?> intf) {
    return stInstances.get(intf);
  }

  /**
   * Registers an implementation under every interface its class and superclasses implement.
   *
   * @param impl the implementation
   * @return the implementation
   */
  public static Object useInstance(final Object impl) {
    for (Class<?> type = impl.getClass(); type != null; type = type.getSuperclass()) {
      for (final Class<?> intf : type.getInterfaces()) {
        stInstances.put(intf, impl);
      }
    }
    return impl;
  }
}
