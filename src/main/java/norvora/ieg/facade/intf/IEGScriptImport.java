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
public interface IEGScriptImport {
  /**
   * Imports a single IEG script into the system.
   *
   */
  public void importScript(
    norvora.ieg.facade.struct.IEGScriptImportDetails scriptDetails)
    throws AppException, InformationalException;

  /**
   * Imports a single IEG script into the system from its content.
   *
   */
  public void importScriptContent(
    norvora.ieg.facade.struct.IEGScriptContentImportDetails contentDetails)
    throws AppException, InformationalException;

  /**
   * Saves a single IEG script from its content (xml document) into the database.
   *
   */
  public void saveScript(
    norvora.ieg.facade.struct.IEGScriptContentSaveDetails saveScriptDetails)
    throws AppException, InformationalException;

  /**
   * Imports a script from the command line interface.
   *
   */
  public void importScriptCLI(
    norvora.ieg.facade.struct.CLIImportScriptDetails importDetails)
    throws AppException, InformationalException;

}
