package norvora.intelligentevidencegathering.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The messages of the Intelligent Evidence Gathering engine.
 * Texts in IEG.properties beside this class.
 */
public final class IEG {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/intelligentevidencegathering/message/IEG");

  /** IEG Script. */
  public static final CatEntry BOM_INFORMATIONAL_NAME =
    stCatalog.entry("BOM_INFORMATIONAL_NAME");

  /** End of the validation results. */
  public static final CatEntry CMD_LINE_VALIDATOR_END =
    stCatalog.entry("CMD_LINE_VALIDATOR_END");

  /** Validating the script file {file} found the following warnings. */
  public static final CatEntry CMD_LINE_VALIDATOR_HEADER =
    stCatalog.entry("CMD_LINE_VALIDATOR_HEADER");

  /** Script {file}. */
  public static final CatEntry CMD_LINE_VALIDATOR_SCRIPT =
    stCatalog.entry("CMD_LINE_VALIDATOR_SCRIPT");

  /** The script file {file} is valid. */
  public static final CatEntry CMD_LINE_VALIDATOR_VALID =
    stCatalog.entry("CMD_LINE_VALIDATOR_VALID");

  /** Warnings. */
  public static final CatEntry CMD_LINE_VALIDATOR_WARNINGS =
    stCatalog.entry("CMD_LINE_VALIDATOR_WARNINGS");

  /** Warning in {file}. */
  public static final CatEntry CMD_LINE_VALIDATOR_WARNING_PREFIX =
    stCatalog.entry("CMD_LINE_VALIDATOR_WARNING_PREFIX");

  /** Deprecation warning in {file}. */
  public static final CatEntry CMD_LINE_VALIDATOR_WARNING_PREFIX_DEPRECATION =
    stCatalog.entry("CMD_LINE_VALIDATOR_WARNING_PREFIX_DEPRECATION");

  /** The IEG script business object does not exist. */
  public static final CatEntry ERR_BOM_DOES_NOT_EXIST =
    stCatalog.entry("ERR_BOM_DOES_NOT_EXIST");

  /** The script {parentScript} refers to the subscript {subscript}, which does not exist. */
  public static final CatEntry ERR_BOM_SUBSCRIPT_DOESNT_EXIST =
    stCatalog.entry("ERR_BOM_SUBSCRIPT_DOESNT_EXIST");

  /** The question identifier {questionID} is not valid. */
  public static final CatEntry ERR_INVALID_QUESTION_ID =
    stCatalog.entry("ERR_INVALID_QUESTION_ID");

  /** The script cannot be changed because executions of it are in progress. */
  public static final CatEntry ERR_SCRIPT_CURRENTLY_EXECUTING =
    stCatalog.entry("ERR_SCRIPT_CURRENTLY_EXECUTING");

  /** The action link was not found on the page. */
  public static final CatEntry ID_ACTION_LINK_NOT_FOUND =
    stCatalog.entry("ID_ACTION_LINK_NOT_FOUND");

  /** The start page {pageID} of the action link was not found. */
  public static final CatEntry ID_ACTION_LINK_PAGE_NOT_FOUND =
    stCatalog.entry("ID_ACTION_LINK_PAGE_NOT_FOUND");

  /** The attribute {attribute} was not found on the entity {entity}. */
  public static final CatEntry ID_ATTRIBUTE_NOT_FOUND =
    stCatalog.entry("ID_ATTRIBUTE_NOT_FOUND");

  /** The identifier of the new script must be supplied. */
  public static final CatEntry ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED =
    stCatalog.entry("ID_CLONE_SCRIPT_IDENTIFIER_NOT_SUPPLIED");

  /** The type of the new script must be supplied. */
  public static final CatEntry ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED =
    stCatalog.entry("ID_CLONE_SCRIPT_TYPE_NOT_SUPPLIED");

  /** The version of the new script must be supplied. */
  public static final CatEntry ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED =
    stCatalog.entry("ID_CLONE_SCRIPT_VERSION_NOT_SUPPLIED");

  /** The datastore could not be opened. */
  public static final CatEntry ID_DATA_STORE_NOT_OPENED =
    stCatalog.entry("ID_DATA_STORE_NOT_OPENED");

  /** Cannot validate the expression {expression}. */
  public static final CatEntry ID_DEPRECATION_CANNOT_VALIDATE_EXPRESSION =
    stCatalog.entry("ID_DEPRECATION_CANNOT_VALIDATE_EXPRESSION");

