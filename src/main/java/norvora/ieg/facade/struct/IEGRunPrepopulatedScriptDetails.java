package norvora.ieg.facade.struct;

/**
 * The details to run a script on an existing root entity.
 */
public class IEGRunPrepopulatedScriptDetails {

  /** The script identifier. */
  public String scriptID = "";

  /** The script type. */
  public String type = "";

  /** The script version. */
  public String version = "";

  /** The datastore schema name. */
  public String schemaName = "";

  /** The existing root entity identifier. */
  public long rootEntityID;
}
