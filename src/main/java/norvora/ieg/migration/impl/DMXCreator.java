package norvora.ieg.migration.impl;

import norvora.datastore.impl.Message;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.intelligentevidencegathering.message.IEGMIGRATION;
import norvora.util.resources.XMLUtil;

import java.io.File;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Class to convert the IEG2 script, schema and properties definitions to dmx for import to the datastore.
 * 
 * The following files can be generated containing the dmx required to populate the tables:
 * 
 * IEGSCRIPTINFO.dmx - contains the script definition table.
 * IEGSCRIPTRELS.dmx - contains the script relationships table.
 * DATASTORESCHEMA.dmx - contains the schema table.
 * APPRESOURCE.dmx - contains the resources table.
 * 
 */
public class DMXCreator {

  /**
   * Logging object.
   */
  private static Logger stLogger = Logger.getLogger(FileOutput.class.getPackage().getName());

  /**
   * Table element.
   */
  private static final String kTableElement = "table";

  /**
   * Column element.
   */
  private static final String kColumnElement = "column";

  /**
   * Row element.
   */
  private static final String kRowElement = "row";

  /**
   * Attribute element.
   */
  private static final String kAttributeElement = "attribute";

  /**
   * Value element.
   */
  private static final String kValueElement = "value";

  /**
   * Name attribute.
   */
  private static final String kNameAttribute = "name";

  /**
   * Type attribute.
   */
  private static final String kTypeAttribute = "type";

  /**
   * IEGSCRIPTINFO table name.
   */
  private static final String kIEGSCRIPTINFO = "IEGSCRIPTINFO";

  /**
   * DATASTORESCHEMA table name.
   */
  private static final String kDATASTORESCHEMA = "DATASTORESCHEMA";

  /**
   * APPRESOURCE table name.
   */
  private static final String kAPPRESOURCE = "APPRESOURCE";

  /**
   * IEGSCRIPTRELS table name
   */
  private static final String kIEGSCRIPTRELS = "IEGSCRIPTRELS";

  /**
   * The scriptID column for the IEGSCRIPTINFO table.
   */
  private static final String kColScriptID = "scriptID";

  /**
   * The type column for the IEGSCRIPTINFO table.
   */
  private static final String kColType = "type";

  /**
   * The scriptVersion column for the IEGSCRIPTINFO table.
   */
  private static final String kColScriptVersion = "scriptVersion";

  /**
   * The name column for the IEGSCRIPTINFO table.
   */
  private static final String kColName = "name";

  /**
   * The scriptDefinition column for the IEGSCRIPTINFO table.
   */
  private static final String kColScriptDefinition = "scriptDefinition";

  /**
   * The status column for the IEGSCRIPTINFO table.
   */
  private static final String kColStatus = "status";

  /**
   * The version number column for the IEGSCRIPTINFO and DATASTORESCHEMA table.
   */
  private static final String kColVersionNo = "versionNo";

  /**
   * The lastWritten column for the IEGSCRIPTINFO and DATASTORESCHEMA table.
   */
  private static final String kColLastWritten = "lastWritten";

  /**
   * Parent ID column for the IEGSCRIPTRELS table.
   */
  private static final String kColParentID = "parentID";

  /**
   * Parent Type column for the IEGSCRIPTRELS table.
   */
  private static final String kColParentType = "parentType";

  /**
   * Parent Version Number column for the IEGSCRIPTRELS table.
   */
  private static final String kColParentVersion = "parentVersion";

  /**
   * Child ID column for the IEGSCRIPTRELS table.
   */
  private static final String kColChildID = "childID";

  /**
   * Child Type column for the IEGSCRIPTRELS table.
   */
  private static final String kColChildType = "childType";

  /**
   * Child Version Number column for the IEGSCRIPTRELS table.
   */
  private static final String kColChildVersion = "childVersion";

  /**
   * Relationship Type column for the IEGSCRIPTRELS table.
   */
  private static final String kColRelationshipType = "relationshipType";

  /**
   * The schemaName column for the DATASTORESCHEMA table.
   */
  private static final String kColSchemaName = "schemaName";

  /**
   * The schemaText column for the DATASTORESCHEMA table.
   */
  private static final String kColSchemaText = "schemaText";

  /**
   * The resourceid column for the APPRESOURCE table.
   */
  private static final String kColResourceid = "resourceid";

  /**
   * The localeIdentifier column for the APPRESOURCE table.
   */
  private static final String kColLocaleIdentifier = "localeIdentifier";

