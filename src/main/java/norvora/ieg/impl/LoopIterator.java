package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * This class represents a loop.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
abstract public class LoopIterator extends ScriptElementIterator {

  /**
   * Zero-based pass count of this loop, kept in this loop's page path element.
   */
  private long loopIndex;

  /**
   * Exposed through getIsSet and setIsSet; subclasses use it from set().
   */
  private boolean isSet;

  public LoopIterator(final LoopDefinition loop,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {
    super(loop, fullPageID, execution, parentIterator);

    /*
     * If the first pagePathElement does not correspond to ourselves (i.e. we
     * are being accessed as part of a 'current page' calculation, rather than
     * as a full page-path traversal), reset the loopIndex. This encounters the
     * need for a loop's loopIndex to be set when dealing with full page paths,
     * (in which case we must pick it up or create it), but not when dealing
     * with 'current page' calculations where loopIndex is not required and
     * located elsewhere in the page path. Else, loopIndex should be set to
     * fullPageID.getCurrentPagePathElement().getLoopIndex();
     */

    if (fullPageID == null
      || !fullPageID.getCurrentPagePathElement().getElement()
        .equals(Long.toString(loop.getInternalID()))) {

      loopIndex = -1;
    }
  }

  @Override
  protected void init(final PagePath fullPageID) {

    PagePath nextLevelPagePath = null;

    // If full page ID is not null, set the loopIndex from the first
    // pagePathElement and move on to the next level of the page path.

    if (fullPageID != null) {
      // Takes this loop's index from the path, then passes the remainder of the path down to the
      // children.
      loopIndex = fullPageID.getCurrentPagePathElement().getLoopIndex();
      nextLevelPagePath = fullPageID.nextLevelPagePath();
    }

    final List<ScriptElement> children = getElement().getElements();

    // Children are pushed last to first, so the first child ends up on top of the stack and is
    // iterated first.
    for (int i = children.size() - 1; i >= 0; i--) {
      getStack().push(
        children.get(i).iterator(nextLevelPagePath, getExecution(), this));
    }

    setInit(true);
  }

  /**
   * An empty stack means the current pass has ended. The index is advanced and loopTest decides
   * whether another pass starts.
   */
  @Override
  public boolean hasNext() {

    set();

    if (getStack().empty()) {
      loopIndex++;

      if (loopTest()) {

        // Forces the children to be rebuilt for the new pass. If that pass yields nothing, the
        // recursion moves on to the next one.
        setInit(false);
        if (!super.hasNext()) {
          return hasNext();
        }

        return true;
      } else {
        // Leaving the loop: reset the loop index of this loop's element in
        // the current page path to 0.
        final PagePath path = new PagePath(
          getExecution().getCurrentQuestionPage());

        if (((LoopDefinition) getElement()).getLoopType().equals("while")) {

          for (final PagePathElement element : path.getPagePathElements()) {
            if (Long
              .parseLong(element.getElement()) == getElement().getInternalID()) {
              element.setLoopIndex(0);

              break;
            }
          }
        }
        if (((LoopDefinition) getElement()).getLoopType().equals("for")) {

          for (final PagePathElement element : path.getPagePathElements()) {
            if (Long
              .parseLong(element.getElement()) == getElement().getInternalID()) {
              element.setLoopIndex(0);

              break;
            }
          }
        }

        // Set the first pass to be done.
        setFirstPass(path);

        // Only when leaving the loop, remove the visited pages within the
        // loop for the current loop index.
        if (getExecution().getCurrentQuestionPage() != null
          && !getExecution().getFastPathFirstPass()
            .contains(getElement().getFullID())) {

          // Pages visited inside the loop are dropped for the final index, except for loops
          // already in the fast-path first-pass list.
          final PagePath loopPagePath = new PagePath(
            ((LoopDefinition) getElement()).getFullID());

          loopPagePath.setSameIndices(
            new PagePath(getExecution().getCurrentQuestionPage()));

          getExecution().getVisitedPageList().removeLoopPages(loopPagePath,
            loopIndex);

        }
        // Undoes the increment that failed loopTest, so loopIndex stays at the last pass that ran.
        loopIndex--;

        return false;
      }
    }

    // The current child is exhausted; recursion goes on to the next child or the next pass.
    if (!super.hasNext()) {

      return hasNext();
    }

    return super.hasNext();

  }

  /**
   * Marks matching visited loops as having finished their first pass. With usable expression
   * identifiers, matches need the path string, the loop type and the question ID. Otherwise they
   * need the full ID and the type, and the loop is also added to the fast-path list once.
   */
  private void setFirstPass(final PagePath path) {

    final LoopDefinition loopDefinition = (LoopDefinition) getElement();

    List<String> identifiers = null;
    try {
      // An invalid loop expression is treated as having no identifiers and takes the second
      // branch.
      identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(loopDefinition.getLoopExpression());
    } catch (final AppException e) {
      // An exception from an invalid expression is to be ignored.
    }

    // Check if there are any questions in the loop expression
    if (identifiers != null) {
      for (final String identifier : identifiers) {
        for (final VisitedLoop loop : getExecution().getVisitedLoops()) {
          if (loop.getID().equals(path.toString()) && loop.getType().equals(
            loopDefinition.getLoopType()) && loop.getQuestionID()
              .equals(identifier)) {

            loop.setFirstPassDone(true);
          }
        }
      }
    } else {
      for (final VisitedLoop loop : getExecution().getVisitedLoops()) {
        if (loop.getID().equals(getElement().getFullID())
          && loop.getType()
            .equals(loopDefinition.getLoopType())) {

          loop.setFirstPassDone(true);

          if (!getExecution().getFastPathFirstPass()
            .contains(getElement().getFullID())) {
            getExecution().getFastPathFirstPass()
              .add(getElement().getFullID());
          }
        }
      }
    }

  }

  @Override
  public PagePath getIDPart() {

    // Builds the page path from the child on top of the stack, then adds this loop's element with
    // the current index.
    final PagePath path = ((ScriptElementIterator) getStack().peek())
      .getIDPart();

    path.addElement(new PagePathElement(
      Long.toString(getElement().getInternalID()), loopIndex));

    return path;
  }

  /**
   * Called at the start of every hasNext call.
   */
  abstract protected void set();

  /**
   * Decides whether a pass with the already-incremented loopIndex should run.
   */
  abstract protected boolean loopTest();

  public long getLoopIndex() {

    return loopIndex;
  }

  public void setLoopIndex(final long loopIndex) {

    this.loopIndex = loopIndex;
  }

  public boolean getIsSet() {

    return isSet;
  }

  public void setIsSet(final boolean isSet) {

    this.isSet = isSet;
  }

}
