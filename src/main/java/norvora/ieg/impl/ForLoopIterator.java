package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * Loop Iterator implementation for a For loop element.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ForLoopIterator extends LoopIterator {

  /**
   * The cached loop size.
   */
  private int loopSize;

  /**
   * Create a For loop iterator.
   *
   * @param loop the For loop this is iterating over
   * @param fullPageID further path to the element in the ID of this loop
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public ForLoopIterator(final LoopDefinition loop, final PagePath fullPageID,
    final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(loop, fullPageID, execution, parentIterator);
  }

  /**
   * Set the size of the for loop.
   */
  @Override
  protected void set() {

    if (!this.getIsSet()) {
      // The size is evaluated once and cached, so later changes to the expression's inputs do not
      // resize this loop.
      this.loopSize =
        ((LoopDefinition) this.getElement()).evaluateInt(getExecution());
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

    // Indices are zero-based: a size of 3 runs indices 0, 1 and 2, and a size of 0 or less runs
    // none.
    return getLoopIndex() < loopSize;
  }

  /**
   * Get the loop size.
   *
   * @return loop size
   */
  public int getLoopSize() {

    return loopSize;
  }

  /**
   * Set the loop size.
   *
   * @param loopSize value to be used when set
   */
  public void setLoopSize(final int loopSize) {

    // This replaces the cached size directly, which lets a subclass supply the size instead of
    // evaluating the expression.
    this.loopSize = loopSize;
  }

}
