package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.VisitedLoop;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Command class that provides the common 'undo' mechanism used when
 * navigating between pages.
 */
public class UndoCommand {

  /**
   * Undo a page of data. Updating or deleting entities that may have been
   * provided on that page.
   *
   * @param execution
   *          The execution object from which the data is removed.
   */
  public void undo(IEGScriptExecution execution)
    throws AppException, InformationalException {

    String attributeName = execution
      .getAddActionUpdateAttribute();
    long entityID = execution.getAddActionUpdateEntity();

    // An entity ID of 0 or a null attribute means no add action updated an attribute, so there is
    // nothing to reverse.
    if (entityID != 0 && attributeName != null) {
      Store store = (Store) execution
        .getContextObject("store");
      Entity updatedEntity = (Entity) store.readEntity(entityID);

      // Set the value based on the criteria used to add the entity.
      Object currentObjectValue = updatedEntity
        .getTypedAttributeValue(attributeName);

      // If the type is Boolean then we just flick the value
      // otherwise we have to perform a reverse translate of the
      // expression to get the corresponding code table value and store that.
      // The 'currentValue' here is the currently set value - not the
      // value to set. We have to work out what the previous value was
      // by working through the expression for the corresponding add
      // action - such as an onAdd or onSave.
      if (currentObjectValue instanceof Boolean) {
        // A Boolean attribute is reversed by negating its current value.
        Boolean currentValue = ((Boolean) currentObjectValue).booleanValue();
        updatedEntity.setTypedAttributeValue(attributeName, !currentValue);
      } else {
        String currentValue = (String) currentObjectValue;

        // Determine the code table name for the attribute value.
        String codetableName = null;

        try {
          codetableName = store.getSchema()
            .getCodetableName(updatedEntity.getName(), attributeName);
        } catch (NoSuchAttributeException e) {
          // the attribute is not defined on the entity in the schema
          throw new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND)
            .arg(attributeName).arg(updatedEntity.getName());
        }

        // The previous code table value is worked out from the add action criteria and the current
        // value.
        String newValue = IEGExpressionUtil.getReverseExpressionConstant(
          execution.getAddActionCriteria(), codetableName, currentValue);

        updatedEntity.setTypedAttributeValue(attributeName, newValue);
      }

      // Both branches change the attribute, so the entity is always saved here.
      updatedEntity.save();
    }

    String addActionControQuestion = (String) execution
      .getAddActionControlQuestion();
    if (addActionControQuestion != null) {
      // The control question ID must contain "[" and end with "]". For example, "Q[0][2]" gives
      // "[0][2]", a start string of "[0][" and an inner loop index of 2.
      String origIndices = addActionControQuestion
        .substring(addActionControQuestion.indexOf("["));
      int squareBracketIndex = origIndices.lastIndexOf("[");
      if (squareBracketIndex >= 0) {
        String startString = origIndices.substring(0,
          squareBracketIndex + 1);
        int innerLoopIndex = Integer.parseInt(origIndices.substring(
          squareBracketIndex + 1, origIndices.length() - 1));
        // Only a later iteration has an earlier control question to roll back. For the example,
        // its key is "Q[0][1]".
        if (innerLoopIndex > 0) {
          String addActionUpdatedVisitedLoop = (String)execution
            .getAddActionUpdatedVisitedLoop();
          if (addActionUpdatedVisitedLoop != null) {
            // The updated visited loop is stored as "questionID#id".
            String questionID = addActionUpdatedVisitedLoop.substring(0,
              addActionUpdatedVisitedLoop.indexOf("#"));
            String id = addActionUpdatedVisitedLoop
              .substring(addActionUpdatedVisitedLoop.indexOf("#") + 1);
            ControlQuestionValue controlQuestion = (ControlQuestionValue) execution
              .getControlQuestions()
              .get(questionID + startString + (innerLoopIndex - 1) + "]");
            if (controlQuestion != null) {
              String booleanType = "_BOOLEAN";
              // Boolean control questions are reset to "false". Other types get the reverse code
              // table value from the previous page's while-loop expression.
              if (controlQuestion.getType().endsWith(booleanType)) {
                controlQuestion.setValue("false");
              } else {
                IEGScriptDefinition scriptDefinition = IEGScriptCache
                  .getInstance().getScript(execution.getScriptIdentifier());
                QuestionPageDefinition page = scriptDefinition
                  .getQuestionPageDefinition(execution.getVisitedPageList()
                    .getPreviousPageID(execution.getCurrentQuestionPage()));

                controlQuestion
                  .setValue(IEGExecutionUtil
                    .extractReverseCodetableValueFromWhileLoopExpression(
                      page, controlQuestion.getValue(),
                      controlQuestion.getType()));
              }
            }
            for (Object loop : execution.getVisitedLoops()) {
              VisitedLoop visitedLoop = (VisitedLoop) loop;
              if (visitedLoop.getQuestionID().equals(questionID)
                && visitedLoop.getID().equals(id)) {
                // Only the first matching visited loop loses one iteration.
                visitedLoop.setMaxIteration(visitedLoop.getMaxIteration() - 1);
                break;
              }
            }
          }
          // A later iteration removes the current page. The first iteration uses
          // removePageNoDelete with true instead.
          execution.getVisitedPageList().remove(execution.getCurrentQuestionPage());
        } else {
          execution.getVisitedPageList()
            .removePageNoDelete(execution.getCurrentQuestionPage(), true);
        }
      }
    } else {
      VisitedPage pageToRemove = (VisitedPage) execution.getVisitedPageList()
          .getVisitedPages()
          .get(execution.getVisitedPageList().getVisitedPages()
            .indexOf(new VisitedPage(execution.getCurrentQuestionPage())));
      // A page that created or referenced entities is kept, and so is any page reached while
      // acting from the summary.
      if (pageToRemove.getCreatedEntitiesIDs().size() == 0
          && pageToRemove.getReferencedEntitiesIDs().size() == 0 && !execution.getProcessingActionFromSummary()) {
        execution.getVisitedPageList()
          .remove(execution.getCurrentQuestionPage());
      }
    }

    // Clean-up the action link information irrespective of whether an 'undo'
    // occurred.
    execution.cleanUpActionLinkInfo();
  }
}
