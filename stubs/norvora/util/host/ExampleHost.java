// Stand-in for the absent norvora platform: the host application that plays an IEG script end to end.
package norvora.util.host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.datastore.impl.DatastoreFactory;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.impl.IEGPageNavigator;
import norvora.ieg.facade.impl.IEGRuntime;
import norvora.ieg.facade.struct.IEGAnswers;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptExecutionIdentifier;
import norvora.ieg.facade.struct.IEGSchemaName;
import norvora.ieg.facade.struct.IEGScriptID;
import norvora.util.type.Blob;

/**
 * Plays a script through the XML player: java norvora.util.host.ExampleHost script.xml schema.xsd answers.xml.
 * The answers file holds one &lt;request&gt; element (the page's answers) per page, in page order.
 */
public final class ExampleHost {

  /** The sync-token attribute of a page response. */
  private static final Pattern kSyncToken = Pattern.compile("sync-token=\"([^\"]*)\"");

  /** A request element of the answers file. */
  private static final Pattern kRequest = Pattern.compile("(?s)<request\\b[^>]*/>|<request\\b.*?</request>");

  /**
   * Not instantiated.
   */
  private ExampleHost() {
  }

  /**
   * Registers the schema, imports the script, starts an execution and answers each page until it completes.
   *
   * @param args the script file, the datastore schema file and the answers file
   * @throws Exception on any failure
   */
  public static void main(final String[] args) throws Exception {
    final DatastoreSchemaDtls schema = new DatastoreSchemaDtls();
    schema.schemaName = new File(args[1]).getName().replaceFirst("\\.[^.]*$", "");
    schema.schemaText = Files.readString(Path.of(args[1]));
    DatastoreSchemaFactory.newInstance().insert(schema);

    final IEGScriptContentImportDetails script = new IEGScriptContentImportDetails();
    script.content = new Blob(Files.readAllBytes(Path.of(args[0])));
    script.overwriteInd = true;
    IEGScriptAdminFactory.newInstance().importScript(script);

    final Element identifier = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
      .parse(new File(args[0])).getElementsByTagName("identifier").item(0);
    final IEGScriptID scriptID = new IEGScriptID();
    scriptID.scriptID = identifier.getAttribute("id");
    scriptID.type = identifier.getAttribute("type");
    scriptID.version = identifier.getAttribute("scriptversionnumber");
    final IEGSchemaName schemaName = new IEGSchemaName();
    schemaName.schemaName = schema.schemaName;
    final IEGScriptExecutionIdentifier execution =
      new IEGRuntime().createScriptExecution(scriptID, schemaName);

    final List<String> requests = new ArrayList<>();
    final Matcher request =
      kRequest.matcher(Files.readString(Path.of(args[2])).replaceAll("(?s)<!--.*?-->", ""));
    while (request.find()) {
      requests.add(request.group());
    }
    final IEGPageNavigator navigator = new IEGPageNavigator();
    boolean completed = false;
    for (int page = 0; !completed; page++) {
      final String response = navigator.getCurrentPage(execution).pageInformation;
      System.out.println(response);
      final IEGAnswers answers = new IEGAnswers();
      answers.executionID = execution.executionID;
      answers.action = "next";
      final Matcher token = kSyncToken.matcher(response);
      answers.syncToken = token.find() ? token.group(1) : "";
      answers.currentPageAnswers = page < requests.size() ? requests.get(page) : "";
      completed = navigator.move(answers).scriptCompleted;
    }
    System.out.println(DatastoreFactory.newInstance().openDatastore(schema.schemaName)
      .readEntity(execution.rootEntityID).getXMLString());
  }
}
