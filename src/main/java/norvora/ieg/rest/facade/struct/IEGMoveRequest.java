package norvora.ieg.rest.facade.struct;

/**
 * A page move request.
 */
public class IEGMoveRequest {

  /** The script execution identifier, 0 to start one. */
  public long executionId;

  /** The script identifier. */
  public String script_id = "";

  /** The datastore schema name. */
  public String schemaName = "";

  /** The navigation action. */
  public String action = "";

  /** The internal identifier of the action link used. */
  public long actionLinkId;

  /** The loop index the action link applies to. */
  public int loopIndex;

  /** The page to go to. */
  public String pageId = "";

  /** The page synchronisation token. */
  public String syncToken = "";

  /**
   * Copies the same-named fields (executionId, action, syncToken) from an IEGSubmitAnswerRequest.
   *
   * @param other the struct to copy from
   */
  public void assign(final IEGSubmitAnswerRequest other) {
    executionId = other.executionId;
    action = other.action;
    syncToken = other.syncToken;
  }
}
