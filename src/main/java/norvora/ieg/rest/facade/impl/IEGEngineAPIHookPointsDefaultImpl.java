package norvora.ieg.rest.facade.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.rest.facade.struct.IEGDeleteRecordKey;
import norvora.ieg.rest.facade.struct.IEGFormPage;
import norvora.ieg.rest.facade.struct.IEGFormPageAnswersResponse;
import norvora.ieg.rest.facade.struct.IEGFormPageKey;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Default hook point implementation for IEG Engine APIs; all methods
 * leave their inputs unchanged.
 */
public class IEGEngineAPIHookPointsDefaultImpl
  implements IEGEngineAPIHookPoints {

  /**
   * NOP.
   */
  @Override
  public void preGetPage(final IEGScriptExecution execution,
    final IEGFormPageKey key)
    throws AppException, InformationalException {
    // default implementation is a NOP
  }

  /**
   * Returns the given page details unchanged.
   */
  @Override
  public IEGFormPage postGetPage(final IEGScriptExecution execution,
    final IEGFormPageKey key,
    final IEGFormPage formPage)
    throws AppException, InformationalException {
    // The same instance is returned, so getPage's result passes through without change.
    return formPage;
  }

  /**
   * NOP.
   */
  @Override
  public void preSubmitPageAnswers(final IEGScriptExecution execution,
    final IEGSubmitAnswerRequest formAnswers)
    throws AppException, InformationalException {
    // default implementation is a NOP
  }

  /**
   * Returns the given response unchanged.
   */
  @Override
  public IEGFormPageAnswersResponse postSubmitPageAnswers(
    final IEGScriptExecution execution, final IEGSubmitAnswerRequest formAnswers,
    final IEGFormPageAnswersResponse response)
    throws AppException, InformationalException {
    // The same instance is returned, so the response built by submitPageAnswers reaches the caller
    // with its execution ID and messages unchanged.
    return response;
  }

  /**
   * NOP.
   */
  @Override
  public void preDeleteFormRecord(final IEGScriptExecution execution,
    final IEGDeleteRecordKey deleteRecordKey)
    throws AppException, InformationalException {
    // default implementation is a NOP
  }

  /**
   * NOP.
   */
  @Override
  public void postDeleteFormRecord(final IEGScriptExecution execution,
    final IEGDeleteRecordKey deleteRecordKey)
    throws AppException, InformationalException {
    // default implementation is a NOP
  }

}
