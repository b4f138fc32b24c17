package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.ItemDefinition;
import norvora.ieg.definition.impl.LabelElementDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.definition.impl.RelationshipSummaryListDefinition;
import norvora.ieg.definition.impl.RowHelp;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SetAttribute;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalElement;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class validates an {@link IEGScriptDefinition} against an IEG data store schema.
 */
public class StoreValidator {

  // Parent entity name on entry to the script element currently being
  // processed.
  private String originalParentEntityName = "";

  // Child entity name on entry to the script element currently being
  // processed.
  private String originalChildEntityName = "";

  /*
   * Whether the IEG definition has a RelationshipPage definition /
   * RelationshipSummaryList definition. Used in combination with the
   * usesRelationshipEntity boolean to report a definition that also uses the
   * relationship entity as the link entity of a list question.
   */
  private boolean hasRelationshipPageOrSummaryList;

  /*
   * Whether a list question in the IEG definition links to the relationship
   * datastore entity.
   */
  private boolean usesRelationshipEntity;

  /*
   * The non Person entity that is also a parent of the relationship
   * datastore entity.
   */
  private String otherRelationshipParent;

  /**
   * Maps each child entity to its parent entities based on information from
   * IEG Data Store
   */
  private Map<String, List<String>> parentChildEntityNames;

  /**
   * Caches Attributes for each of the entities loaded from IEG Data Store.
   */
  private Map<String, HashMap<String, String>> entityAttributeMap;

