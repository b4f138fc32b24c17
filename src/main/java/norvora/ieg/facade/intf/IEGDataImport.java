package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Interface for importing IEG data.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.PROCESS)
public interface IEGDataImport {
  /**
   * Imports an IEG's parent script and subscripts (full tree) into the system.
   */
  public void importIEGData(
    norvora.ieg.facade.struct.IEGScriptImportDetails importIEGScriptDetails)
    throws AppException, InformationalException;

}
