/*
 * Shared constant values for the IEG script code: action names, player element types, IEG and base
 * server domain names, storage attribute names, punctuation pieces, configuration keys, cache
 * names, image file names and marshalling resource paths. Members of an interface are implicitly
 * public, static and final, so any class can read them directly, and a class that implements the
 * interface can use them by simple name. Most are plain literals; the unanswered-value defaults
 * are built with String.valueOf from the wrapper classes' MIN_VALUE fields.
 */
package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * IEG Script Constants.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public interface IEGConstants {

  // General constants
  String kYes = "yes";

  String kNo = "no";

  /**
   * Script To Script.
   */
  byte kScriptToScript = 0;

  // Script ACTION values.

  String kActionGoTo = "goto";

  String kActionNext = "next";

  String kActionPrevious = "previous";

  String kActionSaveAndExit = "save_and_exit";

  String kActionEdit = "edit";

  String kActionAdd = "add";

  String kActionDelete = "delete";

  /**
   * After each failed lookup, IEGControlQuestionResolver cuts its loop-index string back to just
   * before the last occurrence of this bracket, so "[0][1]" becomes "[0]" and then empty.
   */
  String kOpenSquareBracket = "[";

  String kCloseSquareBracket = "]";

  String kItemSeparator = ", ";

  /**
   * Holds one double-quote character; the backslash is only the Java escape.
   */
  String kInvertedComma = "\"";

  /**
   * IEGControlQuestionResolver stops narrowing its loop-index string when it equals this, then
   * tries the bare identifier.
   */
  String kEmpty = "";

  // Question and list question values.
  String kQuestion = "Question";

  String kListQuestion = "ListQuestion";

  /**
   * Same text as kPersonEntity in IEGAgeResolver and IEGRelationshipConstants, the entity name
   * looked up in query contexts.
   */
  String kPersonEntityName = "Person";

  // script quit property.
  String kQuitPageProperty = "QUIT_PAGE_ID";

  // script finish property.
  String kFinishPageProperty = "FINISH_PAGE_ID";

  String kValidateSyncTokenDisabled =
    "norvora.ieg.validate.synctoken.disabled";

  // Default validation catalog name to be used in validations.
  String kValidationCatalogName = "IEGRS";

  // Default layout type of page.
  String kDefaultLayoutType = "flow";

  // Date-picker layout type of page.
  String kDatePickerLayoutType = "date-picker";

  // Player Element Type values.

  String kPlayerListType = "list";

  String kPlayerClusterType = "cluster";

  String kPlayerQuestionType = "question";

  String kPlayerListQuestionType = "list-question";

  String kPlayerPageType = "question-page";

  String kPlayerRelationshipPageType = "relationship-page";

  // Defaults for unanswered question types

  String kUnansweredInt8 = String.valueOf(Byte.MIN_VALUE);

  /**
   * Each integer default is the most negative value of its width: kUnansweredInt8 is "-128" and
   * kUnansweredInt16 is "-32768". For Float and Double, MIN_VALUE is the smallest positive value
   * instead.
   */
  String kUnansweredInt16 = String.valueOf(Short.MIN_VALUE);

  String kUnansweredInt32 = String.valueOf(Integer.MIN_VALUE);

  String kUnansweredInt64 = String.valueOf(Long.MIN_VALUE);

  String kUnansweredDouble = String.valueOf(Double.MIN_VALUE);

  String kUnansweredFloat = String.valueOf(Float.MIN_VALUE);

  /**
   * Shares its text with kUnansweredDouble, so the two defaults cannot be told apart by value
   * alone.
   */
  String kUnansweredMoney = String.valueOf(Double.MIN_VALUE);

  // Server Domain values.

  String kBooleanType = "IEG_BOOLEAN";

  String kCharType = "IEG_CHAR";

  String kDateType = "IEG_DATE";

  String kThreeFieldDateType = "IEG_THREE_FIELD_DATE";

  String kObscuredType = "IEG_OBSCURED";

  String kPasswordType = "IEG_PASSWORD";

  String kStringType = "IEG_STRING";

  String kInt8Type = "IEG_INT8";

  String kInt16Type = "IEG_INT16";

  String kInt32Type = "IEG_INT32";

  String kInt64Type = "IEG_INT64";

  String kDoubleType = "IEG_DOUBLE";

  String kFloatType = "IEG_FLOAT";

  String kMoneyType = "IEG_MONEY";

  /**
   * IEGControlQuestionResolver compares a root domain name against these to pick a parser:
   * SVR_DOUBLE and SVR_MONEY both give a Double, and a name matching none of them gives a String.
   */
  String kBaseBooleanType = "SVR_BOOLEAN";

  String kBaseCharType = "SVR_CHAR";

  String kBaseDateType = "SVR_DATE";

  String kBaseStringType = "SVR_STRING";

  String kBaseInt8Type = "SVR_INT8";

  String kBaseInt16Type = "SVR_INT16";

  String kBaseInt32Type = "SVR_INT32";

  String kBaseInt64Type = "SVR_INT64";

  String kBaseDoubleType = "SVR_DOUBLE";

  String kBaseFloatType = "SVR_FLOAT";

  String kBaseMoneyType = "SVR_MONEY";

  String kBaseKeyType = "SVR_KEY";

  // Application storage Entity Name
  String kStoreRootApplicationEntityName = "Application";

  // storage Attribute names.
  String kScriptNotesAttributeName = "scriptNotes";

  String kScriptDefinitionColumnName = "scriptDefinition";

  String kProcessAttributeName = "processAttribute";

  String kUpsertFunctionName = "upsert";

  // Underscore
  String kUnderscore = "_";

  // Period
  String kPeriod = ".";

  String kZero = "0";

  String kDefaultDate = "00010101"; // YYYYMMDD

  String kString = "STRING";

  String kBoolean = "BOOLEAN";

  String kInt8 = "INT8";

  String kInt16 = "INT16";

  String kInt32 = "INT32";

  String kInt64 = "INT64";

  String kChar = "CHAR";

  String kFloat = "FLOAT";

  String kDouble = "DOUBLE";

  String kDateUpper = "DATE";

  String kDateTime = "DATETIME";

  String kMoney = "MONEY";

  /**
   * IEG2Context treats a list question entry as selected only when its value equals this text
   * exactly, so "TRUE" or "yes" are not selected.
   */
  String kTrue = "true";

  String kFalse = "false";

  String kNumber = "number";

  String kDate = "date";

  String kFunctionKeyLetter = "f";

  String kParam = "param";

  String kFunctionKeyword = "function";

  String kSpace = " ";

  String kOpenRoundBracket = "(";

  String kCloseRoundBracket = ")";

  String kOpenCurlyBrace = "{";

  String kHyphen = "-";

  String kHash = "#";

  String kComma = ",";

  /**
   * A single backslash character; the doubled form is the Java escape.
   */
  String kBackSlash = "\\";

  // Config properties file.
  String kIEGConfigProperties = "ieg-config-properties";

  // config property for independent entity delete.
  String kIndependentDeleteProp = "page.independent.entity.delete";

  String kMultiSelectMandatoryMessage = "multiselect.mandatory.message";

  String kListQuestionMandatoryMessage = "listquestion.mandatory.message";

  String kQuestionMandatoryMessage = "question.mandatory.message";

  String kIEGRS = "IEGRS.";

  String kForcedEntityCreationIndicator = "@norvora.ieg.forced.creation=true";

  String kIEGScriptsCacheName = "norvora.ieg.server_scripts_cache";

  String kIEGScriptsClientCacheName = "norvora.ieg.client_scripts_cache";

  String kSchemaCacheName = "norvora.ieg.schema_cache";

  String kDummyKey = "dummyKey";

  String kUTF8 = "UTF-8";

  String kCascadingDeleteIndicator = "@norvora.ieg.cascading.delete=true";

  String kScriptTypesOmissionList = "script.types.omission.list";

  // Entity Basic Images
  String kManImage = "man.png";

  String kWomanImage = "woman.png";

  String kBoyImage = "boy.png";

  String kGirlImage = "girl.png";

  // External Entity Basic Images
  String kManImageExternal = "external_man.png";

  String kWomanImageExternal = "external_woman.png";

  String kBoyImageExternal = "external_boy.png";

  String kGirlImageExternal = "external_girl.png";

  String kUnknownPersonGenderImage = "icon_genperson.png";

  String kUnknownPersonGenderImageExternal =
    "icon_genperson_external.png";

  String kGender = "gender";

  String kEntityImage = "_image.png";

  String kPersonAdultAge = "person.adultAge";


  // Shorter name string for the 'ieg-config-properties' file.
  String kIEGConfigPropertiesShortName = "ieg-config";

  String kInternalID = "internal-id";

  // Constants for the IEG marshalling variations
  String kDefinitionMarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGDefinitionMarshall.xml";

  /**
   * Definition, execution and player each have their own marshall and unmarshall mapping files,
   * all classpath-relative paths in the same xmlresources directory.
   */
  String kDefinitionUnmarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGDefinitionUnMarshall.xml";

  String kExecutionMarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGExecutionMarshall.xml";

  String kExecutionUnmarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGExecutionUnMarshall.xml";

  String kPlayerMarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGPlayerMarshall.xml";

  String kPlayerUnmarshallMappingFileName =
    "norvora/ieg/xmlbinding/impl/xmlresources/IEGPlayerUnMarshall.xml";

  // Script export content type
  String kIEGScriptExportContentType = "text/xml;charset=utf-8";


}
