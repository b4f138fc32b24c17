/*
 * Decides whether every record described in a business object document is already stored. The
 * document is scanned three times, once per entity kind: IEGScriptInfo rows become script keys,
 * IEGScriptRels rows become relationship keys, and AppResource rows become resource
 * name-and-locale keys. isBusinessObjectExist checks each key in that order and answers false at
 * the first record not found, true otherwise. A document with none of these entities therefore
 * counts as existing.
 */
package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.entity.struct.IEGScriptRelsKey;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.intf.ResourceAdmin;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.ExistenceBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.transaction.TransactionInfo;
import norvora.util.type.NotFoundIndicator;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Existence Business Object Model technical management.
 */
@Singleton
public class IEGExistenceBOMImpl extends BusinessObjectModuleImpl implements ExistenceBOM {

	/** 
	 * Name of the IEG entities
	 */
    private static final String kIEGScriptInfoEntityName = "IEGScriptInfo"; //$NON-NLS-1$
	/**
	 * Each entity name is matched against the name attribute of an Entity element, the attribute
	 * that constructIEGScriptInfoEntityXML writes.
	 */
	private static final String kIEGScriptRelsEntityName = "IEGScriptRels"; //$NON-NLS-1$
	private static final String kAppResourceEntityName = "AppResource"; //$NON-NLS-1$
	
	/* Constant variables for XML doc column names */
    private static final String  kScriptIDColumn = "scriptID"; //$NON-NLS-1$
    private static final String  kScriptVersionColumn = "scriptVersion"; //$NON-NLS-1$
    /**
     * The script type column is named "type", matching the IEGScriptInfoDtls field name, although
     * the key field it fills is scriptType.
     */
    private static final String  kScriptTypeColumn = "type"; //$NON-NLS-1$
    /**
     * Relationship columns: the parent and child id, version and type triples that are read into
     * IEGScriptRelsKey.
     */
    private static final String  kParentIDColumn = "parentID"; //$NON-NLS-1$
    private static final String  kParentVersionColumn = "parentVersion"; //$NON-NLS-1$
    private static final String  kParentTypeColumn = "parentType"; //$NON-NLS-1$
    private static final String  kChildIDColumn = "childID"; //$NON-NLS-1$
    private static final String  kChildVersionColumn = "childVersion"; //$NON-NLS-1$
    private static final String  kChildTypeColumn = "childType"; //$NON-NLS-1$
    /**
     * Resource columns identify an AppResource row by its name and locale identifier.
     */
    private static final String  kResourceNameColumn = "name"; //$NON-NLS-1$
    private static final String  kResourceLocaleColumn = "localeIdentifier"; //$NON-NLS-1$


	/**
	 * IEGExistenceBOMImpl default constructor
	 */
	public IEGExistenceBOMImpl() {
		// Uses the same business object type and constructor arguments as the delete and
		// dependency modules.
		super(BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType("IEG", 
				IEG.BOM_INFORMATIONAL_NAME.getMessageText(TransactionInfo.getProgramLocale())),
		      3);
		         
	}

