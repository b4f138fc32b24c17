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

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.fact.IEGScriptExportFactory;
import norvora.ieg.facade.fact.IEGScriptImportFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.CLIImportScriptDetails;
import norvora.ieg.facade.struct.IEGRunScriptDetails;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptContentSaveDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptExportDetails;
import norvora.ieg.facade.struct.IEGScriptImportDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptSummaryDetails;
import norvora.ieg.facade.struct.IEGScriptType;
import norvora.ieg.facade.struct.IEGSearchScriptKey;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.type.Blob;

/**
 * Script administration through IEGScriptAdmin, IEGScriptImport and IEGScriptExport.
 */
class ScriptAdminTest {

  /** The facade under test. */
  private final IEGScriptAdmin admin = IEGScriptAdminFactory.newInstance();

  /**
   * Registers the example datastore schema.
   *
   * @throws Exception on failure
   */
  @BeforeAll
  static void registerSchema() throws Exception {
    // Runs once for the class, before any test imports or creates a script against the example
    // schema.
    AdminScripts.registerSchema();
  }

  /**
   * A subscript imported from a file and a main script from content are stored with their subscript relation
   * and their script and page texts; a second import is refused unless it overwrites.
   *
   * @param dir a scratch folder
   * @throws Exception on failure
   */
  @Test
  void importsScriptsWithRelationsAndTexts(@TempDir final Path dir) throws Exception {
    final CLIImportScriptDetails cli = new CLIImportScriptDetails();
    // Each test uses its own three-letter prefix (here Imp), so its script IDs, types and resource
    // names stay apart from those stored by other tests.
    cli.fileName = Files.writeString(dir.resolve("sub.xml"), script("AdminSub.xml", "Imp")).toString();
    cli.generateProperties = true;
    admin.importScriptCLI(cli);
    final IEGScriptContentImportDetails content = new IEGScriptContentImportDetails();
    content.content = new Blob(script("AdminMain.xml", "Imp").getBytes(StandardCharsets.UTF_8));
    content.name = "Imported";
    admin.importScript(content);

    final IEGScriptKey main = key("Imp", "Main");
    assertEquals("Imported", admin.getScript(main).scriptName);
    assertEquals(List.of("ImpSub"), ids(admin.getSubscripts(main)));
    final PropertiesResourceCache texts = PropertiesResourceCache.getInstance();
    // Page texts are kept under <scriptID>_<version>_<type>_<pageID>, for example
    // ImpMain_V1_ImpTest_AboutYou, and keyed by the text's own ID.
    assertEquals("Household", texts.getProperty("ImpMain_V1_ImpTest", "Household.Title"));
    assertEquals("About you", texts.getProperty("ImpMain_V1_ImpTest_AboutYou", "AboutYou.Title"));

    // The same content again, with overwriteInd left unset, must be refused because ImpMain is
    // already stored.
    final AppException exists = assertThrows(AppException.class, () -> admin.importScript(content));
    assertEquals(IEG.ID_SCRIPT_ALREADY_EXISTS, exists.getCatEntry());
    final IEGScriptImportDetails file = new IEGScriptImportDetails();
    // Only one page title is changed, so the assertion below can tell the overwritten texts from
    // those of the first import.
    file.fileName = Files.writeString(dir.resolve("main.xml"),
      script("AdminMain.xml", "Imp").replace("About you", "About yourself")).toString();
    // Set because ImpMain already exists; the repeat content import above shows that an import
    // without it is refused.
    file.overwriteInd = true;
    IEGScriptImportFactory.newInstance().importScript(file);
    assertEquals("About yourself", texts.getProperty("ImpMain_V1_ImpTest_AboutYou", "AboutYou.Title"));
  }