  /** The script could not be checked for deprecated items. */
  public static final CatEntry ID_DEPRECATION_CANNOT_VALIDATE_SCRIPT =
    stCatalog.entry("ID_DEPRECATION_CANNOT_VALIDATE_SCRIPT");

  /** Comment: {comment}. */
  public static final CatEntry ID_DEPRECATION_COMMENT =
    stCatalog.entry("ID_DEPRECATION_COMMENT");

  /** The directory name is missing or not valid. */
  public static final CatEntry ID_DIRECTORY_NAME_INVALID =
    stCatalog.entry("ID_DIRECTORY_NAME_INVALID");

  /** The directory {directory} was not found. */
  public static final CatEntry ID_DIRECTORY_NOT_FOUND =
    stCatalog.entry("ID_DIRECTORY_NOT_FOUND");

  /** The date of birth was not found, so the age cannot be worked out. */
  public static final CatEntry ID_DOB_NOT_FOUND =
    stCatalog.entry("ID_DOB_NOT_FOUND");

  /** The domain definitions could not be initialized. {reason}. */
  public static final CatEntry ID_DOMAIN_INITIALIZATION_FAILED =
    stCatalog.entry("ID_DOMAIN_INITIALIZATION_FAILED");

  /** The datastore entity was not found. */
  public static final CatEntry ID_ENTITY_NOT_FOUND =
    stCatalog.entry("ID_ENTITY_NOT_FOUND");

  /** The entity type {entityType} is not defined in the datastore schema. */
  public static final CatEntry ID_ENTITY_TYPE_NOT_DEFINED =
    stCatalog.entry("ID_ENTITY_TYPE_NOT_DEFINED");

  /** The custom output data accessor {dataAccessor} could not be invoked. */
  public static final CatEntry ID_ERR_INVOKING_CUSTOM_OUTPUT_DATA_ACCESSOR =
    stCatalog.entry("ID_ERR_INVOKING_CUSTOM_OUTPUT_DATA_ACCESSOR");

  /** The script execution could not be deleted. */
  public static final CatEntry ID_EXECUTION_OBJECT_DELETE_ERROR =
    stCatalog.entry("ID_EXECUTION_OBJECT_DELETE_ERROR");

  /** The file name {fileName} is missing or not valid. */
  public static final CatEntry ID_FILE_NAME_INVALID =
    stCatalog.entry("ID_FILE_NAME_INVALID");

  /** The list {listTitle} holds an inner list with row help, which is not supported. */
  public static final CatEntry ID_HELP_ON_INNER_LIST =
    stCatalog.entry("ID_HELP_ON_INNER_LIST");

  /** The import failed because the scripts {scripts} refer to each other in a cycle. */
  public static final CatEntry ID_IMPORT_FAILED_CYCLE =
    stCatalog.entry("ID_IMPORT_FAILED_CYCLE");

  /** The import failed because a script file could not be parsed. */
  public static final CatEntry ID_IMPORT_FAILED_PARSER =
    stCatalog.entry("ID_IMPORT_FAILED_PARSER");

  /**
   * The import failed because the script {script} refers to the subscript {subscript}, which is neither imported nor stored.
   */
  public static final CatEntry ID_IMPORT_FAILED_UNDEFINED =
    stCatalog.entry("ID_IMPORT_FAILED_UNDEFINED");

  /** The action link is not valid for this page. */
  public static final CatEntry ID_INVALID_ACTION_LINK =
    stCatalog.entry("ID_INVALID_ACTION_LINK");

  /**
   * The datastore schema lacks the attribute {attribute} on the entity {entity}, which relationship pages need.
   */
  public static final CatEntry ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT =
    stCatalog.entry("ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_NOT_PRESENT");

  /** The datastore schema lacks the entity {entity}, which relationship pages need. */
  public static final CatEntry ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT =
    stCatalog.entry("ID_INVALID_DATASTORE_REQUIRED_RELATIONSHIP_ENTITY_NOT_PRESENT");

  /** The identifier {questionID} does not name an entity and attribute. */
  public static final CatEntry ID_INVALID_ENTITY_ID =
    stCatalog.entry("ID_INVALID_ENTITY_ID");

  /** The expression {expression} is not valid. */
  public static final CatEntry ID_INVALID_EXPRESSION =
    stCatalog.entry("ID_INVALID_EXPRESSION");

  /** The expression {expression} is not valid: {cause}. */
  public static final CatEntry ID_INVALID_EXPRESSION_WITH_CAUSE =
    stCatalog.entry("ID_INVALID_EXPRESSION_WITH_CAUSE");

