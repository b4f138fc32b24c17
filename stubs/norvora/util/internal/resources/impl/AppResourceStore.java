// Stand-in for the absent norvora platform: the resource store, one AppResource table in the shared H2 database.
package norvora.util.internal.resources.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import norvora.util.dataaccess.Database;
import norvora.util.exception.AppException;
import norvora.util.exception.DatabaseException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.internal.resources.struct.AppResourceDtls;
import norvora.util.message.INFRASTRUCTURE;
import norvora.util.type.Blob;
import norvora.util.type.UniqueID;

/**
 * JDBC operations on the AppResource table, shared by AppResource and ResourceAdmin. A resource without
 * locale is stored with the locale "". Changes reach the properties cache once it is reloaded.
 */
public final class AppResourceStore {

  /** The entity name used in messages. */
  private static final String kEntity = "AppResource";

  /** The selected columns, in the order read by toDtls. */
  private static final String kColumns = "resourceID, name, localeIdentifier, content, contentType, "
    + "contentDisposition, internal, description, category, versionNo";

  /** Whether the table has been created in this JVM. */
  private static boolean stTableReady;

  /**
   * Not instantiated.
   */
  private AppResourceStore() {
  }

  /**
   * Returns the connection, creating the table on first use.
   *
   * @return the connection
   * @throws SQLException when the table cannot be created
   */
  private static synchronized Connection connection() throws SQLException {
    final Connection connection = Database.getConnection();
    if (!stTableReady) {
      try (Statement statement = connection.createStatement()) {
        statement.execute("CREATE TABLE IF NOT EXISTS AppResource (resourceID BIGINT PRIMARY KEY, "
          + "name VARCHAR(1000) NOT NULL, localeIdentifier VARCHAR(100) NOT NULL, content BLOB, "
          + "contentType VARCHAR(200), contentDisposition VARCHAR(100), internal BOOLEAN, "
          + "description VARCHAR(4000), category VARCHAR(100), versionNo INT)");
      }
      stTableReady = true;
    }
    return connection;
  }

  /**
   * Inserts a row with versionNo 1. The id is kept when non-zero and unused, otherwise a new one is taken;
   * the id and versionNo are written back into the details.
   *
   * @param details the row
   * @param requestedID the wished id, 0 for a new one
   * @throws AppException when no id can be allocated
   */
  public static synchronized void insert(final AppResourceDtls details, final long requestedID)
    throws AppException {
    long id = requestedID;
    if (id == 0 || !select("resourceID = ?", id).isEmpty()) {
      id = UniqueID.nextUniqueID();
    }
    try (PreparedStatement statement = connection().prepareStatement(
      "INSERT INTO AppResource (" + kColumns + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 1)")) {
      statement.setLong(1, id);
      setValues(statement, 2, details);
      statement.executeUpdate();
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
    details.resourceID = id;
    details.versionNo = 1;
  }

  /**
   * Reads a row by id.
   *
   * @param id the id
   * @return the row
   * @throws AppException RecordNotFoundException when absent
   */
  public static AppResourceDtls readByID(final long id) throws AppException {
    return single(select("resourceID = ?", id), "readByID");
  }

  /**
   * Reads a row by name and locale.
   *
   * @param name the name
   * @param locale the locale, null or "" for the resource without locale
   * @return the row (the newest when there are several)
   * @throws AppException RecordNotFoundException when absent
   */
  public static AppResourceDtls readByNameAndLocale(final String name, final String locale)
    throws AppException {
    return single(select("name = ? AND localeIdentifier = ? ORDER BY resourceID DESC", name,
      normalise(locale)), "readByNameAndLocale");
  }

  /**
   * Selects the rows matching a condition.
   *
   * @param condition the SQL after WHERE, with ? parameters (may end with ORDER BY)
   * @param parameters the parameter values
   * @return the rows
   */
  public static List<AppResourceDtls> select(final String condition, final Object... parameters) {
    final List<AppResourceDtls> rows = new ArrayList<>();
    try (PreparedStatement statement = connection().prepareStatement(
      "SELECT " + kColumns + " FROM AppResource WHERE " + condition)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i]);
      }
      try (ResultSet rs = statement.executeQuery()) {
        while (rs.next()) {
          rows.add(toDtls(rs));
        }
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
    return rows;
  }

