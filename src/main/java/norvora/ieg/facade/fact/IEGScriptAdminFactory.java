package norvora.ieg.facade.fact;

import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Creates the IEGScriptAdmin facade, or returns the instance registered for it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGScriptAdminFactory extends norvora.ieg.facade.impl.IEGScriptAdmin {

  /**
   * Not instantiated from outside.
   */
  private IEGScriptAdminFactory() {
  }

  /**
   * Returns the IEGScriptAdmin facade.
   *
   * @return the registered instance, or a new one
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.facade.intf.IEGScriptAdmin newInstance() {
    norvora.ieg.facade.intf.IEGScriptAdmin facade =
      (norvora.ieg.facade.intf.IEGScriptAdmin) ProcessFactory
        .getInstance(norvora.ieg.facade.intf.IEGScriptAdmin.class);
    if (facade == null) {
      facade = (norvora.ieg.facade.intf.IEGScriptAdmin) ProcessFactory
        .useInstance(new IEGScriptAdminFactory());
    }
    return facade;
  }
}
