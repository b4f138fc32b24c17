/*
 * Creates and updates persisted script execution records through IEGScriptExecutionFactory. The
 * create, reset and set methods load or build an IEGScriptExecution, change it and then save it
 * with saveScriptExecutionObject, so a change made without that save is lost.
 * createScriptExecution gets a new root entity from the schema's store, while
 * createScriptExecutionExistingRootEntity uses the entity ID passed in. resetExecution, and
 * switching read-only off, move the current page and increment the sync token together. Each
 * method that takes an IEGScriptExecutionID rejects an execution ID of 0 before any lookup.
 */
package norvora.ieg.facade.impl;

import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.struct.IEGDisplayBannerFlag;
import norvora.ieg.facade.struct.IEGReadOnlyFlag;
import norvora.ieg.facade.struct.IEGRootEntityID;
import norvora.ieg.facade.struct.IEGSchemaName;
import norvora.ieg.facade.struct.IEGScriptExecutionID;
import norvora.ieg.facade.struct.IEGScriptExecutionIdentifier;
import norvora.ieg.facade.struct.IEGScriptID;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGScriptExecutionFactory;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.store.impl.StoreFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * The functions provided in this API facilitate creation and reset of script
 * executions and setting and getting flags related to script execution and
 * display.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGRuntime extends norvora.ieg.facade.base.IEGRuntime {

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGScriptExecutionIdentifier createScriptExecution(
    IEGScriptID script, IEGSchemaName schemaName) throws AppException,
    InformationalException {
    // The facade's script ID, type and version are copied field by field into the identifier the
    // factory expects.
    IEGScriptIdentifier scriptID = new IEGScriptIdentifier();
    scriptID.setScriptID(script.scriptID);
    scriptID.setType(script.type);
    scriptID.setScriptVersion(script.version);
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .createScriptExecutionObject(scriptID);
    // The schema name is recorded before the store lookup; if the lookup fails, the AppException
    // below is thrown before the save, so no execution is persisted.
    scriptExecution.setSchemaName(schemaName.schemaName);
    Store store = null;
    try {
      store =
        StoreFactory.newInstance().getStore(schemaName.schemaName);
    } catch (NoSuchSchemaException e) {
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }
    // Whatever store.init() returns becomes the root entity ID, which ties the new execution to a
    // fresh entity in that schema's store.
    scriptExecution.setRootEntityID(store.init());
    IEGScriptExecutionFactory.getInstance().saveScriptExecutionObject(
      scriptExecution);
    // The returned identifiers are read back from the saved execution object and not from the
    // arguments.
    IEGScriptExecutionIdentifier executionIdentifier =
      new IEGScriptExecutionIdentifier();
    executionIdentifier.executionID = scriptExecution.getExecutionID();
    executionIdentifier.rootEntityID = scriptExecution.getRootEntityID();
    return executionIdentifier;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGScriptExecutionIdentifier
    createScriptExecutionExistingRootEntity(IEGScriptID script,
      IEGSchemaName schemaName, IEGRootEntityID rootEntityID)
      throws AppException, InformationalException {
    IEGScriptIdentifier scriptID = new IEGScriptIdentifier();
    scriptID.setScriptID(script.scriptID);
    scriptID.setType(script.type);
    scriptID.setScriptVersion(script.version);
    // No store is opened here: the supplied entity ID becomes the root as given, and the schema
    // name is only recorded on the execution.
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .createScriptExecutionObject(scriptID, rootEntityID.entityID);
    scriptExecution.setSchemaName(schemaName.schemaName);
    IEGScriptExecutionFactory.getInstance().saveScriptExecutionObject(
      scriptExecution);
    IEGScriptExecutionIdentifier executionIdentifier =
      new IEGScriptExecutionIdentifier();
    executionIdentifier.executionID = scriptExecution.getExecutionID();
    executionIdentifier.rootEntityID = scriptExecution.getRootEntityID();
    return executionIdentifier;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resetExecution(IEGScriptExecutionIdentifier execution)
    throws AppException, InformationalException {
    IEGScriptExecution originalExecution =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(execution.executionID);
    // The first visited page counts as the start of the script; get(0) expects at least one page
    // in the visited list.
    String firstPageID =
      originalExecution.getVisitedPageList().getVisitedPageIDs().get(
        0);
    // Moving the current page also increments the sync token, in the same way as when read-only is
    // switched off below.
    originalExecution.setCurrentQuestionPage(firstPageID);
    originalExecution.incrementSyncToken();
    IEGScriptExecutionFactory.getInstance().saveScriptExecutionObject(
      originalExecution);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGRootEntityID getScriptExecutionRootEntityID(
    IEGScriptExecutionID executionID) throws AppException,
    InformationalException {
    // create a new exception for reporting errors
    if (executionID.executionID == 0) {
      // An execution ID of 0 counts as not supplied and is refused with
      // ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED before the factory is asked for the record.
      AppException appException =
        IEGExceptionCreator.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID.executionID);
    IEGRootEntityID result = new IEGRootEntityID();
    // Only reads the record, so nothing is saved afterwards.
    result.entityID = scriptExecution.getRootEntityID();
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setReadOnlyFlag(IEGScriptExecutionID executionID,
    IEGReadOnlyFlag readOnlyFlag) throws AppException,
    InformationalException {
    // create a new exception for reporting errors
    if (executionID.executionID == 0) {
      AppException appException =
        IEGExceptionCreator.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID.executionID);
    // Turning read-only on only sets the flag, and the current page stays where it is.
    boolean readOnly = readOnlyFlag.readOnlyFlag;
    scriptExecution.setReadOnly(readOnly);
    if (!readOnly) {
      // Leaving read only mode: move back to the reserved current page.
      scriptExecution.setCurrentQuestionPage(scriptExecution
        .getReserveCurrentPage());
      // The token changes together with the page, as in resetExecution.
      scriptExecution.incrementSyncToken();
    }
    // The save runs for both values of the flag, so the flag itself is persisted either way.
    IEGScriptExecutionFactory.getInstance().saveScriptExecutionObject(
      scriptExecution);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IEGReadOnlyFlag getReadOnlyFlag(IEGScriptExecutionID executionID)
    throws AppException, InformationalException {
    // create a new exception for reporting errors
    if (executionID.executionID == 0) {
      AppException appException =
        IEGExceptionCreator.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }
    // A read-only getter: the flag is copied out and the execution is not saved.
    IEGReadOnlyFlag iegReadOnlyFlag = new IEGReadOnlyFlag();
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID.executionID);
    iegReadOnlyFlag.readOnlyFlag = scriptExecution.getReadOnly();
    return iegReadOnlyFlag;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setDisplayBannerFlag(IEGScriptExecutionID executionID,
    IEGDisplayBannerFlag displayBannerFlag) throws AppException,
    InformationalException {
    // Create a new exception for reporting errors.
    if (executionID.executionID == 0) {
      AppException appException =
        IEGExceptionCreator.ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED();
      throw appException;
    }
    IEGScriptExecution scriptExecution =
      IEGScriptExecutionFactory.getInstance()
        .getScriptExecutionObject(executionID.executionID);
    // Unlike the read-only flag, the banner flag moves no page and leaves the sync token
    // unchanged.
    boolean displayBanner = displayBannerFlag.displayBannerFlag;
    scriptExecution.setDisplayBanner(displayBanner);
    IEGScriptExecutionFactory.getInstance().saveScriptExecutionObject(
      scriptExecution);
  }

}