  /**
   * A script whose top level holds a page and no section gets its script texts resource, with the quit and
   * finish pages.
   *
   * @throws Exception on failure
   */
  @Test
  void importsScriptWithoutSectionsWithItsScriptTexts() throws Exception {
    final IEGScriptContentImportDetails content = new IEGScriptContentImportDetails();
    // The question page sits directly under ieg-script with no section around it.
    content.content = new Blob(("<ieg-script finish-page=\"Done\" quit-page=\"Quit\">"
      + "<identifier id=\"FlatMain\" scriptversionnumber=\"V1\" type=\"FlatTest\"/>"
      + "<question-page id=\"Only\" entity=\"Person\"><title id=\"Only.Title\">Only</title><cluster>"
      + "<question id=\"lastName\"><label id=\"Only.Label\">Last name</label></question></cluster>"
      + "</question-page></ieg-script>").getBytes(StandardCharsets.UTF_8));
    content.name = "Flat";
    admin.importScript(content);
    final PropertiesResourceCache texts = PropertiesResourceCache.getInstance();
    assertEquals("Only", texts.getProperty("FlatMain_V1_FlatTest_Only", "Only.Title"));
    // Script-level texts have no page suffix in their resource name; the quit page is held under
    // the key QUIT_PAGE_ID.
    assertEquals("Quit", texts.getProperty("FlatMain_V1_FlatTest", "QUIT_PAGE_ID"));
  }

  /**
   * An exported script imports back unchanged; the full export writes each subscript beside the script.
   *
   * @param dir the export folder
   * @throws Exception on failure
   */
  @Test
  void exportsScriptsThatImportBackUnchanged(@TempDir final Path dir) throws Exception {
    // This stores ExpMain and its subscript ExpSub, which the full export below is expected to
    // write out.
    importPair("Exp");
    final IEGScriptKey main = key("Exp", "Main");
    final String exported = admin.exportScript(main).content;
    final IEGScriptContentSaveDetails again = new IEGScriptContentSaveDetails();
    again.content = exported;
    again.overwriteInd = true;
    // Saving the export over the stored script and exporting again must give identical text, so
    // the round trip keeps everything.
    IEGScriptImportFactory.newInstance().saveScript(again);
    assertEquals(exported, IEGScriptExportFactory.newInstance().exportScriptContent(main).content);
    // The download name is <scriptID>_<version>_<type>.xml.
    assertEquals("ExpMain_V1_ExpTest.xml", admin.exportScriptForDownload(main).fileName);
    // Only this variant is checked for internal-id attributes.
    assertTrue(admin.exportScriptWithInternalIds(main).content.contains("internal-id="));

    final IEGScriptExportDetails full = new IEGScriptExportDetails();
    full.fileName = dir.resolve("ExpMain.xml").toString();
    full.scriptID = main.scriptID;
    full.scriptVersion = main.scriptVersion;
    full.scriptType = main.scriptType;
    // With this flag set, each subscript is written beside the main file as
    // <scriptID><version><type>.sx, for example ExpSubV1ExpTest.sx.
    full.exportFullScriptInd = true;
    IEGScriptExportFactory.newInstance().exportScript(full);
    // The main file holds the same text as the content export above.
    assertEquals(exported, Files.readString(dir.resolve("ExpMain.xml")));
    assertTrue(Files.readString(dir.resolve("ExpSubV1ExpTest.sx")).contains("<identifier id=\"ExpSub\""));
  }

  /**
   * A skeletal script is created, renamed (a stale versionNo is refused) and removed.
   *
   * @throws Exception on failure
   */
  @Test
  void createsRenamesAndRemovesScripts() throws Exception {
    admin.createSkeletalScript(details("Ren", "New", "New script"));
    final IEGScriptKey key = key("Ren", "New");
    final IEGScriptSummaryDetails rename = new IEGScriptSummaryDetails();
    rename.scriptID = key.scriptID;
    rename.scriptVersion = key.scriptVersion;
    rename.scriptType = key.scriptType;
    rename.scriptName = "Renamed";
    // This is the versionNo of the stored script. After the rename it is stale, so sending the
    // same struct again is refused.
    rename.versionNo = admin.getScript(key).versionNo;
    admin.editScriptName(rename);
    assertEquals("Renamed", admin.getScript(key).scriptName);
    final AppException stale = assertThrows(AppException.class, () -> admin.editScriptName(rename));
    assertEquals(INFRASTRUCTURE.ID_RECORD_CHANGED, stale.getCatEntry());

    admin.removeScript(key);
    assertFalse(admin.scriptExists(key).scriptExists);
  }

