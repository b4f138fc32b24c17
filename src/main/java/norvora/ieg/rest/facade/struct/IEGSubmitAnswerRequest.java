package norvora.ieg.rest.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A request submitting the answers of a page.
 */
public class IEGSubmitAnswerRequest {

  /** The script execution identifier. */
  public long executionId;

  /** The answers. */
  public final StructList<IEGAnswer> answers = new StructList<>(IEGAnswer.class);

  /** The navigation action. */
  public String action = "";

  /** The page synchronisation token. */
  public String syncToken = "";

  /** "true" or "false" to validate on save and exit, empty for the default. */
  public String validateSaveAndExit = "";

  /** The binding key of the hook points. */
  public String iegHookBindingKey = "";

  /**
   * Copies the same-named fields (executionId, action, syncToken) from an IEGMoveRequest.
   *
   * @param other the struct to copy from
   */
  public void assign(final IEGMoveRequest other) {
    executionId = other.executionId;
    action = other.action;
    syncToken = other.syncToken;
  }
}
