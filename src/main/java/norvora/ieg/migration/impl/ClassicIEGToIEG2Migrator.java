package norvora.ieg.migration.impl;

import norvora.datastore.impl.Message;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.intelligentevidencegathering.message.IEGMIGRATION;
import norvora.util.exception.AppException;
import norvora.util.internal.ieg.dataaccess.impl.IEGScriptCache;
import norvora.util.internal.ieg.impl.QuestionGroup;
import norvora.util.internal.ieg.impl.definition.IEGSubScriptAdaptor;
import norvora.util.internal.ieg.impl.definition.PageContainer;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;

/**
 * <p>
 * Controls the migration process and outputs the migrated definitions and schemas to file.
 * </p>
 * 
 */
public class ClassicIEGToIEG2Migrator {

  /**
   * Logging object.
   */
  private static Logger stLogger = Logger.getLogger(ClassicIEGToIEG2Migrator.class.getPackage().getName());

  /**
   * the converted scripts to ieg 2.
   */
  private List<IEGScriptDefinition> kIEGTwoScripts;

  /**
   * A map used to contain a single entity for each entityName.
   */
  private Map<String, EntityElement> entityMap;

  /**
   * A list of code tables used in the migrated IEG2 scripts
   */
  private List<String> codetables;

  /**
   * A map containing the properties for the script's localizable values.
   */
  private Map<String, StringWriter> properties;

  /**
   * Based on questionGroupList migrate IEG classic scripts to IEG2.
   * 
   * @param script The IEG 1 script to migrate.
   * @param questionGroupList the questionGroupList of the script being migrated
   *        containing all pages in the script and relationships between pages.
   * @param dir The output directory.
   */
  public void
    migrate(norvora.util.internal.ieg.impl.definition.IEGScriptDefinition script,
      final List<QuestionGroup> questionGroupList, String dir) {

    FileHandler fileHandler = null;
    boolean success = true;
    Document schemaDoc = null;
    String domainsSchemaName = null;
    Document domainsSchemaDocument = null;

    // Every collection is reset at the start of each call, so a reused migrator never carries
    // scripts, properties or entities over from an earlier run.
    kIEGTwoScripts = new ArrayList<IEGScriptDefinition>();
    properties = new LinkedHashMap<String, StringWriter>();
    codetables = new ArrayList<String>();
    entityMap = new LinkedHashMap<String, EntityElement>();

    try {
      // The log file goes into the output directory. If the handler cannot be created, success is
      // false and nothing below is migrated or written.
      fileHandler = new FileHandler(dir + "/migration-log.txt");
      fileHandler.setFormatter(new IEGMigrationFormatter());
      stLogger.addHandler(fileHandler);
      stLogger.setLevel(Level.ALL);
    } catch (Exception e) {
      stLogger.severe(new Message(IEGMIGRATION.ID_COULD_NOT_LOG, dir
        + "/migration-log.txt").getMessage());
      success = false;
    }

    // Process subscripts referenced in the main script
    for (final PageContainer pageContainer : script.getChildren()) {

      // Only subscript references are migrated here; other children are left for the main script's
      // migrator.
      if (pageContainer instanceof IEGSubScriptAdaptor) {

        IEGSubScriptAdaptor subscriptAdaptor =
          (IEGSubScriptAdaptor) pageContainer;

        try {
          norvora.util.internal.ieg.impl.definition.IEGScriptDefinition subscript =
            IEGScriptCache.getInstance().getScript(
              subscriptAdaptor.getElementID());
          stLogger.info(new Message(IEGMIGRATION.ID_STARTING_MIGRATION,
            subscript.getElementID()).getMessage());
          ScriptMigrator subscriptMigrator = new ScriptMigrator();
          // Subscripts are migrated with the flag set to true and the main script with false, and
          // both share the same questionGroupList.
          subscriptMigrator.migrate(subscript, questionGroupList, true);
          kIEGTwoScripts.add(subscriptMigrator.getNewScript());

          // putAll lets a later script replace an entry with the same key. The main script's
          // values are merged last, so they win. addAll keeps duplicate code tables.
          properties.putAll(subscriptMigrator.getProperties());
          codetables.addAll(subscriptMigrator.getCodetables());
          entityMap.putAll(subscriptMigrator.getEntityMap());

        } catch (Exception e) {
          stLogger.severe(new Message(IEGMIGRATION.ID_MIGRATION_FAILED)
            .getMessage());
          // log exception
          logException(e, ScriptMigrator.class.getCanonicalName(), "migrate");
          // A failing subscript does not stop the remaining subscripts, but it does block the main
          // script and all output.
          success = false;
        }

      }
    }

    // Process main script...
    ScriptMigrator scriptMigrator = new ScriptMigrator();

    if (success) {
      stLogger.info(new Message(IEGMIGRATION.ID_STARTING_MIGRATION,
        script.getElementID()).getMessage());
      try {
        scriptMigrator.migrate(script, questionGroupList, false);
      } catch (Exception e) {
        stLogger.severe(new Message(IEGMIGRATION.ID_MIGRATION_FAILED)
          .getMessage());
        // log exception and give up
        logException(e, ScriptMigrator.class.getCanonicalName(), "migrate");
        success = false;
      }
    }

    if (success) {
      // The main script is always appended after its subscripts, so it is the last entry in the
      // list.
      kIEGTwoScripts.add(scriptMigrator.getNewScript());

      entityMap.putAll(scriptMigrator.getEntityMap());

      properties.putAll(scriptMigrator.getProperties());
      codetables.addAll(scriptMigrator.getCodetables());

      // This must run after every entity map is merged and before the root lookup, because it
      // removes nested entities from entityMap and leaves only top-level ones.
      createEntityHierarchy();

      EntityElement rootElement = entityMap.get("Application");
      DatastoreSchemaGenerator dsSchema = new DatastoreSchemaGenerator();

      try

      {
        schemaDoc = dsSchema.generateSchema(rootElement, codetables);
        // The domains name and document stay null unless the generator changed the domains schema,
        // and outputFiles receives those nulls.
        if (dsSchema.isDomainsSchemaModified()) {
          domainsSchemaName = dsSchema.getDomainsSchemaName();
          domainsSchemaDocument = dsSchema.getDomainsDocument();
        }

      } catch (Exception e) {
        stLogger.severe(new Message(IEGMIGRATION.ID_ERROR_GENERATING_SCHEMA)
          .getMessage());
        logException(e, DatastoreSchemaGenerator.class.getCanonicalName(),
          "generateSchema");
        success = false;
      }
    }

    if (success) {

      outputFiles(dir, schemaDoc, domainsSchemaName, domainsSchemaDocument);

    }
    // The handler is closed on every path, whether or not migration succeeded.
    if (fileHandler != null) {
      fileHandler.close();
    }
  }

