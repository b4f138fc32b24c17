package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * SectionDefinition (major dataset) validator.
 *
 */
public class SectionDefinitionValidator extends ScriptElementValidator {

  /**
   * Implementation of the getValidationDetails method from the validator
   * interface. Performs validation of a SectionDefinition (major dataset)
   * definition.
   *
   * The section title is validated, then each element of the section is
   * validated according to its type.
   *
   * @param aDataObject Section definitiion
   *
   * @return List containing validation outcomes.
   */
  @Override
  public List<ValidationError>
    getValidationDetails(final Object aDataObject)
      throws AppException, InformationalException {

    // The cast fails with a ClassCastException unless the caller passes a SectionDefinition.
    final List<ValidationError> validationErrorList = new ArrayList<>();
    final SectionDefinition sectionDefinition =
      (SectionDefinition) aDataObject;
    final long internalID = sectionDefinition.getInternalID();

    // Every section must have a title with a value.
    validationErrorList.addAll(validateTitleText(sectionDefinition.getTitle(),
      internalID, "section", true));

    final List<ScriptElement> scriptElements =
      sectionDefinition.getElements();
    // validate each scriptElement - the implementation is defined by the
    // element type
    for (final ScriptElement scriptElement : scriptElements) {
      // Each element applies its own validator, and its results are added unchecked from a raw
      // list, so every element must return ValidationError entries.
      validationErrorList.addAll(scriptElement.getValidationDetails());
    }
    return validationErrorList;
  }

}
