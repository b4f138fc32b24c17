package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Process interface for editing IEG scripts: creating, modifying, deleting and cloning scripts,
 * and listing scripts, questions, question aliases, subscripts and parent scripts. It is marked
 * internal, like the admin facade. createScript and validateScript take the same parameter types
 * as createSkeletalScript and validateScript on IEGScriptAdmin, so check both interfaces when
 * changing either. Because clone takes an IEGCloneDetails argument, it overloads rather than
 * overrides Object.clone(). Every method may throw AppException or InformationalException.
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.PROCESS)
public interface IEGScriptEditing {
  /**
   * Creates a new, skeletal script with no questions.
   *
   */
  public void createScript(
    norvora.ieg.facade.struct.IEGScriptDetails scriptDetails)
    throws AppException, InformationalException;

  /**
   * Removes a specified script.
   *
   */
  public void deleteScript(
    norvora.ieg.facade.struct.IEGScriptKey scriptKey)
    throws AppException, InformationalException;

  /**
   * Indicates whether a code table is a domain-driven code table.
   *
   */
  public norvora.ieg.facade.struct.IEGIsDomainCodeTableResult
    isDomainCodeTable(
      norvora.ieg.facade.struct.IEGIsDomainCodeTableKey key)
      throws AppException, InformationalException;

  /**
   * Lists all scripts.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptSummaryDetailsList
    listAllScripts()
      throws AppException, InformationalException;

  /**
   * Lists all scripts of a specific type.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptByTypeDetailsList
    listAllScriptsByType(
      norvora.ieg.facade.struct.IEGScriptType type)
      throws AppException, InformationalException;

  /**
   * Lists the questions for a specific script.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptQuestionDetailsList
    listQuestionsForScript(
      norvora.ieg.facade.struct.IEGQuestionsForScriptKey key)
      throws AppException, InformationalException;

  /**
   * Modifies a specified script.
   *
   */
  public void modifyScript(
    norvora.ieg.facade.struct.IEGScriptModifyDetails scriptDetails)
    throws AppException, InformationalException;

  /**
   * Validates a specific IEG script, returning the validation results.
   *
   */
  public norvora.ieg.facade.struct.IEGScriptValidationDetailsList
    validateScript(
      norvora.ieg.facade.struct.IEGScriptValidateKey validateKey)
      throws AppException, InformationalException;

  /**
   * Lists the question aliases for the specified key.
   *
   */
  public norvora.ieg.facade.struct.IEGQuestionAliasDetailsList
    listQuestionAliases(
      norvora.ieg.facade.struct.IEGQuestionAliasKey key)
      throws AppException, InformationalException;

  /**
   * Clones a specified script.
   *
   */
  public void clone(
    norvora.ieg.facade.struct.IEGCloneDetails cloneDetails)
    throws AppException, InformationalException;

  /**
   * Gets the subscripts used by a parent IEG Script
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList listSubscriptsForScript(
    norvora.ieg.facade.struct.IEGScriptID parentID)
    throws AppException, InformationalException;

  /**
   * Lists the parent scripts for a specified script.
   *
   *
   */
  public norvora.ieg.facade.struct.IEGScriptList listParentScriptsForScript(
    norvora.ieg.facade.struct.IEGScriptID scriptID)
    throws AppException, InformationalException;

}
