package norvora.ieg.rest.facade.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.rest.facade.struct.IEGAnswer;
import norvora.ieg.rest.facade.struct.IEGDeleteRecordKey;
import norvora.ieg.rest.facade.struct.IEGFormPage;
import norvora.ieg.rest.facade.struct.IEGFormPageAnswersResponse;
import norvora.ieg.rest.facade.struct.IEGFormPageKey;
import norvora.ieg.rest.facade.struct.IEGInformationalMessage;
import norvora.ieg.rest.facade.struct.IEGMoveRequest;
import norvora.ieg.rest.facade.struct.IEGMoveResponse;
import norvora.ieg.rest.facade.struct.IEGPageKey;
import norvora.ieg.rest.facade.struct.IEGSubmitAnswerRequest;
import norvora.util.type.Blob;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the example script, and a list script of its own (RestListScript.xml), through the REST engine API.
 */
class IEGEngineAPITest {

  /** The datastore schema the scripts run on. */
  private static final String kSchema = "ExampleSchema";

  /** The API under test. */
  private final IEGEngineAPI api = new IEGEngineAPI();

  /** The execution the test runs. */
  private long executionId;

  /** The sync token of the last page. */
  private String syncToken = "";

  /**
   * Registers the example schema and imports both scripts.
   */
  @BeforeAll
  static void importScripts() throws Exception {
    // Runs once for the class. Because both imports overwrite, stored copies from other tests do
    // not make this fail.
    final DatastoreSchemaDtls schema = new DatastoreSchemaDtls();
    schema.schemaName = kSchema;
    schema.schemaText = Files.readString(Path.of("example", "ExampleSchema.xsd"));
    DatastoreSchemaFactory.newInstance().insert(schema);
    importScript("ExampleScript", Files.readAllBytes(Path.of("example", "ExampleScript.xml")));
    // The resource is looked up relative to this class's package on the classpath.
    try (InputStream in = IEGEngineAPITest.class.getResourceAsStream("RestListScript.xml")) {
      importScript("RestListScript", in.readAllBytes());
    }
  }

  /**
   * Imports a script, replacing any stored one.
   */
  private static void importScript(final String name, final byte[] content) throws Exception {
    final IEGScriptContentImportDetails details = new IEGScriptContentImportDetails();
    details.content = new Blob(content);
    details.name = name;
    details.overwriteInd = true;
    IEGScriptAdminFactory.newInstance().importScript(details);
  }

  /**
   * Starts an execution of a script with move (execution 0, "next") and returns its first page.
   */
  private IEGFormPage start(final String scriptID) throws Exception {
    // executionId is left at 0, so move starts a new execution.
    final IEGMoveRequest request = new IEGMoveRequest();
    request.script_id = scriptID;
    request.schemaName = kSchema;
    request.action = "next";
    final IEGMoveResponse response = api.move(request);
    assertFalse(response.scriptCompleted);
    executionId = response.executionId;
    // The first page is fetched to get its sync token before any answers are submitted.
    return page("current", "", "", 0, "");
  }

  /**
   * Gets a page through getPage and keeps its sync token.
   */
  private IEGFormPage page(final String page, final String action, final String recordId, final long linkId,
    final String sectionId) throws Exception {
    final IEGFormPageKey key = new IEGFormPageKey();
    key.executionId = executionId;
    key.page = page;
    key.action = action;
    key.recordId = recordId;
    key.pageId = linkId;
    key.sectionId = sectionId;
    // The token of the last page fetched goes with this request, and answers() sends it too.
    key.syncToken = syncToken;
    final IEGFormPage formPage = api.getPage(key);
    syncToken = json(formPage.jsonPage).getJSONObject("schema").getString("sync-token");
    return formPage;
  }

