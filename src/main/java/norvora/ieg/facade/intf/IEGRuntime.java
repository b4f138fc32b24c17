package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Process interface for running IEG script executions.
 *
 *
 */
@AccessLevel(AccessLevelType.EXTERNAL)
@BizInterface(BizInterfaceType.PROCESS)
public interface IEGRuntime {
  /**
   * Creates a script execution for the specified script and schema with the
   * specified root entity identifier.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptExecutionIdentifier
    createScriptExecutionExistingRootEntity(
      norvora.ieg.facade.struct.IEGScriptID scriptID,
      norvora.ieg.facade.struct.IEGSchemaName schemaName,
      norvora.ieg.facade.struct.IEGRootEntityID rootEntityID)
      throws AppException, InformationalException;

  /**
   * Resets the script execution ready for a new execution.
   *
   */
  public void resetExecution(
    norvora.ieg.facade.struct.IEGScriptExecutionIdentifier sei)
    throws AppException, InformationalException;

  /**
   * Get the root entity ID associated with this script execution.
   *
   */
  public norvora.ieg.facade.struct.IEGRootEntityID
    getScriptExecutionRootEntityID(
      norvora.ieg.facade.struct.IEGScriptExecutionID executionID)
      throws AppException, InformationalException;

  /**
   * Creates a script execution for the specified script and schema.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptExecutionIdentifier
    createScriptExecution(
      norvora.ieg.facade.struct.IEGScriptID scriptID,
      norvora.ieg.facade.struct.IEGSchemaName schemaName)
      throws AppException, InformationalException;

  /**
   * Sets the <b>read only</b> flag for a specified <b>script execution</b>.
   *
   */
  public void setReadOnlyFlag(
    norvora.ieg.facade.struct.IEGScriptExecutionID executionID,
    norvora.ieg.facade.struct.IEGReadOnlyFlag readOnlyFlag)
    throws AppException, InformationalException;

  /**
   * Set the display banner flag for an IEG script execution.
   *
   */
  public void setDisplayBannerFlag(
    norvora.ieg.facade.struct.IEGScriptExecutionID executionID,
    norvora.ieg.facade.struct.IEGDisplayBannerFlag displayBannerFlag)
    throws AppException, InformationalException;

  /**
   * Gets the <b>read only</b> flag for a specified <b>script execution</b>.
   *
   */
  public norvora.ieg.facade.struct.IEGReadOnlyFlag getReadOnlyFlag(
    norvora.ieg.facade.struct.IEGScriptExecutionID executionID)
    throws AppException, InformationalException;

}
