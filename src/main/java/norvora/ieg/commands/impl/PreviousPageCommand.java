package norvora.ieg.commands.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.impl.VisitedPageList;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

public class PreviousPageCommand extends UndoCommand implements IEGCommand {
  /**
   * Kept so that getFirstValidPreviousPage can reach the visited page list.
   */
  private IEGScriptExecution execution;

  @Override
  public boolean execute(IEGScriptExecution execution)
    throws AppException, InformationalException {

    this.execution = execution;

    // Make sure the IEG Execution object is initialized.
    new InitCommand().execute(execution);

    // The previous page is looked up before undo or removal changes the visited page list.
    String previousPageID = execution.getVisitedPageList()
      .getPreviousPageID(execution.getCurrentQuestionPage());

    execution.setProcessingFastPathAdd(false);
    execution.setProcessingFastPathAddFromSummary(false);

    // If they're adding from the summary and clicked previous on the first
    // page of the add, go back to the summary and undo the entity add
    if (execution.getProcessingActionFromSummary()) {
      // Previous on the first page of an add started from the summary goes back to the summary and
      // reverses the add.
      if (execution.getCurrentQuestionPage()
        .equals(execution.getActionLinkStartPage())) {
        previousPageID = execution.getLastSummaryPage();
        undo(execution);
      }
    } else if (execution.getUpdatedControlQuestions()) {
      // When control questions were updated, the current page is dropped from the visited list
      // with false as the flag.
      execution.getVisitedPageList()
        .removePageNoDelete(execution.getCurrentQuestionPage(), false);
    }

    // If there is no page to go back to, then they were on the first
    // page, so just stay put.
    if (previousPageID == null) {
      // No previous page means the user is on the first page, so nothing changes.
      return false;
    }

    // Find first valid previous page to go back to.
    String firstValidPreviousPage =
      getFirstValidPreviousPage(previousPageID);

    execution.setCurrentQuestionPage(firstValidPreviousPage);
    execution.incrementSyncToken();

    return false;
  }

  /**
   * Returns the first valid previous page starting from the current previousPageID.
   *
   * @param requestedPage
   *   Page ID to start checking from
   * @return
   *              Page ID of previous page to go to
   */
  private String getFirstValidPreviousPage(String requestedPage)
    throws AppException, InformationalException {

    // Navigates backwards until a valid previous page is found, falling back
    // to the first visited page.
    VisitedPageList visitedPages = execution.getVisitedPageList();
    String page = requestedPage;
    String previousPage = visitedPages.getPreviousPageID(page);
    // Walks back through the visited list until a valid page is found. If none is valid, the first
    // visited page is used.
    while (page != null) {
      if (visitedPages.isValidPage(page)) {
        return page;
      } else {
        page = previousPage;
        previousPage = visitedPages.getPreviousPageID(previousPage);
      }
    }

    return ((VisitedPage) visitedPages.getVisitedPages().get(0)).getPageID();
  }
}
