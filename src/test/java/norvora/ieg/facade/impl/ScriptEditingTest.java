package norvora.ieg.facade.impl;

import static norvora.ieg.facade.impl.AdminScripts.details;
import static norvora.ieg.facade.impl.AdminScripts.ids;
import static norvora.ieg.facade.impl.AdminScripts.importPair;
import static norvora.ieg.facade.impl.AdminScripts.key;
import static norvora.ieg.facade.impl.AdminScripts.script;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.fact.IEGScriptEditingFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.intf.IEGScriptEditing;
import norvora.ieg.facade.struct.IEGCloneDetails;
import norvora.ieg.facade.struct.IEGIsDomainCodeTableKey;
import norvora.ieg.facade.struct.IEGQuestionAliasDetails;
import norvora.ieg.facade.struct.IEGQuestionAliasKey;
import norvora.ieg.facade.struct.IEGQuestionsForScriptKey;
import norvora.ieg.facade.struct.IEGSchemaName;
import norvora.ieg.facade.struct.IEGScriptContentSaveDetails;
import norvora.ieg.facade.struct.IEGScriptContentValidateDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptID;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptModifyDetails;
import norvora.ieg.facade.struct.IEGScriptQuestionDetails;
import norvora.ieg.facade.struct.IEGScriptType;
import norvora.ieg.facade.struct.IEGScriptValidateKey;
import norvora.ieg.facade.struct.IEGScriptValidationDetailsList;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.message.CatEntry;
import norvora.util.resources.impl.PropertiesResourceCache;

/**
 * Script editing through IEGScriptEditing, and validation and editor look-ups through it and IEGScriptAdmin.
 */
class ScriptEditingTest {

  /** The editing facade. */
  private final IEGScriptEditing editing = IEGScriptEditingFactory.newInstance();

  /** The administration facade. */
  private final IEGScriptAdmin admin = IEGScriptAdminFactory.newInstance();

  /**
   * Registers the example datastore schema.
   *
   * @throws Exception on failure
   */
  @BeforeAll
  static void registerSchema() throws Exception {
    // Runs once for the class, before any test creates or imports a script against the example
    // schema.
    AdminScripts.registerSchema();
  }

  /**
   * Asserts that a call is refused with a message.
   *
   * @param message the expected message
   * @param call the call
   */
  private static void assertRefused(final CatEntry message, final Executable call) {
    // The catalogue entry is compared, not the message text.
    assertEquals(message, assertThrows(AppException.class, call).getCatEntry());
  }

  /**
   * A script without an ID, version, type or name is refused, each with its own message.
   */
  @Test
  void refusesIncompleteScriptDetails() {
    // The fields are filled one at a time, and each call expects the message for the first field
    // still missing. This fixes the check order: ID, version, type, name.
    final IEGScriptDetails details = new IEGScriptDetails();
    assertRefused(IEG.ID_SCRIPT_IDENTIFIER_NOT_SUPPLIED, () -> editing.createScript(details));
    details.scriptID = "EdrNew";
    assertRefused(IEG.ID_SCRIPT_VERSION_NOT_SUPPLIED, () -> editing.createScript(details));
    details.scriptVersion = "V1";
    assertRefused(IEG.ID_SCRIPT_TYPE_NOT_SUPPLIED, () -> editing.createScript(details));
    details.scriptType = "EdrTest";
    assertRefused(IEG.ID_SCRIPT_NAME_NOT_SUPPLIED, () -> editing.createScript(details));
  }