	public boolean isBusinessObjectExist(BusinessObjectIdentifier businessObjectIdentifier,
			Document boDocument) throws AppException, InformationalException {
		 // check script records
		 IEGScriptAdmin iegScriptAdminObj = IEGScriptAdminFactory.newInstance();
		 // Script records are checked first; an empty key list moves straight on to the
		 // relationship checks.
		 List<IEGScriptKey> scriptKeys = getScriptKeys(boDocument);
		 for(IEGScriptKey scriptKey : scriptKeys) {
			if(!iegScriptAdminObj.scriptExists(scriptKey).scriptExists) {
				return false;
			}
		 }
		
		// check script relationships records
		IEGScriptRels iegScriptRelsObj = IEGScriptRelsFactory.newInstance(); 
		List<IEGScriptRelsKey> scriptRelsKeys = getScriptRelsKeys(boDocument);
		for(IEGScriptRelsKey scriptRelsKey : scriptRelsKeys) {
			NotFoundIndicator notFoundIndicator = new NotFoundIndicator();
			// With a NotFoundIndicator passed in, absence is read from the indicator after each
			// call.
			iegScriptRelsObj.read(notFoundIndicator, scriptRelsKey);
			if(notFoundIndicator.isNotFound()) {
				return false;
			}
		}
		
		// check script properties record
		ResourceAdmin resAdmin = ResourceAdminFactory.newInstance();
		List<ResourceByNameAndLocaleKey> iegPropKeys = getScriptPropertiesKeys(boDocument);
		for(ResourceByNameAndLocaleKey propKey : iegPropKeys) {
			try {
				// Here absence surfaces as RecordNotFoundException, which is turned into a false
				// result; the returned resource itself is not used.
				resAdmin.readResourceByNameAndLocale(propKey);
			}
			catch(RecordNotFoundException ignoreError) {
				return false;
			}
		}

		// Reached only when every listed key was found, including when the document lists none at
		// all.
		return true;
	}
	
	/**
	 * Builds one IEGScriptKey per element Row under each Entity named IEGScriptInfo. Columns other
	 * than scriptID, scriptVersion and type are ignored, and a missing column leaves that key
	 * field as IEGScriptKey initialises it. For example, a row with columns scriptID "S1",
	 * scriptVersion "V1", type "T1" and name "n" gives the key S1/V1/T1.
	 */
	private List<IEGScriptKey> getScriptKeys(Document document) {
		List<IEGScriptKey> scriptKeys = new ArrayList<IEGScriptKey>();
		NodeList entityList = document.getElementsByTagName("Entity");
		for(int i=0; i<entityList.getLength(); i++) {
			Node nodeElement = entityList.item(i);
			Element element = (Element) entityList.item(i);
			String entityName = element.getAttribute("name");
			if(kIEGScriptInfoEntityName.equals(entityName)) {
				NodeList nodeRowList = nodeElement.getChildNodes();
				for(int j=0; j<nodeRowList.getLength(); j++) {
					Node nodeRow = nodeRowList.item(j);
					// Text nodes such as indentation whitespace are skipped, so only element rows
					// and columns are read.
					if(nodeRow.getNodeType() == Node.ELEMENT_NODE) {
						IEGScriptKey currentKey = new IEGScriptKey();
						NodeList nodeColumnList = nodeRow.getChildNodes();
						for(int k=0; k<nodeColumnList.getLength(); k++) {
							Node nodeColumn = nodeColumnList.item(k);
							if(nodeColumn.getNodeType() == Node.ELEMENT_NODE) {
								Element column = (Element) nodeColumnList.item(k);
								String columnName = column.getAttribute("name");
								if(columnName.equals(kScriptIDColumn)) {
									currentKey.scriptID = column.getTextContent();
								}
								else if(columnName.equals(kScriptVersionColumn)) {
									currentKey.scriptVersion = column.getTextContent();
								}
								else if(columnName.equals(kScriptTypeColumn)) {
									currentKey.scriptType = column.getTextContent();
								}
							}
						}
						// A key is added for every element row, even when none of the three
						// columns was present.
						scriptKeys.add(currentKey);
					}
				}
			}
		}
		return scriptKeys;
	}
	
