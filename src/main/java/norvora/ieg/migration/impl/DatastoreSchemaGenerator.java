/*
 * Builds an XML Schema DOM for a tree of EntityElement nodes, declaring each entity as an element
 * with a complex type and each entity attribute as an xsd:attribute whose type is resolved through
 * the client domains. generateSchema stores the caller's runtime code tables and calls
 * generateWithDOM, which writes the schema header, then lets generateEntity recurse over children
 * and call generateAttribute for each attribute. generateAttribute adds code-table types to the
 * codetables field, which generateWithDOM reads only after the whole tree is built. It then reads
 * and parses the domains schema from the datastore and logs a warning for each code table; the
 * domains name and parsed document are readable through getters after generation.
 */
package norvora.ieg.migration.impl;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.intf.DatastoreSchema;
import norvora.datastore.entity.struct.DatastoreSchemaKey;
import norvora.datastore.impl.Message;
import norvora.intelligentevidencegathering.message.IEGMIGRATION;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.ieg.domain.impl.ClientDomains;
import norvora.util.internal.ieg.impl.DataItemUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Generates the schema of a datastore from an {@link EntityElement}
 */
public class DatastoreSchemaGenerator {
  private static Logger stLogger = Logger.getLogger(ScriptMigrator.class.getPackage().getName());

  private static final String kSchemaNamespaceURI = "http://www.w3.org/2001/XMLSchema";
  private static final String kBaseDomains = "http://www.curamsoftware.com/BaseDomains";
  private static final String kEelementFormDefaultAttributeName = "elementFormDefault";
  private static final String kElementFormDefaultAttributeValue = "qualified";
  private static final String kImportQN = "xsd:import";
  private static final String kIncludeQN = "xsd:include";
  private static final String kNamespaceAttribute = "namespace";
  private static final String kSchemaLocationAttribute = "schemaLocation";
  private static final String kSchemaQN = "xsd:schema";
  private static final String kElementQN = "xsd:element";
  private static final String kNameAttribute = "name";
  private static final String kComplexTypeQN = "xsd:complexType";
  private static final String kSequenceQN = "xsd:sequence";
  private static final String kMinOccursAttribute = "minOccurs";
  private static final String kMaxOccursAttribute = "maxOccurs";
  private static final String kMaxOccursAttributeValue = "unbounded";
  private static final String kAttributeQN = "xsd:attribute";
  private static final String kRefAttribute = "ref";
  private static final String kTypeAttribute = "type";
  private static final String kDefaultAttribute = "default";
  // TODO check whether prefix has to be different to the suffix of the schema in SRB
  private static final String kTypeNamespace = "D";
  private static final String kIEGDomains = "IEGDomains";

  /**
   * Code-table domain names gathered by generateAttribute; duplicates are allowed here and are
   * removed by a HashSet when generateWithDOM logs them.
   */
  private List<String> codetables = new ArrayList<String>();
  /**
   * Code-table names given by the caller; an attribute whose type is in this list keeps that type
   * unchanged and is not added to codetables.
   */
  private List<String> runtimeCodetables = new ArrayList<String>();
  private boolean isDomainsSchemaModified;
  private String domainsSchemaName;
  /**
   * Parsed domains schema text, set by generateWithDOM and null before it runs.
   */
  private Document domainsDocument;
  
  /**
   * rootElement is cast to EntityElement, so any other object fails with ClassCastException; the
   * runtime list is stored first because generateAttribute consults it during generation.
   */
  public Document generateSchema(Object rootElement, List<String> runtimeCodetables) throws IOException,
      ParserConfigurationException, AppException, InformationalException,
      SAXException {
    this.runtimeCodetables  = runtimeCodetables;
    Document doc = generateWithDOM((EntityElement) rootElement);

    return doc;
  }