  /**
   * The contentType column for the APPRESOURCE table.
   */
  private static final String kColContentType = "contentType";

  /**
   * The contentDisposition column for the APPRESOURCE table.
   */
  private static final String kColContentDisposition = "contentDisposition";

  /**
   * The content column for the APPRESOURCE table.
   */
  private static final String kColContent = "content";

  /**
   * The internal column for the APPRESOURCE table.
   */
  private static final String kColInternal = "internal";

  /**
   * The category column for the APPRESOURCE table.
   */
  private static final String kColCategory = "category";

  /**
   * The data type for text columns.
   */
  private static final String kColTypeText = "text";

  /**
   * The data type for number columns.
   */
  private static final String kColTypeNumber = "number";

  /**
   * The data type for boolean columns.
   */
  private static final String kColTypeBool = "bool";

  /**
   * The data type for timestamp columns.
   */
  private static final String kColTypeTimestamp = "timestamp";

  /**
   * The data type for ID columns.
   */
  private static final String kColTypeId = "id";

  /**
   * The data type for blob table columns.
   */
  private static final String kColTypeBlob = "blob";

  /**
   * The data type for clob table columns.
   */
  private static final String kColTypeClob = "clob";

  // Static values for columns populated from constants.

  /**
   * The status value for the IEGSCRIPTINFO table.
   */
  private static final String kStatus = "ISS02";

  /**
   * The version number for the IEGSCRIPTINFO and DATASTORESCHEMA table.
   */
  private static final String kVersionNo = "1";

  /**
   * The last written value for the IEGSCRIPTINFO and DATASTORESCHEMA table.
   */
  private static final String kLastWritten = "SYSTIME";

  /**
   * The content type value for APPRESOURCE table.
   */
  private static final String kContentType = "text/plain";

  /**
   * The content disposition value for APPRESOURCE table.
   */
  private static final String kContentDisposition = "inline";

  /**
   * The internal value for APPRESOURCE table.
   */
  private static final String kInternal = "0";

  /**
   * The category value for APPRESOURCE table.
   */
  private static final String kCategory = "RS_PROP";
  
  /**
   * The relationship type to be used within IEGSCRIPTRELS
   */
  private static final String kRelationshipType = "0";

  /**
   * The root directory for output.
   */
  private String dir;

  /**
   * @param dir - root directory for output.
   */
  public DMXCreator(String dir) {
    this.dir = dir;
  }

  /**
   * Creates a DMX file populating the IEGSCRIPTRELS table from the list of IEG2 scripts provided as the subscripts parameter. 
   *
   * @param subscripts List of scripts to be added as children within the IEGSCRIPTRELS table. 
   * @param parentScript The script to be added as the parent of each subscript.
   */
  public void createRelationshipsDMX(List<IEGScriptDefinition> subscripts, IEGScriptDefinition parentScript) {
    // cols, colTypes and every row must have the same length and order. createDMX pairs cols[i]
    // with colTypes[i], and rows[i][j] with cols[j].
    String[] cols = new String[9];
    String[] colTypes = new String[9];
    // There is one row per subscript. An empty list still produces a table that has column
    // definitions and no rows.
    String[][] rows = new String[subscripts.size()][];

    cols[0] = kColParentID;
    cols[1] = kColParentType;
    cols[2] = kColParentVersion;
    cols[3] = kColChildID;
    cols[4] = kColChildType;
    cols[5] = kColChildVersion;
    cols[6] = kColRelationshipType;
    cols[7] = kColVersionNo;
    cols[8] = kColLastWritten;

    colTypes[0] = kColTypeText;
    colTypes[1] = kColTypeText;
    colTypes[2] = kColTypeText;
    colTypes[3] = kColTypeText;
    colTypes[4] = kColTypeText;
    colTypes[5] = kColTypeText;
    colTypes[6] = kColTypeNumber;
    colTypes[7] = kColTypeNumber;
    colTypes[8] = kColTypeTimestamp;

    for (int i=0; i<subscripts.size(); i++) {
      IEGScriptDefinition subscript = subscripts.get(i);
      // Every row repeats the same parent identifier, so each subscript gets its own parent-child
      // relationship row.
      String[] row = {parentScript.getIdentifier().getScriptID(), parentScript.getIdentifier().getType(), parentScript.getIdentifier().getScriptVersion(),
          subscript.getIdentifier().getScriptID(), subscript.getIdentifier().getType(), subscript.getIdentifier().getScriptVersion(),
          kRelationshipType, kVersionNo, kLastWritten};
      rows[i] = row;
    }

    createDMX(kIEGSCRIPTRELS, cols, colTypes, rows);

  }


