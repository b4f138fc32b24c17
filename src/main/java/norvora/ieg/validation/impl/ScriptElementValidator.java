package norvora.ieg.validation.impl;

import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.AliasDefinition;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.ArgumentDefinition;
import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.Divider;
import norvora.ieg.definition.impl.EditLink;
import norvora.ieg.definition.impl.IconReference;
import norvora.ieg.definition.impl.ItemDefinition;
import norvora.ieg.definition.impl.LabelElementDefinition;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.RowHelp;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SetAttribute;
import norvora.ieg.definition.impl.SkipField;
import norvora.ieg.definition.impl.Text;
import norvora.intelligentevidencegathering.message.impl.EDITORExceptionCreator;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalElement;
import norvora.util.exception.InformationalException;
import norvora.util.exception.InformationalManager;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class that implements the Validator and provides functionality
 * common to all validators
 *
 */
abstract class ScriptElementValidator implements Validator,
  IEGScriptValidatorConstants {

  /**
   * Checks that for a given TitleTextObject and it's corresponding title:
   * <ul>
   * <li>Should have it's ID attribute set</li>
   * <li>TextObject arguments (where they exist) have their ID attribute set</li>
   * <li>If the title should have a value and that it does</li>
   * </ul>
   *
   * @param titleText - the title TextObject.
   * @param internalID - the internal ID of the title element.
   * @param title - the element title.
   * @param isMandatory - whether the title must have a value.
   *
   * @return The List of errors that are encountered.
   */

  protected List<ValidationError> validateTitleText(final Text titleText,
    final long internalID, final String title, final boolean isMandatory) {

    // Errors are collected rather than thrown, so one call reports every problem with this title
    // at once.
    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    if (titleText != null) {
      // A missing title ID is reported against the title's own internal ID, not the owning
      // element's.
      if (StringUtil.isNullOrEmpty(titleText.getID())) {
        validationErrorList
          .add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED(title),
            titleText.getID(), titleText.getInternalID()));
      }
      // Title arguments are reported against the owning element's internal ID, because arguments
      // carry no internal ID of their own.
      validationErrorList.addAll(
        validateArguments(titleText.getArguments(), internalID));
      // A title that exists but has an empty value counts as missing only when the caller marks it
      // mandatory.
      if (isMandatory && StringUtil.isNullOrEmpty(titleText.getValue())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ELEMENT_TITLE_MUST_BE_SPECIFIED(title),
          titleText.getInternalID()));
      }
    } else {
      // With no title object there is no title internal ID, so the owning element's ID is used. A
      // missing optional title produces no error.
      if (isMandatory) {
        validationErrorList.add(IEGScriptValidator
          .getValidationError(
            EDITORExceptionCreator.ID_ELEMENT_TITLE_MUST_BE_SPECIFIED(title),
            internalID));
      }
    }

    return validationErrorList;
  }

  /**
   * Checks the image properties for a given IconReference to ensure they are
   * not null
   *
   * @param iconReference - the IconReference.
   * @param title - the title of the script element.
   * @param internalID - the internal ID of the script element.
   *
   * @return The List of errors that are encountered.
   */
  protected List<ValidationError> validateIconReference(
    final IconReference iconReference, final String title,
    final long internalID) {
    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    // A null icon reference means no icon and yields no errors. Otherwise the five images are
    // checked independently, so a reference with none set produces five errors.
    if (iconReference != null) {
      if (StringUtil.isNullOrEmpty(iconReference.getCurrentImage())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED(),
          title, internalID));
      }
      if (StringUtil.isNullOrEmpty(iconReference.getDisabledImage())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED(),
          title, internalID));
      }
      if (StringUtil.isNullOrEmpty(iconReference.getEnabledImage())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED(),
          title, internalID));
      }
      if (StringUtil.isNullOrEmpty(iconReference.getHoverImage())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED(),
          title, internalID));
      }
      if (StringUtil.isNullOrEmpty(iconReference.getImage())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_ICON_IMAGE_MUST_BE_SPECIFIED(),
          title, internalID));
      }
    }
    return validationErrorList;
  }

  /**
   * Checks the elements for a given argument list to ensure that the arguments
   * that are assigned to the text object have their ID attribute set.
   *
   * @param arguments - the list of arguments assigned to the TextObject.
   * @param internalID - the internal ID of the title element.
   *
   * @return The List of errors that are encountered.
   */
  protected List<ValidationError> validateArguments(
    final List<ArgumentDefinition> arguments, final long internalID) {
    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    // A null argument list is treated as no arguments. Every argument without an ID adds its own
    // error, so two such arguments give two identical errors.
    if (arguments != null) {
      for (final ArgumentDefinition argument : arguments) {
        if (StringUtil.isNullOrEmpty(argument.getID())) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_ARGUMENT_ID_MUST_BE_SPECIFIED(),
            argument.getID(), internalID));
        }
      }
    }

    return validationErrorList;
  }

  /**
   * Validates the Alias type property has been set
   *
   * @param aliases - the list of aliases for the question
   * @param id - the id of the question
   * @param internalID internal ID of the question
   *
   * @return Validation error is any exist.
   */
  protected List<ValidationError> validateAliases(
    final List<AliasDefinition> aliases, final String id,
    final long internalID) {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();
    // Each alias without a type adds one error, keyed by the owning element's id. Duplicates are
    // not merged.
    if (aliases != null) {
      for (final AliasDefinition alias : aliases) {
        if (StringUtil.isNullOrEmpty(alias.getType())) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_ALIAS_TYPE_MUST_BE_SPECIFIED(), id,
            internalID));
        }
      }
    }
    return validationErrorList;
  }

  /**
   * Validates the skip property. No checks are currently performed, so the
   * returned list is always empty.
   *
   * @param skip - the skip property
   * @return Validation error if any exist.
   */

  protected List<ValidationError> validateSkipField(final SkipField skip) {
    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    return validationErrorList;
  }

  /**
   * Validates that a given TextObject has the following:
   * <ul>
   * <li>ID is not null</li>
   * <li>Arguments are valid i.e. the ID attribute is set</li>
   * </ul>
   *
   * @param text - the TextObject that will be validated.
   * @param titleText - the title of the script element (hard coded string like
   * question, answer, help).
   *
   * @return The List of errors that are encountered.
   */

  protected List<ValidationError>
    validateTextObject(final DisplayText text, final String titleText) {

    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    // Text objects passed here are optional: a null one produces no errors, unlike a mandatory
    // title.
    if (text != null) {

      if (StringUtil.isNullOrEmpty(text.getID())) {
        validationErrorList
          .add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_TEXT_ID_MUST_BE_SPECIFIED(titleText),
            text.getID(), text.getInternalID()));
      }

      // Here the arguments are reported against the text object's own internal ID, not a parent's.
      validationErrorList
        .addAll(validateArguments(text.getArguments(), text.getInternalID()));

    }

    return validationErrorList;
  }


  /**
   * Applies the plain text checks and then the alias type checks to the same text, keyed by its
   * ID. A null alias text produces no errors.
   */
  protected List<ValidationError> validateAliasTextObject(
    final AliasText aliasText, final String titleText) {

    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    if (aliasText != null) {
      validationErrorList.addAll(validateTextObject(aliasText, titleText));
      validationErrorList.addAll(validateAliases(aliasText.getAliases(),
        aliasText.getID(), aliasText.getInternalID()));
    }
    return validationErrorList;
  }


  /**
   * Checks a given list of SetAttributes to ensure that each SetAttribute has
   * it's:
   * <ul>
   * <li>ID property set</li>
   * <li>Expression has been declared</li>
   * </ul>
   *
   * @param setAttributes - the list of SetAttributes that need to be validated.
   * @param internalID - the internal ID of the script element.
   *
   * @return The List of errors that are encountered.
   */
  protected List<ValidationError>
    validateSetAttributes(final List<SetAttribute> setAttributes,
      final long internalID) {

    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    if (setAttributes != null) {
      // The ID and expression checks are independent, so an attribute missing both produces two
      // errors.
      for (final SetAttribute setAttribute : setAttributes) {
        if (StringUtil.isNullOrEmpty(setAttribute.getID())) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED(),
            setAttribute.getID(), internalID));
        }
        if (StringUtil.isNullOrEmpty(setAttribute.getExpression())) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator
              .ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED(),
            setAttribute.getID(), internalID));
        }
      }
    }
    return validationErrorList;
  }

  /**
   * Checks the Label Alignment and Layout Type values are one of the supported
   * values
   *
   * @param layout - the layout properties to be validated
   * @param id - the id of the script element for the information
   * @param internalID - the internal ID of the script element
   * @param elementType - the type of script element e.g Question or Container
   *
   * @return The List of errors that are encountered.
   */
  protected List<ValidationError> validateLayout(
    final LayoutDefinition layout, final String id, final long internalID,
    final String elementType) {
    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    // An unset layout type or alignment is accepted. A set value must match one of the listed
    // names exactly and case-sensitively, so "Flow" or an empty string is rejected.
    if (layout != null) {
      final String type = layout.getLayoutType();
      if ((type != null) && !("flow".equals(type)
        || "compact-flow".equals(type) || "radio".equals(type)
        || "radio-indent".equals(type))) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_INVALID_LAYOUT_TYPE_SPECIFIED(elementType),
          id, internalID));
      }

      final String alignment = layout.getLabelAlignment();
      if ((alignment != null)
        && !("left".equals(alignment) || "right".equals(alignment)
          || "center".equals(alignment))) {
        validationErrorList
          .add(IEGScriptValidator
            .getValidationError(
              EDITORExceptionCreator
                .ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED(elementType),
              id, internalID));
      }
    }
    return validationErrorList;
  }

  /**
   * Checks a list question type for the following:
   * <ul>
   * <li>Label is set</li>
   * <li>Item label is set and each of its label elements has its AttributeID
   * property set</li>
   * <li>The help text for a given list question is valid (i.e. have it's
   * mandatory properties set)</li>
   * </ul>
   *
   * @param listQuestion - list type question definition to validate.
   *
   * @return Validation exceptions for the list type question.
   */
  protected List<ValidationError> validateListQuestion(
    final ListQuestionDefinition listQuestion) {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    final long internalID = listQuestion.getInternalID();
    final String id = listQuestion.getID();

    if (listQuestion != null) {
      // A missing label and a label with an empty value raise the same single error. Alias checks
      // on the label run only when a value is present.
      if ((listQuestion.getLabel() == null)
        || StringUtil.isNullOrEmpty(listQuestion.getLabel().getValue())) {
        validationErrorList
          .add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED(),
            id, internalID));

      } else {
        validationErrorList.addAll(
          validateAliasTextObject(listQuestion.getLabel(), "label"));
      }

      // The item label is mandatory, while the help text below is optional because a null alias
      // text adds nothing.
      if (listQuestion.getItemLabel() == null) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator
            .ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED(),
          id, internalID));
      } else {
        validationErrorList.addAll(validateListQuestionItem(
          listQuestion.getItemLabel(), id, internalID));
      }

      validationErrorList.addAll(
        validateAliasTextObject(listQuestion.getHelpText(), "help"));
    }

    return validationErrorList;
  }

  /**
   * Validate Question Type section. The question definition is validated as
   * follows:
   * <ul>
   * <li>ID property is set</li>
   * <li>A warning is issued if a boolean question is mandatory</li>
   * <li>A reset read only value is only set together with a read only
   * expression</li>
   * <li>The label, layout, help text, legislation and policy for a given
   * question are valid</li>
   * </ul>
   *
   * @param question - the script element that will be validated.
   * @return Any exceptions that a generated from invalid elements in for the
   * question
   * @throws InformationalException
   */
  protected List<ValidationError>
    validateQuestion(final QuestionDefinition question)
      throws InformationalException {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    final long internalID = question.getInternalID();
    final String id = question.getID();

    if (question != null) {
      if (StringUtil.isNullOrEmpty(question.getID())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED(),
          id, internalID));
      }
      // This adds nothing to the returned list. Its warning goes to the transaction's
      // informational manager instead.
      validateBooleanQuestionType(question, internalID);
      validationErrorList.addAll(validateReadOnly(question));
      validationErrorList
        .addAll(validateAliasTextObject(question.getLabel(), "question"));
      validationErrorList.addAll(validateLayout(question.getLayout(), id,
        internalID, "question"));

      validationErrorList
        .addAll(validateTextObject(question.getHelpText(), "help"));
      validationErrorList.addAll(
        validateTextObject(question.getLegislation(), "question legislation"));
      validationErrorList.addAll(
        validateTextObject(question.getPolicy(), "question policy"));
    }

    return validationErrorList;
  }

  /**
   * Validates a list definition: if row help is defined, its ID must be set.
   *
   * @param list - list scrpt element to validate.
   *
   * @return Exception any exceptions that are generated as a result of
   * definition issues.
   * @throws InformationalException
   */
  protected List<ValidationError> validateList(final ListDefinition list)
    throws InformationalException {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    if (list != null) {

      // Only row help is checked for lists. A list without row help always returns an empty list
      // here.
      if (list.getRowHelp() != null) {
        final RowHelp rowHelp = list.getRowHelp();
        final String id = rowHelp.getID();
        final long internalID = rowHelp.getInternalID();
        if (StringUtil.isNullOrEmpty(list.getRowHelp().getID())) {
          validationErrorList.add(IEGScriptValidator.getValidationError(
            EDITORExceptionCreator.ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED(),
            id, internalID));
        }

      }
    }
    return validationErrorList;
  }

  /**
   * Issue a warning if boolean question is mandatory, as boolean questions
   * should not be mandatory
   *
   * @param question
   * @param internalId
   */
  private void validateBooleanQuestionType(
    final QuestionDefinition question, final long internalId)
    throws InformationalException {

    // Only mandatory questions can trigger the boolean warning, so optional ones return at once.
    final boolean isMandatory = question.getMandatory();
    if (isMandatory == false) {
      return;
    }

    String questionDataType = question.getDataType();
    // When no data type is set, the control question type is used instead.
    if (StringUtil.isNullOrEmpty(questionDataType)) {
      questionDataType = question.getControlQuestionType();
    }
    // The match is exact and case-sensitive, for example "SVR_BOOLEAN" or "IEG_BOOLEAN".
    if (StringUtil.isNullOrEmpty(questionDataType) == false
      && (questionDataType.equals("SVR_BOOLEAN")
        || questionDataType.equals("IEG_BOOLEAN"))) {
      final InformationalManager informationalManager =
        TransactionInfo.getInformationalManager();

      final AppException informationalMessage =
        IEGExceptionCreator.ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY(
          question.getID(), Long.toString(internalId));

      // Because this is a warning rather than an error, it does not stop the script from
      // validating.
      informationalManager.addInformationalMsg(informationalMessage, "",
          InformationalElement.InformationalType.kWarning);
    }
  }

  /**
   * Validates that a given container has the following:
   * <ul>
   * <li>It's title is set (along with it's ID)</li>
   * <li>Validates its helpText, legislation and policy definitions</li>
   * <li>Validates its children definition (either of type Question, Column,
   * Divider); any other child type is reported as not supported</li>
   * </ul>
   *
   * @param container - the container script element to validate.
   * @return The List of errors that are encountered.
   * @throws InformationalException
   */

  protected List<ValidationError>
    validateContainer(final ContainerDefinition container)
      throws AppException, InformationalException {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    if (container != null) {
      // A container must have a title with a value. Help, legislation and policy texts are
      // optional.
      validationErrorList.addAll(validateTitleText(container.getTitle(),
        container.getInternalID(), "container", true));
      validationErrorList
        .addAll(validateTextObject(container.getHelpText(), "help"));
      validationErrorList.addAll(
        validateTextObject(container.getLegislation(), "container legislation"));
      validationErrorList
        .addAll(validateTextObject(container.getPolicy(), "container policy"));

      final List<ScriptElement> elements = container.getElements();

      // The elements list is iterated directly, so it must not be null; an empty list just skips
      // the child checks.
      for (final ScriptElement element : elements) {
        if (element instanceof QuestionDefinition) {
          final QuestionDefinition question = (QuestionDefinition) element;
          validationErrorList.addAll(validateQuestion(question));
        } else if (element instanceof ColumnDefinition) {
          final ColumnDefinition column = (ColumnDefinition) element;
          validationErrorList.addAll(validateColumn(column));
        } else if (element instanceof Divider) {
          final Divider divider = (Divider) element;
          validationErrorList.addAll(validateDivider(divider));
        } else {
          // An unsupported child is reported against the container's full ID, so several
          // unsupported children produce identical errors.
          validationErrorList
            .add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator
                .ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT("container"),
              container.getFullID(), container.getInternalID()));
        }
      }

    }
    return validationErrorList;
  }

  /**
   * Validates the definition of a column type that is nested within a
   * container. Validations are as follows:
   * <ul>
   * <li>The ID attribute of the column has been set</li>
   * <li>The title of the column (and it's ID) is set</li>
   * </ul>
   *
   * @param column - the column to validate
   *
   * @return The List of errors that are encountered
   */
  protected List<ValidationError> validateColumn(final ColumnDefinition column) {
    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    if (column != null) {
      if (StringUtil.isNullOrEmpty(column.getID())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_COLUMN_ID_MUST_BE_SPECIFIED(),
          column.getID(), column.getInternalID()));
      }
      // A column title is mandatory, so a missing title and a missing column ID each add an error.
      validationErrorList.addAll(validateTitleText(column.getTitle(),
        column.getInternalID(), "column", true));
    }
    return validationErrorList;
  }

  /**
   * Validates the definition of a divider type that is nested within a
   * container. Validations are as follows:
   * <ul>
   * <li>The ID attribute of the divider has been set</li>
   * </ul>
   *
   * @param divider - the divider to validate
   *
   * @return The List of errors that are encountered
   */

  protected List<ValidationError> validateDivider(final Divider divider) {
    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    if (divider != null) {
      if (StringUtil.isNullOrEmpty(divider.getID())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator.ID_COLUMN_ID_MUST_BE_SPECIFIED(),
          divider.getID(), divider.getInternalID()));
      }
    }
    return validationErrorList;
  }

  /**
   * Validates that a given list item definition (i.e. row elements) has the
   * following:
   * <ul>
   * <li>At least one label element is defined</li>
   * <li>Attribute ID is declared for each label element that is defined for a
   * given list item</li>
   * </ul>
   *
   * @param item - the list item (row elemnts) to validate.
   * @param id - the ID of the script element.
   * @param internalID - the internal ID of the script element.
   *
   * @return The List of errors that are encountered.
   */

  protected List<ValidationError> validateListQuestionItem(
    final ItemDefinition item, final String id, final long internalID) {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    if (item != null) {
      final List<LabelElementDefinition> labelElements =
        item.getLabelElements();
      // The label elements list must not be null. An empty list gives one error, and the
      // per-element checks are skipped.
      if (labelElements.size() == 0) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
          EDITORExceptionCreator
            .ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED(),
          id, internalID));

      } else {
        // Each label element without an attribute ID adds its own error, keyed by the list
        // question rather than the element.
        for (final LabelElementDefinition labelElement : labelElements) {
          if (StringUtil.isNullOrEmpty(labelElement.getAttributeID())) {
            validationErrorList
              .add(IEGScriptValidator
                .getValidationError(
                  EDITORExceptionCreator
                    .ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED(),
                  id, internalID));
          }
        }
      }
    }
    return validationErrorList;
  }


  /**
   * Validates the definition of a list and the usage of list links, i.e.
   * edit, add and delete links.
   *
   * @param element - the list element to validate.
   *
   * @return The List of errors that are encountered.
   */

  protected List<ValidationError> validateLinks(final ScriptElement element) {

    final List<ValidationError> validationErrorList;
    validationErrorList = new ArrayList<>();

    // Elements that are neither a list nor a relationship summary are returned with no errors. The
    // cast relies on both flags implying a ListDefinition.
    if (element.isList() || element.isRelationshipSummary()) {
      final ListDefinition list = (ListDefinition) element;
      final boolean isRelationshipSummaryList = list.isRelationshipSummary();
      boolean isNonSummaryList = false;

      /*
       * Determine whether this list is a non summary list, i.e. a list within
       * a page that is not a summary page. For non summary lists only the
       * DELETE link type is supported
       */
      if (!isRelationshipSummaryList) {
        // walk up the parents until a summary page or a page is reached
        ScriptElement parent = list.getParent();
        // The walk stops at the first summary page, leaving the list treated as summary, or at the
        // first page, marking it non-summary. If the root is reached without either, the flag
        // stays false.
        while (parent != null && !parent.isSummaryPage()) {
          if (parent.isPage()) {
            isNonSummaryList = true;
            break;
          }
          parent = parent.getParent();
        }
      }

      // Only one of each type of link is allowed
      boolean foundAdd = false;
      boolean foundEdit = false;
      boolean foundDelete = false;
      // Rules per link type: edit is refused in non-summary lists; add is refused in non-summary
      // and relationship summary lists; delete is refused only in relationship summary lists.
      for (final ActionLink link : list.getActionLinks()) {
        // Check the edit link,
        if (link.isEditLink()) {
          final EditLink editLink = (EditLink) link;
          // show-page-elements is not allowed in lists under
          // relationship summary pages
          if (isRelationshipSummaryList
                  && !StringUtil.isNullOrEmpty(editLink.getShowPageElements())) {
              validationErrorList
                  .add(IEGScriptValidator
                          .getValidationError(EDITORExceptionCreator
                                  .ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP(
                                          editLink.getShowPageElements()),
                                  list.getFullID(), list.getInternalID()));
          }
          // edit links are not allowed in non-summary lists
          if (isNonSummaryList) {
            
            validationErrorList
                    .add(IEGScriptValidator.getValidationError(
                            EDITORExceptionCreator
                                    .ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST(),
                            list.getFullID(), list.getInternalID()));
        
          }
          // The first link of a type only sets its flag, and each later one adds an error. For
          // example, three edit links give two duplicate errors.
          if (foundEdit) {
            // error if an more than one edit link is found
            validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(),
              list.getFullID(), list.getInternalID()));
          }
          foundEdit = true;
        }
        // Check the add link
        if (link.isAddLink()) {
          // add links are not allowed in non-summary lists
          if (isNonSummaryList) {
            validationErrorList
              .add(IEGScriptValidator.getValidationError(
                EDITORExceptionCreator
                  .ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST(),
                list.getFullID(), list.getInternalID()));
          }
          // add links are not allowed in relationship summary lists
          if (isRelationshipSummaryList) {
            validationErrorList
              .add(IEGScriptValidator.getValidationError(
                EDITORExceptionCreator
                  .ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST(),
                list.getFullID(), list.getInternalID()));
          }
          if (foundAdd) {
            // error if an more than one add link is found
            validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(),
              list.getFullID(), list.getInternalID()));
          }
          foundAdd = true;
        }
        // check the delete link
        if (link.isDeleteLink()) {
          // delete is not allows for relationship summary lists
          if (isRelationshipSummaryList) {
            validationErrorList
              .add(IEGScriptValidator.getValidationError(
                EDITORExceptionCreator
                  .ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST(),
                list.getFullID(), list.getInternalID()));
          }
          if (foundDelete) {
            // error if an more than one link is found
            validationErrorList.add(IEGScriptValidator.getValidationError(
              EDITORExceptionCreator.ID_DUPLICATE_LIST_LINK(),
              list.getFullID(), list.getInternalID()));
          }
          foundDelete = true;
        }
      }
    }
    return validationErrorList;
  }
  
  /**
   * Checks the readOnlyExpression exists when a reset read only value is set.
   *
   * @param question - the question to validate.
   *
   * @return The List of errors that are encountered.
   */

  protected List<ValidationError> validateReadOnly(QuestionDefinition question) {
    
    final List<ValidationError> validationErrorList;

    validationErrorList = new ArrayList<>();

    // Any non-null reset value, whatever its content, requires a non-empty read only expression.
    if((question.getClearReadOnlyValue() != null) && StringUtil.isNullOrEmpty(question.getReadOnlyExpression())) {
        validationErrorList.add(IEGScriptValidator.getValidationError(
        EDITORExceptionCreator.ID_INVALID_RESET_READONLY_VALUE(),
         question.getFullID(),
          question.getInternalID()));
      }
    
    return validationErrorList;
  }  

}
