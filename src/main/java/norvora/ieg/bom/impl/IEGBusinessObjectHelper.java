/*
 * Converts lists of detail objects to and from a generic XML shape of Entity, Row and Column
 * elements. constructIEGScriptInfoEntityXML writes one Row per object and one Column per public
 * field. upsertDocument reads every Entity back, gathers each Row's columns into a name-to-text
 * map and hands that map to the inherited upsertObject. Both sides treat the column named
 * scriptDefinition specially: it is written as Base64 of its UTF-8 bytes and decoded the same way
 * on reading, so the two methods must agree on that name.
 */
package norvora.ieg.bom.impl;

import norvora.util.ctm.bom.BusinessObjectHelper;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.ByteArrayUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Business Object Model Helper implementation class for IEG
 */
public class IEGBusinessObjectHelper extends BusinessObjectHelper {

	/**
	 * Returns an Entity element created by document but not inserted into it, so the caller must
	 * append it. The classname and name attributes set here are what upsertDocument later reads to
	 * choose the target class and entity. An empty list yields an Entity with no Row children.
	 */
	public Element constructIEGScriptInfoEntityXML(List<?> entityDtlsObjList, String entityName,
			String qualifiedClassName, Document document) throws AppException, InformationalException {

		Object element = null;
		Field[] attributes = null;
		Element column = null;
		Iterator<?> iterator = entityDtlsObjList.iterator();
		Element entity = document.createElement("Entity");
		entity.setAttribute("classname", qualifiedClassName);
		entity.setAttribute("name", entityName);
		while (iterator.hasNext()) {
			element = iterator.next();
			// get the class attributes
			Class<?> c = element.getClass();
			Element row = document.createElement("Row");
			try {
				// getFields lists public fields only, inherited ones included, so non-public
				// fields produce no Column.
				attributes = c.getFields();
			} catch (SecurityException se) {
				// unable to access class fields
				AppException ex = new AppException(INFRASTRUCTURE.ID_BOMHELPER_UNABLE_ACCESS_CLASS_FIELDS, se);
				ex.arg(c.getName());
				throw ex;
			}

			for (Field attribute : attributes) {
				Object attributeVal = null;
				// create a column for each field of the parent class
				column = document.createElement("Column");
				// set the name of each field as the name of the column
				column.setAttribute("name", attribute.getName());
				try {
					// The field value comes from the inherited processAttribute; an
					// IllegalArgumentException there is rethrown as an AppException naming the
					// method and the class.
					attributeVal = processAttribute(attribute, element);
				} catch (IllegalArgumentException e) {
					AppException ex = new AppException(INFRASTRUCTURE.ID_BOMHELPER_METHOD_ERROR, e);
					ex.arg("processAttribute"); //$NON-NLS-1$
					ex.arg(c.getName());
					throw ex;
				}
				if (attribute.getName().equals("scriptDefinition")) {
					String attributeBody = attributeVal.toString();
					byte[] attributeBodyInBytes;
					try {
						// For example, a definition "<a/>" has UTF-8 bytes 3C 61 2F 3E, which
						// standard Base64 renders as "PGEvPg==". The encoding exception cannot
						// arise on a Java platform, where UTF-8 is a required charset.
						attributeBodyInBytes = attributeBody.getBytes("UTF-8");
					} catch (UnsupportedEncodingException e) {
						AppException ex = new AppException(INFRASTRUCTURE.ID_BOMHELPER_METHOD_ERROR, e);
						ex.arg("processAttribute"); //$NON-NLS-1$
						ex.arg(c.getName());
						throw ex;
					}
					String encodedAttributeBody = ByteArrayUtil.byteArrayToBase64EncodedString(attributeBodyInBytes);
					column.appendChild(document.createTextNode(encodedAttributeBody));
				} else {
					column.appendChild(document.createTextNode(attributeVal.toString()));
				}

				row.appendChild(column);
			}
			entity.appendChild(row);
		}

		return entity;
	}

	public void upsertDocument(Document document, Object obj) throws AppException, InformationalException {
		HashMap<String, String> storeColumn = new HashMap<String, String>();
		// getElementsByTagName finds Entity elements at any depth and in document order, so each
		// of several entities in one document is processed.
		NodeList entityList = document.getElementsByTagName("Entity");
		for (int i = 0; i < entityList.getLength(); i++) {

			Node nodeElement = entityList.item(i);
			Element element = (Element) entityList.item(i);
			String className = element.getAttribute("classname");
			String entityName = element.getAttribute("name");

			NodeList nodeRowList = nodeElement.getChildNodes();
			for (int j = 0; j < nodeRowList.getLength(); j++) {
				Node nodeRow = nodeRowList.item(j);
				// Text nodes such as indentation whitespace are skipped here and again for
				// columns, so only Row and Column elements contribute.
				if (nodeRow.getNodeType() == Node.ELEMENT_NODE) {
					NodeList nodeColumnList = nodeRow.getChildNodes();
					for (int k = 0; k < nodeColumnList.getLength(); k++) {
						Node nodeColumn = nodeColumnList.item(k);
						if (nodeColumn.getNodeType() == Node.ELEMENT_NODE) {
							Element column = (Element) nodeColumnList.item(k);
							String columnName = column.getAttribute("name");
							String value = column.getTextContent().toString(); 
							if (columnName.equals("scriptDefinition")) {
								byte[] encodedStringInBytes = ByteArrayUtil.base64EncodedStringToByteArray(value);
								String decodedStringValue;
								try {
									decodedStringValue = new String(encodedStringInBytes, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									AppException ex = new AppException(INFRASTRUCTURE.ID_BOMHELPER_METHOD_ERROR, e);
									ex.arg("upsert"); //$NON-NLS-1$
									ex.arg(className);
									throw ex;
								}
								storeColumn.put(columnName,decodedStringValue);
							} else {
								storeColumn.put(columnName, column.getTextContent());
							}
						}
					}
					// upsertObject runs once per Row, after all of that row's columns have been
					// put into the map.
					upsertObject(storeColumn, className, entityName, obj);
				}
			}
		}

	}

}
