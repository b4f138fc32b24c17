package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Access level: internal
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.PROCESS)
public interface IEGComponentImport {
  /**
   * Imports an IEG Component (parent script and subscripts) into the
   * database.
   */
  public void importIEGComponent(
    norvora.ieg.facade.struct.IEGScriptImportDetails importIEGScriptDetails)
    throws AppException, InformationalException;

}
