package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.impl.VisitedPageList;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.Iterator;
import java.util.List;

/**
 * Execution steps for Go to page functionality.
 */
public class GotoPageCommand extends UndoCommand implements IEGCommand {

  /**
   * Set at the start of each execute so the helper methods can reach the execution. One instance
   * therefore serves one execution at a time.
   */
  private IEGScriptExecution execution;

  /**
   * First handles the page being left: a summary edit runs undo, and updated control questions
   * drop the current page from the visited list. Otherwise a page that created or referenced no
   * entity may be dropped. Then it moves to the last valid page of the requested section. It
   * returns FAIL only when that section is disabled.
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {
    
    // Must be set before any helper below runs.
    this.execution = execution;

    new InitCommand().execute(execution);
    
    // Reset the fast path add flags.
    execution.setProcessingFastPathAdd(false);
    // Both fast path add flags are cleared so the jump is not handled as part of an add in
    // progress.
    execution.setProcessingFastPathAddFromSummary(false);

    boolean result = false;

    if (execution.getProcessingActionFromSummary()) {
      // This is an edit action from summary so follow the required Undo
      // functionality to support the edit
      undo(execution);
    } else if (execution.getUpdatedControlQuestions()) {
      // This is an edit action from summary after the control questions
      // have been updated, so just remove the page from the visited page
      // list
      execution.getVisitedPageList().removePageNoDelete(
          execution.getCurrentQuestionPage(), false);

    } else {
      // Check if we are on a create entity question page where the
      // entity was not created because an agreed question was answered
      // with a No and that was the final page in its section.
      final String currentPage = execution.getCurrentQuestionPage();
      final IEGScriptDefinition scriptDefinition = 
          IEGScriptCache.getInstance().getScript(
              execution.getScriptIdentifier());
      final PagePath path = new PagePath(execution.getCurrentQuestionPage());
      final ScriptIterator iter = scriptDefinition.iterator(path, execution);
      final QuestionPageDefinition page = 
          ((QuestionPageDefinition) iter.current());

      // Summary pages and pages with no mapped entity never take part in the removal below.
      if (!page.isSummaryPage()) {
        if (page.getMappedEntityName() != null) {
            
          // Questions pages have a saved responses collection
          // Get the list of visited pages
          final VisitedPageList vpl =
              execution.getVisitedPageList();
          final List<VisitedPage> visitedPages =
              vpl.getVisitedPages();
          // See if the currently executed page has been visited
          final Iterator<VisitedPage> visitedPagesIterator =
              visitedPages.iterator();
          VisitedPage thisVisitedPage;
          VisitedPage currentVisitedPage = null;
          // The whole list is scanned, so if the page ID was visited more than once the last visit
          // is used.
          while (visitedPagesIterator.hasNext()) {
            thisVisitedPage = visitedPagesIterator.next();
            if (thisVisitedPage.getPageID().equals(currentPage)) {
              currentVisitedPage = thisVisitedPage;
            }
          }

          // Only a visited page that neither created nor referenced an entity is a candidate for
          // removal.
          if ((null != currentVisitedPage)
              && currentVisitedPage.getCreatedEntitiesIDs()
                  .isEmpty()
              && currentVisitedPage.getReferencedEntitiesIDs()
                  .isEmpty()) {

            // Found a question page that was asked whose
            // response did not cause an entity to be created.
            // Need to remove the page from the visited page list
            String lastValidPageInSection = null;

            final List<IEGSection> sections = execution.getRuntimeSections();

            for (int sectionIdx = 0; sectionIdx < sections.size(); sectionIdx++) {
              final IEGSection section = sections.get(sectionIdx);

              // Only an incomplete section that contains the page and whose goto page is this page
              // counts.
              if ((section.containsPageID(page.getID()))
                  && (!section.getSectionCompleted())) {
                if (section.getGotoPageID().equals(
                    currentPage)) {

                  // Find the last valid page in the section other than the
                  // page being removed
                  lastValidPageInSection =
                      getLastValidPageInSection(currentPage, true);

                  // Determine whether the page is inside a loop, either
                  // directly or through its parent
                  ScriptElement pageParent = page.getParent();

                  // Only the parent and grandparent are checked, so deeper nesting in a loop is
                  // not detected.
                  boolean isInLoop = pageParent.isLoop();

                  if (!isInLoop) {
                    ScriptElement pageGrandparent = pageParent.getParent();

                    if (pageGrandparent != null) {
                      isInLoop = pageGrandparent.isLoop();
                    }
                  }

                  // The section's goto page moves back only for a page inside a loop that has an
                  // earlier valid page.
                  if ((lastValidPageInSection != null) && isInLoop) {

                    section.setGotoPageID(lastValidPageInSection);
                  } // if

                  // Only the first matching section is handled.
                  break;
                }
              }
            }
            // Removal needs an earlier valid page in the section, whether or not the page is in a
            // loop. The data is kept, since this is removePageNoDelete.
            if (lastValidPageInSection != null)
            {
              // Remove this page from the visited page
              // list, as the
              // page does not exist
              execution.getVisitedPageList()
                  .removePageNoDelete(currentPage,
                      false);
            }
          }
        }
      }
    }

    // Check for the 'go to page' requested
    final String gotoPageID =
        (String)
            execution
            .getContextObject("goto-pageid");

    // A disabled or unknown section gives FAIL, and the current page is left unchanged.
    if (!isGotoPageSectionEnabled(gotoPageID)) {
      // The section of the requested page is not enabled
      result = IEGCommand.FAIL;
    } else {

      // Get the last valid page in the section whose goto page was
      // requested
      final String lastValidPageInSection =
          getLastValidPageInSection(gotoPageID, false);

      // Modify the current page and execute the iterator and handler
      // for that page
      execution.setCurrentQuestionPage(lastValidPageInSection);

      // Increment the sync token so the client knows that the page has
      // been re-executed: they can clear the web page data
      execution.incrementSyncToken();

      // SUCCESS is false, as defined in IEGCommand.
      result = IEGCommand.SUCCESS;

    }

    // The result is recorded on the execution as well as returned.
    execution.setGotoPageExecutionResult(result);

    return (result);
  }

  /**
   * Gets the last valid page in the section of the requested page. When
   * <code>removingPage</code> is true the requested page itself is skipped
   * and <code>null</code> is returned if no other valid page in the section
   * is found.
   *
   * @param requestedPage
   *          the goto page of the requested section
   *
   * @param removingPage
   *          if <code>true</code> then the method is being called to
   *          determine the page to show in result of removing a
   *          question page; if <code>false</code> then the method
   *          is being called to determine the page to show in result
   *          of invoking the 'Go to page function'.
   *
   * @throws InformationalException
   *           If an informational exception is encountered during the
   *           processing of this command.
   *
   * @throws AppException
   *           If an exception is encountered during the processing of
   *           this command.
   *
   * @return String The last valid page in the given section.
   */
  private String getLastValidPageInSection(String requestedPage,
      boolean removingPage) throws AppException, InformationalException {

    // Walks backwards through the visited pages from requestedPage while still in its section. It
    // returns the first valid page it meets.
    final VisitedPageList visitedPages = execution.getVisitedPageList();
    String page = requestedPage;
    String previousPage = visitedPages.getPreviousPageID(page);

    // Lets the requested page itself count only when removingPage is false. On later passes any
    // valid page counts.
    boolean isFirstPass = true;

    while (isInSameSection(page, requestedPage)) {
      // If page exists return its name to display
      if (visitedPages.isValidPage(page) && ((!removingPage && isFirstPass) || (!isFirstPass))) {
        return page;
      }

      // From here on every page in the walk counts.
      isFirstPass = false;
      page = previousPage;
      previousPage = visitedPages.getPreviousPageID(previousPage);
    }

    // Reached once the walk has left the section or run out of history.
    if (!isInSameSection(page, requestedPage)) {
      // The requested page is the first page in the section
      if (removingPage) {
        // Removing a page that has no earlier valid page in its section gives null.
        return null;
      }

      // The user is trying to go to a summary page, but no pages
      // have been asked in the section yet
      // The intelligent summary page has the goto page ID of the
      // first page in the section
      // Need to return the previous page of first page, or the
      // next page
      while (previousPage != null) {
        // Return the nearest earlier page in the same section
        if (isInSameSection(previousPage, requestedPage)) {
          // Keeps walking further back, past pages of other sections, for any earlier page in the
          // requested section.
          return previousPage;
        }

        previousPage = visitedPages.getPreviousPageID(previousPage);
      }

      // No earlier page of the section was visited.
      return null;
    } else if (page != null) {
      // Page is in the same section
      return page;
    }

    // Cannot return any valid page probably coming from summary page.
    // return first visited_page
    return visitedPages.getVisitedPages().get(0).getPageID();
  }