  /**
   * A script is created, modified and deleted; a clone gets the texts under its own name, and cloning a
   * missing script or onto an existing one is refused.
   *
   * @throws Exception on failure
   */
  @Test
  void createsModifiesClonesAndDeletesScripts() throws Exception {
    editing.createScript(details("Cln", "New", "New script"));
    final IEGScriptKey created = key("Cln", "New");
    final IEGScriptModifyDetails modify = new IEGScriptModifyDetails();
    modify.scriptID = created.scriptID;
    modify.scriptVersion = created.scriptVersion;
    modify.scriptType = created.scriptType;
    modify.scriptName = "Modified";
    // The current versionNo of the stored script is sent with the change.
    modify.versionNo = admin.getScript(created).versionNo;
    editing.modifyScript(modify);
    assertEquals("Modified", admin.getScript(created).scriptName);
    editing.deleteScript(created);
    assertFalse(admin.scriptExists(created).scriptExists);

    // ClnNew has already been deleted, so only the imported pair and the clone remain under the
    // Cln prefix.
    importPair("Cln");
    final IEGCloneDetails clone = new IEGCloneDetails();
    clone.scriptID = "ClnMain";
    clone.scriptVersion = "V1";
    clone.scriptType = "ClnTest";
    clone.scriptName = "Copy";
    clone.newScriptID = "ClnCopy";
    clone.newScriptVersion = "V1";
    clone.newScriptType = "ClnTest";
    editing.clone(clone);
    assertEquals("Copy", admin.getScript(key("Cln", "Copy")).scriptName);
    // The clone's page texts are stored under its own resource name, ClnCopy_V1_ClnTest_AboutYou.
    assertEquals("About you", PropertiesResourceCache.getInstance()
      .getProperty("ClnCopy_V1_ClnTest_AboutYou", "AboutYou.Title"));
    // The same request again is refused because ClnCopy now exists.
    assertRefused(IEG.ID_SCRIPT_DEFINITION_TO_CLONE_TO_ALREADY_EXISTS, () -> editing.clone(clone));
    // The target still exists here, yet the missing-source message is expected, so the source is
    // checked before the target.
    clone.scriptID = "ClnNone";
    assertRefused(IEG.ID_SCRIPT_DEFINITION_TO_BE_CLONED_DOES_NOT_EXIST, () -> editing.clone(clone));
  }

  /**
   * The editor lists all scripts, the scripts of a type, and a script's subscripts and parents.
   *
   * @throws Exception on failure
   */
  @Test
  void listsScriptsAndTheirRelations() throws Exception {
    importPair("Rel");
    final List<String> all = new ArrayList<>();
    editing.listAllScripts().dtls.forEach(script -> all.add(script.scriptID));
    // containsAll is used because scripts stored by other tests are listed too.
    assertTrue(all.containsAll(List.of("RelMain", "RelSub")));
    final IEGScriptType type = new IEGScriptType();
    type.scriptType = "RelTest";
    final List<String> ofType = new ArrayList<>();
    editing.listAllScriptsByType(type).dtls.forEach(script -> ofType.add(script.scriptID));
    // The list is sorted first, so the order in which listAllScriptsByType returns scripts does
    // not matter.
    assertEquals(List.of("RelMain", "RelSub"), ofType.stream().sorted().toList());
    assertEquals(List.of("RelSub"), ids(editing.listSubscriptsForScript(id("RelMain"))));
    assertEquals(List.of("RelMain"), ids(editing.listParentScriptsForScript(id("RelSub"))));
  }

  /**
   * The example script validates clean against the example schema, stored or as XML.
   *
   * @throws Exception on failure
   */
  @Test
  void validatesExampleScriptClean() throws Exception {
    final IEGScriptContentSaveDetails example = new IEGScriptContentSaveDetails();
    // The path resolves against the working directory, so the test must run where the example
    // folder sits.
    example.content = Files.readString(Path.of("example", "ExampleScript.xml"));
    // With overwriteInd set, the save succeeds whether or not the example script is already
    // stored.
    example.overwriteInd = true;
    admin.saveScript(example);
    final IEGScriptValidateKey key = new IEGScriptValidateKey();
    key.scriptID = "ExampleScript";
    key.scriptVersion = "V1";
    key.scriptType = "Example";
    key.schemaName = AdminScripts.kSchema;
    // Both facades and checkForScriptErrors must agree that there are no errors.
    assertEquals(List.of(), messages(admin.validateScript(key)));
    assertEquals(List.of(), messages(editing.validateScript(key)));
    assertFalse(admin.checkForScriptErrors(key).errorsExist);
    assertEquals(List.of(), messages(validateXML(example.content)));
  }

  /**
   * A page without ID and an unknown entity are reported; a script that does not conform to IEGScriptSchema.xsd is reported.
   *
   * @throws Exception on failure
   */
  @Test
  void reportsScriptErrors() throws Exception {
    // With the prefix Val, the subscript's ID is ValSub, the same ID that validateXML sends.
    final String script = script("AdminSub.xml", "Val");
    final List<String> errors = messages(validateXML(script
      .replace("<question-page id=\"Names\" entity=\"Person\">", "<question-page entity=\"Nobody\">")));
    // errors::toString prints the whole list when the assertion fails.
    assertTrue(errors.contains("The identifier of the question page must be specified."), errors::toString);
    assertTrue(errors.contains("The entity Nobody is not present in the datastore schema."), errors::toString);

    final List<String> schemaErrors = messages(validateXML(script.replace("type=\"ValTest\"/>",
      "type=\"ValTest\"><note/></identifier>")));
    // Exactly one message is expected, so a schema failure is reported on its own.
    assertEquals(1, schemaErrors.size());
    assertTrue(schemaErrors.get(0).startsWith("The script does not conform to the IEG script schema"));
  }

