package norvora.ieg.rest.facade.struct;

/**
 * The key of a page request.
 */
public class IEGPageKey {

  /** The script execution identifier. */
  public long executionId;

  /** The datastore schema name. */
  public String schemaName = "";
}
