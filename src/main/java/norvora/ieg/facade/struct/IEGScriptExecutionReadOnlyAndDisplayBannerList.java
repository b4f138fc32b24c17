package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of script executions with their flags.
 */
public class IEGScriptExecutionReadOnlyAndDisplayBannerList {

  /** The IEGScriptExecutionReadOnlyAndDisplayBanner items. */
  public final StructList<IEGScriptExecutionReadOnlyAndDisplayBanner> dtls =
    new StructList<>(IEGScriptExecutionReadOnlyAndDisplayBanner.class);
}
