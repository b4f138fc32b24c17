// Stand-in for the absent norvora platform: the shared connection to the embedded H2 database.
package norvora.util.dataaccess;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import norvora.util.exception.DatabaseException;
import norvora.util.resources.Configuration;

/**
 * One auto-commit JDBC connection per JVM; URL from the setting norvora.db.url.
 */
public final class Database {

  /** The URL used when norvora.db.url is not set: in memory, alive as long as the JVM. */
  public static final String kDefaultURL = "jdbc:h2:mem:norvora;DB_CLOSE_DELAY=-1";

  /** The shared connection. */
  private static Connection stConnection;

  /**
   * Not instantiated.
   */
  private Database() {
  }

  /**
   * Returns the shared connection, opening it on first use.
   *
   * @return the connection
   * @throws DatabaseException when the database cannot be opened
   */
  public static synchronized Connection getConnection() {
    try {
      if (stConnection == null || stConnection.isClosed()) {
        String url = Configuration.getProperty("norvora.db.url");
        if (url == null || url.isEmpty()) {
          url = kDefaultURL;
        }
        stConnection = DriverManager.getConnection(url, "sa", "");
        stConnection.setAutoCommit(true);
      }
      return stConnection;
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }
}
