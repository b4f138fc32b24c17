package norvora.ieg.facade.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.datastore.impl.DatastoreFactory;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.struct.GetScriptKey;
import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.facade.struct.IEGDisplayBannerFlag;
import norvora.ieg.facade.struct.IEGReadOnlyFlag;
import norvora.ieg.facade.struct.IEGRootEntityID;
import norvora.ieg.facade.struct.IEGRunPrepopulatedScriptDetails;
import norvora.ieg.facade.struct.IEGRunScriptDetails;
import norvora.ieg.facade.struct.IEGSchemaName;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptExecutionDetails;
import norvora.ieg.facade.struct.IEGScriptExecutionID;
import norvora.ieg.facade.struct.IEGScriptExecutionIdentifier;
import norvora.ieg.facade.struct.IEGScriptExecutionReadOnlyAndDisplayBanner;
import norvora.ieg.facade.struct.IEGScriptID;
import norvora.util.exception.InformationalException;
import norvora.util.type.Blob;

/**
 * Runs the test script PlayerScript.xml (and its subscript) through the XML player facades IEGRuntime,
 * IEGPageNavigator and IEGScriptAdmin, on the example datastore schema.
 */
class PlayerTest {

  /** The datastore schema name. */
  private static final String kSchema = "ExampleSchema";

  /** The namespace of a player request. */
  private static final String kRequest = "<request xmlns=\"http://www.ieg-vendor.example/ieg/request\">";

  /** The answers of the first page: Ann, with one other person and an income. */
  private static final String[] kAboutAnn = {"Person.firstName=Ann", "Person.dateOfBirth=19800101",
    "Person.gender=SX2", "others=1", "hasIncome=true"};

  /** The answers of the other person's page: Bob. */
  private static final String[] kBob = {"Person.firstName=Bob", "Person.dateOfBirth=20100101",
    "Person.gender=SX1"};

  /** The navigator under test. */
  private final IEGPageNavigator navigator = new IEGPageNavigator();

  /** The runtime under test. */
  private final IEGRuntime runtime = new IEGRuntime();

  /**
   * Registers the example schema and imports the subscript and the script.
   *
   * @throws Exception on failure
   */
  @BeforeAll
  static void importScripts() throws Exception {
    // The schema is inserted once for the whole class, and every execution the tests start opens
    // it by kSchema.
    final DatastoreSchemaDtls schema = new DatastoreSchemaDtls();
    schema.schemaName = kSchema;
    schema.schemaText = Files.readString(Path.of("example", "ExampleSchema.xsd"));
    DatastoreSchemaFactory.newInstance().insert(schema);
    // Each file is read from the classpath beside this class; getResourceAsStream gives null for a
    // name it cannot find, so a missing file fails here with a NullPointerException.
    for (final String file : new String[] {"PlayerSubScript.xml", "PlayerScript.xml", "PlayerNullScript.xml"}) {
      final IEGScriptContentImportDetails details = new IEGScriptContentImportDetails();
      details.content = new Blob(PlayerTest.class.getResourceAsStream(file).readAllBytes());
      // With overwriteInd set, importing a script that is already stored replaces it instead of
      // failing, so the class can run again on the same store.
      details.overwriteInd = true;
      IEGScriptAdminFactory.newInstance().importScript(details);
    }
  }

  /**
   * Starts an execution of the test script on a new root entity.
   *
   * @return the execution
   * @throws Exception on failure
   */
  private IEGScriptExecutionIdentifier start() throws Exception {
    // Every test but skipsConditionalLoopPageForUnansweredAttribute runs the script with ID
    // PlayerTest.
    return start("PlayerTest");
  }

  /**
   * Starts an execution of a test script on a new root entity.
   *
   * @param scriptID the script ID (type Test, version V1)
   * @return the execution
   * @throws Exception on failure
   */
  private IEGScriptExecutionIdentifier start(final String scriptID) throws Exception {
    final IEGScriptID script = new IEGScriptID();
    script.scriptID = scriptID;
    // Type and version are fixed here and in script(), so getScript only describes the executions
    // started with ID PlayerTest.
    script.type = "Test";
    script.version = "V1";
    final IEGSchemaName schemaName = new IEGSchemaName();
    schemaName.schemaName = kSchema;
    return runtime.createScriptExecution(script, schemaName);
  }

