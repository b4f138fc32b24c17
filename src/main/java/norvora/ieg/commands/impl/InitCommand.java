/*
 * Looks up the data store for the execution's schema name and puts it into the execution context
 * under the key "store", where commands such as the relationship commands read it back after
 * calling this command first.
 */
package norvora.ieg.commands.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.store.impl.StoreFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Initialisation command.
 */
public class InitCommand implements IEGCommand {

  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    Store store = null;

    try {
      store = StoreFactory.newInstance().getStore(execution.getSchemaName());
    } catch (final NoSuchSchemaException e) {
      // A missing schema is turned into an application error, so no store is put into the context.
      throw new AppException(IEG.ID_SCHEMA_NOT_FOUND);
    }

    execution.putContextObject("store", store);

    // SUCCESS is false under the IEGCommand convention.
    return IEGCommand.SUCCESS;
  }

}
