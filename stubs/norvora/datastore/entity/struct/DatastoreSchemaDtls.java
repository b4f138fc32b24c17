// Stand-in for the absent norvora platform: the details struct of the DatastoreSchema entity.
package norvora.datastore.entity.struct;

/** A datastore schema: its name and its XML Schema text. */
public class DatastoreSchemaDtls {

  /** The schema name. */
  public String schemaName = "";

  /** The XML Schema text (the shape DatastoreSchemaGenerator writes). */
  public String schemaText = "";
}