  /**
   * The editor looks up a script's questions with their types and texts, a question's aliases, whether a
   * domain is a code table, a domain, and the schema name.
   *
   * @throws Exception on failure
   */
  @Test
  void looksUpQuestionsAliasesAndDomains() throws Exception {
    importPair("Lku");
    final IEGQuestionsForScriptKey questionsKey = new IEGQuestionsForScriptKey();
    questionsKey.scriptID = "LkuMain";
    questionsKey.scriptVersion = "V1";
    questionsKey.scriptType = "LkuTest";
    questionsKey.schemaName = AdminScripts.kSchema;
    final List<String> questions = new ArrayList<>();
    for (final IEGScriptQuestionDetails question : editing.listQuestionsForScript(questionsKey).dtls) {
      questions.add(question.pageID + " " + question.questionID + " " + question.questionDataType + " "
        + question.questionText);
    }
    // The questions are compared in order, each given as page, question, data type and label.
    assertEquals(List.of("AboutYou firstName IEG_STRING First name", "Names lastName IEG_STRING Last name"),
      questions);

    final IEGQuestionAliasKey aliasKey = new IEGQuestionAliasKey();
    aliasKey.scriptID = "LkuMain";
    aliasKey.scriptVersion = "V1";
    aliasKey.scriptType = "LkuTest";
    aliasKey.questionPageID = "AboutYou";
    aliasKey.questionID = "firstName";
    aliasKey.locale = "en";
    // Only the first alias is checked.
    final IEGQuestionAliasDetails alias = editing.listQuestionAliases(aliasKey).dtls.get(0);
    assertEquals(List.of("child", "Your first name", "What you are called"),
      List.of(alias.type, alias.question, alias.helpText));

    final IEGIsDomainCodeTableKey domain = new IEGIsDomainCodeTableKey();
    domain.questionDataType = "GENDER_CODE";
    assertTrue(editing.isDomainCodeTable(domain).isDomainCodeTable);
    domain.questionDataType = "IEG_STRING";
    assertFalse(editing.isDomainCodeTable(domain).isDomainCodeTable);
    // The fully qualified name selects the implementation class, because the imported interface
    // has the same simple name.
    assertEquals("GENDER_CODE",
      new norvora.ieg.facade.impl.IEGScriptEditing().getDomainType("GENDER_CODE").getName());
    final IEGSchemaName schemaName = new IEGSchemaName();
    schemaName.schemaName = AdminScripts.kSchema;
    assertEquals(AdminScripts.kSchema, admin.getSchemaName(schemaName).schemaName);
  }

  /**
   * Validates a script given as XML through IEGScriptAdmin.
   *
   * @param xml the script
   * @return the result
   * @throws Exception on failure
   */
  private IEGScriptValidationDetailsList validateXML(final String xml) throws Exception {
    final IEGScriptContentValidateDetails details = new IEGScriptContentValidateDetails();
    details.scriptID = "ValSub";
    details.schemaName = AdminScripts.kSchema;
    details.content = xml;
    return admin.validateScriptXML(details);
  }

  /**
   * Returns the messages of a validation result.
   *
   * @param result the result
   * @return its validation messages
   */
  private static List<String> messages(final IEGScriptValidationDetailsList result) {
    final List<String> messages = new ArrayList<>();
    result.dtls.forEach(error -> messages.add(error.validationMessage));
    return messages;
  }

  /**
   * Returns the ID of version V1 of a script of type &lt;prefix&gt;Test, the prefix being its first three letters.
   *
   * @param scriptID the script ID
   * @return the ID struct
   */
  private static IEGScriptID id(final String scriptID) {
    final IEGScriptID id = new IEGScriptID();
    id.scriptID = scriptID;
    id.version = "V1";
    // For example, RelMain gives the type RelTest. An ID shorter than three characters throws
    // StringIndexOutOfBoundsException.
    id.type = scriptID.substring(0, 3) + "Test";
    return id;
  }
}
