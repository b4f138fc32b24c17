package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a ScriptElementValidator class that supports validation of an IEG
 * Condition.
 */

public class ConditionValidator extends ScriptElementValidator {

  /**
   * Constructor for ConditionValidator.
   */
  public ConditionValidator() {
    super();
  }

  /**
   * A method for retrieving the errors for a condition, including the errors
   * of the elements contained in the condition.
   *
   * @param object
   * Instance of Condition.
   *
   * @return validation errors on the condition definition.
   * @throws AppException
   * If a general error occurred.
   * @throws InformationalException
   * If an information message needs to be displayed.
   *
   */
  @Override
  public List<ValidationError> getValidationDetails(final Object object)
    throws AppException, InformationalException {

    final List validationErrorList = new ArrayList();
    final Condition condition = (Condition) object;
    long internalID = condition.getInternalID();

    // -- check that there is a condition
    if (condition.getExpression() == null) {
      final AppException appException =
        EDITORExceptionCreator.ID_CONDITION_EXPRESSION_NOT_SPECIFIED();
      final ValidationError validationError =
        new ValidationError(appException);
      validationError.setInternalID(internalID);
      validationErrorList.add(validationError);
    }

    // collect the validation errors of each contained element
    final List<ScriptElement> scriptElements = condition.getElements();

    // Each child validates itself, so errors from nested elements are collected here too.
    for (final ScriptElement scriptElement : scriptElements) {
      validationErrorList.addAll(scriptElement.getValidationDetails());
    }

    return validationErrorList;
  }
}
