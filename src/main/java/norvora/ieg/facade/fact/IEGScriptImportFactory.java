package norvora.ieg.facade.fact;

import norvora.util.internal.ProcessFactory;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Creates the IEGScriptImport facade, or returns the instance registered for it.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGScriptImportFactory extends norvora.ieg.facade.impl.IEGScriptImport {

  /**
   * Not instantiated from outside.
   */
  private IEGScriptImportFactory() {
  }

  /**
   * Returns the IEGScriptImport facade.
   *
   * @return the registered instance, or a new one
   */
  @AccessLevel(AccessLevelType.INTERNAL)
  public static norvora.ieg.facade.intf.IEGScriptImport newInstance() {
    norvora.ieg.facade.intf.IEGScriptImport facade =
      (norvora.ieg.facade.intf.IEGScriptImport) ProcessFactory
        .getInstance(norvora.ieg.facade.intf.IEGScriptImport.class);
    if (facade == null) {
      facade = (norvora.ieg.facade.intf.IEGScriptImport) ProcessFactory
        .useInstance(new IEGScriptImportFactory());
    }
    return facade;
  }
}
