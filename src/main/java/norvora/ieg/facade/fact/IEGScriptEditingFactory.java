package norvora.ieg.facade.fact;

import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Creates the IEGScriptEditing facade, or returns the instance registered for it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGScriptEditingFactory extends norvora.ieg.facade.impl.IEGScriptEditing {

  /**
   * Not instantiated from outside.
   */
  private IEGScriptEditingFactory() {
  }

  /**
   * Returns the IEGScriptEditing facade.
   *
   * @return the registered instance, or a new one
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.facade.intf.IEGScriptEditing newInstance() {
    norvora.ieg.facade.intf.IEGScriptEditing facade =
      (norvora.ieg.facade.intf.IEGScriptEditing) ProcessFactory
        .getInstance(norvora.ieg.facade.intf.IEGScriptEditing.class);
    if (facade == null) {
      facade = (norvora.ieg.facade.intf.IEGScriptEditing) ProcessFactory
        .useInstance(new IEGScriptEditingFactory());
    }
    return facade;
  }
}
