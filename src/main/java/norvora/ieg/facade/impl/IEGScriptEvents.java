package norvora.ieg.facade.impl;

import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Events raised for IEG script lifecycle operations.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface IEGScriptEvents {

  /**
   * Raised when an IEG script is removed.
   */
  void removeIEGScript(IEGScriptKey key)
    throws AppException,
    InformationalException;

  /**
   * Raised when an IEG script is imported.
   */
  void importIEGScript(IEGScriptContentImportDetails details)
    throws AppException,
    InformationalException;

  /**
   * Raised when an IEG script execution is started.
   */
  void startIEGScript(IEGScriptExecution execution)
    throws AppException,
    InformationalException;

}
