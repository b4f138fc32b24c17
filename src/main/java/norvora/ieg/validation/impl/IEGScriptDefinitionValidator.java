package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.AddLink;
import norvora.ieg.definition.impl.EditLink;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Validates a script definition.
 */
public class IEGScriptDefinitionValidator implements Validator {

  @Override
  public List<ValidationError> getValidationDetails(Object object)
      throws AppException, InformationalException {

    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    IEGScriptDefinition scriptDefinition = (IEGScriptDefinition) object;

    // further validate id and identifier of script
    IEGScriptIdentifier scriptIdentifier = scriptDefinition.getIdentifier();

    // A missing identifier is reported with a null script ID and internal ID 0.
    if (scriptIdentifier == null) {
      validationErrorList
          .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED(),
              null, 0L));
    } else if (StringUtil.isNullOrEmpty(scriptIdentifier.getScriptID())) {
      validationErrorList
          .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_SCRIPT_ID_MUST_BE_SPECIFIED(),
              scriptIdentifier.getScriptID(),
              scriptIdentifier.getInternalID()));
    }

    // the identifier may be missing, which has been reported above
    String scriptID = scriptIdentifier == null ? null
        : scriptIdentifier.getScriptID();
    // The script-level errors below use these fallbacks when the identifier is absent.
    long internalID = scriptIdentifier == null ? 0L
        : scriptIdentifier.getInternalID();

    List<ScriptElement> scriptElements = scriptDefinition.getElements();

    // check that the script does not mix pages and sections at its top level
    if (checkScriptHasPagesAndSectionsAtTopLevel(scriptElements)) {
      validationErrorList
          .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS(),
              scriptID,
              internalID));
    }

    // check that the script contains at least one page
    if (!checkScriptHasPages(scriptElements)) {
      validationErrorList
          .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_SCRIPT_CONTAINS_NO_PAGES(),
              scriptID,
              internalID));
    }

    // Element errors follow the script-level errors, in element order.
    for (ScriptElement scriptElement : scriptElements) {
      validationErrorList.addAll(scriptElement.getValidationDetails());
    }

    validationErrorList.addAll(validateActionLinks(scriptDefinition));

    return validationErrorList;
  }

  /**
   * Checks whether the action links, defined in the action link definition of
   * the script, are valid. This checks that the pages that are scoped for the
   * add/edit links are available in the script.
   * 
   * @param scriptDefinition
   * @return the validation errors found
   */
  private List<ValidationError> validateActionLinks(
      IEGScriptDefinition scriptDefinition) {

    List<ActionLink> links = scriptDefinition.getActionLinks();
    List<QuestionPageDefinition> pages = scriptDefinition
        .getAllPages(true);

    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    // A null link list produces no errors. Links that are neither add nor edit links are skipped.
    if (links != null) {
      for (ActionLink link : links) {
        if (link.isAddLink()) {
          AddLink addLink = (AddLink) link;
          // An empty start page and an unknown start page give different errors. Only one of the
          // two is ever reported.
          if (StringUtil.isNullOrEmpty(addLink.getStartPageID())) {
            validationErrorList.add(
                IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_ADD_LINK_START_PAGE_NOT_SPECIFIED(),
                    addLink.getInternalID()));
          } else if (!checkPageExists(pages, addLink.getStartPageID())) {
            validationErrorList
                .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT(),
                    addLink.getInternalID()));
          }

          // The end page is optional; it is checked only when set.
          if (!StringUtil.isNullOrEmpty(addLink.getEndPageID())
              && !checkPageExists(pages, addLink.getEndPageID())) {
            validationErrorList
                .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT(),
                    addLink.getInternalID()));

          }
        } else if (link.isEditLink()) {

          EditLink editLink = (EditLink) link;
          if (StringUtil.isNullOrEmpty(editLink.getStartPageID())) {
            validationErrorList.add(
                IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED(),
                    editLink.getInternalID()));
          } else if (!checkPageExists(pages, editLink.getStartPageID())) {
            validationErrorList
                .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT(),
                    editLink.getInternalID()));
          } else if (!StringUtil.isNullOrEmpty(editLink.getShowPageElements())) {

            // validate show page elements
            QuestionPageDefinition page = scriptDefinition
                .getQuestionPageDefinition(editLink.getStartPageID());

            List<String> pageElementsIDs = page.getAllPageElementsIDs();
            // The split is exact: "a, b" checks "a" and " b", with the space included. Each
            // unknown ID adds its own error.
            for (String pageElement : editLink.getShowPageElements()
                .split(",")) { //$NON-NLS-1$
              if (!pageElementsIDs.contains(pageElement)) {
                validationErrorList
                    .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS(pageElement,
                        editLink.getStartPageID()), editLink.getInternalID()));

              }
            }
          }

          if (!StringUtil.isNullOrEmpty(editLink.getEndPageID())
              && !checkPageExists(pages, editLink.getEndPageID())) {
            validationErrorList
                .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator.ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT(),
                    editLink.getInternalID()));

          }
        }
      }
    }

    return validationErrorList;
  }

  /**
   * Checks whether a page exists in the script. This checks against the start
   * page and end page of the add/edit link.
   * 
   * @param pages
   * @param pageID
   * @return boolean
   */
  private boolean checkPageExists(List<QuestionPageDefinition> pages,
      String pageID) {

    // Callers already filter out empty IDs; this guard keeps empty or null IDs from ever matching.
    if (StringUtil.isNullOrEmpty(pageID)) {
      return false;
    }

    for (QuestionPageDefinition page : pages) {
      // The match is exact and case-sensitive, and the first matching page ends the search.
      if (pageID.equals(page.getID())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Checks whether the script contains pages, looking inside the sections if
   * the script has sections at its top level.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean checkScriptHasPages(List<ScriptElement> scriptElements) {
    if (scriptHasSectionsAtTopLevel(scriptElements)) {
      return checkScriptHasPagesInSections(scriptElements);
    } else {
      return checkScriptHasPagesAtTopLevel(scriptElements);

    }
  }

  /**
   * Checks whether the script contains pages at its top level. The
   * scriptElements that are detected as pages here can be question pages,
   * conditions and loops.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean scriptHasPagesAtTopLevel(List<ScriptElement> scriptElements) {

    if (scriptElements == null || scriptElements.size() == 0) {
      return false;
    }

    for (ScriptElement scriptElement : scriptElements) {
      // Unlike checkScriptHasPagesAtTopLevel, conditions and loops count here even if they hold no
      // page.
      if (scriptElement.isPage() || scriptElement.isCondition()
          || scriptElement instanceof LoopDefinition) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks whether sections are present at the top level of the script.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean scriptHasSectionsAtTopLevel(
      List<ScriptElement> scriptElements) {

    if (scriptElements == null || scriptElements.size() == 0) {
      return false;
    }

    for (ScriptElement scriptElement : scriptElements) {
      if (scriptElement.isSection()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Checks whether pages are present at any level of sections in the script.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean checkScriptHasPagesInSections(
      List<ScriptElement> scriptElements) {

    // Only sections are searched; other top-level elements are ignored.
    for (ScriptElement scriptElement : scriptElements) {

      // check pages within the section
      if (scriptElement.isSection()
          && scriptElementContainsPages(scriptElement)) {
        return true;
      }
    }

    return false;

  }

  /**
   * Checks whether given script element contains any pages in it.
   * 
   * @param element
   * @return boolean
   */
  private boolean scriptElementContainsPages(ScriptElement element) {

    // This is a depth-first search over the whole subtree, and it stops at the first page found.
    if (element.isPage()) {
      return true;
    } else {
      for (Iterator iterator = element.getElements().iterator(); iterator
          .hasNext();) {
        ScriptElement childElement = (ScriptElement) iterator.next();
        if (scriptElementContainsPages(childElement)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Checks whether the script elements contains pages at any level of the list.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean checkScriptHasPagesAtTopLevel(
      List<ScriptElement> scriptElements) {

    // Despite the name, this recurses into every non-page element, so a page at any depth counts.
    for (ScriptElement scriptElement : scriptElements) {
      if (scriptElement.isPage()) {
        return true;
      }

      // check pages at all other levels
      else {
        if (checkScriptHasPagesAtTopLevel(scriptElement.getElements())) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Validates that the script contains both sections and pages at the top level.
   * 
   * @param scriptElements
   * @return boolean
   */
  private boolean checkScriptHasPagesAndSectionsAtTopLevel(
      List<ScriptElement> scriptElements) {

    // True only when both kinds appear at the top level. A script of only sections, or only pages,
    // passes.
    return (scriptHasPagesAtTopLevel(scriptElements)
        && scriptHasSectionsAtTopLevel(scriptElements));
  }

}
