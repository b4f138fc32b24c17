package norvora.ieg.rest.facade.impl;

/**
 * Represents the IEG Summary page type.
 *
 */
public class SummaryPage extends PageDefinition {

  private static final long serialVersionUID = -2773721501611329343L;

  /**
   * When this returns true, Question uses the summary codes and labels for its page.
   */
  @Override
  public boolean isSummaryPage() {
    return true;
  }

}
