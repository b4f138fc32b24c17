package norvora.ieg.impl;

import norvora.ieg.definition.impl.Condition;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

/**
 * A Condition element iterator.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ConditionIterator extends ScriptElementIterator {

  /**
   * The condition is evaluated lazy so record it if has been set.
   */
  private boolean evaluatedCondition; // when isSet

  /**
   * Condition has been evaluated.
   */
  private boolean isSet;

  /**
   * Create a Condition element iterator.
   *
   * @param condition the condition this is iterating over
   * @param fullPageID further path to the element in the ID of this condition
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public ConditionIterator(final Condition condition,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(condition, fullPageID, execution, parentIterator);

  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ieg.impl.ScriptElementIterator#hasNext()
   */
  @Override
  public boolean hasNext() {

    // The condition is evaluated at most once per iterator. If evaluate throws, isSet stays false
    // so a later call retries, and evaluatedCondition stays false so this call fails.
    if (!getInit() && !isSet) {
      try {
        evaluatedCondition =
          ((Condition) this.getElement()).evaluate(getExecution(), this);
        isSet = true;
      } catch (AppException e) {
        // fall through to failed return below
      } catch (InformationalException e) {
        // fall through to failed return below
      }
    }

    // Before initialisation, a false condition ends this branch. When a question page is current,
    // the path to the failing condition is also recorded.
    if (!getInit() && !evaluatedCondition) {
      if (getExecution().getCurrentQuestionPage() != null) {
        // Here the identifier of the condition is being used as the last
        // identifier in the pagepathelement.
        List<PagePathElement> pagePathElements =
          new ArrayList<PagePathElement>();
        pagePathElements.add(
          new PagePathElement(Long.toString(getElement().getInternalID())));

        // Moving up in the tree, we get the path from the element to the root.
        // This path is used to find the place where the condition fails.
        for (ScriptElementIterator parent = this
          .getParent(); parent != null; parent = parent.getParent()) {

          // Each ancestor is inserted at the front, so the list runs from the root down to the
          // condition. Loop ancestors carry their index; for example, root 10, loop 20 at index 1
          // and condition 30 give 10, 20 (index 1), 30.
          PagePathElement curPagePathElement = new PagePathElement(
            Long.toString(parent.getElement().getInternalID()));
          if (parent instanceof LoopIterator) {
            curPagePathElement
              .setLoopIndex(((LoopIterator) parent).getLoopIndex());
          }
          pagePathElements.add(0, curPagePathElement);
        }
        final PagePath conditionPagePath = new PagePath(pagePathElements);
        // The removeConditionPage avoids storing multiple failures occurred in
        // the same path.
        getExecution().getVisitedPageList()
          .removeConditionPages(conditionPagePath.toString());
        // The contains check keeps fastPathFirstPass free of duplicate entries.
        if (!getExecution().getFastPathFirstPass()
          .contains(conditionPagePath.toString())) {
          getExecution().getFastPathFirstPass().add(conditionPagePath.toString());
        }
      }
      return false;
    }

    boolean result = super.hasNext();

    // An exhausted condition branch is also recorded once in fastPathFirstPass, under its full ID.
    if (!result
      && !getExecution().getFastPathFirstPass().contains(getElement().getFullID())) {
      getExecution().getFastPathFirstPass().add(getElement().getFullID());
    }

    return result;
  }

}