  /**
   * Removing a script is refused while another script uses it as a subscript and while it is executing.
   *
   * @throws Exception on failure
   */
  @Test
  void refusesToRemoveScriptsInUse() throws Exception {
    importPair("Rem");
    // RemMain uses RemSub as a subscript, so removing RemSub is refused.
    final AppException used = assertThrows(AppException.class, () -> admin.removeScript(key("Rem", "Sub")));
    assertEquals(IEG.ID_SCRIPT_MODIFICATION_ERROR, used.getCatEntry());

    final IEGRunScriptDetails run = new IEGRunScriptDetails();
    run.schemaName = AdminScripts.kSchema;
    run.dtls = key("Rem", "Main");
    // Starting an execution of RemMain is what makes its removal fail below, and the script must
    // still exist afterwards.
    admin.runScript(run);
    final AppException executing = assertThrows(AppException.class, () -> admin.removeScript(run.dtls));
    assertEquals(IEG.ERR_SCRIPT_CURRENTLY_EXECUTING, executing.getCatEntry());
    assertTrue(admin.scriptExists(run.dtls).scriptExists);
  }

  /**
   * Scripts are listed with and without omitted types, and searched by part of a name or ID and by type.
   *
   * @throws Exception on failure
   */
  @Test
  void listsAndSearchesScripts() throws Exception {
    importPair("Lst");
    final IEGScriptDetails other = details("Lst", "Other", "Other script");
    other.scriptType = "LstOmit";
    admin.createSkeletalScript(other);
    // containsAll is used because scripts stored by other tests are listed too.
    assertTrue(ids(admin.readAllScripts()).containsAll(List.of("LstMain", "LstSub", "LstOther")));
    final IEGScriptType omit = new IEGScriptType();
    omit.scriptType = "LstOmit";
    assertFalse(ids(admin.readAllScriptsOmitType(omit)).contains("LstOther"));
    // The configured omission list is read from this system property. It is cleared in finally so
    // that later tests never see it.
    System.setProperty("script.types.omission.list", "LstOmit");
    try {
      final List<String> configured = ids(admin.readAllScriptsOmitConfigTypes());
      assertTrue(configured.contains("LstMain") && !configured.contains("LstOther"));
    } finally {
      System.clearProperty("script.types.omission.list");
    }

    // The name search matches part of the script name ("her scr" in "Other script") or of the ID
    // regardless of case ("lstoth"). An empty type matches every type.
    assertEquals(List.of("LstOther"), search("her scr", ""));
    assertEquals(List.of("LstOther"), search("lstoth", ""));
    // The results are compared as ordered lists, so the search must return them in this order.
    assertEquals(List.of("LstMain", "LstSub"), search("", "LstTest"));
    assertEquals(List.of("LstMain"), search("main", "LstTest"));
    assertTrue(admin.scriptExists(key("Lst", "Main")).scriptExists);
    assertFalse(admin.scriptExists(key("Lst", "None")).scriptExists);
  }

  /**
   * Searches scripts.
   *
   * @param name part of a name or ID
   * @param type part of a type
   * @return the IDs found
   * @throws Exception on failure
   */
  private List<String> search(final String name, final String type) throws Exception {
    final IEGSearchScriptKey key = new IEGSearchScriptKey();
    key.name = name;
    key.scriptType = type;
    return ids(admin.searchScripts(key));
  }
}
