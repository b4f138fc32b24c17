/*
 * Validates a loop definition by first collecting the errors of each child element, then checking
 * that the loop type is present and is one of the allowed values.
 */
package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Loop definition Validator
 *
 */
public class LoopDefinitionValidator extends ScriptElementValidator {

  @Override
  public List<ValidationError> getValidationDetails(Object object)
    throws AppException, InformationalException {

    List validationErrorList = new ArrayList<ValidationError>();

    LoopDefinition loopDefinition = (LoopDefinition) object;

    long internalID = loopDefinition.getInternalID();

    List<ScriptElement> scriptElements = loopDefinition.getElements();

    // Children are checked whatever the loop type is, so their errors come before any loop-type
    // error in the result.
    for(ScriptElement scriptElement : scriptElements){
      validationErrorList.addAll(scriptElement.getValidationDetails());
    }

    String loopType = loopDefinition.getLoopType();

    // A null or empty type gets the must-be-specified error. Any other value must match one of
    // for, for-each or while exactly, case included, so For or foreach is reported as invalid.
    if(StringUtil.isNullOrEmpty(loopType)) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_LOOP_TYPE_MUST_BE_SPECIFIED(),
          loopDefinition.getFullID(),
          internalID
          ));
    }
    else if (loopType != null
        && !"for".equals(loopType)
        && !"for-each".equals(loopType)
        && !"while".equals(loopType)) {
      validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_INVALID_LOOP_TYPE_SPECIFIED(),
          loopDefinition.getFullID(),internalID));
    }

    return validationErrorList;
  }

}