  /**
   * Returns the current page's response.
   *
   * @param execution the execution
   * @return the response XML
   * @throws Exception on failure
   */
  private String page(final IEGScriptExecutionIdentifier execution) throws Exception {
    // The page is fetched afresh on each call because every move gives the page a new sync token.
    return navigator.getCurrentPage(execution).pageInformation;
  }

  /**
   * Returns an attribute of a response's root element.
   *
   * @param response the response
   * @param name the attribute name
   * @return the value
   */
  private static String attribute(final String response, final String name) {
    // The leading space keeps a name from matching inside a longer one: asking for "id" skips
    // "page-id" and "question-id". find takes the first match, so the attribute must come first in
    // the response, and its value cannot hold a double quote.
    final Matcher matcher = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(response);
    assertTrue(matcher.find(), name + " in " + response);
    return matcher.group(1);
  }

  /**
   * Returns the current page's ID.
   *
   * @param execution the execution
   * @return the page ID
   * @throws Exception on failure
   */
  private String pageID(final IEGScriptExecutionIdentifier execution) throws Exception {
    return attribute(page(execution), "page-id");
  }

  /**
   * Moves with the current page's sync token.
   *
   * @param execution the execution
   * @param action the action
   * @param linkOrPage the action link's element name (add-link, edit-link, delete-link) or, for goto, the
   *          page path; null for none
   * @param row the list row (loop index)
   * @param answers the answers as "questionID=value"
   * @return whether the script completed
   * @throws Exception on failure
   */
  private boolean move(final IEGScriptExecutionIdentifier execution, final String action,
    final String linkOrPage, final int row, final String... answers) throws Exception {
    final IEGAnswers move = new IEGAnswers();
    move.executionID = execution.executionID;
    move.action = action;
    // The token is read from the current page just before the move; a move carrying an older token
    // is refused (see movesPreviousAndGotoAndRefusesStaleSyncToken).
    move.syncToken = attribute(page(execution), "sync-token");
    // The row only matters to list actions; next, previous and goto pass 0.
    move.loopIndex = row;
    // For goto, pageID carries the page path "sectionInternalID.pageInternalID" (see
    // firstSectionPage), not an action link.
    if ("goto".equals(action)) {
      move.pageID = linkOrPage;
    } else if (linkOrPage != null) {
      // The script is cut so it starts at the first element named linkOrPage, and the first
      // internal-id after that is the link's. (?s) lets .*? cross line breaks. If there is no such
      // element, replaceFirst leaves the script whole and the first internal-id in the script is
      // taken.
      final String link = script().replaceFirst("(?s).*?(<" + linkOrPage + " )", "$1");
      move.actionLinkID = Long.parseLong(attribute(link, "internal-id"));
    }
    // With no answers, currentPageAnswers keeps its default, as for previous, add or an empty
    // page.
    if (answers.length > 0) {
      final StringBuilder request = new StringBuilder(kRequest);
      for (final String answer : answers) {
        // The limit of 2 lets a value hold "=" itself. An answer without "=" has no parts[1] and
        // throws. Values go into the XML as they are, so they must not contain markup characters
        // such as < or &.
        final String[] parts = answer.split("=", 2);
        request.append("<answer question-id=\"").append(parts[0]).append("\">").append(parts[1])
          .append("</answer>");
      }
      move.currentPageAnswers = request.append("</request>").toString();
    }
    return navigator.move(move).scriptCompleted;
  }

  /**
   * Moves next with answers.
   *
   * @param execution the execution
   * @param answers the answers as "questionID=value"
   * @return whether the script completed
   * @throws Exception on failure
   */
  private boolean next(final IEGScriptExecutionIdentifier execution, final String... answers)
    throws Exception {
    return move(execution, "next", null, 0, answers);
  }

