package norvora.ieg.facade.struct;

/**
 * The key to list the questions of a script.
 */
public class IEGQuestionsForScriptKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script version. */
  public String scriptVersion = "";

  /** The script type. */
  public String scriptType = "";

  /** The datastore schema name. */
  public String schemaName = "";
}