  /**
   * Validates a {@link IEGScriptDefinition} against an IEG data store schema.
   *
   * @param scriptDefinition for a script it is being validated against.
   * @param schemaName the schema it is being validated against.
   *
   * @return list of errors found in a scriptDefinition
   *
   * @throws AppException
   * @throws InformationalException
   */
  public List<ValidationError> getValidationDetails(
    final IEGScriptDefinition scriptDefinition,
    final String schemaName) throws AppException, InformationalException {

    // an array to contain all of the errors we find.
    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();
    final IEGScriptIdentifier scriptIdentifier = scriptDefinition.getIdentifier();

    // get the IEG Data Store schema details that we are going to be validating
    // against.
    final Schema schema = IEGExecutionUtil.getStore(schemaName).getSchema();

    // check the schema defines the Application entity
    if(!schema.isEntityTypeDefined("Application")){
      AppException appException = IEGExceptionCreator
      .ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA();
      final ValidationError validationError = new ValidationError(
        scriptIdentifier.getScriptID(),appException);
      validationErrors.add(validationError);
      // don't bother with other tests
      return validationErrors;
    }

    parentChildEntityNames = schema.getParentChildEntityMap();
    entityAttributeMap = schema.getEntityAttributeMap();

    // we will also need the top-level entity
    final String parentEntityName = "Application";
    // An empty child means the first mapped element keeps Application as its parent instead of
    // shifting it.
    final String childEntityName = "";

    // validate top-level entity exists
    if (!entityAttributeMap.containsKey("Application")) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
          "Application");
      final ValidationError validationError = new ValidationError(
        scriptIdentifier.getScriptID(),appException);
      validationErrors.add(validationError);
    }
    // get all top level script elements, and process them. If child script
    // elements exist, they will be processed in turn.
    final List<ScriptElement> scriptElements = scriptDefinition.getElements();

    // An empty script still returns any Application error found above.
    if (scriptElements.isEmpty()) {
      return validationErrors;
    }
    for (final ScriptElement currentScriptElement : scriptElements) {
      validationErrors.addAll(processCurrentScriptElement(parentEntityName,
        childEntityName, currentScriptElement,
        scriptIdentifier.getScriptID()));
    }

    // Checked only after every top-level element has been walked, because the relationship page
    // and the list question that links to the Relationship entity may sit anywhere in the tree and
    // in either order. Both flags are set during the walk, and nothing in this class clears them,
    // so an instance keeps them from one call to the next.
    if (hasRelationshipPageOrSummaryList && usesRelationshipEntity) {
      final AppException appException = IEGExceptionCreator
      .ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT(
        otherRelationshipParent, "Relationship");
      final ValidationError validationError = new ValidationError(
        scriptIdentifier.getScriptID(),appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Processes the details for script elements is a Scripts structure
   * recursively processing child working out attributes and element types.
   *
   * @param parentEntityName Name of parent entity mapping to the current
   * script element.
   * @param childEntityName Name of child entity mapping to the current
   * script element.
   * @param currentScriptElement Script element currently being processed.
   * @param scriptElementIdentifier Id of the current script element in case
   * improved identifier not found in current element.
   *
   * @return list of errors found in a scriptDefinition
   * @throws InformationalException
   */
  private List<ValidationError> processCurrentScriptElement(
    final String parentEntityName, final String childEntityName,
    final ScriptElement currentScriptElement,
    final String scriptElementIdentifier) throws InformationalException {

    // maintain local reference from overwriting caller's values.
    String currentParentEntityName = parentEntityName;
    String currentChildEntityName = childEntityName;
    String identifier = scriptElementIdentifier;

    // Only pages, list questions and relationship pages supply their own ID. Other elements are
    // reported under the nearest ancestor's ID, or under the script ID at the top level.
    final String currentScriptElementIdentifier = getIdentifierForScriptElement(
      currentScriptElement);

    if (!StringUtil.isNullOrEmpty(currentScriptElementIdentifier)) {
      identifier = currentScriptElementIdentifier;
    }
    final List<ValidationError> errors = new ArrayList<ValidationError>();

    // Relationship pages and summary lists get only fixed schema checks. Their child elements are
    // not walked, and the entity pair is not changed for them.
    if (currentScriptElement.isRelationship()) {
      errors.addAll(validateRelationshipPage(
        (RelationshipPageDefinition) currentScriptElement));
    } else if (currentScriptElement.isRelationshipSummary()) {
      errors.addAll(validateRelationshipSummaryPage(
        (RelationshipSummaryListDefinition) currentScriptElement, identifier));
    } else {
      // These fields are overwritten by every nested call. They are read only at the comparison
      // below, which runs before this element's children are walked, so each call sees its own
      // values.
      originalParentEntityName = currentParentEntityName;
      originalChildEntityName = currentChildEntityName;

      final String newChildEntityName = currentScriptElement
        .getMappedEntityName();

      if (!StringUtil.isNullOrEmpty(newChildEntityName)
        && !entityAttributeMap.containsKey(newChildEntityName)) {
        AppException appException = IEGExceptionCreator
          .ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
            newChildEntityName);
        final ValidationError validationError = new ValidationError(
          currentScriptElement.getInternalID(),
          identifier,appException);
        errors.add(validationError);
      }

      // Shift the entity pair. Example: entering with parent Application and an empty child, an
      // element mapped to Person leaves the parent as Application and sets the child to Person. A
      // nested element mapped to Income then makes Person the parent and Income the child. An
      // element with no mapped entity keeps the pair and skips the relationship check.
      if (!StringUtil.isNullOrEmpty(newChildEntityName)) {
        // change parent/current entities
        if (!StringUtil.isNullOrEmpty(currentChildEntityName)) {
          currentParentEntityName = currentChildEntityName;
        }
        // sets the current child entity
        currentChildEntityName = newChildEntityName;

        // only check the parent/child relationship when the entities have
        // changed
        if (!originalParentEntityName.equals(currentParentEntityName)
          || !originalChildEntityName.equals(currentChildEntityName)) {

          // don't check the parent/child relationship for list question
          // relationship pages
          final boolean isListQuestionRelationshipPage = isListQuestionRelationshipPage(
            currentScriptElement);

          // check parent/child relationship, if the parent differs from the
          // child.
          if (!isListQuestionRelationshipPage
            && !currentParentEntityName.equals(currentChildEntityName)) {

            final List<String> dataStoreParentEntityNames = parentChildEntityNames
              .get(currentChildEntityName);

            // A child whose data store parents include Application passes whatever entity it is
            // nested under. Only a child not attached to Application must list the current parent.
            // A child absent from the parent map, or with an empty parent list, always fails.
            if (dataStoreParentEntityNames == null
              || dataStoreParentEntityNames.size() == 0
              || (!dataStoreParentEntityNames
                .contains("Application")
                && !dataStoreParentEntityNames
                  .contains(currentParentEntityName))) {
              AppException appException = IEGExceptionCreator
              .ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP(
                currentParentEntityName, currentChildEntityName);
              final ValidationError validationError = new ValidationError(
                currentScriptElement.getInternalID(), identifier,
                appException
              );
              // A column with a link entity is not reported here; validateColumn checks its link
              // entity against the parent instead.
              if (currentScriptElement.isColumn()) {
                final ColumnDefinition thisCol = (ColumnDefinition) currentScriptElement;
                if (null == thisCol.getLinkEntity()) {
                  errors.add(validationError);
                }
              } else {
                errors.add(validationError);
              }
            }
          }
        }
      }
      // as we are now in current entity go on to validate individual entity
      // attributes
      boolean isListQuestion = false;

      if (canScriptElementContainEntityAttribute(currentScriptElement)) {

        String questionID = "";

        if (currentScriptElement.isQuestion()) {
          questionID = ((QuestionDefinition) currentScriptElement).getID();
          // This call adds nothing to the returned errors.
          validateBooleanQuestionType((QuestionDefinition) currentScriptElement,
              childEntityName, currentScriptElement.getInternalID());
        } else if (currentScriptElement.isListQuestion()) {
          errors.addAll(validateListQuestion(currentParentEntityName,
            currentChildEntityName,
            (ListQuestionDefinition) currentScriptElement,
            identifier));
          isListQuestion = true;
        } else if (currentScriptElement.isColumn()) {
          errors.addAll(validateColumn(currentParentEntityName,
            currentChildEntityName,
            (ColumnDefinition) currentScriptElement, identifier));
          questionID = ((ColumnDefinition) currentScriptElement).getID();
        }

        // List questions are excluded because validateListQuestion already checks their ID against
        // the same entity. Checking again would report the same missing attribute twice.
        if (!isListQuestion && !StringUtil.isNullOrEmpty(questionID)
          && !isValidEntityAttribute(currentChildEntityName,
            questionID)) {

          AppException appException = IEGExceptionCreator
            .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
              questionID, currentChildEntityName);
          final ValidationError validationError = new ValidationError(
            currentScriptElement.getInternalID(),
            identifier,appException);
          errors.add(validationError);
        }
      }
      // validate the row help of a list against the entity of its rows
      if (currentScriptElement.isList()) {
        final ListDefinition list = (ListDefinition) currentScriptElement;
        final RowHelp rowHelp = list.getRowHelp();

        if (rowHelp != null) {
          // A nested list's rows belong to the nested definition's entity, so its row help is
          // checked there and not against the current child entity.
          if (list.isNestedList()) {
            final String innerListEntity = list.getNestedDefinition()
              .getEntityName();

            errors.addAll(validateRowHelp(innerListEntity, rowHelp, identifier));
          } else {
            errors.addAll(validateRowHelp(currentChildEntityName,
              rowHelp, identifier));
          }
        }
      }
      // validate element set attributes for this element
      errors.addAll(
        validateSetAttributeScriptElement(currentChildEntityName,
          currentScriptElement, identifier));
      // process child script elements of this script element
      final List<ScriptElement> childScriptElements = new ArrayList<ScriptElement>();

      childScriptElements.addAll(currentScriptElement.getElements());

      // Children inherit the shifted entity pair and this element's identifier. The identifier
      // stands in for any child that has no ID of its own.
      for (final ScriptElement childScriptElement : childScriptElements) {
        errors.addAll(processCurrentScriptElement(currentParentEntityName,
          currentChildEntityName, childScriptElement, identifier));
      }
    }
    return errors;
  }

  /**
   * Validates the question type of a mandatory question, adding a warning if
   * the question is boolean.
   *
   * @param question Question to be validated
   * @param entityName Entity associated with the question
   * @param internalID The script element unique ID
   *
   * @throws InformationalException
   */
  private void validateBooleanQuestionType(final QuestionDefinition question,
    final String entityName, final long internalID)
    throws InformationalException {
    final boolean isMandatory = question.getMandatory();

    if (!isMandatory) {
      return;
    }
    String questionDataType = question.getDataType();

    if (StringUtil.isNullOrEmpty(questionDataType)) {
      questionDataType = question.getControlQuestionType();
    }

    if (StringUtil.isNullOrEmpty(questionDataType)) {
      final HashMap<String, String> typesMap = entityAttributeMap
        .get(entityName);

      if (typesMap != null) {
        questionDataType = typesMap.get(question.getID());
      }

      if ("SVR_BOOLEAN".equals(questionDataType)
        || "IEG_BOOLEAN".equals(questionDataType)) {
        // The warning goes to the transaction's informational manager rather than the returned
        // list, so it does not count as a validation error.
        final InformationalManager informationalManager = TransactionInfo
          .getInformationalManager();
        AppException informationalMessage = IEGExceptionCreator
          .ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY(question.getID(),
            Long.toString(internalID));
        informationalManager.addInformationalMsg(informationalMessage, "",
          InformationalElement.InformationalType.kWarning);
      }
    }
  }

  /**
   * Many script elements can contain Entity attributes, but some can't. This
   * method determines whether a particular script element can contain an entity
   * attribute.
   *
   * @param scriptElement Script element being checked to determine validity.
   *
   * @return true if the ScriptElement can contain an entity attribute.
   */
  private boolean canScriptElementContainEntityAttribute(
    final ScriptElement scriptElement) {
    // if it's a question, it might contain an entity attribute.
    if (scriptElement.isQuestion()) {

      final QuestionDefinition question = (QuestionDefinition) scriptElement;

      // if it is a control question, then it can't contain an entity
      // attribute.
      if (question.getControlQuestion()) {
        // Control questions are never checked against entity attributes, though their children are
        // still walked.
        return false;
      }
      return true;
    }
    // if it is a list question, it might be bound to an entity attribute.
    if (scriptElement.isListQuestion()) {
      return true;
    }
    // if it's a column, it might have a column bound to an entity attribute.
    if (scriptElement.isColumn()) {
      return true;
    }
    return false;
  }

  /**
   * Determines if an attribute name exists against the specified entity in the
   * data model.
   *
   * @param entityName Name of entity attribute should be attached to.
   * @param attributeName Name of attribute to check.
   *
   * @return Returns true if attribute name was found against entity in the data
   * model.
   */
  private boolean isValidEntityAttribute(final String entityName,
    final String attributeName) {

    final HashMap<String, String> entityAttrMap = entityAttributeMap
      .get(entityName);

    if (entityAttrMap == null) {
      return false;
    }
    final Set<String> entityAttributes = entityAttrMap.keySet();

    // Matching is exact and case-sensitive. An unknown entity or a null attribute name yields
    // false, so callers report a missing attribute in both cases.
    for (final String currentAttributeName : entityAttributes) {
      if (currentAttributeName.equals(attributeName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Validates any set attributes belonging to the current script element.
   *
   * @param parentEntityName Entity associated with the parent
   * @param currentScriptElement The current script element
   * @param identifier The script element identifier
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateSetAttributeScriptElement(
    final String parentEntityName, final ScriptElement currentScriptElement,
    final String identifier) {

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();

    // Only question pages carry set attributes; every other element gets an empty list.
    if (!currentScriptElement.isPage()) {
      return validationErrors;
    }
    List<SetAttribute> setAttributes = new ArrayList<SetAttribute>();

    setAttributes = ((QuestionPageDefinition) currentScriptElement)
      .getSetAttributes();

    for (final SetAttribute setAttribute : setAttributes) {
      final String setAttributeName = setAttribute.getID();
      boolean entityNameSpecifiedInSetAttribute = false;
      String entityName = "";
      String attributeName = "";

      // A set attribute with a null ID is skipped entirely.
      if (setAttributeName != null) {
        // Split at the first period. Example: "Person.age" gives entity Person and attribute age,
        // while "age" alone is checked against the page's entity. A name ending in a period leaves
        // the attribute empty, which skips the attribute check below.
        final int positionOfPeriod = setAttributeName.indexOf(".");

        if (positionOfPeriod != -1) {
          entityName = setAttributeName.substring(0, positionOfPeriod);
          attributeName = setAttributeName.substring(positionOfPeriod + 1);
          entityNameSpecifiedInSetAttribute = true;
        } else {
          attributeName = setAttributeName;
        }

        // if we have specified a different entity in the set attribute, check
        // the entity exists.
        if (entityNameSpecifiedInSetAttribute
          && !entityAttributeMap.containsKey(entityName)) {
          AppException appException = IEGExceptionCreator
            .ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
              entityName);
          final ValidationError validationError = new ValidationError(
            currentScriptElement.getInternalID(),
            identifier,appException);
          validationErrors.add(validationError);
        }
        String entityNameForAttributeCheck = "";

        if (entityNameSpecifiedInSetAttribute) {
          entityNameForAttributeCheck = entityName;
        } else {
          entityNameForAttributeCheck = parentEntityName;
        }

        if (!StringUtil.isNullOrEmpty(attributeName)
          && !isValidEntityAttribute(entityNameForAttributeCheck,
            attributeName)) {

          AppException appException = IEGExceptionCreator
            .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
              attributeName, entityNameForAttributeCheck);
          final ValidationError validationError = new ValidationError(
            currentScriptElement.getInternalID(),
            identifier,appException);
          validationErrors.add(validationError);
        }
      }
    }
    return validationErrors;
  }

  /**
   * Validates a list question belonging to a page.
   *
   * @param parentEntityName Entity on which the page is based
   * @param childEntityName Entity on which the list question is based.
   * @param listQuestion List question to validate.
   * @param identifier Identifier of the script segment in error.
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateListQuestion(
    final String parentEntityName, final String childEntityName,
    final ListQuestionDefinition listQuestion, final String identifier) {

    String identifierForValidationError = identifier;

    // use the list question ID as the identifier, if it has one
    if (!StringUtil.isNullOrEmpty(listQuestion.getID())) {
      // Errors from this list question are reported under its own ID when it has one.
      identifierForValidationError = listQuestion.getID();
    }

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();

    // validate list question entity has valid attribute
    final String listQuestionEntityAttribute = listQuestion.getID();

    if (!StringUtil.isNullOrEmpty(listQuestionEntityAttribute)
      && !isValidEntityAttribute(childEntityName, listQuestionEntityAttribute)) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
          listQuestionEntityAttribute, childEntityName);
      final ValidationError validationError = new ValidationError(
        listQuestion.getInternalID(), identifierForValidationError,
        appException);
      validationErrors.add(validationError);
    }
    final ItemDefinition itemDefinition = listQuestion.getItemLabel();

    if (itemDefinition != null) {
      // validate attribute for each label element exists in the
      // child entity
      final List<LabelElementDefinition> labelElements = itemDefinition
        .getLabelElements();

      for (final LabelElementDefinition currentLabelElement : labelElements) {
        final String currentLabelElementAttributeName = currentLabelElement
          .getAttributeID();

        // Unlike the list question ID above, label element attribute IDs are checked even when
        // null or empty. A null ID is never found and is always reported.
        if (!isValidEntityAttribute(childEntityName,
          currentLabelElementAttributeName)) {
          AppException appException = IEGExceptionCreator
            .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
              currentLabelElementAttributeName, childEntityName);
          final ValidationError validationError = new ValidationError(
            listQuestion.getInternalID(), identifierForValidationError,
            appException);
          validationErrors.add(validationError);
        }
      }
    }

    final String linkEntityAndAttributeName = listQuestion.getLinkEntity();

    if (linkEntityAndAttributeName == null) {
      return validationErrors;
    }
    // does linked entity exist
    final int positionOfPeriod = linkEntityAndAttributeName.indexOf(".");
    String linkEntityName = "";
    String linkEntityAttributeName = "";

    if (positionOfPeriod != -1) {
      linkEntityName = linkEntityAndAttributeName.substring(0, positionOfPeriod);
      linkEntityAttributeName = linkEntityAndAttributeName
        .substring(positionOfPeriod + 1);
    } else {
      linkEntityName = linkEntityAndAttributeName;
    }

    // An unknown link entity also fails the attribute check below, so one bad name yields at least
    // two errors.
    if (!entityAttributeMap.containsKey(linkEntityName)) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
          linkEntityName);
      final ValidationError validationError = new ValidationError(
        listQuestion.getInternalID(), identifierForValidationError,
        appException);
      validationErrors.add(validationError);
    }

    if (!isValidEntityAttribute(linkEntityName, linkEntityAttributeName)) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
          linkEntityAttributeName, linkEntityName);
      final ValidationError validationError = new ValidationError(
        listQuestion.getInternalID(), identifierForValidationError,
        appException);
      validationErrors.add(validationError);
    }

    // otherRelationshipParent takes the last parent other than Person, in the schema's list order.
    // If Person is the only parent, the field keeps whatever value it had before.
    if (linkEntityName.equals("Relationship")) {
      usesRelationshipEntity = true;
      final List<String> relationshipParentEntityNames = parentChildEntityNames
        .get(linkEntityName);
      if (relationshipParentEntityNames != null) {
        for (final String parent : relationshipParentEntityNames) {
          if (!parent.equals("Person")) {
            otherRelationshipParent = parent;
          }
        }
      }
    }
    // is list entity mapped to the parent entity sitting above it
    final List<String> dataStoreParentEntityNames = parentChildEntityNames
      .get(linkEntityName);

    // Unlike the element check in processCurrentScriptElement, there is no Application exemption
    // here. The link entity must list the entity passed as parent among its data store parents.
    if (dataStoreParentEntityNames == null
      || dataStoreParentEntityNames.size() == 0
      || (!dataStoreParentEntityNames.contains(parentEntityName))) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP(
          parentEntityName, linkEntityName);
      final ValidationError validationError = new ValidationError(
        listQuestion.getInternalID(), identifierForValidationError,
        appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Validates a column in a List belonging to a page.
   *
   * @param parentEntityName Entity on which the page is based
   * @param childEntityName Entity on which the column information question is
   * based.
   * @param column column to validate.
   * @param identifier Identifier of the script segment in error.
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateColumn(final String parentEntityName,
    final String childEntityName, final ColumnDefinition column,
    final String identifier) {

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();
    final String linkEntityAndAttributeName = column.getLinkEntity();

    if (linkEntityAndAttributeName == null) {
      return validationErrors;
    }

    // does linked entity exist
    final int positionOfPeriod = linkEntityAndAttributeName.indexOf(".");
    String linkEntityName = "";
    String linkEntityAttributeName = "";

    if (positionOfPeriod != -1) {
      linkEntityName = linkEntityAndAttributeName.substring(0, positionOfPeriod);
      linkEntityAttributeName = linkEntityAndAttributeName
        .substring(positionOfPeriod + 1);
    } else {
      linkEntityName = linkEntityAndAttributeName;
    }

    // As in validateListQuestion, an unknown link entity also fails the attribute check that
    // follows.
    if (!entityAttributeMap.containsKey(linkEntityName)) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE(
          linkEntityName);
      final ValidationError validationError = new ValidationError(
        column.getInternalID(),
        identifier,appException);
      validationErrors.add(validationError);
    }

    if (!isValidEntityAttribute(linkEntityName, linkEntityAttributeName)) {
      AppException appException = IEGExceptionCreator
      .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
        linkEntityAttributeName, linkEntityName);
      final ValidationError validationError = new ValidationError(
        column.getInternalID(),
        identifier,appException);
      validationErrors.add(validationError);
    }
    // is list entity mapped to parent entity
    final List<String> dataStoreParentEntityNames = parentChildEntityNames
      .get(linkEntityName);

    // The link entity must list the entity passed as parent. There is no Application exemption
    // here.
    if (dataStoreParentEntityNames == null
      || dataStoreParentEntityNames.size() == 0
      || (!dataStoreParentEntityNames.contains(parentEntityName))) {
      AppException appException = IEGExceptionCreator
      .ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP(
        parentEntityName, linkEntityName);
      final ValidationError validationError = new ValidationError(
        column.getInternalID(),
        identifier,appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Validates a row help attached to a line item of a list, validating the
   * match between the row help attribute and the entity attribute.
   *
   * @param entityName Entity on which the row help attribute resides.
   * @param rowHelp row help metadata belonging to the list item.
   * @param identifier Identifier of the script segment in error.
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateRowHelp(final String entityName,
    final RowHelp rowHelp, final String identifier) {

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();

    if (!StringUtil.isNullOrEmpty(rowHelp.getID())
      && !isValidEntityAttribute(entityName, rowHelp.getID())) {

      AppException appException = IEGExceptionCreator
        .ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY(
          rowHelp.getID(), entityName);
      final ValidationError validationError = new ValidationError(
        rowHelp.getInternalID(),
        identifier,appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Sanity check the required schema parts for a RelationshipPage.
   *
   * @param relationshipPageDefinition Relationship page definition being
   * verified against the schema.
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateRelationshipPage(
    final RelationshipPageDefinition relationshipPageDefinition) {

    hasRelationshipPageOrSummaryList = true;

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();

    // verify Person entity
    if (!entityAttributeMap.containsKey("Person")) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT(
          "Person");
      final ValidationError validationError = new ValidationError(
        relationshipPageDefinition.getInternalID(),
        relationshipPageDefinition.getID(),appException);
      validationErrors.add(validationError);
    }
    // verify Relationship entity
    if (!entityAttributeMap.containsKey("Relationship")) {
      AppException appException = IEGExceptionCreator
        .ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT(
          "Relationship");
      final ValidationError validationError = new ValidationError(
        relationshipPageDefinition.getInternalID(),
        relationshipPageDefinition.getID(),appException);
      validationErrors.add(validationError);
    }
    // verify Relationship entity attribute
    if (!isValidEntityAttribute("Relationship",
      "relationshipType")) {
      AppException appException = IEGExceptionCreator
      .ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT(
        "relationshipType", "Relationship");
      final ValidationError validationError = new ValidationError(
        relationshipPageDefinition.getInternalID(),
        relationshipPageDefinition.getID(),appException);
      validationErrors.add(validationError);
    }
    boolean questionSpecified = false;

    final List<ScriptElement> scriptElements = relationshipPageDefinition
      .getElements();

    // iterate through all the child scriptElements to determine whether or not
    // the relationship page has a question to it.
    for (final ScriptElement scriptElement : scriptElements) {
      // Only direct children are scanned, and the first question found is enough.
      if (scriptElement.isQuestion()) {
        questionSpecified = true;
        break;
      }
    }
    // isNonParentPrimaryCaretaker is required only when the page contains a question.
    if (questionSpecified && !isValidEntityAttribute(
      "Relationship",
      "isNonParentPrimaryCaretaker")) {
      AppException appException = IEGExceptionCreator
      .ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT(
        "isNonParentPrimaryCaretaker",
        "Relationship");
      final ValidationError validationError = new ValidationError(
        relationshipPageDefinition.getInternalID(),
        relationshipPageDefinition.getID(),appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Sanity check the required schema parts for a RelationshipSummaryList.
   *
   * @param relationshipSummaryListDefinition Relationship summary list
   * definition being verified against the schema.
   * @param identifier Identifier for use in the validation error.
   *
   * @return A list of validation errors
   */
  private List<ValidationError> validateRelationshipSummaryPage(
    final RelationshipSummaryListDefinition relationshipSummaryListDefinition,
    final String identifier) {

    hasRelationshipPageOrSummaryList = true;

    final List<ValidationError> validationErrors = new ArrayList<ValidationError>();
    boolean columnSpecified = false;

    final List<ScriptElement> scriptElements = relationshipSummaryListDefinition
      .getElements();

    // iterate through all the child scriptElements to determine whether or not
    // the relationship summary list has a column in it.
    for (final ScriptElement scriptElement : scriptElements) {
      // Only direct children are scanned, and the first column found is enough.
      if (scriptElement.isColumn()) {
        columnSpecified = true;
        break;
      }
    }
    if (columnSpecified && !isValidEntityAttribute(
      "Relationship",
      "isNonParentPrimaryCaretaker")) {
      AppException appException = IEGExceptionCreator
      .ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT(
        "isNonParentPrimaryCaretaker",
        "Relationship");
      // Unlike a relationship page, this error uses the identifier passed in.
      final ValidationError validationError = new ValidationError(
        relationshipSummaryListDefinition.getInternalID(),
        identifier,appException);
      validationErrors.add(validationError);
    }
    return validationErrors;
  }

  /**
   * Determine whether the script element is a list question with a link
   * entity. The parent/child relationship check is skipped for such list
   * questions.
   *
   * @param currentScriptElement Script element being processed.
   *
   * @return true if conditions met.
   */
  private boolean isListQuestionRelationshipPage(
    final ScriptElement currentScriptElement) {
    if (!currentScriptElement.isListQuestion()) {
      return false;
    }
    final ListQuestionDefinition listQuestionDefinition = (ListQuestionDefinition) currentScriptElement;

    // A list question with a link entity has its parent check done against the link entity in
    // validateListQuestion, so the generic check is skipped.
    if (listQuestionDefinition.getLinkEntity() == null) {
      return false;
    }
    return true;
  }

  /**
   * Gets the most prevalent identifier for use with the current script element.
   *
   * @param currentScriptElement Script element being processed.
   *
   * @return Identifier found in the current script element, or an empty string.
   */
  private String getIdentifierForScriptElement(
    final ScriptElement currentScriptElement) {

    String scriptElementName = "";

    if (currentScriptElement.isPage()) {
      scriptElementName = ((QuestionPageDefinition) currentScriptElement)
        .getID();
    } else if (currentScriptElement.isListQuestion()) {
      scriptElementName = ((ListQuestionDefinition) currentScriptElement).getID();
    } else if (currentScriptElement.isRelationship()) {
      scriptElementName = ((RelationshipPageDefinition) currentScriptElement)
        .getID();
    }
    return scriptElementName;
  }
}
