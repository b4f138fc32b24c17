/*
 * Validates a quick-add list: its title under the list kind, its description and its action links,
 * and then it requires every child element to be page content. Link checking is done by the
 * validateLinks method declared here, which allows at most one add link, one edit link and one
 * delete link.
 */
package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

public class QuickAddListDefinitionValidator extends ScriptElementValidator{

  @Override
  public List<ValidationError> getValidationDetails(Object object)
    throws AppException, InformationalException {

    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    QuickAddListDefinition listDefinition = (QuickAddListDefinition) object;
    long internalID = listDefinition.getInternalID();

    validationErrorList.addAll(
      validateTitleText(listDefinition.getTitle(),internalID,"list", false));

    validationErrorList.addAll(
      validateTextObject(listDefinition.getDescription(),"description"));

    validationErrorList.addAll(validateLinks(listDefinition));

    // Each child that is not page content adds its own not-supported error, so two such children
    // give two errors.
    for (ScriptElement element : listDefinition.getElements()) {
      if (!element.isPageContent()) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator
          .ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT("list"),
          listDefinition.getFullID(), internalID));
      }
    }

    return validationErrorList;
  }

  /**
   * Check list to ensure it has zero or only one each of the add, edit and
   * delete links.
   *
   * @param list
   *          The QuickAddListDefinition to be validated.
   * @return A List of the validation errors that have been encountered.
   */
  protected List<ValidationError> validateLinks(QuickAddListDefinition list) {
    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();
    // The flags stay false when there are no action links, and the method then returns an empty
    // list.
    boolean foundAdd = false;
    boolean foundEdit = false;
    boolean foundDelete = false;
    // The three checks are independent ifs, so a link that reports more than one kind is counted
    // under each. The first link of a kind only sets its flag and every later one adds a duplicate
    // error, so three edit links give two errors.
    for (ActionLink link : list.getActionLinks()) {
      if (link.isEditLink()) {
        if (foundEdit) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(), list.getFullID(),
            list.getInternalID()));
        }
        foundEdit = true;
      }
      if (link.isAddLink()) {
        if (foundAdd) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(), list.getFullID(),
            list.getInternalID()));
        }
        foundAdd = true;
      }
      if (link.isDeleteLink()) {
        if (foundDelete) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(), list.getFullID(),
            list.getInternalID()));
        }
        foundDelete = true;
      }
    }
    return validationErrorList;
  }
}
