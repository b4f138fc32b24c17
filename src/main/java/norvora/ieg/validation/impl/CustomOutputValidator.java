package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.CustomOutputDefinition;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a ScriptElementValidator class that supports validation of an IEG
 * CustomOutputDefinition.
 */

public class CustomOutputValidator extends ScriptElementValidator {

  /**
   * Constructor for CustomOutputValidator.
   */
  public CustomOutputValidator() {
    super();
  }

  /**
   * Retrieves the errors for a custom output definition.
   *
   * @param object
   * Instance of CustomOutputDefinition.
   *
   * @return
   * Validation errors on the custom output definition.
   *
   * @throws AppException
   * If a general error occurred.
   * @throws InformationalException
   * If an information message needs to be displayed.
   */
  @Override
  public List<ValidationError> getValidationDetails(final Object object)
    throws AppException, InformationalException {

    final List<ValidationError> validationErrorList = new ArrayList<>();
    final CustomOutputDefinition customOutput =
      (CustomOutputDefinition) object;
    final long internalID = customOutput.getInternalID();

    // -- check that there is a class name
    if (customOutput.getClassName() == null
      || customOutput.getClassName().equals("")) {
      final AppException appException =
        EDITORExceptionCreator.ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED();
      final ValidationError validationError =
        new ValidationError(appException);
      validationError.setInternalID(internalID);
      validationErrorList.add(validationError);
    }

    // -- check that there is a data accessor
    if (customOutput.getDataAccessor() == null
      || customOutput.getDataAccessor().equals("")) {
      final AppException appException =
        EDITORExceptionCreator.ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED();
      final ValidationError validationError =
        new ValidationError(appException);
      validationError.setInternalID(internalID);
      validationErrorList.add(validationError);
    }

    return validationErrorList;
  }
}
