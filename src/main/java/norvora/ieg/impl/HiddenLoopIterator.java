package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Iterator implementation for a hidden loop has no questions and so the data is
 * available however iteration should skip.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class HiddenLoopIterator extends LoopIterator {

  /**
   * Create a hidden loop iterator. It returns no elements.
   *
   * @param loop the hidden loop this is iterating over
   * @param fullPageID further path to the element in the ID of this loop
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public HiddenLoopIterator(final LoopDefinition loop,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(loop, fullPageID, execution, parentIterator);
  }

  /**
   * SetLoopSize, Store the loop size state for this loop.
   */
  @Override
  protected void set() {

    if (!this.getIsSet()) {
      this.setIsSet(true);
    }
  }

  /**
   * LoopTest utility. This tests does the loop continue?
   *
   * @return true if the loop continues
   */
  @Override
  protected boolean loopTest() {

    // The loop never continues, so its body is never visited even though its data stays available.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasNext() {

    // Returning false outright means set and loopTest are never reached through hasNext, and no
    // child iterators are created.
    return false;
  }

}
