package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.FooterField;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a ScriptElementValidator class that supports validation of an IEG
 * Footer Field Definition.
 */

public class FooterFieldValidator extends ScriptElementValidator {

  /**
   * Constructor.
   */
  public FooterFieldValidator() {
    super();
  }

  /**
   * Retrieve the errors for a footer field definition.
   *
   * @param object
   * Instance of FooterField.
   *
   * @return Validation errors on the footer field definition.
   * @throws AppException
   * If a general error occurred.
   * @throws InformationalException
   * If an information message needs to be displayed.
   */
  @Override
  public List<ValidationError> getValidationDetails(final Object object)
    throws AppException, InformationalException {

    final List<ValidationError> validationErrorList = new ArrayList<>();
    final FooterField footerFieldDefinition = (FooterField) object;
    // -- get the list containing the footer field definition
    final ListDefinition listDefinition =
      (ListDefinition) footerFieldDefinition.getParent().getParent();
    final long internalID = listDefinition.getInternalID();

    // -- type field
    // -- is it populated?
    final String fieldType = footerFieldDefinition.getType();

    // The three checks are independent, so one footer field can produce up to three errors.
    if (StringUtil.isNullOrEmpty(fieldType)) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_FOOTER_FIELD_TYPE_NOT_DEFINED(),
        listDefinition.getFullID(), internalID));
    }

    // -- expression field
    // -- is it populated?
    final String fieldExpression = footerFieldDefinition.getExpression();

    if (StringUtil.isNullOrEmpty(fieldExpression)) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED(),
        listDefinition.getFullID(), internalID));
    }

    // -- id field
    // -- is it populated?
    final String fieldID = footerFieldDefinition.getID();

    if (StringUtil.isNullOrEmpty(fieldID)) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_FOOTER_FIELD_ID_NOT_DEFINED(),
        listDefinition.getFullID(), internalID));
    }

    return validationErrorList;
  }
}
