package norvora.ieg.facade.fact;

import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Creates the ResourceAdmin facade, or returns the instance registered for it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ResourceAdminFactory extends norvora.ieg.facade.impl.ResourceAdmin {

  /**
   * Not instantiated from outside.
   */
  private ResourceAdminFactory() {
  }

  /**
   * Returns the ResourceAdmin facade.
   *
   * @return the registered instance, or a new one
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.facade.intf.ResourceAdmin newInstance() {
    norvora.ieg.facade.intf.ResourceAdmin facade =
      (norvora.ieg.facade.intf.ResourceAdmin) ProcessFactory
        .getInstance(norvora.ieg.facade.intf.ResourceAdmin.class);
    if (facade == null) {
      facade = (norvora.ieg.facade.intf.ResourceAdmin) ProcessFactory
        .useInstance(new ResourceAdminFactory());
    }
    return facade;
  }
}
