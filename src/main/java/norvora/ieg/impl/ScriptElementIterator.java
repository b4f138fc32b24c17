package norvora.ieg.impl;

import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Base class for all iterators within an IEG script.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class ScriptElementIterator extends IEGIterator {

  private ScriptElement element;

  private boolean init;

  private IEGScriptExecution execution;

  private ScriptElementIterator parentIterator;

  /**
   * Constructor
   *
   * @param scriptElement The script element to iterate over.
   *
   * @param fullPageID  the full page id as currently visiting
   *
   */
  public ScriptElementIterator(final ScriptElement scriptElement,
    final PagePath fullPageID, IEGScriptExecution execution,
    ScriptElementIterator parentIterator) {

    this.element = scriptElement;
    this.execution = execution;
    this.parentIterator = parentIterator;

    // Only runs when resuming at this element. init(PagePath) is called from this constructor,
    // before any subclass field initializers run, so overrides must not rely on those fields.
    if (fullPageID != null && fullPageID.getCurrentPagePathElement()
      .getElement().equals(Long.toString(scriptElement.getInternalID()))) {

      init(fullPageID); // call init method with full page id
      retrieveCurrent();

    }

  }

  /**
   * Initializes the iterator
   * This method is called immediately before the first call to hasNext()
   */

  protected void init() {

    init(null);
  }

  /**
   * Initializes the iterator
   * This method is called immediately before the first call to hasNext()
   *
   * @param fullPageID the full page id as currently visiting, or null
   *
   */
  protected void init(final PagePath fullPageID) {

    // If the current element has children
    if (!element.isPage()) {

      // Every child receives the same deeper path. Only the child whose ID matches the path's
      // current element resumes from it, and the others start fresh.
      PagePath nextLevelPagePath = null;

      if (fullPageID != null) {

        nextLevelPagePath = fullPageID.nextLevelPagePath();
      }

      final List<ScriptElement> children = element.getElements();

      // For each child element (in reverse as they will be placed on stack)
      for (int i = children.size() - 1; i >= 0; i--) {

        // Put iterator for child element on the stack
        getStack()
          .push(children.get(i).iterator(nextLevelPagePath, execution,
            this));
      }
    }

    // Set after the children are pushed, so hasNext() does not build them again.
    init = true;

  }

  /**
   * {@inheritDoc}
   *
   * @return Whether a next element is available.
   */
  public boolean hasNext() {

    // Children are pushed lazily on the first hasNext(), unless the constructor already
    // initialized from a path.
    if (!init) {

      init();
    }

    return super.hasNext();
  }

  public PagePath getIDPart() {

    // The path is built bottom-up: the top child iterator supplies its part first, then this
    // element's ID is appended. The stack must not be empty here.
    PagePath path = ((ScriptElementIterator) getStack().peek()).getIDPart();
    path.addElement(
      new PagePathElement(Long.toString(element.getInternalID())));

    return path;
  }

  /**
   * Return the parent iterator.
   *
   * @return the parent iterator
   */
  public ScriptElementIterator getParent() {

    return parentIterator;
  }

  public ScriptElement getElement() {

    return element;

  }

  public void setElement(final ScriptElement anElement) {

    this.element = anElement;

  }

  public boolean getInit() {

    return init;

  }

  public void setInit(final boolean anInit) {

    this.init = anInit;

  }

  /**
   * @return the script execution
   */
  public IEGScriptExecution getExecution() {

    return execution;
  }

  /**
   * @param engine
   *        the script execution to set
   */
  public void setExecution(IEGScriptExecution engine) {

    this.execution = engine;
  }

  /**
   * @return the parentIterator
   */
  public ScriptElementIterator getParentIterator() {

    return parentIterator;
  }

  /**
   * @param parentIterator
   *        the parentIterator to set
   */
  public void setParentIterator(ScriptElementIterator parentIterator) {

    this.parentIterator = parentIterator;
  }

}
