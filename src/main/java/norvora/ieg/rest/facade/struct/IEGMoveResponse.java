package norvora.ieg.rest.facade.struct;

/**
 * The response to a page move.
 */
public class IEGMoveResponse {

  /** The script execution identifier. */
  public long executionId;

  /** Whether the script has completed. */
  public boolean scriptCompleted;
}