  /**
   * Log exceptions associated with the migration process. Checks for AppExceptions and logs their nested throwables
   * instead.
   * 
   * @param e The exception being logged. 
   * @param className The name of the class in which the exception occurred. 
   * @param methodName The name of the method in which the exception occurred. 
   */
  private void
    logException(Exception e, String className, String methodName) {
    // For an AppException, the nested throwable is logged in place of the wrapper.
    if (e instanceof AppException) {
      AppException ae = (AppException) e;
      stLogger.throwing(className, methodName, ae.getNestedThrowable());
    } else {
      stLogger.throwing(className, methodName, e);
    }
  }

  /**
   * Write the script, schema and properties definitions to the designated file
   * locations. Also logs any exceptions thrown.
   * 
   * @param dir The root directory for output.
   * @param schemaDoc The DOMDocument containing the migrated schema.
   * @param domainsSchemaName The name of any updated domains Schema.
   * @param domainsSchemaDocument The DOMDocument containing the domains Schema.
   * 
   */
  private void
    outputFiles(String dir, Document schemaDoc, String domainsSchemaName,
      Document domainsSchemaDocument) {

    FileOutput fileOutput = new FileOutput(dir);

    try {
      fileOutput.output(kIEGTwoScripts, schemaDoc, properties,
        domainsSchemaName, domainsSchemaDocument);
    } catch (Exception e) {
      stLogger.severe(new Message(IEGMIGRATION.ID_COULD_NOT_OUTPUT_RESULTS)
        .getMessage());
      logException(e, FileOutput.class.getCanonicalName(), "output");

    }
  }

  /**
   * Creates hierarchies for the entities on the index page.
   * 
   */
  private void createEntityHierarchy() {

    EntityElement rootElement = entityMap.get("Application");

    // All scripts, subscripts first, are walked from the "Application" entity.
    for (IEGScriptDefinition script : kIEGTwoScripts) {

      for (ScriptElement elem : script.getElements()) {
        addChildEntities(rootElement, elem);
      }

    }
  }

  /**
   * Recursive method to walk through page structure and add entities to parent
   * entities. When entities are added to the parent then adjust the entityMap
   * so they are not shown at the top level of the index page;
   * 
   * @param rootElement The parent entity to which the child entities will be
   *        added.
   * @param scriptElement The element in the script (page) to process to find
   *        entities to be moved to the parent.
   */
  private void addChildEntities(final EntityElement rootElement,
    final ScriptElement scriptElement) {
    EntityElement currentElement = rootElement;

    if (scriptElement instanceof LoopDefinition) {
      // Removing the entity from entityMap attaches it to at most one parent and takes it off the
      // top level. A later occurrence finds the entity already in the tree through getDescendant.
      currentElement = entityMap.remove(scriptElement.getEntityName());
      if (currentElement != null) {
        rootElement.addChild(currentElement);
      } else {
        // if child is already added remember to add them to this element
        currentElement = rootElement.getDescendant(scriptElement.
          getEntityName());
      }
    }

    // This check runs after the loop check, so an element that is both a loop and a page gets its
    // parent from this branch.
    if (scriptElement.isPage()) {
      currentElement = entityMap.remove(scriptElement.getEntityName());
      if (currentElement != null) {
        rootElement.addChild(currentElement);
      } else {
        // if already added, or not an entity, keep the nearest known parent
        currentElement = rootElement.getDescendant(scriptElement.
          getEntityName());
        // If no entity matches, the current parent is kept so that nested elements still attach
        // somewhere.
        if (currentElement == null) {
          currentElement = rootElement;
        }
      }
    }

    // Children are processed against the entity found for this element, so the nesting of pages
    // and loops becomes the nesting of entities.
    for (ScriptElement child : scriptElement.getElements()) {
      addChildEntities(currentElement, child);
    }
  }
}
