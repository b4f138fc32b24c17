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
 * Interface for IEG Engine API hook points.
 */
public interface IEGEngineAPIHookPoints {

  /**
   * Default hook binding key for this interface.
   */
  String kIEGHookBindingKey = "IEG";

  /**
   * Method to execute pre-get page functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}.
   * @param key an instance of {@link IEGFormPageKey} intended for an inbound
   *          web service call
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  void preGetPage(IEGScriptExecution execution, IEGFormPageKey key)
    throws AppException, InformationalException;

  /**
   * Method to execute post-get page functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}.
   * @param key an instance of {@link IEGFormPageKey} intended for an inbound
   *          web service call
   * @param formPage an instance of {@link IEGFormPage} intended for an
   *          inbound web service call
   *
   * @return an IEGFormPage instance
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  IEGFormPage postGetPage(IEGScriptExecution execution, IEGFormPageKey key,
    IEGFormPage formPage)
    throws AppException, InformationalException;

  /**
   * Method to execute pre-page answers submission functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}.
   * @param formAnswers an instance of
   *          {@link norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest} intended
   *          for an inbound web service call
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  void preSubmitPageAnswers(IEGScriptExecution execution,
    IEGSubmitAnswerRequest formAnswers)
    throws AppException, InformationalException;

  /**
   * Method to execute post-page answers submission functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}
   * @param formAnswers an instance of
   *          {@link norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest} intended for
   *          an inbound web service call
   * @param response an instance of {@link IEGFormPageAnswersResponse}
   * intended for an outbound web service response
   *
   * @return an IEGFormPageAnswersResponse instance
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  IEGFormPageAnswersResponse postSubmitPageAnswers(IEGScriptExecution execution,
    IEGSubmitAnswerRequest formAnswers,
    IEGFormPageAnswersResponse response)
    throws AppException, InformationalException;

  /**
   * Method to execute pre-delete functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}.
   * @param deleteRecordKey an instance of {@link IEGDeleteRecordKey}
   * intended for an inbound web service call
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  void preDeleteFormRecord(IEGScriptExecution execution,
    IEGDeleteRecordKey deleteRecordKey)
    throws AppException, InformationalException;

  /**
   * Method to execute post-delete functionality.
   *
   * @param execution an instance of {@link IEGScriptExecution}
   * @param deleteRecordKey an instance of {@link IEGDeleteRecordKey}
   * intended for an inbound web service call
   *
   * @throws AppException Generic exception
   * @throws InformationalException Validation exception
   */
  void postDeleteFormRecord(IEGScriptExecution execution,
    IEGDeleteRecordKey deleteRecordKey)
    throws AppException, InformationalException;

}
