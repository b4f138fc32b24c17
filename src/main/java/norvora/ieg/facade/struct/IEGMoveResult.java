package norvora.ieg.facade.struct;

/**
 * The result of a page move.
 */
public class IEGMoveResult {

  /** Whether the script has completed. */
  public boolean scriptCompleted;
}
