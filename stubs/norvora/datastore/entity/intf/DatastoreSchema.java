// Stand-in for the absent norvora platform: the DatastoreSchema entity interface.
package norvora.datastore.entity.intf;

import norvora.datastore.entity.struct.DatastoreSchemaDtls;
import norvora.datastore.entity.struct.DatastoreSchemaKey;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/** The stored datastore schemas (table DatastoreSchema of the shared database). */
public interface DatastoreSchema {

  /** Reads a schema; RecordNotFoundException when there is none. */
  DatastoreSchemaDtls read(DatastoreSchemaKey key) throws AppException, InformationalException;

  /** Stores a schema, replacing one of the same name (so a host can register it on every run). */
  void insert(DatastoreSchemaDtls details) throws AppException, InformationalException;
}