  /**
   * Selects the rows of a script's resources: the name is the prefix or starts with the prefix and "_".
   *
   * @param prefix the script's resource name, scriptID_scriptVersion_scriptType
   * @return the rows, ordered by name and locale
   */
  public static List<AppResourceDtls> selectForScript(final String prefix) {
    return select("name = ? OR LEFT(name, ?) = ? ORDER BY name, localeIdentifier", prefix,
      prefix.length() + 1, prefix + "_");
  }

  /**
   * Modifies a row if its versionNo matches; stores versionNo + 1 and writes it back into the details.
   *
   * @param id the id
   * @param details the new values and the versionNo read before
   * @throws AppException RecordNotFoundException when absent; ID_RECORD_CHANGED when versionNo differs
   */
  public static synchronized void modify(final long id, final AppResourceDtls details)
    throws AppException {
    final AppResourceDtls current = readByID(id);
    if (current.versionNo != details.versionNo) {
      throw new AppException(INFRASTRUCTURE.ID_RECORD_CHANGED).arg(kEntity);
    }
    try (PreparedStatement statement = connection().prepareStatement("UPDATE AppResource SET name = ?, "
      + "localeIdentifier = ?, content = ?, contentType = ?, contentDisposition = ?, internal = ?, "
      + "description = ?, category = ?, versionNo = ? WHERE resourceID = ?")) {
      setValues(statement, 1, details);
      statement.setInt(9, current.versionNo + 1);
      statement.setLong(10, id);
      statement.executeUpdate();
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
    details.versionNo = current.versionNo + 1;
  }

  /**
   * Removes the rows matching a condition.
   *
   * @param condition the SQL after WHERE, with ? parameters
   * @param parameters the parameter values
   * @return the number of rows removed
   */
  public static synchronized int remove(final String condition, final Object... parameters) {
    final int count;
    try (PreparedStatement statement = connection().prepareStatement(
      "DELETE FROM AppResource WHERE " + condition)) {
      for (int i = 0; i < parameters.length; i++) {
        statement.setObject(i + 1, parameters[i]);
      }
      count = statement.executeUpdate();
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
    return count;
  }

  /**
   * Normalises a locale: null to "".
   *
   * @param locale the locale
   * @return the locale, trimmed, or ""
   */
  public static String normalise(final String locale) {
    return locale == null ? "" : locale.trim();
  }

  /**
   * Returns the only row of a selection.
   *
   * @param rows the rows
   * @param operation the operation name for the message
   * @return the first row
   * @throws RecordNotFoundException when there is none
   */
  private static AppResourceDtls single(final List<AppResourceDtls> rows, final String operation)
    throws RecordNotFoundException {
    if (rows.isEmpty()) {
      final RecordNotFoundException e = new RecordNotFoundException(INFRASTRUCTURE.ID_RECORD_NOT_FOUND);
      e.arg(kEntity).arg(operation);
      throw e;
    }
    return rows.get(0);
  }

  /**
   * Binds the columns name .. category of a row to eight parameters.
   *
   * @param statement the statement
   * @param first the index of the first parameter
   * @param details the row
   * @throws SQLException on failure
   */
  private static void setValues(final PreparedStatement statement, final int first,
    final AppResourceDtls details) throws SQLException {
    statement.setString(first, details.name);
    statement.setString(first + 1, normalise(details.localeIdentifier));
    statement.setBytes(first + 2, details.content == null ? new byte[0] : details.content.copyBytes());
    statement.setString(first + 3, details.contentType);
    statement.setString(first + 4, details.contentDisposition);
    statement.setBoolean(first + 5, details.internal);
    statement.setString(first + 6, details.description);
    statement.setString(first + 7, details.category);
  }

  /**
   * Reads the current row of a result set.
   *
   * @param rs the result set
   * @return the row
   * @throws SQLException on failure
   */
  private static AppResourceDtls toDtls(final ResultSet rs) throws SQLException {
    final AppResourceDtls details = new AppResourceDtls();
    details.resourceID = rs.getLong(1);
    details.name = rs.getString(2);
    details.localeIdentifier = rs.getString(3);
    details.content = new Blob(rs.getBytes(4));
    details.contentType = nonNull(rs.getString(5));
    details.contentDisposition = nonNull(rs.getString(6));
    details.internal = rs.getBoolean(7);
    details.description = nonNull(rs.getString(8));
    details.category = nonNull(rs.getString(9));
    details.versionNo = rs.getInt(10);
    return details;
  }

  /**
   * Returns "" for null.
   *
   * @param text the text
   * @return the text or ""
   */
  private static String nonNull(final String text) {
    return text == null ? "" : text;
  }
}
