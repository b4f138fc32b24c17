package norvora.ieg.facade.struct;

/**
 * The answers submitted for a page, with the navigation action.
 */
public class IEGAnswers {

  /** The script execution identifier. */
  public long executionID;

  /** The navigation action. */
  public String action = "";

  /** The answers XML of the current page. */
  public String currentPageAnswers = "";

  /** The page synchronisation token. */
  public String syncToken = "";

  /** The internal identifier of the action link used. */
  public long actionLinkID;

  /** The loop index the action link applies to. */
  public int loopIndex;

  /** The page to go to. */
  public String pageID = "";
}
