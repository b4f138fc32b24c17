package norvora.ieg.facade.struct;

/**
 * The content of a script to validate.
 */
public class IEGScriptContentValidateDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The datastore schema name. */
  public String schemaName = "";

  /** The script XML. */
  public String content = "";
}
