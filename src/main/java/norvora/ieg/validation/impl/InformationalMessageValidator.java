package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.InformationalMessageDefinition;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks informational message definition.
 *
 */
public class InformationalMessageValidator extends ScriptElementValidator {

  /**
   * This method will validate the object passed in.
   *
   * An error is reported for an image or expression that is set but empty.
   *
   * @throws AppException
   *           If a serious implementation error occurred.
   * @throws InformationalException
   *           Not normally expected.
   */
  @Override
  public List<ValidationError> getValidationDetails(final Object object)
      throws AppException, InformationalException {

    final List<ValidationError> validationErrorList = new ArrayList<>();
    ValidationError validationError;
    AppException appException;

    // Any object other than an InformationalMessageDefinition fails here with a
    // ClassCastException.
    final InformationalMessageDefinition definition = (InformationalMessageDefinition)object;

    final long internalID = definition.getInternalID();

    // A null image means "not set" and passes. Only an image that is set to the empty string is an
    // error.
    if (definition.getInformationalMessageImage() != null &&
        definition.getInformationalMessageImage().equals("")) {
      appException = EDITORExceptionCreator.ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED();
      validationError = new ValidationError(appException);
      validationError.setInternalID(internalID);

      validationErrorList.add(validationError);
    }

    // This check is independent of the image check, so both errors can be reported together under
    // the same internal ID.
    if (definition.getInformationalMessageExpression() != null &&
        definition.getInformationalMessageExpression().equals("")) {
      appException = EDITORExceptionCreator.ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED();
      validationError = new ValidationError(appException);
      validationError.setInternalID(internalID);

      validationErrorList.add(validationError);
    }

    return validationErrorList;

  }

}
