package norvora.ieg.store.impl;

import norvora.datastore.impl.Datastore;
import norvora.datastore.impl.DatastoreFactory;
import norvora.ieg.store.datastore.impl.DatastoreSchemaAdapter;

/**
 * Return a vendor specific implementation of a {@link Schema}.
 * Singleton
 *
 */
public final class SchemaFactory {

  private SchemaFactory() {
    // Control instantiation - use newInstance()
  }

  private static SchemaFactory stSingleton;

  /**
   * Lazily creates one shared factory. Synchronized so that concurrent first calls cannot create
   * two instances.
   */
  public static synchronized SchemaFactory newInstance() {
    if (stSingleton == null) {
      stSingleton = new SchemaFactory();
    }
    return stSingleton;
  }

  /**
   * Returns a DatastoreSchemaAdapter which manages the Schema
   *
   * @param schema Name of the schema
   * @return Schema for the named schema
   * @throws NoSuchSchemaException Named schema does not exist
   */
  public Schema getSchema(String schema) throws NoSuchSchemaException {
    // The datastore layer's exception is turned into this package's checked NoSuchSchemaException,
    // and its cause is not kept.
    Datastore ds = null;
    try {
      ds = DatastoreFactory.newInstance().openDatastore(schema);
    } catch (norvora.datastore.impl.NoSuchSchemaException e) {
      NoSuchSchemaException nsse = new NoSuchSchemaException();
      throw nsse;
    }
    return new DatastoreSchemaAdapter(ds);
  }
}
