package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SkipField;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a ScriptElementValidator class that supports validation of an IEG
 * Cluster Definition.
 */

public class ClusterDefinitionValidator extends ScriptElementValidator {

  /**
   * Constructor for ClusterDefinitionValidator.
   */
  public ClusterDefinitionValidator() {
    super();
  }

  /**
   * A method for retrieving the errors for a cluster, including the errors of
   * its elements, which may be questions, list questions, display text,
   * containers or skip fields.
   *
   * @param object
   * Instance of ClusterDefinition.
   * @return
   * Validation errors for the cluster definition.
   *
   * @throws AppException
   * If a general error occurred.
   * @throws InformationalException
   * If an information message needs to be displayed.
   */
  @Override
  public List<ValidationError> getValidationDetails(final Object object)
    throws AppException, InformationalException {

    List<ValidationError> validationErrorList = new ArrayList<>();
    final ClusterDefinition clusterDefinition = (ClusterDefinition) object;
    long internalID = clusterDefinition.getInternalID();

    // check ID is supported
    if (!StringUtil.isNullOrEmpty(clusterDefinition.getID())
      && clusterDefinition.getID().contains(",")) {
      validationErrorList
        .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator
          .ID_INVALID_CLUSTER_ID(clusterDefinition.getID()),
          clusterDefinition.getFullID(), internalID));
    }

    // Title
    validationErrorList.addAll(this.validateTitleText(
      clusterDefinition.getTitle(), internalID,
      "cluster", false));

    // Description
    validationErrorList.addAll(this.validateTextObject(
      clusterDefinition.getDescription(), "description"));

    // Help text
    validationErrorList.addAll(this.validateTextObject(
      clusterDefinition.getHelpText(), "help"));

    // Layout
    validationErrorList.addAll(this.validateLayout(
      clusterDefinition.getLayout(), null, internalID,
      "cluster"));

    final List<ScriptElement> elements = clusterDefinition.getElements();

    // validate each element according to its type
    for (final ScriptElement element : elements) {
      // Checks run in this order, and the first matching type decides how the element is
      // validated. Any other kind of element is reported as unsupported inside a cluster.
      if (element.isQuestion()) {
        validationErrorList
          .addAll(validateQuestion((QuestionDefinition) element));
      } else if (element.isListQuestion()) {
        validationErrorList.addAll(validateListQuestion(
          (ListQuestionDefinition) element));
      } else if (element instanceof DisplayText) {
        validationErrorList.addAll(validateTextObject(
          (DisplayText) element, "display"));
      } else if (element.isContainer()) {
        validationErrorList.addAll(
          validateContainer((ContainerDefinition) element));
      } else if (element.isSkipField()) {
        validationErrorList.addAll(validateSkipField(
          (SkipField) element));
      } else {
        validationErrorList
          .add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT(
              "cluster"), clusterDefinition
              .getFullID(), internalID));
      }
    }

    // check for cluster rows made up entirely of skip fields
    int skipCount = 0;
    int colCount = 0;
    Integer numCols = 0;

    // Without a layout or a column count the cluster is treated as one column. Any single skip
    // field then counts as an empty row.
    if (clusterDefinition.getLayout() == null) {
      numCols = null;
    } else {
      numCols = clusterDefinition.getLayout().getNumberOfColumns();
    }

    if (numCols == null) {
      numCols = 1;
    }

    // Elements fill rows of numCols cells in order. Example: with 2 columns, skip, skip, question
    // gives one empty-row error. The trailing incomplete row is never checked.
    for (final ScriptElement element : elements) {
      colCount++;

      if (element.isSkipField()) {
        skipCount++;
      }

      if (colCount == numCols.intValue()) {
        if (skipCount == numCols.intValue()) {
          validationErrorList
            .add(IEGScriptValidator.getValidationError(EDITORExceptionCreator
              .ID_EMPTY_CLUSTER_ROW(), clusterDefinition.getFullID(),
              internalID));
        }

        // Both counters reset at each row boundary, so counts never carry into the next row.
        colCount = 0;
        skipCount = 0;
      }
    }
    return validationErrorList;
  }
}