  /**
   * Given the specified pageIDs determine if they are in the same
   * section.
   *
   * @param previousPage
   *          The first page ID to be compared.
   *
   * @param page
   *          The second page ID to be compared.
   *
   * @return <code>true</code> if the specified pages are in the same
   *         section; <code>false</code> if they are not.
   *
   */
  private boolean isInSameSection(String previousPage, String page) {
    // A null ID is never in a section, which also ends the backwards walk when the history runs
    // out.
    if (previousPage == null || page == null) {
      return false;
    } else {
      // Equal IDs match without parsing either one.
      if (previousPage.equals(page)) {
        return true;
      } else {
        String previousPageSectionID = getPageSectionID(previousPage);
        String pageSectionID = getPageSectionID(page);
        return previousPageSectionID.equals(pageSectionID);
      }
    }
  }

  /**
   * Given the specified page get the page section ID.
   *
   * @param gotoPageID
   *         the Go to page ID of the section.
   *
   * @return The page section ID.
   *
   */
  private String getPageSectionID(String gotoPageID) {
    // The section ID is the text before the first ".": "S1.P3" gives "S1". An ID without a "."
    // makes substring throw StringIndexOutOfBoundsException.
    return gotoPageID.substring(0, gotoPageID.indexOf("."));
  }

  /**
   * Determine whether the goto page's section is enabled or not.
   *
   * @param gotoPageID
   *          The goto page ID of the requested section
   *
   * @return true if enabled else false.
   */
  private boolean isGotoPageSectionEnabled(final String gotoPageID) {
    String requestedSectionGotoPageID = null;
    boolean result = false;

    requestedSectionGotoPageID =
        getPageSectionID(gotoPageID);

    // Sections with no goto page are skipped. The first section with the same section ID decides.
    for (final IEGSection section : execution.getRuntimeSections()) {
      final String sectionGotoPageID = section.getGotoPageID();
      if ((sectionGotoPageID != null)
          && (getPageSectionID(sectionGotoPageID).equals(requestedSectionGotoPageID))) {

        // once we get this section we retrieve the enabled value and
        // return
        return section.getEnabled();
      }
    }

    // No runtime section matches, so the section counts as disabled.
    return result;
  }

}
