package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.common.util.xml.dom.Attribute;
import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.xpath.XPath;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.definition.impl.IconReference;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptInfo;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.entity.struct.IEGScriptRelsDtls;
import norvora.ieg.entity.struct.IEGScriptRelsKey;
import norvora.ieg.external.impl.IEGBOMHelper;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.GetScriptDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptList;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.intf.ResourceAdmin;
import norvora.util.administration.struct.ResourceByNameAndLocaleDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.administration.struct.ResourceFullDetails;
import norvora.util.administration.struct.ResourceFullDetailsList;
import norvora.util.administration.struct.ResourceKey;
import norvora.util.administration.struct.ResourceModifyDetails;
import norvora.util.administration.struct.ResourceName;
import norvora.util.ctm.bom.BusinessObjectHelper;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.ReadAndUpsertBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.internal.resources.fact.AppResourceFactory;
import norvora.util.internal.resources.intf.AppResource;
import norvora.util.internal.resources.struct.AppResourceDtls;
import norvora.util.resources.StringUtil;
import norvora.util.resources.XMLUtil;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.NotFoundIndicator;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * This module exposes IEG Scripts as a business object. It assembles the set of
 * dependent resources for a script and provides support for setting the primary
 * key values of business object script entities to those of the imported
 * business object.
 *
 */
