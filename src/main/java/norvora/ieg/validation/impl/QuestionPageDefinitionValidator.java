/*
 * Validates a question page, which may also be a relationship page or a summary page, and returns
 * all errors found. A missing ID and the title are reported under a kind picked in the order
 * relationship, summary, ordinary page, and then the page's text objects and set attributes are
 * checked. Child elements are walked once: questions and display texts are handled here according
 * to the page kind, and any other element validates itself. Finally the progress range, duplicate
 * cluster IDs and duplicate list-question mappings are checked.
 */
package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Question Page Definition Validator.
 */
public class QuestionPageDefinitionValidator extends ScriptElementValidator{

  @Override
  public List<ValidationError> getValidationDetails(Object object)
    throws AppException, InformationalException {

    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    QuestionPageDefinition questionPageDefinition = (QuestionPageDefinition) object;
    long internalID = questionPageDefinition.getInternalID();
    String id = questionPageDefinition.getID();

    // Relationship is tested before summary, so a page that reports both gets the
    // relationship-page message.
    if (StringUtil.isNullOrEmpty(id)){
      if(questionPageDefinition.isRelationship()){
        validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED(),
            id,internalID));
      } else if (questionPageDefinition.isSummaryPage()){
        validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED(),
            id,internalID));
      } else {
        validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED(),
            id,internalID));
      }
    }

    // The title checks here pass true as the last flag, unlike the list validators, which pass
    // false.
    if(questionPageDefinition.isRelationship()){
      validationErrorList.addAll(
          validateTitleText(questionPageDefinition.getTitle(),internalID,
              "relationship-page", true));

    } else if(questionPageDefinition.isSummaryPage()){
      validationErrorList.addAll(
          validateTitleText(questionPageDefinition.getTitle(),internalID,
              "summary-page", true));
    } else {
      validationErrorList.addAll(
          validateTitleText(questionPageDefinition.getTitle(),internalID,
              "question-page", true));
    }

    validationErrorList.addAll(
        validateTextObject(questionPageDefinition.getSubtitle(),"subtitle"));

    validationErrorList.addAll(
        validateTextObject(
            questionPageDefinition.getDescription(),"description"));

    validationErrorList.addAll(
        validateTextObject(
            questionPageDefinition.getHelpText(),"help"));

    validationErrorList.addAll(
        validateTextObject(
            questionPageDefinition.getLegislation(),"legislation"));

    validationErrorList.addAll(
        validateTextObject(questionPageDefinition.getPolicy(),"policy"));

    validationErrorList.addAll(validateSetAttributes(
        questionPageDefinition.getSetAttributes(), internalID));

    List<ScriptElement> scriptElements = questionPageDefinition.getElements();

    // These counters are used only on relationship pages, where the second question or the second
    // display text produces a count error instead of being validated.
    int numQuestions = 0;
    int numDisplayTexts = 0;

    // A relationship page allows only one question and one display text.
    for (ScriptElement scriptElement : scriptElements) {
      if (scriptElement.isQuestion() || scriptElement.isDisplayText()) {
        if (questionPageDefinition.isRelationship()) {
          if (scriptElement.isQuestion()) {
            if (++numQuestions == 2) {
              validationErrorList
                .add(IEGScriptValidator.getValidationError(
                    EDITORExceptionCreator
                        .ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS(),
                    id, internalID));
            } else {
              validationErrorList.addAll(validateQuestion((QuestionDefinition)scriptElement));
            }
          }
          if (scriptElement.isDisplayText()) {
            if (++numDisplayTexts == 2) {
              validationErrorList
                  .add(IEGScriptValidator
                    .getValidationError(
                        EDITORExceptionCreator
                            .ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS(),
                        id, internalID));
            }else{
              validationErrorList.addAll(validateTextObject(((DisplayText)scriptElement),"display"));
            }
          }

        } else if (questionPageDefinition.isSummaryPage()) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator.ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT(
                  "summary-page"), id, internalID));
        } else {
          validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator.ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT(
                  "question-page"), id, internalID));
        }
      } else {
        // Every other element kind is delegated to its own getValidationDetails.
        validationErrorList.addAll(scriptElement.getValidationDetails());
      }
    }

    // Progress must lie between 0 and 100 inclusive: 0 and 100 pass, while -1 or 101 add an error.
    if(questionPageDefinition.getProgress() < 0 ||
        questionPageDefinition.getProgress() > 100){
      validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_INVALID_PROGRESS_VALUE_SPECIFIED(),
          id,internalID));
    }

    // Validate for duplicate cluster IDs
    List<ScriptElement> clusters = questionPageDefinition.getAllClustersInPage(questionPageDefinition);
    List<String> clusterIDs = new ArrayList<String>();

    // The first occurrence of a cluster ID is recorded and each later repeat adds an error, so an
    // ID used three times gives two errors. Clusters with a null or empty ID are ignored.
    for (ScriptElement element : clusters) {
      String currentID = ((ClusterDefinition) element).getID();
      if (!StringUtil.isNullOrEmpty(currentID)) {
        if (clusterIDs.contains(currentID)) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator
                  .ID_DUPLICATE_CLUSTER_ID(currentID, id),
              id, internalID));


        } else {
          clusterIDs.add(currentID);
        }
      }
    }

    validationErrorList.addAll(validateListQuestions(questionPageDefinition));

    return validationErrorList;
  }

  /*
   * Check if ListQuestions in the page(and its clusters) are unique - each
   * ListQuestion's Mapped attribute is different to the others
   */
  @SuppressWarnings("rawtypes")
  private List validateListQuestions(QuestionPageDefinition questionPageDefinition) {

    // Holds the identifiers already seen. First occurrences are added here and repeats are
    // reported.
    List<String> criteria = new ArrayList<String>();
    List<ValidationError> validationErrorList = new ArrayList<ValidationError>();

    long internalID = questionPageDefinition.getInternalID();
    String id = questionPageDefinition.getID();

    List<ScriptElement> questions = questionPageDefinition.getAllQuestionsInPage(questionPageDefinition);

    for (ScriptElement element : questions) {

      // Only list questions take part. The identifier joins the question ID, entity name and
      // mapping criteria with dots, so two list questions with the same ID mapped to the same
      // entity and criteria collide, for example when both give q1.Person.income.
      if (element.isListQuestion()) {
        // (ID - listQuestion's id) + entity type followed by mapping criteria
        // to check if questions in same list mapped the same attribute

        String identifier = ((ListQuestionDefinition)element).getID() + "." +
            element.getEntityName() + "." + element.getMappingCriteria();


        // Each repeat after the first adds an error naming the list question ID and the page ID.
        if (criteria.contains(identifier)) {
          validationErrorList.add(
              IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR(((ListQuestionDefinition)element).getID(),
                id), id, internalID));

        } else {
          criteria.add(identifier);
        }
      }
    }

    return validationErrorList;

  }

}
