/*
 * Checks a list definition and returns every problem it finds as a list of validation errors,
 * without stopping at the first one. The title is checked under a kind chosen by whether the list
 * is a relationship summary, then the description and the links are checked. Each child element is
 * then dispatched by its kind: nested lists validate themselves, columns and containers use
 * inherited helpers, and footer rows are checked here against the list's column layout. Footer
 * rows are counted across the loop so that having more than one is reported once at the end, and
 * row help, when present, is checked last.
 */
package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.RowHelp;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * List Definition Validator
 *
 */
public class ListDefinitionValidator extends ScriptElementValidator{

  @Override
  public List<ValidationError> getValidationDetails(Object object)
    throws AppException, InformationalException {

    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    ListDefinition listDefinition = (ListDefinition) object;
    long internalID = listDefinition.getInternalID();

    if(listDefinition.isRelationshipSummary()){
      validationErrorList.addAll(
          validateTitleText(listDefinition.getTitle(),internalID,"relationship-summary-list",false));
    } else {
      validationErrorList.addAll(
          validateTitleText(listDefinition.getTitle(),internalID,"list",false));
    }

    validationErrorList.addAll(
        validateTextObject(listDefinition.getDescription(),"description"));

    validationErrorList.addAll(validateLinks(listDefinition));

    // Counts every footer row met in the loop. Each row is still checked in full, and the count is
    // compared only after the loop.
    int footerRowCount = 0;
    for (ScriptElement element : listDefinition.getElements()) {
      if (element.isList()) {
        validationErrorList.addAll(
            ((ListDefinition) element).getValidationDetails());
      } else if (element.isColumn()) {
        validationErrorList.addAll(validateColumn((ColumnDefinition) element));
      } else if (element.isContainer()) {
        validationErrorList.addAll(
            validateContainer((ContainerDefinition) element));
      } else if (element.isFooterRow()) {
        footerRowCount++;
        // The expected width is the list's own columns, plus one action column when any action
        // link exists, plus the nested definition's columns for a nested list. For example, 3
        // columns, some action links and a nested list of 2 columns give 6, so a footer row with 5
        // elements reports expected 6 and actual 5.
        int expectedColumnCount = listDefinition.getColumns().size();
        // add the action column if there is any action link
        if (!listDefinition.getActionLinks().isEmpty()) {
          expectedColumnCount++;
        }
        if (listDefinition.isNestedList()) {
          expectedColumnCount += listDefinition.getNestedDefinition()
            .getColumns().size();
        }
        int actualColumnCount = element.getElements().size();
        // An empty row reports only the empty-row error. Both the width mismatch and the
        // skip-field check below are bypassed for it.
        if (actualColumnCount == 0) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_FOOTER_ROW_CAN_NOT_BE_EMPTY(),
            listDefinition.getFullID(), internalID));
        } else if (expectedColumnCount != actualColumnCount) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator
              .ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS(
                Integer.toString(expectedColumnCount),
                Integer.toString(actualColumnCount)),
            listDefinition.getFullID(), internalID));
        }
        // Set when any footer element is not a skip field. Only footer-field elements are
        // validated further; the others just count toward the width.
        boolean containsVisibleFields = false;
        // validate the footer field
        for (ScriptElement footerElement : element.getElements()) {
          if (!footerElement.isSkipField()) {
            containsVisibleFields = true;
          }
          if (footerElement.isFooterField()) {
            validationErrorList.addAll(footerElement.getValidationDetails());
          }
        }
        if (actualColumnCount != 0 && !containsVisibleFields) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS(),
            listDefinition.getFullID(), internalID));
        }
      } else {
        validationErrorList.add(IEGScriptValidator
          .getValidationError(EDITORExceptionCreator
            .ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT("list"),
            listDefinition.getFullID(), internalID));
      }
    }

    // Raised once however many extra footer rows there are, so three footer rows give a single
    // error.
    if (footerRowCount > 1) {
      // multiple footer rows are not currently supported
      validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED(),
        listDefinition.getFullID(), internalID));
    }

    if (listDefinition.getRowHelp() !=null){
      RowHelp rowHelp = listDefinition.getRowHelp();
      String id = rowHelp.getID();
      if ( StringUtil.isNullOrEmpty(rowHelp.getID()) ) {
        validationErrorList.add(
            IEGScriptValidator.getValidationError(
                EDITORExceptionCreator.ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED(),
                id, internalID));
      }
      List <AliasText> helpTexts = rowHelp.getHelpTexts();
      Iterator <AliasText> helpTextsIter = helpTexts.iterator();
      while ( helpTextsIter.hasNext() ) {
        AliasText helpText = helpTextsIter.next();
        // Each help text that carries any alias adds its own error, tied to that help text's ID
        // and internal ID rather than to the list.
        if (helpText.getAliases().size() >  0 ) {
          validationErrorList.add(
              IEGScriptValidator.getValidationError(
                  EDITORExceptionCreator.ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES(),
                  helpText.getID(),helpText.getInternalID()));

        }
      }
    }
    return validationErrorList;
  }
}