  private Document generateWithDOM(EntityElement rootElement)
      throws ParserConfigurationException, AppException,
      InformationalException, SAXException, IOException {
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
        .newInstance();
    // The domains schema is parsed below; external entities are not resolved
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    documentBuilderFactory.setExpandEntityReferences(false);
    DocumentBuilder documentBuilder = documentBuilderFactory
        .newDocumentBuilder();
    Document returnNode = documentBuilder.newDocument();
    Element schemaElement = returnNode.createElementNS(kSchemaNamespaceURI, kSchemaQN);
    // The D prefix is bound to the base domains namespace, which is imported, and the domains
    // schema is included by the name IEGDomains, so attribute types can refer to domains from
    // both.
    schemaElement.setAttribute("xmlns:" + kTypeNamespace, kBaseDomains);
    schemaElement.setAttribute(kEelementFormDefaultAttributeName, kElementFormDefaultAttributeValue);
    returnNode.appendChild(schemaElement);
    Element importElem = returnNode.createElement(kImportQN);
    importElem.setAttribute(kNamespaceAttribute, kBaseDomains);
    schemaElement.appendChild(importElem);

    domainsSchemaName = kIEGDomains;
    Element includeElem = returnNode.createElement(kIncludeQN);
    includeElem.setAttribute(kSchemaLocationAttribute, domainsSchemaName);
    schemaElement.appendChild(includeElem);

    // The root entity becomes a named top-level element with an anonymous complex type that
    // generateEntity fills.
    Element rootEntity = returnNode.createElement(kElementQN);
    rootEntity.setAttribute(kNameAttribute, rootElement.getName());
    schemaElement.appendChild(rootEntity);

    Element complexType = returnNode.createElement(kComplexTypeQN);
    rootEntity.appendChild(complexType);

    generateEntity(complexType, rootElement, schemaElement);

    // Get domains schema in datastore
    DatastoreSchema datastoreSchema = DatastoreSchemaFactory.newInstance();
    DatastoreSchemaKey key = new DatastoreSchemaKey();
    key.schemaName = domainsSchemaName;
    String domains = datastoreSchema.read(key).schemaText;
    domainsDocument = documentBuilder.parse(new InputSource(new StringReader(domains)));
    
    // Generate domains schema from code-tables
    for (String codetable : new HashSet<>(codetables)) {
      // The domain's options plug-in supplies the code-table name; if getPlugIn throws
      // DomainException the name stays null and the warning is still logged with null.
      Domain domain = ClientDomains.getDomain(codetable);
      String codeTableName = null;
      try{
      DomainOptions parentOptions = (DomainOptions)domain.getPlugIn("options");
      codeTableName = parentOptions.getOption("code-table-name");
      } catch (DomainException e){
        //doing nothing
      }      
      generateCodetable(codeTableName, codetable);
    }
   // Runtime code tables have no domain lookup, so the same name serves as both type and
   // code-table name; HashSet iteration makes the warning order unspecified.
   for (String codetable : new HashSet<>(runtimeCodetables)) {
     generateCodetable(codetable, codetable);
   }
    return returnNode;

  }

  /**
   * Recursion example: root A with child B that has attribute x yields element A whose complex
   * type holds a sequence with a ref to B (minOccurs 0, maxOccurs unbounded), plus a top-level
   * element B whose complex type holds attribute x. Every child at any depth is declared at top
   * level in schemaElement.
   */
  private void generateEntity(Element currentElement,
      EntityElement currentEntityElement, Element schemaElement)
      throws AppException, InformationalException {

    // A sequence is created only when there are children, so a leaf entity's complex type holds
    // only attributes.
    if (currentEntityElement.getChildren().size() > 0) {

      Element sequence = schemaElement.getOwnerDocument()
          .createElement(kSequenceQN);
      sequence.setAttribute(kMinOccursAttribute, "0");
      currentElement.appendChild(sequence);

      for (EntityElement element : currentEntityElement.getChildren()
          .values()) {
        Element newElemRef = schemaElement.getOwnerDocument()
            .createElement(kElementQN);
        newElemRef.setAttribute(kRefAttribute, element.getName());
        newElemRef.setAttribute(kMinOccursAttribute, "0");
        newElemRef.setAttribute(kMaxOccursAttribute, kMaxOccursAttributeValue);
        sequence.appendChild(newElemRef);
        Element newElem = schemaElement.getOwnerDocument().createElement(
            kElementQN);
        newElem.setAttribute(kNameAttribute, element.getName());
        schemaElement.appendChild(newElem);
        Element newElemComplexType = schemaElement.getOwnerDocument()
            .createElement(kComplexTypeQN);
        newElem.appendChild(newElemComplexType);

        generateEntity(newElemComplexType, element, schemaElement);

      }

    }

    // Attributes are appended after the sequence, matching XSD's order of content model before
    // attributes in a complex type.
    for (EntityAttribute attribute : currentEntityElement.getAttributes()
        .values()) {
      generateAttribute(currentElement, schemaElement, attribute);

    }
  }

