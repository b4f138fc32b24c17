// Stand-in for the absent norvora platform: builds and reads business-object XML (org.w3c.dom).
package norvora.util.ctm.bom;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.resources.ByteArrayUtil;
import norvora.util.type.Blob;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Builds business-object XML:
 * {@code <BusinessObject><BusinessObjectHeader><BusinessObjectType/><BusinessObjectKey/>
 * </BusinessObjectHeader>(dependency headers)<BusinessObjectBody><Entity classname name><Row>
 * <Column name>value</Column>...</Row></Entity></BusinessObjectBody></BusinessObject>}, and upserts
 * rows read from it through a module. Column values are the fields' string forms; a Blob is Base64.
 */
public class BusinessObjectHelper {

  /**
   * Creates the helper.
   */
  public BusinessObjectHelper() {
  }

  /**
   * Builds an Entity element with one Row per struct and one Column per public field.
   *
   * @param dtls the structs
   * @param entityName the entity name
   * @param className the entity interface class name
   * @param document the document that owns the elements
   * @return the Entity element
   * @throws AppException when a field cannot be read
   * @throws InformationalException never here
   */
  public Element constructEntityXML(final List<?> dtls, final String entityName,
    final String className, final Document document) throws AppException, InformationalException {
    final Element entity = document.createElement("Entity");
    entity.setAttribute("classname", className);
    entity.setAttribute("name", entityName);
    for (final Object struct : dtls) {
      final Element row = document.createElement("Row");
      for (final Field field : struct.getClass().getFields()) {
        if (Modifier.isStatic(field.getModifiers())) {
          continue;
        }
        final Element column = document.createElement("Column");
        column.setAttribute("name", field.getName());
        column.appendChild(document.createTextNode(processAttribute(field, struct).toString()));
        row.appendChild(column);
      }
      entity.appendChild(row);
    }
    return entity;
  }

  /**
   * Puts the business-object header, the dependency headers and the body under the document's
   * BusinessObject root element (created when the document has none).
   *
   * @param document the document
   * @param boIdentifier the identifier written into the header
   * @param dependencyHeaders the dependency header elements
   * @param extraHeader a further header Node appended after the dependency headers, or null
   * @param body the body element
   * @return the document
   * @throws AppException never here
   * @throws InformationalException never here
   */
  public Document constructBusinessObjectXML(final Document document,
    final BusinessObjectIdentifier boIdentifier, final List<Element> dependencyHeaders,
    final Object extraHeader, final Element body) throws AppException, InformationalException {
    Element root = document.getDocumentElement();
    if (root == null) {
      root = document.createElement("BusinessObject");
      document.appendChild(root);
    }
    final Element header = document.createElement("BusinessObjectHeader");
    final Element type = document.createElement("BusinessObjectType");
    type.appendChild(document.createTextNode(
      boIdentifier.getBusinessObjectType().getName()));
    header.appendChild(type);
    final Element key = document.createElement("BusinessObjectKey");
    key.appendChild(document.createTextNode(boIdentifier.getBusinessObjectKey().get()));
    header.appendChild(key);
    root.appendChild(header);
    if (dependencyHeaders != null) {
      for (final Element dependencyHeader : dependencyHeaders) {
        root.appendChild(dependencyHeader);
      }
    }
    if (extraHeader instanceof Node) {
      root.appendChild((Node) extraHeader);
    }
    if (body != null) {
      root.appendChild(body);
    }
    return document;
  }

  /**
   * Fills the Dtls struct of an entity from column strings and hands it to the module: the
   * interface name x.y.intf.Name maps to x.y.struct.NameDtls. Each column is also passed to
   * setPrimaryKey; then upsertEntity is called.
   *
   * @param columns column name to value
   * @param className the entity interface class name
   * @param entityName the entity name
   * @param module the BusinessObjectModuleImpl that upserts
   * @throws AppException when the struct cannot be made or filled, or the upsert fails
   * @throws InformationalException when the upsert fails validation
   */
  public void upsertObject(final HashMap<String, String> columns, final String className,
    final String entityName, final Object module) throws AppException, InformationalException {
    final String dtlsName = className.replace(".intf.", ".struct.") + "Dtls";
    final BusinessObjectModuleImpl target = (BusinessObjectModuleImpl) module;
    final Object dtls;
    try {
      dtls = Class.forName(dtlsName).getConstructor().newInstance();
      for (final Map.Entry<String, String> column : columns.entrySet()) {
        final Field field;
        try {
          field = dtls.getClass().getField(column.getKey());
        } catch (final NoSuchFieldException e) {
          continue;
        }
        field.set(dtls, toFieldValue(field.getType(), column.getValue()));
        target.setPrimaryKey(column.getKey(), column.getValue(), entityName);
      }
    } catch (final ReflectiveOperationException | RuntimeException e) {
      throw new AppException(INFRASTRUCTURE.ID_BOMHELPER_METHOD_ERROR, e)
        .arg("upsertObject").arg(dtlsName);
    }
    target.upsertEntity(entityName, dtls);
  }

  /**
   * Returns the value of a field as written into a Column: "" for null, Base64 for a Blob,
   * otherwise the value itself.
   *
   * @param field the field
   * @param struct the struct
   * @return the value
   * @throws AppException when the field cannot be read
   */
  public Object processAttribute(final Field field, final Object struct) throws AppException {
    final Object value;
    try {
      value = field.get(struct);
    } catch (final IllegalAccessException e) {
      throw new AppException(INFRASTRUCTURE.ID_BOMHELPER_METHOD_ERROR, e)
        .arg("processAttribute").arg(struct.getClass().getName());
    }
    if (value == null) {
      return "";
    }
    if (value instanceof Blob) {
      return ByteArrayUtil.byteArrayToBase64EncodedString(((Blob) value).copyBytes());
    }
    return value;
  }

  /**
   * Converts a column string to a value of a field type.
   *
   * @param type the field type
   * @param text the column string
   * @return the value
   * @throws AppException when a date cannot be read
   */
  private static Object toFieldValue(final Class<?> type, final String text) throws AppException {
    final boolean empty = text == null || text.isEmpty();
    if (type == String.class) {
      return text == null ? "" : text;
    } else if (type == int.class || type == Integer.class) {
      return empty ? 0 : Integer.valueOf(text);
    } else if (type == long.class || type == Long.class) {
      return empty ? 0L : Long.valueOf(text);
    } else if (type == byte.class || type == Byte.class) {
      return empty ? (byte) 0 : Byte.valueOf(text);
    } else if (type == short.class || type == Short.class) {
      return empty ? (short) 0 : Short.valueOf(text);
    } else if (type == double.class || type == Double.class) {
      return empty ? 0d : Double.valueOf(text);
    } else if (type == float.class || type == Float.class) {
      return empty ? 0f : Float.valueOf(text);
    } else if (type == boolean.class || type == Boolean.class) {
      return Boolean.valueOf(text);
    } else if (type == char.class || type == Character.class) {
      return empty ? ' ' : text.charAt(0);
    } else if (type == Blob.class) {
      return empty ? new Blob() : new Blob(ByteArrayUtil.base64EncodedStringToByteArray(text));
    } else if (type == Date.class) {
      return empty ? Date.kZeroDate : Date.fromISO8601(text);
    } else if (type == DateTime.class) {
      return empty ? DateTime.kZeroDateTime : DateTime.fromISO8601(text);
    } else if (type == Money.class) {
      return new Money(empty ? "0" : text);
    }
    return text;
  }
}
