package norvora.ieg.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.utility.impl.IEGLoggingUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.NoSuchElementException;

/**
 * Iterator for pages
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class PageIterator extends ScriptElementIterator {

  /**
   * Constructor
   *
   * @param page The question page to iterate over.
   *
   * @param fullPageID The full page id as currently visiting, or null.
   *
   * @param execution The script execution.
   *
   * @param parentIterator The parent iterator.
   *
   */
  public PageIterator(final QuestionPageDefinition page,
    final PagePath fullPageID, IEGScriptExecution execution,
    ScriptElementIterator parentIterator) {

    super(page, fullPageID, execution, parentIterator);

    // With no page path the page is still pending. The element stays set, so hasNext() is true
    // until next() hands the page out once.
    if (fullPageID == null) {

      setCurrent(page);

    } else {

      try {

        // Resumes only when the path's current element is this page's numeric ID. A non-numeric
        // element throws NumberFormatException, which is ignored, and the page then stays pending.
        if (page.getInternalID() == Long.parseLong(
          fullPageID.getCurrentPagePathElement().getElement())) {

          setCurrent(page);

          // A loop index of -1 means this page is the one being resumed. Clearing the element
          // makes hasNext() false, so the page is not returned again.
          if (fullPageID.getCurrentPagePathElement().getLoopIndex() == -1) {

            setElement(null);

          }

        }

      } catch (NumberFormatException nfe) {

        // element is not a number

      }
    }
  }

  /**
   * {@inheritDoc}
   *
   * @return Whether a next question page is available.
   */
  public boolean hasNext() {

    // On the fast path from a summary, only fast-path pages or the last summary page itself are
    // offered. Any other page reports no next element.
    if (((getExecution().getProcessingActionFromSummary()
      && getExecution().getFastPathToProcess())
      || getExecution().getProcessingFastPathAddFromSummary())) {

      return (getElement() != null) && (getElement().isFastPath()
        || (getElement().isSummaryPage()
          && getElement().getFullID().equals(
            getExecution().getLastSummaryPage())));

    } else {

      return getElement() != null;
    }
  }

  /**
   * {@inheritDoc}
   *
   * @return The next question page.
   */
  public Object next() {

    if (hasNext()) {

      setCurrent((QuestionPageDefinition) getElement());
      // A page is yielded at most once, because its element is cleared as soon as it becomes
      // current.
      setElement(null);

      return getCurrent();

    } else {

      IEGLoggingUtil.logIEGScriptDetails(getExecution());
      throw new NoSuchElementException();
    }
  }

  public PagePath getIDPart() {
    // A page's path segment is just its internal ID, with no loop index.
    return new PagePath(Long.toString(getCurrent().getInternalID()));
  }
}
