package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.Text;
import norvora.ieg.definition.impl.Validation;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The purpose of this class is to validate a Validation object.
 *
 */
public class ValidationValidator extends ScriptElementValidator {

  /**
   * Validates the attributes and child elements of Validation definition object in the script.
   * @param object 
   *      Object to be validated
   * @return a list of ValidationError objects
   */
  @Override
  public List<ValidationError> getValidationDetails(Object object) {
    // Errors are collected rather than thrown, so a Validation missing both its message and its
    // expression reports two errors from one call.
    final List validationErrorList = new ArrayList();

    // Validate attributes and child elements of validation object
    final Validation validation = (Validation) object;
    final Text validationMessage = validation.getMessage();
    // A null message and a message with empty text give the same error. The detailed text checks
    // run only on a message that has text.
    if ((validationMessage == null)
        || StringUtil.isNullOrEmpty(validationMessage.getValue())) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED(),
          ((Validation) object).getFullID(),
          ((Validation) object).getInternalID()));
    } else {
      validationErrorList.addAll(
          validateTextObject(validation
              .getMessage(), "validation message"));
    }

    // Compulsory attribute checks
    if (StringUtil.isNullOrEmpty(((Validation) object).getExpression())) {
      final ValidationError validationError = IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED(),
          ((Validation) object).getFullID(),
          ((Validation) object).getInternalID());
      validationErrorList.add(validationError);

    }
    return validationErrorList;
  }
}
