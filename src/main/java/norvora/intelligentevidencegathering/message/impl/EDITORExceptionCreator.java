package norvora.intelligentevidencegathering.message.impl;

import norvora.intelligentevidencegathering.message.EDITOR;
import norvora.util.exception.AppException;

/**
 * Creates ready exceptions for the EDITOR catalog, one method per message.
 */
public final class EDITORExceptionCreator {

  /**
   * Returns the exception for EDITOR.ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT.
   *
   * @return the exception
   */
  public static AppException ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT() {
    return new AppException(EDITOR.ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT);
  }

  /**
   * Returns the exception for EDITOR.ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT.
   *
   * @return the exception
   */
  public static AppException ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT() {
    return new AppException(EDITOR.ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT);
  }

  /**
   * Returns the exception for EDITOR.ID_ADD_LINK_START_PAGE_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ADD_LINK_START_PAGE_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_ADD_LINK_START_PAGE_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ALIAS_TYPE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ALIAS_TYPE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ALIAS_TYPE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ARGUMENT_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ARGUMENT_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ARGUMENT_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_COLUMN_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_COLUMN_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_COLUMN_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_CONDITION_EXPRESSION_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_CONDITION_EXPRESSION_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_CONDITION_EXPRESSION_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_DUPLICATE_CLUSTER_ID.
   *
   * @param clusterID the clusterID argument
   * @param pageID the pageID argument
   * @return the exception
   */
  public static AppException ID_DUPLICATE_CLUSTER_ID(
    final String clusterID, final String pageID) {
    return new AppException(EDITOR.ID_DUPLICATE_CLUSTER_ID).arg(clusterID).arg(pageID);
  }

  /**
   * Returns the exception for EDITOR.ID_DUPLICATE_LIST_LINK.
   *
   * @return the exception
   */
  public static AppException ID_DUPLICATE_LIST_LINK() {
    return new AppException(EDITOR.ID_DUPLICATE_LIST_LINK);
  }

  /**
   * Returns the exception for EDITOR.ID_DUPLICATE_REFERENCES.
   *
   * @param subscriptID the subscriptID argument
   * @param scriptID the scriptID argument
   * @return the exception
   */
  public static AppException ID_DUPLICATE_REFERENCES(
    final String subscriptID, final String scriptID) {
    return new AppException(
      EDITOR.ID_DUPLICATE_REFERENCES)
      .arg(subscriptID)
      .arg(scriptID);
  }

  /**
   * Returns the exception for EDITOR.ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT.
   *
   * @param subscriptID the subscriptID argument
   * @param scriptID the scriptID argument
   * @param otherScriptID the otherScriptID argument
   * @return the exception
   */
  public static AppException ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT(
    final String subscriptID, final String scriptID, final String otherScriptID) {
    return new AppException(
      EDITOR.ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT)
      .arg(subscriptID)
      .arg(scriptID)
      .arg(otherScriptID);
  }

  /**
   * Returns the exception for EDITOR.ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT.
   *
   * @return the exception
   */
  public static AppException ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT() {
    return new AppException(EDITOR.ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT);
  }

  /**
   * Returns the exception for EDITOR.ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT.
   *
   * @return the exception
   */
  public static AppException ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT() {
    return new AppException(EDITOR.ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT);
  }

  /**
   * Returns the exception for EDITOR.ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT.
   *
   * @param element the element argument
   * @return the exception
   */
  public static AppException ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT(
    final String element) {
    return new AppException(
      EDITOR.ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT)
      .arg(element);
  }

  /**
   * Returns the exception for EDITOR.ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED.
   *
   * @param title the title argument
   * @return the exception
   */
  public static AppException ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED(final String title) {
    return new AppException(EDITOR.ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED).arg(title);
  }

  /**
   * Returns the exception for EDITOR.ID_ELEMENT_TITLE_MUST_BE_SPECIFIED.
   *
   * @param title the title argument
   * @return the exception
   */
  public static AppException ID_ELEMENT_TITLE_MUST_BE_SPECIFIED(final String title) {
    return new AppException(EDITOR.ID_ELEMENT_TITLE_MUST_BE_SPECIFIED).arg(title);
  }

