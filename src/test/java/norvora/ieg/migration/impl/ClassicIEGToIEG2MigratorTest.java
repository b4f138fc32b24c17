package norvora.ieg.migration.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.ieg.facade.impl.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptValidateKey;
import norvora.util.internal.ieg.dataaccess.impl.IEGScriptCache;
import norvora.util.internal.ieg.impl.QuestionGroup;
import norvora.util.internal.ieg.impl.definition.IEGScriptDefinition;
import norvora.util.internal.ieg.impl.definition.IEGSubScriptAdaptor;
import norvora.util.internal.ieg.impl.definition.PageContainer;
import norvora.util.internal.ieg.impl.definition.QuestionDefinition;
import norvora.util.internal.ieg.impl.definition.QuestionPageDefinition;
import norvora.util.type.Blob;

/**
 * The migration of a classic script (two pages and a sub-script) to IEG scripts, a datastore schema,
 * properties and DMX files, built through the classic-script stand-in classes as the classic editor would.
 */
class ClassicIEGToIEG2MigratorTest {

  /** The question groups of the pages built. */
  private final List<QuestionGroup> groups = new ArrayList<>();

  /**
   * Returns a classic page and adds its question group to {@link #groups}.
   *
   * @param id the page id
   * @param questions the page's questions
   * @return the page
   */
  private QuestionPageDefinition page(final String id, final QuestionDefinition... questions) {
    final QuestionPageDefinition page = new QuestionPageDefinition(id);
    page.getNames().addTranslation("en", id + " details");
    // The group takes the page's id, and migrate receives it through groups rather than through
    // the page.
    final QuestionGroup group = new QuestionGroup(id);
    for (final QuestionDefinition question : questions) {
      // This gives question texts such as "The gender", which the properties assertion in
      // migratesScriptWithSubscript checks.
      question.getQuestions().addTranslation("en", "The " + question.getID());
      group.getQuestionGroupChildren().add(question);
    }
    groups.add(group);
    return page;
  }

  /**
   * Returns a classic script, or a sub-script adaptor, with children.
   *
   * @param container the script or adaptor
   * @param children its pages and sub-script adaptors
   * @return the container
   */
  private static <T extends PageContainer> T with(final T container, final PageContainer... children) {
    // Only a script gets a name translation; a sub-script adaptor does not.
    if (container instanceof IEGScriptDefinition) {
      ((IEGScriptDefinition) container).getNames().addTranslation("en", container.getElementID());
    }
    container.getChildren().addAll(List.of(children));
    return container;
  }

  /**
   * A script of a page with a string, a date and a code-table question, a looped page with a precondition,
   * and a sub-script: dir receives the scripts, schema, properties, DMX files and log; the script imports
   * and validates against the schema.
   *
   * @param dir the output directory
   * @throws Exception on failure
   */
  @Test
  void migratesScriptWithSubscript(@TempDir final Path dir) throws Exception {
    final QuestionPageDefinition applicant = page("Applicant",
      new QuestionDefinition("firstName", "SVR_STRING", 0),
      new QuestionDefinition("dateOfBirth", "SVR_DATE", 0),
      new QuestionDefinition("gender", "GENDER_CODE", 1));
    final QuestionPageDefinition child = page("Child", new QuestionDefinition("childName", "SVR_STRING", 0));
    // The loop expression and precondition are expected to become a for-each loop over Applicant
    // inside a condition.
    child.setLoopSizeExpression("Applicant");
    child.setPrecondition("Applicant.gender == \"SX2\"");
    final QuestionPageDefinition income = page("Income", new QuestionDefinition("employer", "SVR_STRING", 0));
    // The sub-script must be in the classic script cache before migrating;
    // logsMissingSubscriptAndWritesNothing shows that a migration fails without it.
    IEGScriptCache.getInstance().putScript(with(new IEGScriptDefinition("MigIncome", null), income));

    new ClassicIEGToIEG2Migrator().migrate(with(new IEGScriptDefinition("MigHousehold", null), applicant,
      child, with(new IEGSubScriptAdaptor("MigIncome"), income)), groups, dir.toString());

    // Scripts and the schema go under clob, and text properties under blob, named
    // <scriptID>_1_DefaultType with _<pageID> added for a page.
    for (final String file : List.of("migration-log.txt", "IEGSCRIPTINFO.dmx", "IEGSCRIPTRELS.dmx",
      "DATASTORESCHEMA.dmx", "APPRESOURCE.dmx", "clob/MigIncome.xml", "clob/MigHousehold.xsd",
      "blob/MigIncome_1_DefaultType_Income.properties", "blob/MigHousehold_1_DefaultType.properties")) {
      assertTrue(Files.exists(dir.resolve(file)), file);
    }
    final String script = Files.readString(dir.resolve("clob/MigHousehold.xml"));
    // The quotes in the precondition must appear escaped as &quot; in the condition attribute.
    assertTrue(script.matches("(?s).*<condition expression=\"Applicant.gender == &quot;SX2&quot;\">\\s*"
      + "<loop loop-type=\"for-each\" entity=\"Applicant\">.*"), script);
    assertTrue(Files.readString(dir.resolve("blob/MigHousehold_1_DefaultType_Applicant.properties"))
      .contains("Applicant.gender.Label=The gender"));

    final DatastoreSchemaDtls schema = new DatastoreSchemaDtls();
    schema.schemaName = "MigHousehold";
    schema.schemaText = Files.readString(dir.resolve("clob/MigHousehold.xsd"));
    // The schema is stored under the script's name, and the validation key below uses that name.
    DatastoreSchemaFactory.newInstance().insert(schema);
    final IEGScriptAdmin admin = new IEGScriptAdmin();
    for (final String id : List.of("MigIncome", "MigHousehold")) {
      final IEGScriptContentImportDetails details = new IEGScriptContentImportDetails();
      details.content = new Blob(Files.readAllBytes(dir.resolve("clob/" + id + ".xml")));
      details.name = id;
      details.overwriteInd = true;
      admin.importScript(details);
    }
    final IEGScriptValidateKey key = new IEGScriptValidateKey();
    key.scriptID = "MigHousehold";
    key.scriptType = "DefaultType";
    // Migrated scripts are given version "1" and type DefaultType.
    key.scriptVersion = "1";
    key.schemaName = "MigHousehold";
    assertEquals(0, admin.validateScript(key).dtls.size());
  }

  /**
   * A sub-script that is not in the classic script cache: the migration is logged as failed and nothing
   * else is written.
   *
   * @param dir the output directory
   * @throws Exception on failure
   */
  @Test
  void logsMissingSubscriptAndWritesNothing(@TempDir final Path dir) throws Exception {
    final QuestionPageDefinition page = page("Lost", new QuestionDefinition("name", "SVR_STRING", 0));

    new ClassicIEGToIEG2Migrator().migrate(with(new IEGScriptDefinition("MigLost", null),
      with(new IEGSubScriptAdaptor("MigNoSuchSubscript"), page)), groups, dir.toString());

    assertTrue(Files.readString(dir.resolve("migration-log.txt"))
      .contains("SEVERE The migration of the script failed."));
    try (var files = Files.list(dir)) {
      // Only the log may exist; any scripts, schema or properties folder would fail this check.
      assertEquals(List.of(dir.resolve("migration-log.txt")), files.toList());
    }
  }
}
