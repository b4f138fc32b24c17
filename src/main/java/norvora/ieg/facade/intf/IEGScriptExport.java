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
public interface IEGScriptExport {
  /**
   * Exports a single IEG script using the specified export details.
   *
   */
  public void exportScript(
    norvora.ieg.facade.struct.IEGScriptExportDetails scriptDetails)
    throws AppException, InformationalException;

  /**
   * Exports a single IEG Script from the database and returns its content.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptContent exportScriptContent(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Exports the content of a single IEG script including its internal
   * identifiers.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptContent
    exportScriptContentWithInternalIds(
      norvora.ieg.facade.struct.IEGScriptKey scriptKey)
      throws AppException, InformationalException;

}
