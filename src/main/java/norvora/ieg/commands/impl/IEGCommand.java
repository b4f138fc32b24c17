package norvora.ieg.commands.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Interface implemented by IEG command classes. The execute process does what
 * the command is supposed to do.
 */
public interface IEGCommand {

  /**
   * SUCCESS is false and FAIL is true, the reverse of the usual reading. Compare results against
   * these constants.
   */
  boolean SUCCESS = false;

  boolean FAIL = true;

  /**
   * Executes the command.
   * 
   * @param execution a current active script execution object
   * @return <code>false</code> if execution was successful, <code>true</code>
   * otherwise. As this interface provides a generic mechanism, this return
   * value can be interpreted as best it fits for each implementation.
   * @throws AppException generic exception
   * @throws InformationalException generic exception
   */
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException;

}
