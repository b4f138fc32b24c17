package norvora.ieg.facade.fact;

import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Creates the IEGScriptExport facade, or returns the instance registered for it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGScriptExportFactory extends norvora.ieg.facade.impl.IEGScriptExport {

  /**
   * Not instantiated from outside.
   */
  private IEGScriptExportFactory() {
  }

  /**
   * Returns the IEGScriptExport facade.
   *
   * @return the registered instance, or a new one
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.facade.intf.IEGScriptExport newInstance() {
    norvora.ieg.facade.intf.IEGScriptExport facade =
      (norvora.ieg.facade.intf.IEGScriptExport) ProcessFactory
        .getInstance(norvora.ieg.facade.intf.IEGScriptExport.class);
    if (facade == null) {
      facade = (norvora.ieg.facade.intf.IEGScriptExport) ProcessFactory
        .useInstance(new IEGScriptExportFactory());
    }
    return facade;
  }
}