  /**
   * Returns the runtime script through getScript.
   *
   * @return the script XML
   * @throws Exception on failure
   */
  private String script() throws Exception {
    // This is always the PlayerTest script, so link lookups in move and firstSectionPage refer to
    // it whatever the execution runs.
    final GetScriptKey key = new GetScriptKey();
    key.scriptID = "PlayerTest";
    key.scriptType = "Test";
    key.scriptVersion = "V1";
    key.schemaName = kSchema;
    return navigator.getScript(key).script;
  }

  /**
   * Returns the stored entities of an execution.
   *
   * @param rootEntityID the root entity
   * @return the entities as XML
   * @throws Exception on failure
   */
  private static String stored(final long rootEntityID) throws Exception {
    // Reading the root entity gives its whole tree as one XML string, which the tests match as
    // text.
    return DatastoreFactory.newInstance().openDatastore(kSchema).readEntity(rootEntityID).getXMLString();
  }

  /**
   * Answers the first page (Ann, one other person, income), Bob's page and Ann's maiden name, reaching the
   * summary.
   *
   * @param execution the execution
   * @throws Exception on failure
   */
  private void toSummary(final IEGScriptExecutionIdentifier execution) throws Exception {
    // others=1 gives one OtherPerson page (Bob), and the next page asked for is MaidenName;
    // hasIncome=true keeps the income pages for later.
    next(execution, kAboutAnn);
    next(execution, kBob);
    next(execution, "Person.lastName=Lee");
    assertEquals("PeopleSummary", pageID(execution));
  }

  /**
   * Notes the current page and moves next with answers, the script not completing.
   *
   * @param execution the execution
   * @param pages the visited page IDs
   * @param answers the answers as "questionID=value"
   * @throws Exception on failure
   */
  private void step(final IEGScriptExecutionIdentifier execution, final List<String> pages,
    final String... answers) throws Exception {
    // The page ID is noted before the move, so the list holds the pages that were answered.
    pages.add(pageID(execution));
    // step asserts that the script goes on, so the last page has to be handled separately.
    assertFalse(next(execution, answers));
  }

