/*
 * Presents a Datastore through the Store interface and wraps each datastore entity it creates or
 * reads in a DatastoreEntityAdapter. init adds an Application root entity and returns its id, and
 * getSchema looks the schema up by the datastore's schema name.
 */
package norvora.ieg.store.datastore.impl;

import norvora.datastore.impl.Datastore;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchSchemaException;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.ieg.store.impl.Store;

/**
 * Datastore implementation.
 *
 *
 */
public class DatastoreAdapter implements Store {

  private Datastore ds;

  /**
   *
   * Constructor
   *
   */
  public DatastoreAdapter(final Datastore datastore) {
    this.ds = datastore;
  }

  @Override
  public Entity newEntity(final String entityName) {
    return new DatastoreEntityAdapter(ds.newEntity(entityName));
  }

  @Override
  public Entity readEntity(final long uniqueId) {
    final norvora.datastore.impl.Entity dsEntity = ds.readEntity(uniqueId);
    // An unknown id gives null rather than an adapter around null.
    if (dsEntity == null) {
      return null;
    }
    return new DatastoreEntityAdapter(dsEntity);
  }

  @Override
  public long init() {
    final norvora.datastore.impl.Entity root = ds.newEntity("Application"); //$NON-NLS-1$
    ds.addRootEntity(root);
    return root.getUniqueID();
  }

  @Override
  public Schema getSchema() {
    try {
      return SchemaFactory.newInstance().getSchema(this.ds.getSchemaName());
    }
    catch (final NoSuchSchemaException e) {
      // An unknown schema name yields null, so callers must check the result.
      return null;
    }
  }
}
