// Stand-in for the absent norvora platform: the DatastoreSchema entity factory and its JDBC implementation.
package norvora.datastore.entity.fact;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import norvora.datastore.entity.intf.DatastoreSchema;
import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.datastore.entity.struct.DatastoreSchemaKey;
import norvora.datastore.impl.DatastoreFactory;
import norvora.util.dataaccess.Database;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.message.INFRASTRUCTURE;

/** Creates the DatastoreSchema entity: rows (schemaName, schemaText) in the shared H2 database. */
public final class DatastoreSchemaFactory {

  /** Not instantiated. */
  private DatastoreSchemaFactory() {
  }

  /** Returns the entity. */
  public static DatastoreSchema newInstance() {
    return new Impl();
  }

  /** The JDBC implementation. */
  private static final class Impl implements DatastoreSchema {

    /**
     * Returns the connection, creating the table on first use with the platform's schema "IEGDomains"
     * (IEGDomains.xsd beside this class) as its first row.
     */
    private static Connection connection() throws SQLException {
      final Connection connection = Database.getConnection();
      try (ResultSet table = connection.getMetaData().getTables(null, null, "DATASTORESCHEMA", null)) {
        if (table.next()) {
          return connection;
        }
      }
      try (Statement statement = connection.createStatement()) {
        statement.execute("CREATE TABLE IF NOT EXISTS DatastoreSchema "
          + "(schemaName VARCHAR(256) PRIMARY KEY, schemaText CLOB)");
      }
      try (PreparedStatement statement = connection.prepareStatement(
        "INSERT INTO DatastoreSchema (schemaName, schemaText) VALUES ('IEGDomains', ?)")) {
        statement.setCharacterStream(1, new InputStreamReader(
          DatastoreSchemaFactory.class.getResourceAsStream("IEGDomains.xsd"), StandardCharsets.UTF_8));
        statement.executeUpdate();
      }
      return connection;
    }

    /** Reads a schema. */
    @Override
    public DatastoreSchemaDtls read(final DatastoreSchemaKey key) throws RecordNotFoundException {
      try (PreparedStatement statement = connection().prepareStatement(
        "SELECT schemaText FROM DatastoreSchema WHERE schemaName = ?")) {
        statement.setString(1, key.schemaName);
        try (ResultSet rs = statement.executeQuery()) {
          if (!rs.next()) {
            final RecordNotFoundException e =
              new RecordNotFoundException(INFRASTRUCTURE.ID_RECORD_NOT_FOUND);
            e.arg("DatastoreSchema").arg("read");
            throw e;
          }
          final DatastoreSchemaDtls details = new DatastoreSchemaDtls();
          details.schemaName = key.schemaName;
          details.schemaText = rs.getString(1);
          return details;
        }
      } catch (final SQLException e) {
        throw new DatabaseException(e);
      }
    }

    /** Stores (or replaces) a schema and unloads an open datastore of that name. */
    @Override
    public void insert(final DatastoreSchemaDtls details) {
      try (PreparedStatement statement = connection().prepareStatement(
        "MERGE INTO DatastoreSchema (schemaName, schemaText) KEY (schemaName) VALUES (?, ?)")) {
        statement.setString(1, details.schemaName);
        statement.setString(2, details.schemaText);
        statement.executeUpdate();
      } catch (final SQLException e) {
        throw new DatabaseException(e);
      }
      DatastoreFactory.newInstance().unloadDatastore(details.schemaName);
    }
  }
}