  /**
   * Creates a DMX file populating the IEGSCRIPTINFO table from the list of IEG2 scripts provided as the ieg2Scripts parameter. 
   * 
   * @param ieg2Scripts List of scripts to be added to the IEGSCRIPTINFO table.
   * 
   */
  public void createScriptDMX(List<IEGScriptDefinition> ieg2Scripts) {

    String[] cols = new String[8];
    String[] colTypes = new String[8];
    String[][] rows = new String[ieg2Scripts.size()][];

    cols[0] = kColScriptID;
    cols[1] = kColType;
    cols[2] = kColScriptVersion;
    cols[3] = kColName;
    cols[4] = kColScriptDefinition;
    cols[5] = kColStatus;
    cols[6] = kColVersionNo;
    cols[7] = kColLastWritten;

    colTypes[0] = kColTypeText;
    colTypes[1] = kColTypeText;
    colTypes[2] = kColTypeText;
    colTypes[3] = kColTypeText;
    colTypes[4] = kColTypeClob;
    colTypes[5] = kColTypeText;
    colTypes[6] = kColTypeNumber;
    colTypes[7] = kColTypeTimestamp;

    for (int i = 0; i < ieg2Scripts.size(); i++) {
      IEGScriptDefinition ieg2Script = ieg2Scripts.get(i);
      String[] row =
        {ieg2Script.getIdentifier().getScriptID(), ieg2Script.getIdentifier().getType(),
            ieg2Script.getIdentifier().getScriptVersion(), ieg2Script.getIdentifier().getName(),
            "./clob/" + ieg2Script.getIdentifier().getScriptID() + ".xml", kStatus, kVersionNo,
            kLastWritten};
      rows[i] = row;
    }

    createDMX(kIEGSCRIPTINFO, cols, colTypes, rows);
  }

  /**
   * Creates a DMX file populating the DATASTORESCHEMA table from the script provided as the ieg2Script parameter. 
   * 
   * If a document representing a domains schema is provided by setting the domainsName paramter then a second entry for 
   * the domains schema will also be added into the DATASTORESCHEMA table. The provided schema name will be the primary 
   * key for the domains schema entry. 
   * 
   * @param ieg2Script The script representing the schema to be added to the DATASTORESCHEMA table. 
   * @param domainsName The domains schema name if present
   */
  public void createSchemaDMX(IEGScriptDefinition ieg2Script, String domainsName) {

    String[] cols = new String[4];
    String[] colTypes = new String[4];
    // A null domainsName produces a single row for the script's own schema.
    int numRows = 1;
    if (domainsName != null) {
      numRows = 2; // two rows to be added to the table
    }
    String[][] rows = new String[numRows][];

    cols[0] = kColSchemaName;
    cols[1] = kColSchemaText;
    cols[2] = kColVersionNo;
    cols[3] = kColLastWritten;

    colTypes[0] = kColTypeText;
    colTypes[1] = kColTypeClob;
    colTypes[2] = kColTypeNumber;
    colTypes[3] = kColTypeTimestamp;

    // The schema name key is the script ID, and its text is referenced as "./clob/<scriptID>.xsd".
    rows[0] = new String[] {ieg2Script.getIdentifier().getScriptID(),
        "./clob/" + ieg2Script.getIdentifier().getScriptID() + ".xsd",
        kVersionNo, kLastWritten};

    if (domainsName != null) {
      rows[1] = new String[] {domainsName,
          "./clob/" + domainsName + ".xsd",
          kVersionNo, kLastWritten};
    }

    createDMX(kDATASTORESCHEMA, cols, colTypes, rows);
  }

