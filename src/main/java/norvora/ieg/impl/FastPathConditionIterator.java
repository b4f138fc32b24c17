package norvora.ieg.impl;

import norvora.ieg.definition.impl.Condition;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * RuntimeConditionFastPath Iterator.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class FastPathConditionIterator
  extends ConditionIterator {

  /**
   * Create a RuntimeConditionFastPathIterator
   *
   *
   * @param condition the condition
   * @param fullPageID pageID of the condition
   * @param execution context
   * @param parentIterator parent-iterator
   */
  public FastPathConditionIterator(final Condition condition,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(condition, fullPageID, execution, parentIterator);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasNext() {

    // Only continue when fast path add entries exist for this element.
    if (getExecution().getFastPathAddLoopIds()
      .get(getElement().getFullID()) != null) {
      // Elements with no fast-path add entry are skipped without evaluating the condition at all.
      // Otherwise, the normal evaluation and recording apply.
      return super.hasNext();
    }
    return false;

  }

}
