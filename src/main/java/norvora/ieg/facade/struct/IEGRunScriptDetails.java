package norvora.ieg.facade.struct;

/**
 * The details to run a script.
 */
public class IEGRunScriptDetails {

  /** The datastore schema name. */
  public String schemaName = "";

  /** The script to run. */
  public IEGScriptKey dtls = new IEGScriptKey();
}
