package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.Callout;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 * Command class that provides the mechanism for attempting move to the next
 * page in the flow based on the data supplied by the user
 *
 */
public class NextPageCommand implements IEGCommand {
  /**
   * Set on each execute; used only within that call.
   */
  private IEGResolver resolver;

  private List<QueryContext> queryContexts;

  /**
   * Execute command class that provides the mechanism for moving to the next
   * page in the flow based on the data supplied by the user
   */
  public boolean execute(IEGScriptExecution execution)
    throws AppException, InformationalException {

    // If the page has been set (either by attempting an invalid 'next page'
    // or by performing an 'undo') then we can't move on until the user
    // accepts that page (i.e. progresses to the next page).
    if (execution.getCurrentPageSet()) {
      // reset syncToken to be able to re-submit the form
      execution.incrementSyncToken();
      // The page stays put. The sync token is bumped so the same form can be submitted again.
      return false;
    }

    // Make sure the IEG Execution object is initialized.
    new InitCommand().execute(execution);

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());

    // Now that the execution object is initialized we can initialize the
    // resolver that will be used to provide data for the upcoming NVL calls.
    new InitResolverCommand().execute(execution);

    // InitResolverCommand has just stored this resolver under "resolver".
    resolver = (IEGResolver) execution
      .getContextObject("resolver");

    // Create an updated list of query contexts to support the 'next page'
    // as we need to move our current context and reference the proper
    // related entities for the current page.
    queryContexts = new ArrayList<QueryContext>();
    // InitResolverCommand stores contexts in reverse visited order. For visited pages [P1, P2, P3]
    // with current page P2 (index 1), the current page's context is at 3 - 1 - 1 = 1. That context
    // is copied to the front, so it appears twice, and the list is written back into the manager.
    queryContexts.addAll(resolver.getQueryContextManager().getQueryContexts());

    List<String> pageIDs = execution.getVisitedPageList().getVisitedPageIDs();
    int currentPageIndex = pageIDs.indexOf(execution.getCurrentQuestionPage());
    int positionOfEntityToMove = pageIDs.size() - 1 - currentPageIndex;
    queryContexts.add(0, queryContexts.get(positionOfEntityToMove));
    resolver.getQueryContextManager().getQueryContexts().clear();
    resolver.getQueryContextManager().getQueryContexts().addAll(queryContexts);

    // get summary page information
    boolean finalSummary = false;
    String finalSummaryPagePath = execution.getLastSummaryPage();

    PagePath path = null;
    // Kept for the action-link check and the visited page update, because the loop below
    // overwrites the current page.
    String lastCurrentQuestionPage = execution.getCurrentQuestionPage();
    // Intialize the script iterator to the current page the user is on
    if (execution.getCurrentQuestionPage() != null) {
      path = new PagePath(execution.getCurrentQuestionPage());
    }
    ScriptIterator iter = scriptDefinition.iterator(path, execution);

    boolean hasNext = false;
    boolean isPage = false;

    hasNext = hasANextPageOrCallout(iter);

    // intializing it to null as we need to know it out of loop
    ScriptElement nextElement = null;

    // Move through the script until the next question page is reached,
    // processing any callouts encountered on the way.
    while (hasNext && !isPage) {
      nextElement = (ScriptElement) iter.next();

      // save path per question page before moving the iterator
      PagePath currentPagePath = iter.getFullPath();
      // The current page is set before the summary check, so a skipped page still moves the
      // current position forward.
      if (nextElement instanceof QuestionPageDefinition) {
        // sets the current question page so that any submission knows
        // where the user is
        execution.setCurrentQuestionPage(currentPagePath.toString());

        // if we haven't reached our finalSummary page then
        // revert back to the beginning of loop, get next element
        // and expression to check if we can move to next element
        if (finalSummary && !execution.getProcessingFastPathAddFromSummary()) {
          // Only need to continue moving through pages if we're processing
          // pages from the summary and we are yet to reach the final page.
          if (!currentPagePath.toString().equals(finalSummaryPagePath)) {
            hasNext = hasANextPageOrCallout(iter);
            continue;
          }
        }
        // we have reached a page so we increment our synctoken and
        // our current page is set so unless we cause something
        // via user action, we won't progress any further
        execution.incrementSyncToken();
        // Reaching a page ends the loop with hasNext still true, so the script is not marked
        // complete.
        isPage = true;
        continue;

      } else if (nextElement instanceof Callout) {
        Callout callout = (Callout) nextElement;
        // if the callout element is next in line then process it and then
        // get the next page again automatically
        IEGExecutionUtil.processCallout(execution, callout, currentPagePath);
        // Callouts run in place, and the iteration continues until a page is reached or the script
        // ends.
        hasNext = hasANextPageOrCallout(iter);
      }

    }

    // if the iterator doesn't have any more next pages and we've
    // processed all callouts found then we need to end and mark our
    // end of script completetion flag to true
    if (!hasNext) {
      // This is reached only when the iterator ran out, or when hasANextPageOrCallout reported an
      // expression error.
      execution.setScriptCompleted(true);
    }

    // if we were adding from the actionlink and we have reached the max
    // iterations for the while loop then revert back to the summary
    if (execution.getProcessingActionFromSummary()
      && execution.getActionLinkEndPage() != null) {
      // On the last page of an action-link add, the user is sent back to the summary. The visited
      // page list is then left unchanged.
      if (lastCurrentQuestionPage
        .equals(execution.getActionLinkEndPage())) {

        execution.setCurrentQuestionPage(
          execution.getLastSummaryPage());
        execution.incrementSyncToken();
        execution.cleanUpActionLinkInfo();
        return false;
      }
    }

    // Records the move from the previous current page to the page just chosen.
    if (execution.getCurrentQuestionPage() != null) {
      // Now that a page has been chosen, update the visited page list.
      execution.getVisitedPageList().updatePages(lastCurrentQuestionPage,
        execution.getCurrentQuestionPage());
    }

    return false;
  }

  /**
   * Returns whether the iterator has a next element. If a runtime exception
   * is thrown while the iterator is on a question page, the failing
   * expression is reported to the user as an invalid expression.
   */
  private boolean hasANextPageOrCallout(ScriptIterator iter)
    throws AppException, InformationalException {
    // If the error report does not throw, false is returned, and the caller treats this like the
    // end of the script.
    boolean hasNext = false;
    try {
      hasNext = iter.hasNext();
    } catch (RuntimeException e) {
      // we only need to report the error where the iterator is on a question page
      if (iter.current() instanceof QuestionPageDefinition) {
        String expression = e.getMessage();
        // get the first cause that happened
        String exceptionCauseMessage;
        // An exception with no cause gives a null cause message, which selects the shorter error
        // message.
        try {
          exceptionCauseMessage = e.getCause().getMessage();
        } catch (NullPointerException ex) {
          exceptionCauseMessage = null;
        }
        AppException appException;
        if (exceptionCauseMessage != null) {
          appException = new AppException(
            IEG.ID_INVALID_EXPRESSION_WITH_CAUSE);
          appException.arg(expression);
          appException.arg(exceptionCauseMessage);
        } else {
          appException = new AppException(IEG.ID_INVALID_EXPRESSION)
            .arg(expression);
        }

        IEGUtil.displayInformationalException(appException);
      } else {
        throw e;
      }
    }
    return hasNext;
  }

}
