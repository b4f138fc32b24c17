package norvora.ieg.impl;

import norvora.ieg.definition.impl.Callout;
import norvora.ieg.utility.impl.IEGLoggingUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.NoSuchElementException;

/**
 * Iterator implementation for a Callout element.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class CalloutIterator extends ScriptElementIterator {

  /**
   * Create an iterator for the Callout.
   *
   * @param callout the Callout
   * @param fullCalloutID further path to the element in the ID of this callout
   * @param execution processing context
   * @param theParentIterator parent-iterator
   */
  public CalloutIterator(final Callout callout, final PagePath fullCalloutID,
    final IEGScriptExecution execution,
    final ScriptElementIterator theParentIterator) {

    super(callout, fullCalloutID, execution, theParentIterator);

    // With no path to resume from, the callout simply becomes the current element.
    if (fullCalloutID == null) {
      setCurrent(callout);
    } else {
      try {
        // The callout becomes current only when the current path element equals its internal ID. A
        // non-numeric path element throws NumberFormatException, which is swallowed and leaves the
        // callout unmatched.
        if (callout.getInternalID() == Long
          .parseLong(fullCalloutID.getCurrentPagePathElement().getElement())) {
          setCurrent(callout);
          // A loop index of -1 on the matching path element clears the pending element, so hasNext
          // returns false and the callout is not offered again.
          if (fullCalloutID.getCurrentPagePathElement().getLoopIndex() == -1) {
            setElement(null);
          }
        }
      } catch (final NumberFormatException nfe) {
        // ignore
      }
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ieg.impl.ScriptElementIterator#hasNext()
   */
  @Override
  public boolean hasNext() {

    // On the summary-page fast path, the callout is offered only if it is flagged as fast path.
    if ((getExecution().getProcessingActionFromSummary()
      && getExecution().getFastPathToProcess())
      || getExecution().getProcessingFastPathAddFromSummary()) {
      // Summary page fast path
      return getElement() != null && getElement().isFastPath();
    } else {
      return getElement() != null;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ieg.impl.ScriptElementIterator#next()
   */
  @Override
  public Object next() {

    // A callout yields at most one element: next clears it, so a second call logs the script
    // details and throws NoSuchElementException.
    if (hasNext()) {
      setCurrent(getElement());
      setElement(null);
      return getCurrent();
    } else {
      // Log the details for development
      // purposes.
      IEGLoggingUtil.logIEGScriptDetails(getExecution());

      throw new NoSuchElementException();
    }

  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.ieg.impl.ScriptElementIterator#getIDPart()
   */
  @Override
  public PagePath getIDPart() {

    // The ID part is the internal ID as a single-element path; for example, ID 42 gives a path of
    // "42".
    return new PagePath(Long.toString(getCurrent().getInternalID()));
  }

}
