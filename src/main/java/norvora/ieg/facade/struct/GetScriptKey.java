package norvora.ieg.facade.struct;

/**
 * The key to get a script for the player.
 */
public class GetScriptKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script type. */
  public String scriptType = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The datastore schema name. */
  public String schemaName = "";
}
