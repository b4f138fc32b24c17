package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * This facade allows navigation through the pages of an IEG script.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.FACADE)
public interface IEGPageNavigator {

  /**
   * Prepares and returns a runtime version of the script, for immediate use
   * in running the script.
   *
   */
  public norvora.ieg.facade.struct.IEGRuntimeScript getScript(
    norvora.ieg.facade.struct.GetScriptKey getScriptKey)
    throws AppException, InformationalException;

  /**
   * Loads the page for the step of the script that the user is currently on.
   *
   */
  public norvora.ieg.facade.struct.IEGPageAnswers getCurrentPage(
    norvora.ieg.facade.struct.IEGScriptExecutionIdentifier sei)
    throws AppException, InformationalException;

  /**
   * Processes the answers for the page submitted by the user and moves
   * through the script.
   *
   */
  public norvora.ieg.facade.struct.IEGMoveResult move(
    norvora.ieg.facade.struct.IEGAnswers ieganswers)
    throws AppException, InformationalException;

  /**
   * Retrieves the relationships captured for the script execution.
   *
   */
  public norvora.ieg.facade.struct.IEGRelationships getRelationships(
    norvora.ieg.facade.struct.IEGScriptExecutionIdentifier sei)
    throws AppException, InformationalException;

  /**
   * Retrieves the details required to display the person tabs for IEG.
   *
   */
  public norvora.ieg.facade.struct.IEGPersonTabDetails getPersonTabDetails(
    norvora.ieg.facade.struct.IEGScriptExecutionIdentifier sei)
    throws AppException, InformationalException;

  /**
   * Retrieves a summary of the relationships for the script execution.
   *
   */
  public norvora.ieg.facade.struct.IEGRelationshipsSummary
    getRelationshipsSummary(
      norvora.ieg.facade.struct.IEGScriptExecutionIdentifier sei)
      throws AppException, InformationalException;

}
