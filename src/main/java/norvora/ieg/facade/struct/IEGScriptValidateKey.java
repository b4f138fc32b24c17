package norvora.ieg.facade.struct;

/**
 * The key to validate a script against a schema.
 */
public class IEGScriptValidateKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The datastore schema name. */
  public String schemaName = "";
}
