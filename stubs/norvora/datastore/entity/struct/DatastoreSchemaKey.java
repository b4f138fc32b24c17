// Stand-in for the absent norvora platform: the key struct of the DatastoreSchema entity.
package norvora.datastore.entity.struct;

/** Key of a datastore schema. */
public class DatastoreSchemaKey {

  /** The schema name. */
  public String schemaName = "";
}
