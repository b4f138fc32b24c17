// Stand-in for the absent norvora platform: the generator of unique record ids.
package norvora.util.type;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import norvora.util.dataaccess.Database;
import norvora.util.exception.AppException;
import norvora.util.exception.DatabaseException;

/**
 * Unique ids from the database sequence NORVORA_UNIQUEID.
 */
public final class UniqueID {

  /**
   * Not instantiated.
   */
  private UniqueID() {
  }

  /**
   * Returns the next id.
   *
   * @return the id
   * @throws AppException declared by the platform API
   * @throws DatabaseException when the database fails
   */
  public static long nextUniqueID() throws AppException {
    try (Statement statement = Database.getConnection().createStatement()) {
      statement.execute("CREATE SEQUENCE IF NOT EXISTS NORVORA_UNIQUEID START WITH 1000");
      try (ResultSet rs = statement.executeQuery("SELECT NEXT VALUE FOR NORVORA_UNIQUEID")) {
        rs.next();
        return rs.getLong(1);
      }
    } catch (final SQLException e) {
      throw new DatabaseException(e);
    }
  }
}