	/**
	 * Performs the same scan as getScriptKeys, but for Entity elements named IEGScriptRels,
	 * filling the six parent and child fields of an IEGScriptRelsKey from matching columns.
	 */
	private List<IEGScriptRelsKey> getScriptRelsKeys(Document document) {
		List<IEGScriptRelsKey> scriptRelsKeys = new ArrayList<IEGScriptRelsKey>();
		NodeList entityList = document.getElementsByTagName("Entity");
		for(int i=0; i<entityList.getLength(); i++) {
			Node nodeElement = entityList.item(i);
			Element element = (Element) entityList.item(i);
			String entityName = element.getAttribute("name");
			if(kIEGScriptRelsEntityName.equals(entityName)) {
				NodeList nodeRowList = nodeElement.getChildNodes();
				for(int j=0; j<nodeRowList.getLength(); j++) {
					Node nodeRow = nodeRowList.item(j);
					if(nodeRow.getNodeType() == Node.ELEMENT_NODE) {
						IEGScriptRelsKey currentRelsKey = new IEGScriptRelsKey();
						NodeList nodeColumnList = nodeRow.getChildNodes();
						for(int k=0; k<nodeColumnList.getLength(); k++) {
							Node nodeColumn = nodeColumnList.item(k);
							if(nodeColumn.getNodeType() == Node.ELEMENT_NODE) {
								Element column = (Element) nodeColumnList.item(k);
								String columnName = column.getAttribute("name");
								if(columnName.equals(kParentIDColumn)) {
									currentRelsKey.parentID = column.getTextContent();
								}
								else if(columnName.equals(kParentVersionColumn)) {
									currentRelsKey.parentVersion = column.getTextContent();
								}
								else if(columnName.equals(kParentTypeColumn)) {
									currentRelsKey.parentType = column.getTextContent();
								}
								else if(columnName.equals(kChildIDColumn)) {
									currentRelsKey.childID = column.getTextContent();
								}
								else if(columnName.equals(kChildVersionColumn)) {
									currentRelsKey.childVersion = column.getTextContent();
								}
								else if(columnName.equals(kChildTypeColumn)) {
									currentRelsKey.childType = column.getTextContent();
								}
							}
						}
						// One relationship key is added per element row, in document order.
						scriptRelsKeys.add(currentRelsKey);
					}
				}
			}
		}
		return scriptRelsKeys;
	}

	
	/**
	 * Performs the same scan for Entity elements named AppResource, reading only the name and
	 * localeIdentifier columns into a ResourceByNameAndLocaleKey. Values are taken as text,
	 * without trimming.
	 */
	private List<ResourceByNameAndLocaleKey> getScriptPropertiesKeys(Document document) {
		List<ResourceByNameAndLocaleKey> scriptPropertiesKeys = new ArrayList<ResourceByNameAndLocaleKey>();
		NodeList entityList = document.getElementsByTagName("Entity");
		for(int i=0; i<entityList.getLength(); i++) {
			Node nodeElement = entityList.item(i);
			Element element = (Element) entityList.item(i);
			String entityName = element.getAttribute("name");
			if(kAppResourceEntityName.equals(entityName)) {
				NodeList nodeRowList = nodeElement.getChildNodes();
				for(int j=0; j<nodeRowList.getLength(); j++) {
					Node nodeRow = nodeRowList.item(j);
					if(nodeRow.getNodeType() == Node.ELEMENT_NODE) {
						ResourceByNameAndLocaleKey currentPropertyKey = new ResourceByNameAndLocaleKey();
						NodeList nodeColumnList = nodeRow.getChildNodes();
						for(int k=0; k<nodeColumnList.getLength(); k++) {
							Node nodeColumn = nodeColumnList.item(k);
							if(nodeColumn.getNodeType() == Node.ELEMENT_NODE) {
								Element column = (Element) nodeColumnList.item(k);
								String columnName = column.getAttribute("name");
								if(columnName.equals(kResourceNameColumn)) {
									currentPropertyKey.name = column.getTextContent();
								}
								else if(columnName.equals(kResourceLocaleColumn)) {
									currentPropertyKey.localeIdentifier = column.getTextContent();
								}
							}
						}
						// A row without a name or locale column still yields a key, which is then
						// looked up as it stands.
						scriptPropertiesKeys.add(currentPropertyKey);
					}
				}
			}
		}
		return scriptPropertiesKeys;
	}
}