  /**
   * Creates a DMX file populating the APPRESOURCE table from the list of properties files created by the migration process.
   * 
   * @param properties A map where each entry is a StringWriter corresponding to a Java properties object that contains all the localizable values for a single script. 
   */
  public void createResourceDMX(Map<String, StringWriter> properties) {

    String[] cols = new String[10];
    String[] colTypes = new String[10];

    cols[0] = kColResourceid;
    cols[1] = kColLocaleIdentifier;
    cols[2] = kColName;
    cols[3] = kColContentType;
    cols[4] = kColContentDisposition;
    cols[5] = kColContent;
    cols[6] = kColInternal;
    cols[7] = kColLastWritten;
    cols[8] = kColVersionNo;
    cols[9] = kColCategory;

    colTypes[0] = kColTypeId;
    colTypes[1] = kColTypeText;
    colTypes[2] = kColTypeText;
    colTypes[3] = kColTypeText;
    colTypes[4] = kColTypeText;
    colTypes[5] = kColTypeBlob;
    colTypes[6] = kColTypeBool;
    colTypes[7] = kColTypeTimestamp;
    colTypes[8] = kColTypeNumber;
    colTypes[9] = kColTypeText;

    // The rows may contain an entry for a parent script properties file and multiple entries for the locale specific properties files.
    // So estimate the size of the properties array.
    int numberOfProperties = properties.size();

    // The map size is only an upper bound, because locale variants collapse to one name. Unused
    // trailing slots are trimmed before createDMX runs.
    String[][] rows = new String[numberOfProperties][];
    int i = 0;
    List<String> resourcesCreated = new ArrayList<String>();
    for (String property : properties.keySet() ) {
      // Remove locale specific variant
      int index = property.lastIndexOf(".");
      String name = null;
      // locale is always empty, so each base name gets exactly one row, whatever variants exist.
      String locale = "";
      if (index == -1) {
        name = property;
      } else {
        name = property.substring(0, index);
      }

      // Only add each properties file to the table once.
      if (!resourcesCreated.contains(name)) {
        resourcesCreated.add(name);

        // resourceid is the count of rows added so far, so ids stay contiguous from 0 even when
        // duplicates are skipped. For example, keys "S", "S.fr" and "T" give "S" id 0 and "T" id
        // 1.
        String[] row =
          {Integer.toString(i), locale, name, kContentType, kContentDisposition,
            "./blob/" + name + ".properties", kInternal, kLastWritten, kVersionNo,
            kCategory};
        rows[i] = row;
        i++;
      }
    }

    // Trimming is required because createDMX reads rows[i].length and would fail on an unfilled
    // null slot.
    rows = Arrays.copyOf(rows, i);
    createDMX(kAPPRESOURCE, cols, colTypes, rows);

  }

  /**
   * Creates a DMX file for a given table from columns representing the schema and the row data for that table. 
   * 
   * The DMX will be stored in the directory location as determined by the value of this classes dir variable. 
   * 
   * @param cols An array containing the name of each column in the table to be imported. 
   * @param rows An array where each entry corresponds to an array of string values for a datastore table row.  
   */
  private void createDMX(String tableName, String[] cols, String[] colTypes,
    String[][] rows) {

    try {
      DocumentBuilderFactory documentBuilderFactory =
        DocumentBuilderFactory.newInstance();
      DocumentBuilder documentBuilder =
        documentBuilderFactory.newDocumentBuilder();
      Document dmxDoc = documentBuilder.newDocument();

      Element table = dmxDoc.createElement(kTableElement);
      table.setAttribute(kNameAttribute, tableName);
      dmxDoc.appendChild(table);

      // All column definitions are written before any row, in the same order as cols.
      for (int i = 0; i < cols.length; i++) {
        Element column = dmxDoc.createElement(kColumnElement);
        column.setAttribute(kNameAttribute, cols[i]);
        column.setAttribute(kTypeAttribute, colTypes[i]);
        table.appendChild(column);
      }

      for (int i = 0; i < rows.length; i++) {
        Element row = dmxDoc.createElement(kRowElement);
        table.appendChild(row);

        // The inner loop runs over the row's length, so each row must not be longer than cols.
        for (int j = 0; j < rows[i].length; j++) {
          Element attribute = dmxDoc.createElement(kAttributeElement);
          attribute.setAttribute(kNameAttribute, cols[j]);
          row.appendChild(attribute);

          Element value = dmxDoc.createElement(kValueElement);
          Node text = dmxDoc.createTextNode(rows[i][j]);
          value.appendChild(text);
          attribute.appendChild(value);
        }
      }

      // The file is named after the table and placed directly in dir, for example
      // "IEGSCRIPTINFO.dmx".
      File dmxFile = new File(dir + "/" + tableName + ".dmx");
      XMLUtil.saveXMLDocumentToFile(dmxFile,
        XMLUtil.convertDOMDocumentToJDOM(dmxDoc));
      stLogger.info(new Message(IEGMIGRATION.ID_FILE_GENERATED, dmxFile.getName()).getMessage());

    } catch (Exception e) {
      // Failures are logged with the target path only. The exception itself is not logged or
      // rethrown, so callers continue as if the file had been written.
      stLogger.severe(new Message(IEGMIGRATION.ID_DMX_GENERATION_FAILED, dir + "/" + tableName + ".dmx").getMessage());
    }
  }
}
