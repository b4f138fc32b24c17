// Stand-in for the absent norvora platform: the dispatcher of events to the bound listeners.
package norvora.util.persistence.helper;

import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.util.Types;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;

/**
 * Makes event dispatchers: a proxy of a listener interface that hands each call to every
 * listener bound in a Guice Multibinder of that interface (none bound: nothing happens).
 *
 * @param <T> the listener interface
 */
public class EventDispatcherFactory<T> {

  /** The injector that holds the listener bindings. */
  private final Injector injector;

  /**
   * Creates the factory.
   *
   * @param injector the injector
   */
  @Inject
  public EventDispatcherFactory(final Injector injector) {
    this.injector = injector;
  }

  /**
   * Returns a dispatcher for a listener interface. Each call reaches every bound listener in
   * turn; an exception a listener throws is passed on; the result is null (or 0/false).
   *
   * @param listenerInterface the listener interface
   * @return the dispatcher, an instance of listenerInterface
   */
  public Object get(final Class<?> listenerInterface) {
    return Proxy.newProxyInstance(listenerInterface.getClassLoader(),
      new Class<?>[] {listenerInterface},
      (proxy, method, args) -> dispatch(proxy, listenerInterface, method, args));
  }

  /**
   * Hands one call to the bound listeners.
   *
   * @param proxy the dispatcher
   * @param listenerInterface the listener interface
   * @param method the method called
   * @param args the arguments
   * @return the default value of the method's return type
   * @throws Throwable what a listener throws
   */
  private Object dispatch(final Object proxy, final Class<?> listenerInterface,
    final Method method, final Object[] args) throws Throwable {
    if (method.getDeclaringClass() == Object.class) {
      switch (method.getName()) {
        case "equals":
          return proxy == args[0];
        case "hashCode":
          return System.identityHashCode(proxy);
        default:
          return "EventDispatcher<" + listenerInterface.getName() + ">";
      }
    }
    for (final Object listener : listeners(listenerInterface)) {
      try {
        method.invoke(listener, args);
      } catch (final InvocationTargetException e) {
        throw e.getCause();
      }
    }
    final Class<?> type = method.getReturnType();
    if (type.isPrimitive() && type != void.class) {
      return Array.get(Array.newInstance(type, 1), 0);
    }
    return null;
  }

  /**
   * Returns the listeners bound for an interface.
   *
   * @param listenerInterface the listener interface
   * @return the listeners, empty when none is bound
   */
  private Set<?> listeners(final Class<?> listenerInterface) {
    final Binding<?> binding = injector.getExistingBinding(Key.get(Types.setOf(listenerInterface)));
    if (binding == null) {
      return Collections.emptySet();
    }
    return (Set<?>) binding.getProvider().get();
  }
}