  /** The attribute {attribute} does not exist on the datastore entity {entity}. */
  public static final CatEntry ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY =
    stCatalog.entry("ID_INVALID_SCRIPT_DEFINITION_ATTRIBUTE_DOES_NOT_EXIST_ON_ENTITY");

  /** The entity {entity} is not present in the datastore schema. */
  public static final CatEntry ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE =
    stCatalog.entry("ID_INVALID_SCRIPT_DEFINITION_ENTITY_NOT_PRESENT_IN_DATASTORE");

  /**
   * The entity {entity} is used under the entity {otherParent} as well as by relationship pages, but it can have only one parent.
   */
  public static final CatEntry ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT =
    stCatalog.entry("ID_INVALID_SCRIPT_DEFINITION_MULTIPLE_RELATIONSHIP_PARENT");

  /** The datastore entity {childEntity} is not a child of the entity {parentEntity}. */
  public static final CatEntry ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP =
    stCatalog.entry("ID_INVALID_SCRIPT_DEFINITION_PARENT_CHILD_ENTITY_RELATIONSHIP");

  /** The locale must be supplied. */
  public static final CatEntry ID_LOCALE_NOT_SUPPLIED =
    stCatalog.entry("ID_LOCALE_NOT_SUPPLIED");

  /** The question {questionID} cannot be found on the page {pageID}. */
  public static final CatEntry ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE =
    stCatalog.entry("ID_QUESTION_CANNOT_BE_FOUND_ON_PAGE");

  /** The question identifier must be supplied. */
  public static final CatEntry ID_QUESTION_IDENTIFIER_NOT_SUPPLIED =
    stCatalog.entry("ID_QUESTION_IDENTIFIER_NOT_SUPPLIED");

  /** The question page identifier must be supplied. */
  public static final CatEntry ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED =
    stCatalog.entry("ID_QUESTION_PAGE_IDENTIFIER_NOT_SUPPLIED");

  /**
   * The datastore schema lacks the attribute {attribute} on the entity {entity}, which a question on a relationship page needs.
   */
  public static final CatEntry ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT =
    stCatalog.entry("ID_REQUIRED_RELATIONSHIP_ENTITY_ATTRIBUTE_FOR_QUESTION_NOT_PRESENT");

  /** The datastore schema name must be supplied. */
  public static final CatEntry ID_SCHEMA_NAME_NOT_SUPPLIED =
    stCatalog.entry("ID_SCHEMA_NAME_NOT_SUPPLIED");

  /** The datastore schema was not found. */
  public static final CatEntry ID_SCHEMA_NOT_FOUND =
    stCatalog.entry("ID_SCHEMA_NOT_FOUND");

  /** The script {scriptID} already exists. */
  public static final CatEntry ID_SCRIPT_ALREADY_EXISTS =
    stCatalog.entry("ID_SCRIPT_ALREADY_EXISTS");

  /**
   * The script cannot be validated against the selected datastore schema because it has no Application entity.
   */
  public static final CatEntry ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA =
    stCatalog.entry("ID_SCRIPT_DEFINITION_CANNOT_BE_VALIDATED_AGAINST_SELECTED_SCHEMA");

  /** The script does not conform to the IEG script schema: {reason}. */
  public static final CatEntry ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA =
    stCatalog.entry("ID_SCRIPT_DEFINITION_INVALID_AGAINST_IEG_SCRIPT_DEFINITION_SCHEMA");

  /**
   * The script {scriptID} version {scriptVersion} of type {scriptType} to be cloned does not exist.
   */
  public static final CatEntry ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST =
    stCatalog.entry("ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST");

  /**
   * The script {scriptID} version {scriptVersion} of type {scriptType} to clone to already exists.
   */
  public static final CatEntry ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS =
    stCatalog.entry("ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS");

  /** The script execution identifier must be supplied. */
  public static final CatEntry ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED =
    stCatalog.entry("ID_SCRIPT_EXECUTION_IDENTIFIER_NOT_SUPPLIED");

  /** The script execution {executionID} was not found. */
  public static final CatEntry ID_SCRIPT_EXECUTION_NOT_FOUND =
    stCatalog.entry("ID_SCRIPT_EXECUTION_NOT_FOUND");

  /** The saved state of the script execution could not be read. */
  public static final CatEntry ID_SCRIPT_EXECUTION_NOT_READABLE =
    stCatalog.entry("ID_SCRIPT_EXECUTION_NOT_READABLE");

  /** The state of the script execution could not be saved. */
  public static final CatEntry ID_SCRIPT_EXECUTION_NOT_WRITABLE =
    stCatalog.entry("ID_SCRIPT_EXECUTION_NOT_WRITABLE");

