// Stand-in for the absent norvora platform: a schema-driven store of entity trees in the shared H2 database.
package norvora.datastore.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import norvora.util.common.domain.DefaultDomainFactory;
import norvora.util.common.domain.DefaultDomainOptionsFactory;
import norvora.util.common.domain.DefaultMutableDomains;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.MutableDomains;
import norvora.util.common.domain.config.DomainsController;
import norvora.util.dataaccess.Database;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.resources.Configuration;
import norvora.util.type.UniqueID;

/**
 * A datastore: the entity types of one schema (an XML Schema in the shape DatastoreSchemaGenerator writes;
 * the key attribute is named by xsd:key/xsd:field/@xpath) and its entities, stored as rows DSEntity(id,
 * schemaName, parentID, entityType, attrs) in the shared database.
 */
public class Datastore {

  /** The domain definitions (the project's bopi-model.xml), loaded once. */
  private static String stDomainXML;

  /** The domains of stDomainXML. */
  private static MutableDomains stDomains;

  /** The schema name. */
  private final String schemaName;

  /** The entity types by name, in schema order. */
  private final Map<String, EntityType> types = new LinkedHashMap<>();

  /** Creates the datastore. */
  Datastore(final String schemaName, final String schemaText) {
    this.schemaName = schemaName;
    if (schemaText != null) {
      readSchema(schemaText);
    }
  }

