package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Various CRUD operations for IEG Scripts (in admin UI)
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.FACADE)
public interface IEGScriptAdmin {
  /**
   * Imports IEG script content into the database.
   */
  public void importScript(
    norvora.ieg.facade.struct.IEGScriptContentImportDetails importDetails)
    throws AppException, InformationalException;

  /**
   * Exports a single IEG Script from the database and returns its content.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptContent exportScript(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Removes script from the database.
   *
   */
  public void removeScript(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Reads all scripts and returns them as a list.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList readAllScripts()
    throws AppException, InformationalException;

  /**
   * Runs a single script by creating a new script execution for the given
   * script details.
   *
   */
  public norvora.ieg.facade.struct.IEGRunScriptResult runScript(
    norvora.ieg.facade.struct.IEGRunScriptDetails runScriptDetails)
    throws AppException, InformationalException;

  /**
   * Check if a specified Script has any validation errors.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptCheckForErrorsResult
    checkForScriptErrors(
      norvora.ieg.facade.struct.IEGScriptValidateKey scriptValidateKey)
      throws AppException, InformationalException;

  /**
   * Validates a specified IEG script, returning its validation errors.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptValidationDetailsList
    validateScript(
      norvora.ieg.facade.struct.IEGScriptValidateKey scriptValidateKey)
      throws AppException, InformationalException;

  /**
   * Returns the generated System name for a corresponding user-defined Schema
   * name.
   *
   */
  public norvora.ieg.facade.struct.IEGSchemaName getSchemaName(
    norvora.ieg.facade.struct.IEGSchemaName userEnteredInstanceName)
    throws AppException, InformationalException;

  /**
   * Saves a script from an edited script xml document.
   *
   */
  public void saveScript(
    norvora.ieg.facade.struct.IEGScriptContentSaveDetails scriptContentSaveDetails)
    throws AppException, InformationalException;

  /**
   * Validates the script's xml and returns a list of the validation results,
   * without saving the script.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptValidationDetailsList
    validateScriptXML(
      norvora.ieg.facade.struct.IEGScriptContentValidateDetails scriptContentValidateDetails)
      throws AppException, InformationalException;

  /**
   * Exports a single IEG script including its internal identifiers.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptContent
    exportScriptWithInternalIds(
      norvora.ieg.facade.struct.IEGScriptKey scriptKey)
      throws AppException, InformationalException;

  /**
   * Creates a new, skeletal script with no questions.
   *
   *
   */
  public void createSkeletalScript(
    norvora.ieg.facade.struct.IEGScriptDetails scriptDetails)
    throws AppException, InformationalException;

  /**
   * Exports a single IEG script in a form for download.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptContentForDownload
    exportScriptForDownload(
      norvora.ieg.facade.struct.IEGScriptKey scriptKey)
      throws AppException, InformationalException;

  /**
   * Reads all scripts, excluding those of the specified
   * <code>scriptType</code>.
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList readAllScriptsOmitType(
    norvora.ieg.facade.struct.IEGScriptType scriptType)
    throws AppException, InformationalException;

  /**
   * Reads all scripts, excluding those of config types.
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList
    readAllScriptsOmitConfigTypes()
      throws AppException, InformationalException;

  /**
   * Checks if a script exists.
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptExists scriptExists(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Returns the details of a specified IEG script.
   *
   *
   */
  public norvora.ieg.facade.struct.GetScriptDetails getScript(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Returns the subscripts of a specified IEG script.
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList getSubscripts(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Get a list of all the script executions with their read only and display
   * banner flags.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBannerList
    getAllScriptExecutions()
      throws AppException, InformationalException;

  /**
   * Set the read only flag for a specific IEG script execution.
   *
   */
  public void setReadOnlyFlag(
    norvora.ieg.facade.struct.IEGScriptExecutionDetails executionDetails)
    throws AppException, InformationalException;

  /**
   * Set the display banner flag for an IEG script execution.
   *
   */
  public void setDisplayBannerFlag(
    norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBanner executionDetails)
    throws AppException, InformationalException;

  /**
   * Runs an IEG script with prepopulated answers.
   *
   */
  public norvora.ieg.facade.struct.IEGRunScriptResult runPrepopulatedScript(
    norvora.ieg.facade.struct.IEGRunPrepopulatedScriptDetails runPrepopulatedScriptDetails)
    throws AppException, InformationalException;

  /**
   * Searches for scripts matching the specified search key.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList searchScripts(
    norvora.ieg.facade.struct.IEGSearchScriptKey searchScriptKey)
    throws AppException, InformationalException;

  /**
   * Updates the name of the specified script.
   *
   */
  public void editScriptName(
    norvora.ieg.facade.struct.IEGScriptSummaryDetails scriptSummaryDetails)
    throws AppException, InformationalException;

  /**
   * Imports a script from the command line interface.
   *
   *
   */
  public void importScriptCLI(
    norvora.ieg.facade.struct.CLIImportScriptDetails cliImportScriptDetails)
    throws AppException, InformationalException;

}
