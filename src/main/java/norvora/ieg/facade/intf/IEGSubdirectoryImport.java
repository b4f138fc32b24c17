package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Import IEG Sub Directories
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.PROCESS)
public interface IEGSubdirectoryImport {
  /**
   * Import multiple IEG sub directories into a system
   *
   */
  public void importIEGSubDirectories(
    norvora.ieg.facade.struct.IEGScriptImportDetails importIEGScriptDetails)
    throws AppException, InformationalException;

}
