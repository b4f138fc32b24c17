// Stand-in for the absent norvora platform: the factory of data-access objects.
package norvora.util.dataaccess;

/**
 * Creates a DataAccess for an operation descriptor.
 */
public final class DataAccessFactory {

  /**
   * Not instantiated.
   */
  private DataAccessFactory() {
  }

  /**
   * Creates the data access for an operation.
   *
   * @param metaData the operation descriptor
   * @return the data access
   */
  public static DataAccess newInstance(final DatabaseMetaData metaData) {
    return new DataAccess(metaData);
  }
}
