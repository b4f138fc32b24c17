package norvora.ieg.rest.facade.intf;

import norvora.ieg.rest.facade.struct.IEGDeleteRecordKey;
import norvora.ieg.rest.facade.struct.IEGFormPage;
import norvora.ieg.rest.facade.struct.IEGFormPageAnswersResponse;
import norvora.ieg.rest.facade.struct.IEGFormPageKey;
import norvora.ieg.rest.facade.struct.IEGMoveRequest;
import norvora.ieg.rest.facade.struct.IEGMoveResponse;
import norvora.ieg.rest.facade.struct.IEGPage;
import norvora.ieg.rest.facade.struct.IEGPageKey;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerResponse;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * IEG Engine API to be used by other than the IEG Engine itself - Calculation
 * Engine.
 *
 * @remarks This type is deprecated
 */
@Deprecated
@BizInterface(BizInterfaceType.FACADE)
public interface IEGEngineAPI {

  /**
   * Submit forms answers, if any, then calculate the next page.
   *
   * @param iegSubmitAnswerRequest The request to have answers submitted.
   *
   * @return The next page as the result of calculation.
   *
   * @throws AppException Public.
   * @throws InformationalException Public.
   *
   * @remarks This method is deprecated
   */
  @Deprecated
  IEGSubmitAnswerResponse submitAnswers(
    IEGSubmitAnswerRequest iegSubmitAnswerRequest)
    throws AppException,
      InformationalException;

  /**
   * Moving to next/previous page without submitting answers - see if that
   * should happen and for now the previous, if it will be home or question
   * page.
   *
   * @param iegMoveRequest The request to have answers submitted.
   *
   * @return The previous page, if a question page or a home page.
   *
   * @throws AppException Public.
   * @throws InformationalException Public.
   *
   * @remarks This method is deprecated
   */
  @Deprecated
  IEGMoveResponse move(IEGMoveRequest iegMoveRequest)
    throws AppException,
      InformationalException;

  /**
   * When a user lands on a page, this operation is used to return
   * the required information for the user to view the page. This
   * information can be both personal attributes refactored for the page,
   * form description and Answers.
   *
   * @param pageKey The key for the request for current page.
   *
   * @return The current page with the user data.
   *
   * @throws AppException Public.
   * @throws InformationalException Public.
   *
   * @remarks This method is deprecated
   */
  @Deprecated
  IEGPage getCurrentPage(IEGPageKey pageKey)
    throws AppException,
      InformationalException;

  /**
   * Gets page by ID.
   *
   * @param pageKey
   * @return the current page with the user data.
   *
   * @throws AppException Public.
   * @throws InformationalException Public.
   *
   * @remarks This method is deprecated
   */
  @Deprecated
  IEGFormPage getPage(IEGFormPageKey pageKey) throws AppException,
    InformationalException;

  /**
   * Submit forms answers, if any, then calculate the next page.
   *
   * @param iegSubmitAnswerRequest The request to have answers submitted.
   *
   * @return The next page as the result of calculation.
   *
   * @throws AppException Public.
   * @throws InformationalException Public.
   *
   * @remarks This method is deprecated
   */
  @Deprecated
  IEGFormPageAnswersResponse submitPageAnswers(
    IEGSubmitAnswerRequest iegSubmitAnswerRequest)
    throws AppException,
      InformationalException;

  /**
   * Delete all form records.
   *
   * @remarks This method is deprecated
   *
   */
  @Deprecated
  void deleteFormRecord(IEGDeleteRecordKey pageKey)
    throws AppException,
      InformationalException;

}
