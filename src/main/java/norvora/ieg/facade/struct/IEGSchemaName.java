package norvora.ieg.facade.struct;

/**
 * A datastore schema name.
 */
public class IEGSchemaName {

  /** The schema name. */
  public String schemaName = "";
}