@Singleton
public class IEGReadAndUpsertBOMImpl extends BusinessObjectModuleImpl
  implements ReadAndUpsertBOM {

  /** The entity name of IEGScriptInfo. */
  private static final String kIEGSCriptInfoEntityName = "IEGScriptInfo";

  /** The entity name of IEGScriptRels. */
  private static final String kIEGSCriptRelsEntityName = "IEGScriptRels";

  /** The entity name of AppResource. */
  private static final String kAppResourceEntityName = "AppResource";

  /** The class name of IEGScriptInfo. */
  private static final String kIEGSCriptInfoClassName =
    "norvora.ieg.entity.intf.IEGScriptInfo";

  /** The class name of IEGScriptRels. */
  private static final String kIEGSCriptRelsClassName =
    "norvora.ieg.entity.intf.IEGScriptRels";

  /** The class name of AppResource. */
  private static final String kAppResourceClassName =
    "norvora.util.internal.resources.intf.AppResource";

  /** The Date entity TYPE. */
  private static final String kDate = "norvora.util.type.Date";

  /** The DateTime entity TYPE. */
  private static final String kDateTime = "norvora.util.type.DateTime";

  /**
   * Element name for DependentBusinessObject elements
   */
  private static final String kDependentBusinessObject =
    "DependentBusinessObject";

  /**
   * Element name for DependentBusinessObjectKey elements
   */
  private static final String kDependentBusinessObjectKey =
    "DependentBusinessObjectKey";

  /** The script information key. */
  private final IEGScriptInfoKey kIEGScriptInfoKey = new IEGScriptInfoKey();

  /**
   * The constructor.
   */
  public IEGReadAndUpsertBOMImpl() {
    // The display name is resolved in the program locale once, when this singleton is constructed.
    super(
      BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType(
        "IEG", IEG.BOM_INFORMATIONAL_NAME.getMessageText(
          TransactionInfo.getProgramLocale())),
          3);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Document convertBusinessObjectContentToXML(
    BusinessObjectIdentifier boIdentifier) throws AppException,
      InformationalException {

    Document document;
    try {

      final DocumentBuilderFactory factory =
        DocumentBuilderFactory.newInstance();

      final DocumentBuilder docBuilder = factory.newDocumentBuilder();

      document = docBuilder.newDocument();
    } catch (final ParserConfigurationException p) {
      // When no parser can be configured, null is returned instead of an exception, so callers
      // must handle a null document.
      document = null;
      return document;
    }

    // Body and dependency header are created detached; constructBusinessObjectXML places them into
    // the document.
    final Element boBodyHeader = document.createElement("BusinessObjectBody");

    // Dependency header
    final Element boDependencyHeader =
      document.createElement("BusinessObjectDependencyHeader");

    // This call fills both the body and the dependency header, so it must run before they are
    // handed to the helper below.
    constructIEGScriptBOContent(boBodyHeader, boIdentifier, boDependencyHeader,
      document);

    List<Element> boDependencyHeaderList = new ArrayList<>();
    boDependencyHeaderList.add(boDependencyHeader);

    // construct document based on entity list
    final BusinessObjectHelper boHelper = new BusinessObjectHelper();
    document = boHelper.constructBusinessObjectXML(document, boIdentifier,
      boDependencyHeaderList, null, boBodyHeader);

    return document;

  }

  /**
   * This method assembles entities for a script.
   *
   * @param boBody
   *          The container entity into which assembled entities are appended to.
   * @param boIdentifier
   *          The IEG script business object's identifier.
   * @param boDependency
   *          The element representing the dependencies header.
   * @param document
   *          The document to which the output is appended.
   * @throws AppException
   * 	       If any exceptions occur.
   * @throws InformationalException
   * 		   If any informational exceptions occur.
   *
   */
  private void constructIEGScriptBOContent(final Element boBody,
    final BusinessObjectIdentifier boIdentifier, final Element boDependency,
      final Document document) throws AppException, InformationalException {

    BusinessObjectHelper businessObjectHelperObj =
      new BusinessObjectHelper();

    IEGBusinessObjectHelper iegBusinessObjectHelperObj =
      new IEGBusinessObjectHelper();

    // The script key is derived from the business object key, so the key format must match what
    // createIEGKey produces.
    IEGScriptKey scriptKey = IEGBOMHelper
      .getScriptKey(boIdentifier.getBusinessObjectKey());

    IEGScriptAdmin scriptAdmin = IEGScriptAdminFactory.newInstance();

    GetScriptDetails details = scriptAdmin.getScript(scriptKey);

    IEGScriptInfoDtls scriptInformationDtls = new IEGScriptInfoDtls();
    scriptInformationDtls.scriptID = details.scriptID;
    scriptInformationDtls.scriptVersion = details.scriptVersion;
    scriptInformationDtls.type = details.scriptType;
    scriptInformationDtls.name = details.scriptName;
    scriptInformationDtls.scriptDefinition = details.scriptDefinition;
    scriptInformationDtls.status = details.scriptStatus;
    scriptInformationDtls.versionNo = details.versionNo;
    // The single script is wrapped in a list because the entity XML builders take lists. Entry 0
    // is read back further down.
    List<IEGScriptInfoDtls> listOfScriptDtls = new ArrayList<>();
    listOfScriptDtls.add(scriptInformationDtls);

    // adding sub script dependencies to the script
    IEGScriptList subscripts = scriptAdmin.getSubscripts(scriptKey);
    // Add a dependency on each subscript
    for (IEGScriptDetails dtls : subscripts.dtls) {
      IEGScriptKey subscriptKey = new IEGScriptKey();
      subscriptKey.scriptID = dtls.scriptID;
      subscriptKey.scriptVersion = dtls.scriptVersion;
      subscriptKey.scriptType = dtls.scriptType;
      addSubscriptDependencies(boDependency, subscriptKey);
    }

    // Add IEGScriptInfo details
    boBody.appendChild(
      iegBusinessObjectHelperObj.constructIEGScriptInfoEntityXML(
        listOfScriptDtls, kIEGSCriptInfoEntityName, kIEGSCriptInfoClassName,
          document));

    List<IEGScriptRelsDtls> listOfScriptRelsDtls = new ArrayList<>();
    for (IEGScriptDetails dtls : subscripts.dtls) {
      // A link row is created for each subscript of the script
      IEGScriptRelsDtls scriptRels = new IEGScriptRelsDtls();
      scriptRels.childID = dtls.scriptID;
      scriptRels.childVersion = dtls.scriptVersion;
      scriptRels.childType = dtls.scriptType;

      // Parent fields come from the requested key, so each link points back to the script being
      // exported.
      scriptRels.parentID = scriptKey.scriptID;
      scriptRels.parentVersion = scriptKey.scriptVersion;
      scriptRels.parentType = scriptKey.scriptType;
      listOfScriptRelsDtls.add(scriptRels);
    }
    // Add IEGScriptRels
    if (listOfScriptRelsDtls.isEmpty() == false) {
      boBody.appendChild(businessObjectHelperObj.constructEntityXML(
        listOfScriptRelsDtls, kIEGSCriptRelsEntityName,
          kIEGSCriptRelsClassName, document));
    }

    // Build set of resource names referenced in script.
    final IEGScriptInfoDtls currentScript = listOfScriptDtls.get(0);

    // The definition is parsed here into objects and parsed again as a DOM in getPageIDs; both
    // read the same XML string.
    final IEGScriptDefinition scriptDefinition =
      (IEGScriptDefinition) IEGDefinitionBinding.getInstance()
        .getUnMarshalledDefinitionObject(
          new InputSource(new StringReader(currentScript.scriptDefinition)));

    final IEGScriptIdentifier scriptIdentifier =
      scriptDefinition.getIdentifier();

    List<String> imageResourceNames = new ArrayList<>();
    List<String> propertiesResourceNames = new ArrayList<>();
    // Property resources are the script's resource identifier plus one per page, e.g. identifier
    // "R" and page "p1" give "R_p1". Unlike image names, these are not deduplicated, so a repeated
    // page ID reads the same name twice.
    propertiesResourceNames.add(scriptIdentifier.getResourceIdentifier());

    final String configProperties = scriptDefinition.getConfigProperties();
    // Config properties are exported as a dependency on another business object, not embedded in
    // the body.
    if (StringUtil.isNullOrEmpty(configProperties) == false) {
      addDependency(boDependency, configProperties, "PropertiesAppResource");
    }
    for (String pageID : getPageIDs(currentScript.scriptDefinition)) {
      propertiesResourceNames
        .add(scriptIdentifier.getResourceIdentifier() + "_" + pageID);
    }

    for (QuestionPageDefinition page : scriptDefinition.getAllPages(true)) {
      final IconReference icon = page.getIconReference();
      if (icon != null) {
        addImageResourceName(imageResourceNames, icon.getImage());
      }

      // list questions may have images of the entities they are linked to.
      for (ScriptElement element : page
        .getAllQuestionsInScriptElement(page, "ListQuestion")) {
        // The cast relies on the "ListQuestion" lookup returning only ListQuestionDefinition
        // elements; any other element type throws ClassCastException.
        ListQuestionDefinition listQuestion = (ListQuestionDefinition) element;

        // Skip lists displayed as dropdowns.
        final String display = listQuestion.getDisplay();
        if (display != null && display.equals("dropdown")) {
          continue;
        }
        // Don't add images for Person.
        final String entity = listQuestion.getEntityName();
        // For an entity such as "Income", this adds "Income_image.png" and "add_Income.png". A
        // null entity or "Person" adds nothing.
        if (entity != null && !entity.equals("Person")) {
          addImageResourceName(imageResourceNames, entity + "_image.png");
          addImageResourceName(imageResourceNames, "add_" + entity + ".png");
        }
      }
    }

    // Only top-level script elements are checked, and each section contributes up to four icon
    // states. Page icons contribute just getImage.
    for (ScriptElement element : scriptDefinition.getElements()) {
      if (element.isSection()) {
        final IconReference icon =
          ((SectionDefinition) element).getIconReference();
        if (icon != null) {
          addImageResourceName(imageResourceNames, icon.getCurrentImage());
          addImageResourceName(imageResourceNames, icon.getDisabledImage());
          addImageResourceName(imageResourceNames, icon.getEnabledImage());
          addImageResourceName(imageResourceNames, icon.getHoverImage());
        }
      }
    }

    // Add dependencies on image resources, as these may be shared.
    for (String resourceName : imageResourceNames) {
      addDependency(boDependency, resourceName, "ImageAppResource");
    }

    // Add embedded Properties resources
    // This is the AppResource where IEG stores script properties and script
    // page properties data
    List<AppResourceDtls> listOfResourceDtls = new ArrayList<>();
    ResourceAdmin resourceAdminObj = ResourceAdminFactory.newInstance();

    // Every record returned for a name is embedded, and a name with no records adds nothing.
    for (String resourceName : propertiesResourceNames) {
      ResourceName resourceKey = new ResourceName();
      resourceKey.name = resourceName;
      ResourceFullDetailsList resourceFullDetailsList =
        resourceAdminObj.readResourceByName(resourceKey);
      for (ResourceFullDetails propertiesDetails : resourceFullDetailsList.dtls
        .items()) {
        AppResourceDtls dtls = new AppResourceDtls();
        dtls.category = propertiesDetails.category;
        dtls.content = propertiesDetails.content;
        dtls.contentDisposition = propertiesDetails.contentDisposition;
        dtls.contentType = propertiesDetails.contentType;
        dtls.description = propertiesDetails.description;
        dtls.internal = propertiesDetails.internal;
        dtls.localeIdentifier = propertiesDetails.locale;
        dtls.name = propertiesDetails.name;
        dtls.resourceID = propertiesDetails.resourceID;
        dtls.versionNo = propertiesDetails.versionNo;
        listOfResourceDtls.add(dtls);
      }
    }
    // Add AppResource entities
    boBody.appendChild(
      businessObjectHelperObj.constructEntityXML(listOfResourceDtls,
        kAppResourceEntityName, kAppResourceClassName, document));
  }

  /**
   * Add resource names to list unless they are already in it or they are null or
   * empty strings.
   *
   * @param resourceNames
   *          The list of resource names.
   * @param imageName
   *          The resource name to be added
   */
  private void addImageResourceName(List<String> resourceNames,
    String imageName) {
    // The first occurrence wins, so insertion order is kept; null and empty names are dropped.
    if (StringUtil.isNullOrEmpty(imageName) == false
      && resourceNames.contains(imageName) == false) {
      resourceNames.add(imageName);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void upsert(BusinessObjectIdentifier boIdentifier,
    Document boDocument) throws AppException, InformationalException {

    IEGBusinessObjectHelper boHelper = new IEGBusinessObjectHelper();

    // Import handling is delegated to the helper, which is given this module.
    boHelper.upsertDocument(boDocument, this);

  }

  /**
   * Adds a dependency on another business object to the dependency header
   * section.
   *
   * @param dependencyHeader
   *          The dependency header element.
   * @param key
   *          The key for the business object
   * @param type
   *          The object type
   */
  private void addDependency(Element dependencyHeader, String key,
    String type) {

    // Nodes are created from the header's owner document because DOM rejects appending nodes that
    // belong to another document.
    Document document = dependencyHeader.getOwnerDocument();
    Element dependentBo = document.createElement(kDependentBusinessObject);
    dependencyHeader.appendChild(dependentBo);

    Element dependentBoKey =
      document.createElement(kDependentBusinessObjectKey);
    dependentBo.appendChild(dependentBoKey);
    dependentBoKey.appendChild(document.createTextNode(key));

    Element dependentBoType =
      document.createElement("DependentBusinessObjectType");
    dependentBo.appendChild(dependentBoType);
    dependentBoType.appendChild(document.createTextNode(type));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setPrimaryKey(Object key, Object value, String entityName) {
    // Entity names match case-insensitively here, while upsertEntity compares exactly. A key that
    // is not a String throws ClassCastException, and a null value throws NullPointerException.
    // Other keys and other entities are ignored.
    if (entityName.equalsIgnoreCase(kIEGSCriptInfoEntityName)) {
      if (((String) key).equals("scriptID")) {
        kIEGScriptInfoKey.scriptID = value.toString();
      } else if (((String) key).equals("scriptVersion")) {
        kIEGScriptInfoKey.scriptVersion = value.toString();
      } else if (((String) key).equals("type")) {
        kIEGScriptInfoKey.type = value.toString();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void upsertEntity(String entityName, Object entityDtlsObj)
    throws AppException, InformationalException {

    // Removing the script's stored resources and subscript links before the upsert means only the
    // imported IEGScriptRels and AppResource rows survive. The export writes IEGScriptInfo before
    // IEGScriptRels and AppResource, so in that document order these removals run before the
    // linked rows are upserted.
    if (entityName.equals(kIEGSCriptInfoEntityName)) { // If Script
                                                       // (IEGScriptInfo)

      IEGScriptInfoDtls dtls = (IEGScriptInfoDtls) entityDtlsObj;

      // Remove IEG Script Resources
      ResourceAdmin resourceAdminObj = ResourceAdminFactory.newInstance();

      norvora.util.iegtwo.struct.IEGScriptIdentifier identifier =
        new norvora.util.iegtwo.struct.IEGScriptIdentifier();
      identifier.scriptID = dtls.scriptID;
      identifier.scriptType = dtls.type;
      identifier.scriptVersion = dtls.scriptVersion;
      resourceAdminObj.removeAllResourcesForIEGScript(identifier);

      // Remove existing subscript links; the imported links are inserted
      // as IEGScriptRels entities.
      IEGScriptKey parentScriptKey = new IEGScriptKey();
      parentScriptKey.scriptID = dtls.scriptID;
      parentScriptKey.scriptVersion = dtls.scriptVersion;
      parentScriptKey.scriptType = dtls.type;
      IEGScriptRelsFactory.newInstance().removeChildrenForParent(
        parentScriptKey);

      IEGScriptInfo scriptInfo = IEGScriptInfoFactory.newInstance();

      IEGScriptInfoKey scriptInformationKey = new IEGScriptInfoKey();
      scriptInformationKey.scriptID = dtls.scriptID;
      scriptInformationKey.type = dtls.type;
      scriptInformationKey.scriptVersion = dtls.scriptVersion;

      NotFoundIndicator notFoundIndicator = new NotFoundIndicator();
      // A missing script is inserted; an existing one is modified under the same three-part key.
      scriptInfo.read(notFoundIndicator, scriptInformationKey, true);
      if (notFoundIndicator.isNotFound()) {
        scriptInfo.insert(dtls);
      } else {
        scriptInfo.modify(scriptInformationKey, dtls);
      }
    } else if (entityName.equals(kIEGSCriptRelsEntityName)) { // If
                                                              // IEGScriptRels

      IEGScriptRelsDtls dtls = (IEGScriptRelsDtls) entityDtlsObj;

      IEGScriptAdmin iegScriptAdmin = IEGScriptAdminFactory.newInstance();
      IEGScriptKey subscriptKey = new IEGScriptKey();
      subscriptKey.scriptID = dtls.childID;
      subscriptKey.scriptVersion = dtls.childVersion;
      subscriptKey.scriptType = dtls.childType;

      // A link is only accepted when the child script already exists, so child scripts must be
      // imported before their parents. The error arguments use the form id_version_type, e.g. ID
      // "S1", version 2, type "T" gives "S1_2_T".
      if (iegScriptAdmin.scriptExists(subscriptKey).scriptExists == false) {
        AppException e =
          new AppException(IEG.ERR_BOM_SUBSCRIPT_DOESNT_EXIST);
        e.arg(
          dtls.parentID + "_" + dtls.parentVersion + "_" + dtls.parentType);
        e.arg(dtls.childID + "_" + dtls.childVersion + "_" + dtls.childType);
        throw e;
      }
      // inserting dependency
      IEGScriptRels iegScriptRels = IEGScriptRelsFactory.newInstance();
      IEGScriptRelsKey key = new IEGScriptRelsKey();
      key.childID = dtls.childID;
      key.childType = dtls.childType;
      key.childVersion = dtls.childVersion;
      key.parentID = dtls.parentID;
      key.parentType = dtls.parentType;
      key.parentVersion = dtls.parentVersion;
      key.relationshipType = dtls.relationshipType;
      NotFoundIndicator nfIndicator = new NotFoundIndicator();
      // The link is inserted only when absent; an existing row with the same full key,
      // relationshipType included, is left unchanged.
      iegScriptRels.read(nfIndicator, key);

      if (nfIndicator.isNotFound()) {
        iegScriptRels.insert(dtls);
      }
    } else if (entityName.equals(kAppResourceEntityName)) {
      AppResourceDtls dtls = (AppResourceDtls) entityDtlsObj;

      ResourceAdmin resourceAdminObj = ResourceAdminFactory.newInstance();

      // Read resource
      ResourceByNameAndLocaleKey key = new ResourceByNameAndLocaleKey();
      key.localeIdentifier = dtls.localeIdentifier;
      key.name = dtls.name;
      ResourceByNameAndLocaleDetails resourceRead = null;
      try {
        // A missing record surfaces as RecordNotFoundException and leaves resourceRead null, which
        // selects the insert branch. Matching is by name and locale, not by the imported
        // resourceID.
        resourceRead = resourceAdminObj.readResourceByNameAndLocale(key);
      } catch (RecordNotFoundException e) {

      }
      if (resourceRead != null) {
        // Modify the existing resource
        ResourceKey modifyKey = new ResourceKey();
        // The existing record's ID and stored versionNo are used, not the imported ones, so the
        // modify targets the row that was just read.
        modifyKey.resourceID = resourceRead.resourceID;
        ResourceModifyDetails modifyDetails = new ResourceModifyDetails();
        modifyDetails.category = dtls.category;
        modifyDetails.content = dtls.content;
        modifyDetails.contentDisposition = dtls.contentDisposition;
        modifyDetails.contentType = dtls.contentType;
        modifyDetails.description = dtls.description;
        modifyDetails.internal = dtls.internal;
        modifyDetails.locale = dtls.localeIdentifier;
        modifyDetails.name = dtls.name;
        modifyDetails.versionNo = resourceRead.versionNo;
        resourceAdminObj.modifyResource(modifyKey, modifyDetails);
      } else {
        AppResource appResource = AppResourceFactory.newInstance();
        AppResourceDtls appResourceDtls = new AppResourceDtls();
        // Only a new record keeps the imported resourceID.
        appResourceDtls.resourceID = dtls.resourceID;
        appResourceDtls.name = dtls.name;
        appResourceDtls.localeIdentifier = dtls.localeIdentifier;
        appResourceDtls.content = dtls.content;
        appResourceDtls.contentDisposition = dtls.contentDisposition;
        appResourceDtls.contentType = dtls.contentType;
        appResourceDtls.internal = dtls.internal;
        appResourceDtls.description = dtls.description;
        appResourceDtls.category = dtls.category;
        appResource.insert(appResourceDtls);
      }
    }
  }

  /**
   * Get the ids (for questions and summaries).
   *
   * @param xml
   *          the script definition in XML
   * @return the list of page IDs.
   */
  private List<String> getPageIDs(final String xml) {

    final List<String> pageIDs = new ArrayList<>();
    try {
      final norvora.common.util.xml.dom.Document scriptDom =
        XMLUtil.convertStringToDOMDocument(xml);
      // Page IDs come from both question pages and summary pages. A DOMException yields an empty
      // list, leaving only the script-level properties resource.
      final XPath xPath = new XPath("//question-page/@id|//summary-page/@id");
      final List<Attribute> pageIDNodes = xPath.selectNodes(scriptDom);
      for (final Attribute pageIDNode : pageIDNodes) {
        final String pageID = pageIDNode.getValue();
        pageIDs.add(pageID);
      }
    } catch (final DOMException e) {
    }
    return pageIDs;

  }

  /**
   * This method adds sub script dependencies to a script.
   *
   * Note that there is a limitation with the current exposition of sub script
   * dependencies via BOM: If the parent script is imported first then the
   * children scripts that the parent is referencing must already exist. If the
   * children scripts do not exist there will be an import failure. It is
   * recommended when using Config Manager or a similar utility to export
   * multiple scripts that the children are either exported first, or it is
   * verified in advance that the import order is such that scripts will not be
   * imported that reference scripts that have not yet been imported.
   *
   * @param boDependencyHeader
   *          The element representing the dependencies header. Subscript
   *          dependencies are added to this header.
   * @param scriptKey
   *          The subscript on which a dependency is added.
   * @throws AppException
   * 	   In case of unexpected exception
   * @throws InformationalException
   * 	   In case of any I18n exception
   */
  private void addSubscriptDependencies(Element boDependencyHeader,
    IEGScriptKey scriptKey) throws AppException, InformationalException {

    // The dependency type "IEG" is the type this module registers, so the subscript resolves to
    // another script business object.
    Document document = boDependencyHeader.getOwnerDocument();

    Element dependentBo = document.createElement(kDependentBusinessObject);
    boDependencyHeader.appendChild(dependentBo);

    Element dependentBoKey =
      document.createElement(kDependentBusinessObjectKey);
    dependentBo.appendChild(dependentBoKey);

    Element dependentBoType =
      document.createElement("DependentBusinessObjectType");
    dependentBo.appendChild(dependentBoType);
    dependentBoType.appendChild(document.createTextNode("IEG"));
    // The key text is built from ID, version and type through IEGBOMHelper, the same helper that
    // turns a business object key back into a script key.
    dependentBoKey.appendChild(document.createTextNode(IEGBOMHelper
      .createIEGKey(scriptKey.scriptID, scriptKey.scriptVersion, scriptKey.scriptType)
      .get()));
  }

}
