/*
 * Checks a sub-script reference: its identifier must exist and carry a script ID, and its progress
 * values must lie within 0 to 100. All errors are gathered into one list, which the identifier
 * helper fills in place.
 */
package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.IEGSubScriptReference;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SubScript reference validator.
 *
 */
public class SubscriptReferenceValidator extends ScriptElementValidator {

  /**
   * The cast to IEGSubScriptReference throws ClassCastException if any other type is passed.
   */
  @Override
  public List<ValidationError>
    getValidationDetails(final Object aDataObject) throws AppException {

    final List<ValidationError> validationErrorList = new ArrayList<>();

    final IEGSubScriptReference subscriptReference =
      (IEGSubScriptReference) aDataObject;
    final long internalID = subscriptReference.getInternalID();
    final int startProgress = subscriptReference.getStartProgress();
    final int endProgress = subscriptReference.getEndProgress();

    final IEGScriptIdentifier identifier = subscriptReference.getIdentifier();
    // The helper adds to this same list rather than returning its own, so identifier errors come
    // before any progress error.
    validateIdentifier(identifier, validationErrorList);

    // Each bound is tested on its own, and only one error is added even if both fail: start -5
    // with end 120 yields one error.
    if (startProgress < 0 || endProgress > 100) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_INVALID_PROGRESS_VALUE_SPECIFIED(),
        identifier == null ? null : identifier.getScriptID(), internalID));
    }

    return validationErrorList;
  }

  /**
   * Validate the identifier.
   * 
   * @param identifier
   * @param validationErrorList
   */
  private void
    validateIdentifier(final IEGScriptIdentifier identifier,
      List<ValidationError> validationErrorList) {
    // With no identifier, there is no element to take an ID from, so the error carries a null ID
    // and internal ID 0.
    if (identifier == null) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED(),
        null, 0L));
    } else {
      // A null or empty script ID is reported against the identifier's own internal ID.
      if (StringUtil.isNullOrEmpty(identifier.getScriptID())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_SCRIPT_ID_MUST_BE_SPECIFIED(),
          identifier.getScriptID(), identifier.getInternalID()));
      }
    }
  }

}
