package norvora.ieg.entity.struct;

/**
 * The key to search scripts by identifier and status.
 */
public class SearchByScriptIDAndStatusKey {

  /** The script identifier. */
  public String scriptID = "";

  /** The script status code. */
  public String status = "";
}
