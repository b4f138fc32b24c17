package norvora.intelligentevidencegathering.message;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * The messages of the migration of classic IEG scripts.
 * Texts in IEGMIGRATION.properties beside this class.
 */
public final class IEGMIGRATION {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/intelligentevidencegathering/message/IEGMIGRATION");

  /** Add the domain {domain} for the code table {codeTable} to the datastore domains by hand. */
  public static final CatEntry ID_ADD_CODETABLE_DOMAIN =
    stCatalog.entry("ID_ADD_CODETABLE_DOMAIN");

  /** The migration log {file} could not be opened. */
  public static final CatEntry ID_COULD_NOT_LOG =
    stCatalog.entry("ID_COULD_NOT_LOG");

  /** The migration results could not be written. */
  public static final CatEntry ID_COULD_NOT_OUTPUT_RESULTS =
    stCatalog.entry("ID_COULD_NOT_OUTPUT_RESULTS");

  /** The player configuration {file} could not be parsed. */
  public static final CatEntry ID_COULD_NOT_PARSE_PLAYER_CONFIG =
    stCatalog.entry("ID_COULD_NOT_PARSE_PLAYER_CONFIG");

  /** Creating the script {script}. */
  public static final CatEntry ID_CREATING_SCRIPT =
    stCatalog.entry("ID_CREATING_SCRIPT");

  /** Created the directory {directory}. */
  public static final CatEntry ID_DIR_CREATED =
    stCatalog.entry("ID_DIR_CREATED");

  /** The data file {file} could not be generated. */
  public static final CatEntry ID_DMX_GENERATION_FAILED =
    stCatalog.entry("ID_DMX_GENERATION_FAILED");

  /** The domain {domain} was not found, so a string domain is used. */
  public static final CatEntry ID_DOMAIN_NOT_FOUND =
    stCatalog.entry("ID_DOMAIN_NOT_FOUND");

  /** The domain {domain} of the attribute {attribute} was replaced by its IEG base domain. */
  public static final CatEntry ID_DOMAIN_REPLACED =
    stCatalog.entry("ID_DOMAIN_REPLACED");

  /** The datastore schema could not be generated. */
  public static final CatEntry ID_ERROR_GENERATING_SCHEMA =
    stCatalog.entry("ID_ERROR_GENERATING_SCHEMA");

  /** Generated the file {file}. */
  public static final CatEntry ID_FILE_GENERATED =
    stCatalog.entry("ID_FILE_GENERATED");

  /** No finish page was found in the player configuration {file}. */
  public static final CatEntry ID_FINISH_PAGE_NODE_NOT_FOUND =
    stCatalog.entry("ID_FINISH_PAGE_NODE_NOT_FOUND");

  /** The migration of the script failed. */
  public static final CatEntry ID_MIGRATION_FAILED =
    stCatalog.entry("ID_MIGRATION_FAILED");

  /** The finish page of the player configuration has no page-id. */
  public static final CatEntry ID_PAGE_ID_NOT_SPECIFIED =
    stCatalog.entry("ID_PAGE_ID_NOT_SPECIFIED");

  /** The quit and finish pages were not set. */
  public static final CatEntry ID_QUIT_FINISH_NOT_SET =
    stCatalog.entry("ID_QUIT_FINISH_NOT_SET");

  /** The rules data object {rdo} was found; an entity is generated for it. */
  public static final CatEntry ID_RDO_ENCOUNTERED =
    stCatalog.entry("ID_RDO_ENCOUNTERED");

  /** Setting the quit and finish pages to {pageID}. */
  public static final CatEntry ID_SETTING_QUIT_FINISH =
    stCatalog.entry("ID_SETTING_QUIT_FINISH");

  /** Set the property or environment variable {variable}. */
  public static final CatEntry ID_SET_VARIABLE =
    stCatalog.entry("ID_SET_VARIABLE");

  /** Starting the migration of the script {script}. */
  public static final CatEntry ID_STARTING_MIGRATION =
    stCatalog.entry("ID_STARTING_MIGRATION");

  /** The migration logged {warnings} warnings and {errors} errors. */
  public static final CatEntry ID_WARNINGS_AND_ERRORS =
    stCatalog.entry("ID_WARNINGS_AND_ERRORS");

  /**
   * Not instantiated.
   */
  private IEGMIGRATION() {
  }
}