  /**
   * Returns a request with the answers (question ID, value, ...) for the current page.
   */
  private IEGSubmitAnswerRequest answers(final String... answers) {
    final IEGSubmitAnswerRequest request = new IEGSubmitAnswerRequest();
    request.executionId = executionId;
    request.action = "next";
    request.syncToken = syncToken;
    // Arguments come in question/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < answers.length; i += 2) {
      final IEGAnswer answer = new IEGAnswer();
      answer.questionId = answers[i];
      answer.value = answers[i + 1];
      request.answers.addRef(answer);
    }
    return request;
  }

  /**
   * Submits answers for the current page through submitPageAnswers and returns the texts of the errors (the
   * warnings of other tests' validations may share the thread's informational manager).
   */
  private List<String> submit(final String... answers) throws Exception {
    final IEGFormPageAnswersResponse response = api.submitPageAnswers(answers(answers));
    final List<String> texts = new ArrayList<>();
    for (final IEGInformationalMessage message : response.messages) {
      // Only error-level messages are kept, because warnings from other tests may share the
      // informational manager.
      if (message.level.equals("error")) {
        texts.add(message.message);
      }
    }
    return texts;
  }

  /**
   * Parses a JSON page.
   */
  private static JSONObject json(final String jsonPage) throws Exception {
    return new JSONObject(jsonPage);
  }

  /**
   * Returns the one cluster or list (schema, form data) of a JSON page.
   */
  private static Object item(final IEGFormPage page, final String part) throws Exception {
    final JSONObject items = part.equals("schema")
      ? json(page.jsonPage).getJSONObject("schema").getJSONObject("properties")
      : json(page.jsonPage).getJSONObject(part);
    // Only the first value is taken, so the page is expected to hold a single cluster or list.
    return items.values().iterator().next();
  }

  /**
   * Returns the values of a column of the list on a summary page.
   */
  private static List<String> column(final IEGFormPage page, final String questionID) throws Exception {
    final List<String> values = new ArrayList<>();
    final JSONObject data = json(page.jsonPage).getJSONObject("formData");
    // An empty formData means the list has no records and gives an empty column.
    if (!data.isEmpty()) {
      for (final Object row : (JSONArray) data.values().iterator().next()) {
        values.add(((JSONObject) row).getString(questionID));
      }
    }
    return values;
  }

  /**
   * Returns the ID of the link of a type ("add", "edit", "delete") of the list on a summary page.
   */
  private static long link(final IEGFormPage page, final String type) throws Exception {
    for (final Object link : ((JSONObject) item(page, "schema")).getJSONObject("metadata").getJSONArray("links")) {
      if (((JSONObject) link).getString("type").equals(type)) {
        // The link ID arrives as a string; a non-numeric one throws NumberFormatException.
        return Long.parseLong(((JSONObject) link).getString("id"));
      }
    }
    // Fails the test when the summary page has no link of this type.
    throw new AssertionError("no " + type + " link");
  }

  /**
   * getCurrentPage: the JSON of the first page holds its questions, sections and buttons.
   */
  @Test
  void getCurrentPageGivesThePageJSON() throws Exception {
    start("ExampleScript");
    final IEGPageKey key = new IEGPageKey();
    key.executionId = executionId;
    key.schemaName = kSchema;
    final JSONObject page = json(api.getCurrentPage(key).jsonPage);
    assertEquals("AboutYou", page.getString("id"));
    final JSONObject cluster = (JSONObject) page.getJSONObject("schema").getJSONObject("properties")
      .values().iterator().next();
    assertEquals("Your details", cluster.getString("title"));
    assertEquals("First name", cluster.getJSONObject("properties").getJSONObject("Person.firstName")
      .getString("title"));
    assertEquals("date", cluster.getJSONObject("properties").getJSONObject("Person.dateOfBirth")
      .getString("format"));
    assertEquals("boolean", cluster.getJSONObject("properties").getJSONObject("hasIncome").getString("type"));
    final String gender = cluster.getJSONObject("properties").getJSONObject("Person.gender").toString();
    assertTrue(gender.contains("SX1") && gender.contains("Female"), gender);
    assertTrue(cluster.getJSONArray("required").contains("Person.firstName"));
    final JSONArray sections = page.getJSONArray("sections");
    assertEquals("Your household", sections.getJSONObject(0).getString("title"));
    assertTrue(sections.getJSONObject(0).getBoolean("current"));
    assertTrue(page.getJSONObject("metadata").getJSONObject("config").getJSONObject("nextButton")
      .getBoolean("visible"));
  }

  /**
   * submitPageAnswers stores the answers and getPage "next" brings the next page; getPage "previous" and a
   * section's goto page go back to the page with its stored answers.
   */
  @Test
  void submitPageAnswersThenGetPageNextPreviousAndGoto() throws Exception {
    // The first section's gotoPage is kept to jump back to AboutYou later.
    final String aboutYou = json(start("ExampleScript").jsonPage).getJSONArray("sections").getJSONObject(0)
      .getString("gotoPage");
    assertEquals(List.of(), submit("Person.firstName", "Ann", "Person.dateOfBirth", "1990-02-03",
      "hasIncome", "true"));
    final IEGFormPage income = page("next", "", "", 0, "");
    assertEquals("IncomePage", json(income.jsonPage).getString("id"));
    assertFalse(income.isFormCompleted);

    // "previous" returns to AboutYou with the answers just submitted.
    final JSONObject stored = (JSONObject) item(page("previous", "", "", 0, ""), "formData");
    assertEquals("Ann", stored.getString("Person.firstName"));
    assertEquals("1990-02-03", stored.getString("Person.dateOfBirth"));

    page("next", "", "", 0, "");
    // Navigation here uses only the section ID, and the page must report that same value as its
    // pageId.
    final IEGFormPage back = page("", "", "", 0, aboutYou);
    assertEquals("AboutYou", json(back.jsonPage).getString("id"));
    assertEquals(aboutYou, back.pageId);
  }

  /**
   * submitAnswers drops an answer to a question that is not on the current page.
   */
  @Test
  void submitAnswersDropsAnswersNotOnThePage() throws Exception {
    start("ExampleScript");
    assertTrue(api.submitAnswers(answers("Person.firstName", "Ann", "Person.dateOfBirth", "1990-02-03",
      "hasIncome", "true", "Income.amount", "5")).messages.isEmpty());
    assertTrue(((JSONObject) item(page("next", "", "", 0, ""), "formData")).isEmpty());
  }

  /**
   * Bad answers give their messages and the execution stays on the page: a missing mandatory answer, a failed
   * validation.
   */
  @Test
  void badAnswersGiveTheirMessages() throws Exception {
    start("ExampleScript");
    // Only the date of birth is missing, so exactly one message is expected.
    assertEquals(List.of("Date of birth must be entered."), submit("Person.firstName", "Ann"));
    // An empty first name gives the mandatory message first, then the script's own validation
    // message.
    assertEquals(List.of("First name must be entered.", "Enter your first name."),
      submit("Person.firstName", "", "Person.dateOfBirth", "1990-02-03"));
    assertEquals("AboutYou", json(page("current", "", "", 0, "").jsonPage).getString("id"));
  }

  /**
   * getPage "add" and "edit" with a link of the list start on the list's page: a new empty record, or the record's
   * answers.
   */
  @Test
  void getPageAddAndEdit() throws Exception {
    start("RestListScript");
    submit("Person.firstName", "Ann");
    page("next", "", "", 0, "");
    submit("Person.lastName", "Smith");
    final IEGFormPage summary = page("next", "", "", 0, "");
    assertEquals(List.of("Smith"), column(summary, "Person.lastName"));

    // The link IDs read from this first summary are reused for the add and edit below.
    assertTrue(((JSONObject) item(page("", "add", "", link(summary, "add"), ""), "formData")).isEmpty());
    submit("Person.lastName", "Jones");
    assertEquals(List.of("Smith", "Jones"), column(page("next", "", "", 0, ""), "Person.lastName"));

    // recordId "1" picks the second row (Jones), so record IDs count from 0.
    final IEGFormPage edit = page("", "edit", "1", link(summary, "edit"), "");
    assertEquals("Jones", ((JSONObject) item(edit, "formData")).getString("Person.lastName"));
    submit("Person.lastName", "Brown");
    assertEquals(List.of("Smith", "Brown"), column(page("next", "", "", 0, ""), "Person.lastName"));
  }

  /**
   * getPage "add" on the example's empty list starts a new record on the list's page in a loop that was never
   * visited.
   */
  @Test
  void getPageAddOnAnEmptyList() throws Exception {
    start("ExampleScript");
    submit("Person.firstName", "Ann", "Person.dateOfBirth", "1990-02-03", "hasIncome", "false");
    final IEGFormPage summary = page("next", "", "", 0, "");
    assertEquals(List.of(), column(summary, "Person.firstName"));
    // On an empty list, the add link leads to the list's PersonPage even though its loop was never
    // entered.
    assertEquals("PersonPage", json(page("", "add", "", link(summary, "add"), "").jsonPage).getString("id"));
    submit("Person.firstName", "Bob", "Person.dateOfBirth", "2010-01-01");
    assertEquals(List.of("Bob"), column(page("next", "", "", 0, ""), "Person.firstName"));
  }

  /**
   * deleteFormRecord removes the record from the list.
   */
  @Test
  void deleteFormRecordRemovesTheRecord() throws Exception {
    start("RestListScript");
    submit("Person.firstName", "Ann");
    page("next", "", "", 0, "");
    submit("Person.lastName", "Smith");
    final IEGFormPage summary = page("next", "", "", 0, "");
    final IEGDeleteRecordKey key = new IEGDeleteRecordKey();
    // application_form_id carries the execution ID.
    key.application_form_id = executionId;
    key.page_id = link(summary, "delete");
    // Record 0 is the only record, Smith.
    key.record_id = 0;
    api.deleteFormRecord(key);
    assertEquals(List.of(), column(page("current", "", "", 0, ""), "Person.lastName"));
  }
}
