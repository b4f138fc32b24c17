// Stand-in for the absent norvora platform: opens datastores by schema name.
package norvora.datastore.impl;

import java.util.HashMap;
import java.util.Map;

import norvora.datastore.entity.fact.DatastoreSchemaFactory;
import norvora.datastore.entity.struct.DatastoreSchemaKey;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;

/** Opens (and caches) datastores; the schema text comes from the DatastoreSchema entity. */
public final class DatastoreFactory {

  /** The pseudo-schema with no entity types that gives the domain definitions. */
  public static final String kAllDomains = "_ALL_DOMAINS";

  /** The singleton. */
  private static final DatastoreFactory stInstance = new DatastoreFactory();

  /** Open datastores by schema name. */
  private final Map<String, Datastore> open = new HashMap<>();

  /** Not instantiated elsewhere. */
  private DatastoreFactory() {
  }

  /** Returns the factory. */
  public static DatastoreFactory newInstance() {
    return stInstance;
  }

  /**
   * Opens the datastore of a schema (cached); NoSuchSchemaException when no DatastoreSchema row has the
   * name.
   */
  public synchronized Datastore openDatastore(final String schemaName)
    throws NoSuchSchemaException {
    Datastore datastore = open.get(schemaName);
    if (datastore == null) {
      String schemaText = null;
      if (!kAllDomains.equals(schemaName)) {
        final DatastoreSchemaKey key = new DatastoreSchemaKey();
        key.schemaName = schemaName;
        try {
          schemaText = DatastoreSchemaFactory.newInstance().read(key).schemaText;
        } catch (final RecordNotFoundException e) {
          throw new NoSuchSchemaException(schemaName);
        } catch (final AppException | InformationalException e) {
          throw new AppRuntimeException(e);
        }
      }
      datastore = new Datastore(schemaName, schemaText);
      open.put(schemaName, datastore);
    }
    return datastore;
  }

  /** Forgets an open datastore, so the next open reads its schema again (stored entities stay). */
  public synchronized void unloadDatastore(final String schemaName) {
    open.remove(schemaName);
  }
}
