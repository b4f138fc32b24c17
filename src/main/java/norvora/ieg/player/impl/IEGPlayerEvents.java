package norvora.ieg.player.impl;

import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.facade.struct.IEGScriptExecutionIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * This is the interface of the client facing IEG player event class. All IEG player events will have to provide an
 * implementation for this interface.
 *
 */
public interface IEGPlayerEvents {

  /**
   * This method takes in a structure containing parameters that identify and configure the requested IEG object (for example,
   * a page), executes and displays the IEG thin client.
   *
   * @param playerInput: Holds the parameters that identify and configure the IEG object to display.
   * @throws InformationalException  : if execution finds issues requires input from client.
   * @throws AppException  : if execution finds fatal issues and requires aborting the execution.
   *
   */
  public void displayIEGPage(IEGScriptExecutionIdentifier playerInput)
    throws AppException, InformationalException;

  /**
   * This method update the respective IEG object with the data entered by the client (for example, page has answers of
   * different questions)
   * @param iegDelta: Holds the parameters that update the IEG object.
   * @throws InformationalException  : if execution finds issues requires input from client.
   * @throws AppException  : if execution finds fatal issues and requires aborting the execution.
   *
   */
  public void storeIEGPage(IEGAnswers iegDelta)
    throws AppException, InformationalException;

}
