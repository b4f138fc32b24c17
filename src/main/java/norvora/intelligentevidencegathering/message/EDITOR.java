package norvora.intelligentevidencegathering.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The messages of the IEG script definition validation (the script editor's checks).
 * Texts in EDITOR.properties beside this class.
 */
public final class EDITOR {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/intelligentevidencegathering/message/EDITOR");

  /** The end page of the add link is not in the script. */
  public static final CatEntry ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT =
    stCatalog.entry("ID_ADD_LINK_END_PAGE_NOT_IN_SCRIPT");

  /** The start page of the add link is not in the script. */
  public static final CatEntry ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT =
    stCatalog.entry("ID_ADD_LINK_START_PAGE_NOT_IN_SCRIPT");

  /** The start page of the add link must be specified. */
  public static final CatEntry ID_ADD_LINK_START_PAGE_NOT_SPECIFIED =
    stCatalog.entry("ID_ADD_LINK_START_PAGE_NOT_SPECIFIED");

  /** The type of the alias must be specified. */
  public static final CatEntry ID_ALIAS_TYPE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ALIAS_TYPE_MUST_BE_SPECIFIED");

  /** The identifier of the argument must be specified. */
  public static final CatEntry ID_ARGUMENT_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ARGUMENT_ID_MUST_BE_SPECIFIED");

  /** The identifier of the column must be specified. */
  public static final CatEntry ID_COLUMN_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_COLUMN_ID_MUST_BE_SPECIFIED");

  /** The expression of the condition must be specified. */
  public static final CatEntry ID_CONDITION_EXPRESSION_NOT_SPECIFIED =
    stCatalog.entry("ID_CONDITION_EXPRESSION_NOT_SPECIFIED");

  /** The class name of the custom output must be specified. */
  public static final CatEntry ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED =
    stCatalog.entry("ID_CUSTOM_OUTPUT_CLASS_NAME_NOT_SPECIFIED");

  /** The data accessor of the custom output must be specified. */
  public static final CatEntry ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED =
    stCatalog.entry("ID_CUSTOM_OUTPUT_DATA_ACCESSOR_NOT_SPECIFIED");

  /** The cluster identifier {clusterID} is used more than once on the page {pageID}. */
  public static final CatEntry ID_DUPLICATE_CLUSTER_ID =
    stCatalog.entry("ID_DUPLICATE_CLUSTER_ID");

  /** A list can have only one link of each kind. */
  public static final CatEntry ID_DUPLICATE_LIST_LINK =
    stCatalog.entry("ID_DUPLICATE_LIST_LINK");

  /** The script {scriptID} refers to the subscript {subscriptID} more than once. */
  public static final CatEntry ID_DUPLICATE_REFERENCES =
    stCatalog.entry("ID_DUPLICATE_REFERENCES");

  /**
   * The script {scriptID} refers to the subscript {subscriptID}, which the script {otherScriptID} already refers to.
   */
  public static final CatEntry ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT =
    stCatalog.entry("ID_DUPLICATE_REFERENCES_TO_THE_SUBSCRIPT");

  /** The end page of the edit link is not in the script. */
  public static final CatEntry ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT =
    stCatalog.entry("ID_EDIT_LINK_END_PAGE_NOT_IN_SCRIPT");

  /** The start page of the edit link is not in the script. */
  public static final CatEntry ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT =
    stCatalog.entry("ID_EDIT_LINK_START_PAGE_NOT_IN_SCRIPT");

  /** The start page of the edit link must be specified. */
  public static final CatEntry ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED =
    stCatalog.entry("ID_EDIT_LINK_START_PAGE_NOT_SPECIFIED");

  /** The element {element} is not supported inside its parent element. */
  public static final CatEntry ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT =
    stCatalog.entry("ID_ELEMENT_NOT_SUPPORTED_BY_PARENT_ELEMENT");

  /** The identifier of the {title} text must be specified. */
  public static final CatEntry ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ELEMENT_TITLE_ID_MUST_BE_SPECIFIED");

  /** The {title} text must be specified. */
  public static final CatEntry ID_ELEMENT_TITLE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ELEMENT_TITLE_MUST_BE_SPECIFIED");

  /** A row of the cluster holds only skip fields. */
  public static final CatEntry ID_EMPTY_CLUSTER_ROW =
    stCatalog.entry("ID_EMPTY_CLUSTER_ROW");

  /** The expression of the footer field must be specified. */
  public static final CatEntry ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED =
    stCatalog.entry("ID_FOOTER_FIELD_EXPRESSION_NOT_DEFINED");

  /** The identifier of the footer field must be specified. */
  public static final CatEntry ID_FOOTER_FIELD_ID_NOT_DEFINED =
    stCatalog.entry("ID_FOOTER_FIELD_ID_NOT_DEFINED");

  /** The type of the footer field must be specified. */
  public static final CatEntry ID_FOOTER_FIELD_TYPE_NOT_DEFINED =
    stCatalog.entry("ID_FOOTER_FIELD_TYPE_NOT_DEFINED");

  /** The footer row cannot be empty. */
  public static final CatEntry ID_FOOTER_ROW_CAN_NOT_BE_EMPTY =
    stCatalog.entry("ID_FOOTER_ROW_CAN_NOT_BE_EMPTY");

  /** The footer row cannot hold only skip fields. */
  public static final CatEntry ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS =
    stCatalog.entry("ID_FOOTER_ROW_HAS_ONLY_SKIP_FIELDS");

  /** The footer row must have {expected} fields, one per column, but has {actual}. */
  public static final CatEntry ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS =
    stCatalog.entry("ID_FOOTER_ROW_NOT_CORRECT_NUMBER_OF_ELEMENTS");

  /** The current image of the icon must be specified. */
  public static final CatEntry ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ICON_CURRENT_IMAGE_MUST_BE_SPECIFIED");

  /** The disabled image of the icon must be specified. */
  public static final CatEntry ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ICON_DISABLED_IMAGE_MUST_BE_SPECIFIED");

  /** The enabled image of the icon must be specified. */
  public static final CatEntry ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ICON_ENABLED_IMAGE_MUST_BE_SPECIFIED");

  /** The hover image of the icon must be specified. */
  public static final CatEntry ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ICON_HOVER_IMAGE_MUST_BE_SPECIFIED");

  /** The image of the icon must be specified. */
  public static final CatEntry ID_ICON_IMAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ICON_IMAGE_MUST_BE_SPECIFIED");

  /** The expression of the informational message must be specified. */
  public static final CatEntry ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED =
    stCatalog.entry("ID_INFORMATIONAL_MESSAGE_EXPRESSION_NOT_SPECIFIED");

  /** The image of the informational message must be specified. */
  public static final CatEntry ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED =
    stCatalog.entry("ID_INFORMATIONAL_MESSAGE_IMAGE_NOT_SPECIFIED");

  /** The cluster identifier {clusterID} is not valid because it contains a comma. */
  public static final CatEntry ID_INVALID_CLUSTER_ID =
    stCatalog.entry("ID_INVALID_CLUSTER_ID");

  /**
   * The element {elementID} named in the show-page-elements of the edit link is not on the page {pageID}.
   */
  public static final CatEntry ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS =
    stCatalog.entry("ID_INVALID_ID_IN_SHOW_PAGE_ELEMENTS");

  /** The label alignment of the {element} layout must be left, right or center. */
  public static final CatEntry ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED =
    stCatalog.entry("ID_INVALID_LAYOUT_LABEL_ALIGNMENT_SPECIFIED");

  /** The type of the {element} layout must be flow, compact-flow, radio or radio-indent. */
  public static final CatEntry ID_INVALID_LAYOUT_TYPE_SPECIFIED =
    stCatalog.entry("ID_INVALID_LAYOUT_TYPE_SPECIFIED");

  /** The loop type must be for, for-each or while. */
  public static final CatEntry ID_INVALID_LOOP_TYPE_SPECIFIED =
    stCatalog.entry("ID_INVALID_LOOP_TYPE_SPECIFIED");

  /** The progress value must be between 0 and 100. */
  public static final CatEntry ID_INVALID_PROGRESS_VALUE_SPECIFIED =
    stCatalog.entry("ID_INVALID_PROGRESS_VALUE_SPECIFIED");

  /** The subscript {subscriptID} cannot refer back to the script {scriptID}. */
  public static final CatEntry ID_INVALID_REFERENCE_TO_PARENT_SCRIPT =
    stCatalog.entry("ID_INVALID_REFERENCE_TO_PARENT_SCRIPT");

  /** A question can clear its read-only value only when it has a read-only expression. */
  public static final CatEntry ID_INVALID_RESET_READONLY_VALUE =
    stCatalog.entry("ID_INVALID_RESET_READONLY_VALUE");

  /** Links are allowed only in lists on summary pages. */
  public static final CatEntry ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST =
    stCatalog.entry("ID_LINK_NOT_ALLOWED_IN_NON_SUMMARY_LIST");

  /** This link is not allowed in a relationship summary list. */
  public static final CatEntry ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST =
    stCatalog.entry("ID_LINK_NOT_ALLOWED_IN_RELATIONSHIP_SUMMARY_LIST");

  /** The attribute identifier of the list question item label must be specified. */
  public static final CatEntry ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_LIST_QUESTION_ITEM_ATTRIBUTE_ID_MUST_BE_SPECIFIED");

  /** The item label of the list question must be specified. */
  public static final CatEntry ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_LIST_QUESTION_ITEM_LABEL_MUST_BE_SPECIFIED");

  /** The item label of the list question must have at least one label element. */
  public static final CatEntry ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_LIST_QUESTION_LABEL_FOR_ITEM_MUST_BE_SPECIFIED");

  /** The label of the list question must be specified. */
  public static final CatEntry ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_LIST_QUESTION_LABEL_MUST_BE_SPECIFIED");

  /**
   * The list question {listQuestionID} maps the same attribute as another list question on the page {pageID}.
   */
  public static final CatEntry ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR =
    stCatalog.entry("ID_LIST_QUESTION_MAPPED_SAME_ATTRIBUTE_ERROR");

  /** The loop type must be specified. */
  public static final CatEntry ID_LOOP_TYPE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_LOOP_TYPE_MUST_BE_SPECIFIED");

  /** A list can have only one footer row. */
  public static final CatEntry ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED =
    stCatalog.entry("ID_MULTIPLE_FOOTER_ROWS_NOT_SUPPORTED");

  /** The identifier of the question must be specified. */
  public static final CatEntry ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_QUESTION_ATTRIBUTE_MUST_BE_SPECIFIED");

  /** The identifier of the question page must be specified. */
  public static final CatEntry ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_QUESTION_PAGE_ID_MUST_BE_SPECIFIED");

  /** The identifier of the relationship page must be specified. */
  public static final CatEntry ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_RELATIONSHIP_PAGE_ID_MUST_BE_SPECIFIED");

  /** The relationship page has the wrong number of display texts. */
  public static final CatEntry ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS =
    stCatalog.entry("ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_DISPLAYTEXTS");

  /** The relationship page has the wrong number of questions. */
  public static final CatEntry ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS =
    stCatalog.entry("ID_RELATIONSHIP_PAGE_NOT_CORRECT_NUMBER_OF_QUESTIONS");

  /** The identifier of the row help must be specified. */
  public static final CatEntry ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_ROWHELP_ATTRIBUTE_MUST_BE_SPECIFIED");

  /** The help texts of the row help cannot have aliases. */
  public static final CatEntry ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES =
    stCatalog.entry("ID_ROWHELP_TEXTS_CANNOT_HAVE_ALIASES");

  /** The script contains no pages. */
  public static final CatEntry ID_SCRIPT_CONTAINS_NO_PAGES =
    stCatalog.entry("ID_SCRIPT_CONTAINS_NO_PAGES");

  /** The script cannot have both pages and sections at its top level. */
  public static final CatEntry ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS =
    stCatalog.entry("ID_SCRIPT_CONTAINS_PAGES_AND_SECTIONS");

  /** The script identifier element must be specified. */
  public static final CatEntry ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_SCRIPT_IDENTIFIER_MUST_BE_SPECIFIED");

  /** The script ID must be specified. */
  public static final CatEntry ID_SCRIPT_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_SCRIPT_ID_MUST_BE_SPECIFIED");

  /** The expression of the set-attribute must be specified. */
  public static final CatEntry ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_SET_ATTRIBUTE_EXPRESSION_MUST_BE_SPECIFIED");

  /** The identifier of the set-attribute must be specified. */
  public static final CatEntry ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_SET_ATTRIBUTE_ID_MUST_BE_SPECIFIED");

  /** Show-page-elements ({elements}) is not supported on a relationship summary list. */
  public static final CatEntry ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP =
    stCatalog.entry("ID_SHOW_PAGE_ELEMENTS_NOT_SUPPORTED_ON_RELATIONSHIP");

  /** The subscript {scriptID} version {scriptVersion} of type {scriptType} does not exist. */
  public static final CatEntry ID_SUBSCRIPT_DOES_NOT_EXIST =
    stCatalog.entry("ID_SUBSCRIPT_DOES_NOT_EXIST");

  /** The identifier of the summary page must be specified. */
  public static final CatEntry ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_SUMMARY_PAGE_ID_MUST_BE_SPECIFIED");

  /** The identifier of the {text} text must be specified. */
  public static final CatEntry ID_TEXT_ID_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_TEXT_ID_MUST_BE_SPECIFIED");

  /** The expression of the validation must be specified. */
  public static final CatEntry ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_VALIDATION_EXPRESSION_MUST_BE_SPECIFIED");

  /** The message of the validation must be specified. */
  public static final CatEntry ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED =
    stCatalog.entry("ID_VALIDATION_MESSAGE_MUST_BE_SPECIFIED");

  /**
   * Not instantiated.
   */
  private EDITOR() {
  }
}