  /** Returns the schema name. */
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Returns the domain definitions: the text of the classpath resource &lt;norvora.project.name as a
   * path&gt;/bopi-model.xml (which includes the SVR_* base domains).
   */
  public String getDomainXML() {
    synchronized (Datastore.class) {
      if (stDomainXML == null) {
        final String resource =
          Configuration.getProperty("norvora.project.name").replace('.', '/') + "/bopi-model.xml";
        try (InputStream in = Datastore.class.getClassLoader().getResourceAsStream(resource)) {
          if (in == null) {
            throw new IllegalStateException("No domain definitions " + resource);
          }
          stDomainXML = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (final IOException e) {
          throw new AppRuntimeException(e);
        }
      }
      return stDomainXML;
    }
  }

  /** Returns an entity type; null when the schema has none of that name. */
  public EntityType getEntityType(final String name) {
    return types.get(name);
  }

  /**
   * Creates an entity (not stored until added to a parent or as a root). Its key attribute, if any, holds
   * its unique ID.
   */
  public Entity newEntity(final String typeName) {
    final EntityType type = types.get(typeName);
    if (type == null) {
      throw new IllegalArgumentException("Schema " + schemaName + " has no entity type " + typeName);
    }
    final long id;
    try {
      id = UniqueID.nextUniqueID();
    } catch (final AppException e) {
      throw new AppRuntimeException(e);
    }
    final Entity entity = new Entity(this, type, id, null, new LinkedHashMap<>(), false);
    if (type.getKeyAttribute() != null) {
      entity.setAttribute(type.getKeyAttribute().getName(), String.valueOf(id));
    }
    return entity;
  }

  /** Stores an entity as the root of a tree. */
  public void addRootEntity(final Entity entity) {
    entity.parentID = null;
    store(entity, true);
  }

  /** Reads a stored entity of this schema; null when absent. */
  public Entity readEntity(final long id) {
    final List<Entity> found = query("id = ?", id, null);
    return found.isEmpty() ? null : found.get(0);
  }

  // ---- storage (package-private, used by Entity) ----

  /** Returns the connection, creating the table on first use. */
  private static Connection connection() throws SQLException {
    final Connection connection = Database.getConnection();
    try (Statement statement = connection.createStatement()) {
      statement.execute("CREATE TABLE IF NOT EXISTS DSEntity (id BIGINT PRIMARY KEY, "
        + "schemaName VARCHAR(256), parentID BIGINT, entityType VARCHAR(256), attrs CLOB)");
    }
    return connection;
  }

  /** Inserts or updates an entity's row. */
  void store(final Entity entity, final boolean insert) {
    final Properties properties = new Properties();
    properties.putAll(entity.values);
    final StringWriter attrs = new StringWriter();
    try {
      properties.store(attrs, null);
    } catch (final IOException e) {
      throw new AppRuntimeException(e);
    }
    final String sql = insert
      ? "MERGE INTO DSEntity (attrs, parentID, schemaName, entityType, id) KEY (id) VALUES (?, ?, ?, ?, ?)"
      : "UPDATE DSEntity SET attrs = ?, parentID = ? WHERE schemaName = ? AND entityType = ? AND id = ?";
    try (PreparedStatement statement = connection().prepareStatement(sql)) {
      statement.setString(1, attrs.toString());
      if (entity.parentID == null) {
        statement.setNull(2, Types.BIGINT);
      } else {
        statement.setLong(2, entity.parentID);
      }
      statement.setString(3, schemaName);
      statement.setString(4, entity.getEntityType().getName());
      statement.setLong(5, entity.getUniqueID());
      statement.executeUpdate();
      entity.stored = insert || entity.stored;
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  /** Reads entities of this schema. */
  List<Entity> query(final String where, final long id, final String typeName) {
    final List<Entity> entities = new ArrayList<>();
    try (PreparedStatement statement = connection().prepareStatement("SELECT id, parentID, "
      + "entityType, attrs FROM DSEntity WHERE schemaName = ? AND " + where + " ORDER BY id")) {
      statement.setString(1, schemaName);
      statement.setLong(2, id);
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          final EntityType type = types.get(rs.getString(3));
          if (type == null || typeName != null && !typeName.equals(type.getName())) {
            continue;
          }
          final Properties properties = new Properties();
          properties.load(new StringReader(rs.getString(4)));
          final Map<String, String> values = new LinkedHashMap<>();
          properties.forEach((k, v) -> values.put((String) k, (String) v));
          final long parentID = rs.getLong(2);
          entities.add(new Entity(this, type, rs.getLong(1), rs.wasNull() ? null : parentID, values,
            true));
        }
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    } catch (final IOException e) {
      throw new AppRuntimeException(e);
    }
    return entities;
  }

  /** Deletes an entity's row and those of all its descendants. */
  void deleteTree(final long id) {
    for (final Entity child : query("parentID = ?", id, null)) {
      deleteTree(child.getUniqueID());
    }
    try (PreparedStatement statement =
      connection().prepareStatement("DELETE FROM DSEntity WHERE id = ?")) {
      statement.setLong(1, id);
      statement.executeUpdate();
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }

  // ---- schema ----

  /** Reads the entity types from the schema text. */
  private void readSchema(final String schemaText) {
    final Element root;
    try {
      final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(schemaText)))
        .getDocumentElement();
    } catch (final Exception e) {
      throw new AppRuntimeException(e);
    }
    final List<Element> globals = new ArrayList<>();
    for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node instanceof Element && "element".equals(local(node))) {
        final Element element = (Element) node;
        globals.add(element);
        types.put(element.getAttribute("name"), new EntityType(element.getAttribute("name"),
          documentation(element)));
      }
    }
    for (final Element element : globals) {
      final EntityType type = types.get(element.getAttribute("name"));
      String key = null;
      final NodeList nodes = element.getElementsByTagName("*");
      for (int i = 0; i < nodes.getLength(); i++) {
        final Element node = (Element) nodes.item(i);
        final String name = local(node);
        if ("element".equals(name) && node.hasAttribute("ref")) {
          final EntityType child = types.get(strip(node.getAttribute("ref")));
          if (child == null) {
            throw new IllegalStateException("Schema " + schemaName + ": no element "
              + node.getAttribute("ref"));
          }
          type.children.add(child);
        } else if ("attribute".equals(name)) {
          type.attributes.add(new AttributeType(node.getAttribute("name"),
            domainType(node.hasAttribute("type") ? strip(node.getAttribute("type")) : "SVR_STRING"),
            node.hasAttribute("default") ? node.getAttribute("default") : null));
        } else if ("field".equals(name)) {
          key = node.getAttribute("xpath").substring(node.getAttribute("xpath").indexOf('@') + 1);
        }
      }
      type.keyAttribute = key == null ? null : type.getAttributeType(key);
    }
  }

  /** Returns the domain type of a domain name. */
  private DomainType domainType(final String name) {
    synchronized (Datastore.class) {
      try {
        if (stDomains == null) {
          final MutableDomains domains = new DefaultMutableDomains();
          DomainsController.loadDomains(domains, new DefaultDomainFactory(),
            new DefaultDomainOptionsFactory(), "datastore", new InputSource(
              new ByteArrayInputStream(getDomainXML().getBytes(StandardCharsets.UTF_8))));
          stDomains = domains;
        }
        return new DomainType(stDomains.getDomain(name));
      } catch (final DomainException e) {
        throw new IllegalStateException("Schema " + schemaName + ": " + e.getMessage(), e);
      }
    }
  }

  /** Returns the documentation texts of an element, joined by blanks. */
  private static String documentation(final Element element) {
    final StringBuilder text = new StringBuilder();
    final NodeList nodes = element.getElementsByTagName("*");
    for (int i = 0; i < nodes.getLength(); i++) {
      if ("documentation".equals(local(nodes.item(i)))) {
        text.append(text.length() == 0 ? "" : " ").append(nodes.item(i).getTextContent().trim());
      }
    }
    return text.length() == 0 ? null : text.toString();
  }

  /** Returns a node name without its prefix. */
  private static String local(final Node node) {
    return strip(node.getNodeName());
  }

  /** Removes a namespace prefix. */
  private static String strip(final String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