  /**
   * Plays the script to completion: a for loop, a for-each loop with criteria (the one woman), a callout
   * running setFullNameAge, a condition (true) over a for-each loop with one page per person, a relationship
   * page, the subscript's page; the answers, set-attribute's value and the callout's values are stored. The
   * runtime script gives the code-table question its code-table domain.
   *
   * @throws Exception on failure
   */
  @Test
  void playsToCompletionAndStoresAnswers() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    assertTrue(script().contains("data-type=\"GENDER_CODE\" id=\"Person.gender\""));
    final List<String> pages = new ArrayList<>();
    step(execution, pages, kAboutAnn);
    step(execution, pages, kBob);
    step(execution, pages, "Person.lastName=Lee");
    step(execution, pages);
    // There is one IncomePage per person, Ann's first and then Bob's, matching the Income rows
    // stored under each.
    step(execution, pages, "Income.type=IT1", "Income.amount=1200.50");
    step(execution, pages, "Income.type=IT3");
    // The greedy .* backs up to the last uniqueID whose element has Bob among its attributes;
    // [^>]* keeps the match inside that one tag. The . does not cross line breaks, so this relies
    // on the stored XML being on one line.
    final String bob = stored(execution.rootEntityID).replaceAll(".*uniqueID=\"(\\d+)\"[^>]*Bob.*", "$1");
    // The relationship question is keyed by the other person's uniqueID in brackets.
    step(execution, pages, "Relationship.relationshipType[" + bob + "]=RT3");
    // The last page is noted by hand because this move must complete the script.
    pages.add(pageID(execution));
    assertTrue(next(execution, "Application.scriptNotes=done"));
    assertEquals(List.of("AboutYou", "OtherPerson", "MaidenName", "PeopleSummary", "IncomePage", "IncomePage",
      "Relationships", "NotesPage"), pages);
    final String entities = stored(execution.rootEntityID);
    // matches needs the whole string to fit. The age in fullNameAge comes from the callout and
    // depends on the current date, so it is matched as digits only.
    assertTrue(entities.matches("<Application uniqueID=\"\\d+\" scriptNotes=\"done\">"
      + "<Person [^>]*firstName=\"Ann\" lastName=\"Lee\" dateOfBirth=\"19800101\" gender=\"SX2\" "
      + "isPrimary=\"true\" fullNameAge=\"Ann Lee, \\d+\"><Income [^>]*type=\"IT1\" amount=\"1200.50\"/>"
      + "<Relationship [^>]*relationshipType=\"RT3\"/></Person>"
      + "<Person [^>]*firstName=\"Bob\" [^>]*><Income [^>]*type=\"IT3\"/></Person></Application>"), entities);
  }

  /**
   * Returns the page path of a page of the first section, from the runtime script's internal IDs.
   *
   * @param pageID the page ID
   * @return section internal ID "." page internal ID
   * @throws Exception on failure
   */
  private String firstSectionPage(final String pageID) throws Exception {
    final String script = script();
    // The section ID is the first internal-id after "<section ", so only the first section works.
    // The page ID is the first internal-id after the page's id attribute.
    return attribute(script.substring(script.indexOf("<section ")), "internal-id") + "."
      + attribute(script.replaceFirst("(?s).*? id=\"" + pageID + "\"", ""), "internal-id");
  }

  /**
   * Previous goes back a page, goto returns to a page of a section with its answers, and a move with a stale
   * sync token is refused: the page stays and the response reports the pages out of sync.
   *
   * @throws Exception on failure
   */
  @Test
  void movesPreviousAndGotoAndRefusesStaleSyncToken() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    toSummary(execution);
    // From the summary, previous goes back to MaidenName, the last page answered.
    move(execution, "previous", null, 0);
    assertEquals("MaidenName", pageID(execution));
    move(execution, "goto", firstSectionPage("AboutYou"), 0);
    final String aboutYou = page(execution);
    assertEquals("AboutYou", attribute(aboutYou, "page-id"));
    assertTrue(aboutYou.contains("question-id=\"Person.firstName\" read-only=\"false\">Ann<"), aboutYou);

    final IEGAnswers stale = new IEGAnswers();
    stale.executionID = execution.executionID;
    stale.action = "next";
    // "0" stands for any token other than the page's current one. The refusal raises no exception;
    // it only reports through the page.
    stale.syncToken = "0";
    assertFalse(navigator.move(stale).scriptCompleted);
    final String refused = page(execution);
    assertEquals("AboutYou", attribute(refused, "page-id"));
    assertEquals("true", attribute(refused, "pages-out-of-sync"));
  }

  /**
   * On the summary list: add a person (previous right after an add goes back to the summary), edit a person
   * into a woman (fast path: only her pages of the fast-path condition and loop, then back to the summary),
   * delete a person, and edit her back into a man (fast path: her pages, whose condition became false, are
   * skipped).
   *
   * @throws Exception on failure
   */
  @Test
  void addsEditsAndDeletesOnTheSummaryList() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    toSummary(execution);
    move(execution, "add", "add-link", 0);
    assertEquals("OtherPerson", pageID(execution));
    // Previous right after an add goes back to the summary rather than to MaidenName.
    move(execution, "previous", null, 0);
    assertEquals("PeopleSummary", pageID(execution));
    move(execution, "add", "add-link", 0);
    // After the added person's page, the flow goes straight back to the summary.
    next(execution, "Person.firstName=Cat", "Person.dateOfBirth=20120101", "Person.gender=SX1");
    assertEquals("PeopleSummary", pageID(execution));

    // Rows follow list order: Bob is row 0 and Cat is row 1.
    move(execution, "edit", "edit-link", 1);
    assertTrue(page(execution).contains(">Cat<"));
    // Changing her gender to SX2 brings in her Expecting and MaidenName pages, and only those,
    // before the summary.
    next(execution, "Person.firstName=Cat", "Person.dateOfBirth=20120101", "Person.gender=SX2");
    assertEquals("Expecting", pageID(execution));
    next(execution, "expecting=false");
    assertEquals("MaidenName", pageID(execution));
    next(execution, "Person.lastName=Smith");
    assertEquals("PeopleSummary", pageID(execution));

    // Row 0 is Bob. After the delete Cat becomes row 0, as the later edit assumes.
    move(execution, "delete", "delete-link", 0);
    final String summary = page(execution);
    assertEquals("PeopleSummary", attribute(summary, "page-id"));
    assertTrue(summary.contains(">Cat<") && !summary.contains(">Bob<"), summary);
    // The delete reaches the store at once, not only the summary page.
    final String entities = stored(execution.rootEntityID);
    assertTrue(entities.contains("firstName=\"Cat\" lastName=\"Smith\"") && !entities.contains("Bob"),
      entities);

    move(execution, "edit", "edit-link", 0);
    // Back to SX1, her conditional pages are skipped and the summary follows at once.
    next(execution, "Person.firstName=Cat", "Person.dateOfBirth=20120101", "Person.gender=SX1");
    assertEquals("PeopleSummary", pageID(execution));
  }

  /**
   * Save and exit stores the page's answers and stays on the page.
   *
   * @throws Exception on failure
   */
  @Test
  void savesAndExits() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    next(execution, kAboutAnn);
    // save_and_exit stores the answers given with it even though the script does not advance.
    assertFalse(move(execution, "save_and_exit", null, 0, kBob));
    assertEquals("OtherPerson", pageID(execution));
    assertTrue(stored(execution.rootEntityID).contains("firstName=\"Bob\""));
  }

  /**
   * A mandatory question left empty and a failing validation (isNotNull) each give their message and keep
   * the page; with no income and no other person the condition hides the income pages.
   *
   * @throws Exception on failure
   */
  @Test
  void validatesAndHidesConditionalPages() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    // The missing firstName is reported first; the exception comes from navigator.move, and the
    // page stays.
    assertEquals("First name must be entered.", assertThrows(InformationalException.class,
      () -> next(execution, "Person.dateOfBirth=19800101")).getMessage());
    // With firstName given but no date of birth, the isNotNull validation gives its message.
    assertEquals("Enter your date of birth.", assertThrows(InformationalException.class,
      () -> next(execution, "Person.firstName=Ann")).getMessage());
    assertEquals("AboutYou", pageID(execution));

    // With others=0 and hasIncome=false, the OtherPerson and IncomePage pages are skipped, and
    // there are no relationship pages with one person.
    next(execution, "Person.firstName=Ann", "Person.dateOfBirth=19800101", "others=0", "hasIncome=false");
    assertEquals("PeopleSummary", pageID(execution));
    next(execution);
    assertEquals("NotesPage", pageID(execution));
  }

  /**
   * A for loop visits one page per count of its control question.
   *
   * @throws Exception on failure
   */
  @Test
  void loopsOncePerCount() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    // others=2 gives exactly two OtherPerson pages.
    next(execution, "Person.firstName=Ann", "Person.dateOfBirth=19800101", "others=2", "hasIncome=false");
    final List<String> pages = new ArrayList<>();
    step(execution, pages, kBob);
    // Dan is given no gender and the move still goes on, so gender is not mandatory on this page.
    step(execution, pages, "Person.firstName=Dan", "Person.dateOfBirth=20140101");
    assertEquals(List.of("OtherPerson", "OtherPerson"), pages);
    assertEquals("PeopleSummary", pageID(execution));
  }

  /**
   * A condition isNotNull(Person.lastName) in a for-each loop shows its page only for the person whose last
   * name was answered, not for one whose last name was left out.
   *
   * @throws Exception on failure
   */
  @Test
  void skipsConditionalLoopPageForUnansweredAttribute() throws Exception {
    final IEGScriptExecutionIdentifier execution = start("PlayerNullTest");
    final List<String> pages = new ArrayList<>();
    // people=2 gives two Name pages, but the Surname page appears only for Ann, who has a last
    // name.
    step(execution, pages, "people=2");
    step(execution, pages, "Person.firstName=Ann", "Person.lastName=Lee");
    step(execution, pages, "Person.firstName=Bob");
    step(execution, pages);
    assertEquals(List.of("Count", "Name", "Name", "Surname"), pages);
    assertEquals("End", pageID(execution));
  }

  /**
   * On the relationship page of a script with two persons: the relationships of the page's person, the
   * person tabs, and after the answer is stored the relationships summary.
   *
   * @throws Exception on failure
   */
  @Test
  void givesRelationshipsAndPersonTabs() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    next(execution, "Person.firstName=Ann", "Person.dateOfBirth=19800101", "others=1", "hasIncome=false");
    next(execution, kBob);
    // With hasIncome=false the summary leads straight to Relationships.
    next(execution);
    assertEquals("Relationships", pageID(execution));
    final String relationships = navigator.getRelationships(execution).pageInformation;
    // Before the answer is stored, Bob's relationship type is empty.
    assertTrue(relationships.matches(".*<relationships [^>]*person-name=\"Ann\"><relationship [^>]*"
      + "person-id=\"(\\d+)\" [^>]*person-name=\"Bob\" type=\"\"/></relationships>"), relationships);
    final String bob = relationships.replaceAll(".*<relationship [^>]*person-id=\"(\\d+)\".*", "$1");
    final String tabs = navigator.getPersonTabDetails(execution).pageInformation;
    assertTrue(tabs.matches(".*<person-tabs num-tabs=\"2\"><person [^>]*name=\"Ann\"/>"
      + "<person [^>]*name=\"Bob\"/></person-tabs>"), tabs);

    next(execution, "Relationship.relationshipType[" + bob + "]=RT3");
    final String summary = navigator.getRelationshipsSummary(execution).pageInformation;
    assertTrue(summary.matches(".*<relationships-list><relationships [^>]*person-name=\"Ann\"><relationship "
      + "[^>]*person-id=\"" + bob + "\" [^>]*type=\"RT3\"/></relationships></relationships-list>"), summary);
  }

  /**
   * The read-only flag (IEGRuntime and IEGScriptAdmin, which toggles it) keeps answers from being stored;
   * the display-banner flag shows in the page; getAllScriptExecutions lists both flags.
   *
   * @throws Exception on failure
   */
  @Test
  void setsReadOnlyAndDisplayBannerFlags() throws Exception {
    final IEGScriptExecutionIdentifier execution = start();
    next(execution, kAboutAnn);
    final IEGScriptExecutionID executionID = new IEGScriptExecutionID();
    executionID.executionID = execution.executionID;
    final IEGDisplayBannerFlag banner = new IEGDisplayBannerFlag();
    // The flag struct is passed with its default value, and the page then shows displayBanner as
    // false.
    runtime.setDisplayBannerFlag(executionID, banner);
    assertEquals("false", attribute(page(execution), "displayBanner"));
    final IEGReadOnlyFlag readOnly = new IEGReadOnlyFlag();
    readOnly.readOnlyFlag = true;
    runtime.setReadOnlyFlag(executionID, readOnly);
    assertTrue(runtime.getReadOnlyFlag(executionID).readOnlyFlag);
    // Navigation still works while read-only; only storage is stopped.
    move(execution, "previous", null, 0);
    next(execution, "Person.firstName=Zoe", "Person.dateOfBirth=19800101", "others=1", "hasIncome=true");
    assertEquals("OtherPerson", pageID(execution));
    // The stored entity keeps Ann; Zoe's answers were dropped.
    assertFalse(stored(execution.rootEntityID).contains("Zoe"));

    final IEGScriptAdmin admin = new IEGScriptAdmin();
    final IEGScriptExecutionReadOnlyAndDisplayBanner listed = listed(admin, execution);
    assertTrue(listed.readOnly);
    assertFalse(listed.displayBanner);
    assertEquals(execution.rootEntityID, listed.rootEntityID);
    final IEGScriptExecutionDetails details = new IEGScriptExecutionDetails();
    details.executionID = execution.executionID;
    // The admin call toggles the flag: readOnly is true both here and in the runtime beforehand,
    // yet the runtime flag then reads false.
    details.readOnly = true;
    admin.setReadOnlyFlag(details);
    // listed carries displayBanner false; after this call the entry lists true.
    admin.setDisplayBannerFlag(listed);
    assertFalse(runtime.getReadOnlyFlag(executionID).readOnlyFlag);
    assertTrue(listed(admin, execution).displayBanner);
  }

  /**
   * Returns an execution's entry of IEGScriptAdmin.getAllScriptExecutions.
   *
   * @param admin the admin facade
   * @param execution the execution
   * @return the entry
   * @throws Exception on failure
   */
  private static IEGScriptExecutionReadOnlyAndDisplayBanner listed(final IEGScriptAdmin admin,
    final IEGScriptExecutionIdentifier execution) throws Exception {
    // orElseThrow fails the test if the execution is not among those listed.
    return admin.getAllScriptExecutions().dtls.stream().filter(d -> d.executionID == execution.executionID)
      .findFirst().orElseThrow();
  }

  /**
   * IEGScriptAdmin.runScript starts on a new root entity (IEGRuntime gives its ID); runPrepopulatedScript and
   * IEGRuntime.createScriptExecutionExistingRootEntity start on that entity and show its answers;
   * resetExecution returns to the first page.
   *
   * @throws Exception on failure
   */
  @Test
  void runsScriptsOnNewAndExistingRootEntities() throws Exception {
    final IEGScriptAdmin admin = new IEGScriptAdmin();
    final IEGRunScriptDetails run = new IEGRunScriptDetails();
    run.schemaName = kSchema;
    run.dtls.scriptID = "PlayerTest";
    run.dtls.scriptType = "Test";
    run.dtls.scriptVersion = "V1";
    final IEGScriptExecutionIdentifier first = new IEGScriptExecutionIdentifier();
    // runScript returns only the execution ID, so the root entity is asked of the runtime.
    first.executionID = admin.runScript(run).executionID;
    final IEGScriptExecutionID firstID = new IEGScriptExecutionID();
    firstID.executionID = first.executionID;
    first.rootEntityID = runtime.getScriptExecutionRootEntityID(firstID).entityID;
    next(first, kAboutAnn);
    // A reset returns to the first page but keeps the stored answers: the executions below still
    // show Ann.
    runtime.resetExecution(first);
    assertEquals("AboutYou", pageID(first));

    final IEGRunPrepopulatedScriptDetails prepopulated = new IEGRunPrepopulatedScriptDetails();
    prepopulated.scriptID = "PlayerTest";
    prepopulated.type = "Test";
    prepopulated.version = "V1";
    prepopulated.schemaName = kSchema;
    prepopulated.rootEntityID = first.rootEntityID;
    final IEGScriptExecutionIdentifier second = new IEGScriptExecutionIdentifier();
    // This identifier has no rootEntityID set; the page call needs only the execution ID.
    second.executionID = admin.runPrepopulatedScript(prepopulated).executionID;
    assertTrue(page(second).contains(">Ann<"));

    final IEGScriptID script = new IEGScriptID();
    script.scriptID = "PlayerTest";
    script.type = "Test";
    script.version = "V1";
    final IEGSchemaName schemaName = new IEGSchemaName();
    schemaName.schemaName = kSchema;
    final IEGRootEntityID root = new IEGRootEntityID();
    root.entityID = first.rootEntityID;
    final IEGScriptExecutionIdentifier third =
      runtime.createScriptExecutionExistingRootEntity(script, schemaName, root);
    assertEquals(first.rootEntityID, third.rootEntityID);
    assertTrue(page(third).contains(">Ann<"));
  }
}