  /** The script file {fileName} was not found. */
  public static final CatEntry ID_SCRIPT_FILE_NOT_FOUND =
    stCatalog.entry("ID_SCRIPT_FILE_NOT_FOUND");

  /** The script identifier must be supplied. */
  public static final CatEntry ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED =
    stCatalog.entry("ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED");

  /** The script cannot be removed because the scripts {scripts} refer to it. */
  public static final CatEntry ID_SCRIPT_MODIFICATION_ERROR =
    stCatalog.entry("ID_SCRIPT_MODIFICATION_ERROR");

  /** The script name must be supplied. */
  public static final CatEntry ID_SCRIPT_NAME_NOT_SUPPLIED =
    stCatalog.entry("ID_SCRIPT_NAME_NOT_SUPPLIED");

  /** The notes attribute of the script was not found. */
  public static final CatEntry ID_SCRIPT_NOTES_ATTRIBUTE_NOT_FOUND =
    stCatalog.entry("ID_SCRIPT_NOTES_ATTRIBUTE_NOT_FOUND");

  /**
   * The question {questionID} (internal ID {internalID}) is a boolean question, so marking it mandatory has no effect.
   */
  public static final CatEntry ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY =
    stCatalog.entry("ID_SCRIPT_QUESTION_TYPE_BOOLEAN_AND_MANDATORY");

  /** The script {parentScript} already refers to the script {childScript}. */
  public static final CatEntry ID_SCRIPT_RELATIONSHIP_ALREADY_EXISTS =
    stCatalog.entry("ID_SCRIPT_RELATIONSHIP_ALREADY_EXISTS");

  /** The script type must be supplied. */
  public static final CatEntry ID_SCRIPT_TYPE_NOT_SUPPLIED =
    stCatalog.entry("ID_SCRIPT_TYPE_NOT_SUPPLIED");

  /** page. */
  public static final CatEntry ID_SCRIPT_VALIDATOR_PAGE =
    stCatalog.entry("ID_SCRIPT_VALIDATOR_PAGE");

  /** script attribute. */
  public static final CatEntry ID_SCRIPT_VALIDATOR_SCRIPT_ATTRIBUTE =
    stCatalog.entry("ID_SCRIPT_VALIDATOR_SCRIPT_ATTRIBUTE");

  /** section. */
  public static final CatEntry ID_SCRIPT_VALIDATOR_SECTION =
    stCatalog.entry("ID_SCRIPT_VALIDATOR_SECTION");

  /** The script version must be supplied. */
  public static final CatEntry ID_SCRIPT_VERSION_NOT_SUPPLIED =
    stCatalog.entry("ID_SCRIPT_VERSION_NOT_SUPPLIED");

  /** The subscript file {fileName} is read only, so it was not exported. */
  public static final CatEntry ID_SUBSCRIPT_FILE_READ_ONLY =
    stCatalog.entry("ID_SUBSCRIPT_FILE_READ_ONLY");

  /** The script {scriptID} does not exist. */
  public static final CatEntry ID_UNKNOWN_SCRIPT =
    stCatalog.entry("ID_UNKNOWN_SCRIPT");

  /** The XML could not be read: {reason}. */
  public static final CatEntry ID_UNMARSHALL_ERROR =
    stCatalog.entry("ID_UNMARSHALL_ERROR");

  /** The script definition is valid. */
  public static final CatEntry INFO_ID_IEG_SCRIPT_DEFINITION_VALID =
    stCatalog.entry("INFO_ID_IEG_SCRIPT_DEFINITION_VALID");

  /** {message} (line {line}). */
  public static final CatEntry PARSER_ERROR_HANDLER =
    stCatalog.entry("PARSER_ERROR_HANDLER");

  /** An input or output error occurred. */
  public static final CatEntry RUN_IOEXCEPTION =
    stCatalog.entry("RUN_IOEXCEPTION");

  /** The player behaviour class {className} could not be instantiated. */
  public static final CatEntry RUN_PLAYERBEHAVIOUR_INSTANTIATION_EXCEPTION =
    stCatalog.entry("RUN_PLAYERBEHAVIOUR_INSTANTIATION_EXCEPTION");

  /** The query expression {expression} could not be evaluated. */
  public static final CatEntry RUN_QUERYEXPRESSION =
    stCatalog.entry("RUN_QUERYEXPRESSION");

  /**
   * Not instantiated.
   */
  private IEG() {
  }
}
