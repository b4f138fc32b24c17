package norvora.ieg.facade.impl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.struct.IEGScriptContentSaveDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptList;

/**
 * Test data of the administration tests: AdminMain.xml and its subscript AdminSub.xml, with the prefix "Adm" of
 * their identifiers and type replaced so that each test works on scripts of its own.
 */
final class AdminScripts {

  /** The name the example datastore schema is registered under. */
  static final String kSchema = "ExampleSchema";

  /**
   * Not instantiated.
   */
  private AdminScripts() {
  }

  /**
   * Registers example/ExampleSchema.xsd as the datastore schema kSchema.
   *
   * @throws Exception on failure
   */
  static void registerSchema() throws Exception {
    final DatastoreSchemaDtls details = new DatastoreSchemaDtls();
    details.schemaName = kSchema;
    // The path is relative to the working directory.
    details.schemaText = Files.readString(Path.of("example", "ExampleSchema.xsd"));
    DatastoreSchemaFactory.newInstance().insert(details);
  }

  /**
   * Returns a test script with "Adm" replaced by a prefix.
   *
   * @param file AdminMain.xml or AdminSub.xml
   * @param prefix the prefix
   * @return the script XML
   * @throws IOException on failure
   */
  static String script(final String file, final String prefix) throws IOException {
    try (InputStream in = AdminScripts.class.getResourceAsStream(file)) {
      // Every occurrence of "Adm" is replaced, not only the IDs. The file is looked up beside this
      // class on the class path.
      return new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("Adm", prefix);
    }
  }

  /**
   * Saves the prefixed subscript and main script (&lt;prefix&gt;Sub, &lt;prefix&gt;Main) through IEGScriptAdmin.
   *
   * @param prefix the prefix
   * @throws Exception on failure
   */
  static void importPair(final String prefix) throws Exception {
    final IEGScriptContentSaveDetails details = new IEGScriptContentSaveDetails();
    // The subscript is saved first so the main script's subscript already exists when it is saved.
    // The same details object is reused with new content.
    details.content = script("AdminSub.xml", prefix);
    IEGScriptAdminFactory.newInstance().saveScript(details);
    details.content = script("AdminMain.xml", prefix);
    IEGScriptAdminFactory.newInstance().saveScript(details);
  }

  /**
   * Returns the key of version V1 of a script of type &lt;prefix&gt;Test.
   *
   * @param prefix the prefix
   * @param name the rest of the script ID, e.g. "Main"
   * @return the key
   */
  static IEGScriptKey key(final String prefix, final String name) {
    final IEGScriptKey key = new IEGScriptKey();
    key.scriptID = prefix + name;
    key.scriptVersion = "V1";
    // e.g. prefix "Dim" and name "Main" give DimMain, V1, DimTest.
    key.scriptType = prefix + "Test";
    return key;
  }

  /**
   * Returns the details of version V1 of a new script of type &lt;prefix&gt;Test.
   *
   * @param prefix the prefix
   * @param name the rest of the script ID
   * @param scriptName the script's name
   * @return the details
   */
  static IEGScriptDetails details(final String prefix, final String name, final String scriptName) {
    final IEGScriptDetails details = new IEGScriptDetails();
    details.scriptID = prefix + name;
    details.scriptVersion = "V1";
    details.scriptType = prefix + "Test";
    details.name = scriptName;
    return details;
  }

  /**
   * Returns the script IDs of a list.
   *
   * @param list the list
   * @return the IDs in list order
   */
  static List<String> ids(final IEGScriptList list) {
    final List<String> ids = new ArrayList<>();
    // Keeps list order, so tests can compare ordering.
    list.dtls.forEach(script -> ids.add(script.scriptID));
    return ids;
  }
}