  /**
   * Returns the exception for EDITOR.ID_EMPTY_CLUSTER_ROW.
   *
   * @return the exception
   */
  public static AppException ID_EMPTY_CLUSTER_ROW() {
    return new AppException(EDITOR.ID_EMPTY_CLUSTER_ROW);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED.
   *
   * @return the exception
   */
  public static AppException ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED() {
    return new AppException(EDITOR.ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_FIELD_ID_NOT_DEFINED.
   *
   * @return the exception
   */
  public static AppException ID_FOOTER_FIELD_ID_NOT_DEFINED() {
    return new AppException(EDITOR.ID_FOOTER_FIELD_ID_NOT_DEFINED);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_FIELD_TYPE_NOT_DEFINED.
   *
   * @return the exception
   */
  public static AppException ID_FOOTER_FIELD_TYPE_NOT_DEFINED() {
    return new AppException(EDITOR.ID_FOOTER_FIELD_TYPE_NOT_DEFINED);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_ROW_CAN_NOT_BE_EMPTY.
   *
   * @return the exception
   */
  public static AppException ID_FOOTER_ROW_CAN_NOT_BE_EMPTY() {
    return new AppException(EDITOR.ID_FOOTER_ROW_CAN_NOT_BE_EMPTY);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS.
   *
   * @return the exception
   */
  public static AppException ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS() {
    return new AppException(EDITOR.ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS);
  }

  /**
   * Returns the exception for EDITOR.ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS.
   *
   * @param expected the expected argument
   * @param actual the actual argument
   * @return the exception
   */
  public static AppException ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS(
    final String expected, final String actual) {
    return new AppException(
      EDITOR.ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS)
      .arg(expected)
      .arg(actual);
  }

  /**
   * Returns the exception for EDITOR.ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ICON_IMAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ICON_IMAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ICON_IMAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED() {
    return new AppException(EDITOR.ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_CLUSTER_ID.
   *
   * @param clusterID the clusterID argument
   * @return the exception
   */
  public static AppException ID_INVALID_CLUSTER_ID(final String clusterID) {
    return new AppException(EDITOR.ID_INVALID_CLUSTER_ID).arg(clusterID);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS.
   *
   * @param elementID the elementID argument
   * @param pageID the pageID argument
   * @return the exception
   */
  public static AppException ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS(
    final String elementID, final String pageID) {
    return new AppException(
      EDITOR.ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS)
      .arg(elementID)
      .arg(pageID);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED.
   *
   * @param element the element argument
   * @return the exception
   */
  public static AppException ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED(
    final String element) {
    return new AppException(
      EDITOR.ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED)
      .arg(element);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_LAYOUT_TYPE_SPECIFIED.
   *
   * @param element the element argument
   * @return the exception
   */
  public static AppException ID_INVALID_LAYOUT_TYPE_SPECIFIED(final String element) {
    return new AppException(EDITOR.ID_INVALID_LAYOUT_TYPE_SPECIFIED).arg(element);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_LOOP_TYPE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_INVALID_LOOP_TYPE_SPECIFIED() {
    return new AppException(EDITOR.ID_INVALID_LOOP_TYPE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_PROGRESS_VALUE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_INVALID_PROGRESS_VALUE_SPECIFIED() {
    return new AppException(EDITOR.ID_INVALID_PROGRESS_VALUE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_REFERENCE_TO_PARENT_SCRIPT.
   *
   * @param subscriptID the subscriptID argument
   * @param scriptID the scriptID argument
   * @return the exception
   */
  public static AppException ID_INVALID_REFERENCE_TO_PARENT_SCRIPT(
    final String subscriptID, final String scriptID) {
    return new AppException(
      EDITOR.ID_INVALID_REFERENCE_TO_PARENT_SCRIPT)
      .arg(subscriptID)
      .arg(scriptID);
  }

  /**
   * Returns the exception for EDITOR.ID_INVALID_RESET_READONLY_VALUE.
   *
   * @return the exception
   */
  public static AppException ID_INVALID_RESET_READONLY_VALUE() {
    return new AppException(EDITOR.ID_INVALID_RESET_READONLY_VALUE);
  }

  /**
   * Returns the exception for EDITOR.ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST.
   *
   * @return the exception
   */
  public static AppException ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST() {
    return new AppException(EDITOR.ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST);
  }

  /**
   * Returns the exception for EDITOR.ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST.
   *
   * @return the exception
   */
  public static AppException ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST() {
    return new AppException(EDITOR.ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST);
  }

  /**
   * Returns the exception for EDITOR.ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR.
   *
   * @param listQuestionID the listQuestionID argument
   * @param pageID the pageID argument
   * @return the exception
   */
  public static AppException ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR(
    final String listQuestionID, final String pageID) {
    return new AppException(
      EDITOR.ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR)
      .arg(listQuestionID)
      .arg(pageID);
  }

  /**
   * Returns the exception for EDITOR.ID_LOOP_TYPE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_LOOP_TYPE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_LOOP_TYPE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED.
   *
   * @return the exception
   */
  public static AppException ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED() {
    return new AppException(EDITOR.ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED);
  }

  /**
   * Returns the exception for EDITOR.ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS.
   *
   * @return the exception
   */
  public static AppException ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS() {
    return new AppException(
      EDITOR.ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS);
  }

  /**
   * Returns the exception for EDITOR.ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS.
   *
   * @return the exception
   */
  public static AppException ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS() {
    return new AppException(EDITOR.ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS);
  }

  /**
   * Returns the exception for EDITOR.ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES.
   *
   * @return the exception
   */
  public static AppException ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES() {
    return new AppException(EDITOR.ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES);
  }

  /**
   * Returns the exception for EDITOR.ID_SCRIPT_CONTAINS_NO_PAGES.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_CONTAINS_NO_PAGES() {
    return new AppException(EDITOR.ID_SCRIPT_CONTAINS_NO_PAGES);
  }

  /**
   * Returns the exception for EDITOR.ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS() {
    return new AppException(EDITOR.ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS);
  }

  /**
   * Returns the exception for EDITOR.ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_SCRIPT_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_SCRIPT_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_SCRIPT_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP.
   *
   * @param elements the elements argument
   * @return the exception
   */
  public static AppException ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP(
    final String elements) {
    return new AppException(
      EDITOR.ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP)
      .arg(elements);
  }

  /**
   * Returns the exception for EDITOR.ID_SUBSCRIPT_DOES_NOT_EXIST.
   *
   * @param scriptID the scriptID argument
   * @param scriptVersion the scriptVersion argument
   * @param scriptType the scriptType argument
   * @return the exception
   */
  public static AppException ID_SUBSCRIPT_DOES_NOT_EXIST(
    final String scriptID, final String scriptVersion, final String scriptType) {
    return new AppException(
      EDITOR.ID_SUBSCRIPT_DOES_NOT_EXIST)
      .arg(scriptID)
      .arg(scriptVersion)
      .arg(scriptType);
  }

  /**
   * Returns the exception for EDITOR.ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_TEXT_ID_MUST_BE_SPECIFIED.
   *
   * @param text the text argument
   * @return the exception
   */
  public static AppException ID_TEXT_ID_MUST_BE_SPECIFIED(final String text) {
    return new AppException(EDITOR.ID_TEXT_ID_MUST_BE_SPECIFIED).arg(text);
  }

  /**
   * Returns the exception for EDITOR.ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED);
  }

  /**
   * Returns the exception for EDITOR.ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED.
   *
   * @return the exception
   */
  public static AppException ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED() {
    return new AppException(EDITOR.ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED);
  }

  /**
   * Not instantiated.
   */
  private EDITORExceptionCreator() {
  }
}