  /**
   * Chooses the schema type for one attribute. Example: type MY_NAME with root SVR_STRING, not a
   * code table, becomes IEG_STRING with a replacement warning; type SVR_STRING is its own root and
   * becomes IEG_STRING silently; a code-table type keeps its name and is recorded.
   */
  private void generateAttribute(Element currentElement, Element schemaElement,
      EntityAttribute attribute) throws AppException,
      InformationalException {
    String type = attribute.getType();
    // Used when the domain lookup throws: an unknown type is then treated as a string domain, and
    // unless it is a code-table name it is replaced by IEG_STRING after both warnings.
    String rootType = "SVR_STRING";
    try {
      Domain domain = ClientDomains.getDomain(type);
      rootType = domain.getRootDomain().getName();
      } catch (AppException e){  
        // Base Domain wasn't found, rootType stays "SVR_STRING"
        stLogger.warning(new Message(
            IEGMIGRATION.ID_DOMAIN_NOT_FOUND, type).getMessage());   
      }

    if (!type.equals(rootType)) {
      if (!this.runtimeCodetables.contains(type)){
        if (isCodetable(type)) {
            codetables.add(type);
        } else if (rootType.startsWith("SVR_")){
          stLogger.warning(new Message(
              IEGMIGRATION.ID_DOMAIN_REPLACED, type, attribute.getName()).getMessage());
          // indexOf finds the first underscore, so the suffix keeps it: SVR_INT64 becomes
          // IEG_INT64.
          type = "IEG" + rootType.substring(rootType.indexOf("_"));
        }
      }
      } else if (type.startsWith("SVR_")){
          // A root domain not starting with SVR_ keeps its own name.
          type = "IEG" + type.substring(type.indexOf("_"));
      }

    Element attributeElem = schemaElement.getOwnerDocument().createElement(
        kAttributeQN);

    attributeElem.setAttribute(kNameAttribute, attribute.getName());
    // TODO check whether prefix should be there
    attributeElem.setAttribute(kTypeAttribute, type);
    // The default attribute is written only when the entity attribute has a non-null default.
    if (attribute.getDefault() != null) {
      attributeElem.setAttribute(kDefaultAttribute, attribute.getDefault());
    }
    currentElement.appendChild(attributeElem);
  }

  /**
   * Only logs; the domains document is not changed here.
   */
  private void generateCodetable(String codetableName, String typeName) {
    // Adding the codetable domain has to be done manually; 
    // only a warning is logged here
    stLogger.warning(new Message(
        IEGMIGRATION.ID_ADD_CODETABLE_DOMAIN, typeName, codetableName).getMessage());    
  }
  
  /*
   * getter methods
   */

  public String getDomainsSchemaName() {
    // Returns IEGDomains once generateWithDOM has run, null before.
    return domainsSchemaName;
  }

  public boolean isDomainsSchemaModified() {
    return isDomainsSchemaModified;
  }
  
  /*
   * Checks if type is a code-table domain
   */
  private boolean isCodetable(String type) throws AppException,
  InformationalException{
    boolean isCodetable = false;
    isCodetable  = DataItemUtil.isCodeTableName(type);
    
    // If the name check fails, the type counts as a code table only if it is a known, non-root
    // domain whose options plug-in sets code-table-name; a missing domain or a DomainException
    // gives false.
    if (!isCodetable) {
      Domain domain;
      try {
        domain = ClientDomains.getDomain(type);
      } catch (AppException e) {
        // domain wasn't found, so it is not a code-table domain
        return false;
      }
      
      // a codetable is not a root domain and should have a domain plugin stating the existence of a code-table
      if (!type.equals(domain.getRootDomain().getName())){
        try{
          DomainOptions parentOptions = (DomainOptions)domain.getPlugIn("options");
          if (parentOptions.getOption("code-table-name") != null){
            isCodetable = true;
          }
          } catch (DomainException e){
            //doing nothing
          }
      }
    }
    return isCodetable;
  }

  public Document getDomainsDocument() {
    return domainsDocument;
  }

}
