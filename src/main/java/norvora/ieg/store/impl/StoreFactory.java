package norvora.ieg.store.impl;

import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.DatastoreFactory;
import norvora.ieg.store.datastore.impl.DatastoreAdapter;

/**
 * Class responsible for creating Store instances
 *
 */
public final class StoreFactory {

  private StoreFactory() {
    // Control instantiation. Use newInstance() to access singleton instance
  }

  private static StoreFactory stSingleton;

  /**
   * Return the singleton instance.
   *
   * @return StoreFactory
   */
  public static synchronized StoreFactory newInstance() {
    // Lazily creates one shared factory. Synchronized so that concurrent first calls cannot create
    // two instances.
    if (stSingleton == null) {
      stSingleton = new StoreFactory();
    }
    return stSingleton;
  }

  /**
   * Return a store instance for the named schema
   *
   * @param schema Name of the schema to get the Store instance for.
   * @return Store instance
   *
   * @throws NoSuchSchemaException Named schema does not exist
   */
  public Store getStore(String schema) throws NoSuchSchemaException {
    Datastore ds;
    // Translates the datastore's exception into this package's checked type, dropping the cause.
    // Every call opens the datastore again and wraps it in a new adapter.
    try {
      ds = DatastoreFactory.newInstance().openDatastore(schema);
    } catch (norvora.datastore.impl.NoSuchSchemaException e) {
      throw new NoSuchSchemaException();
    }
    return new DatastoreAdapter(ds);
  }

}
