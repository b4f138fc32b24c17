package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Loop Iterator implementation for a runtime Loop element.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class FastPathLoopIterator
  extends LoopIterator {

  /**
   * These are the entity IDs still pending for this loop. The list may be null, and hasNext
   * removes entries from it as each entity finishes.
   */
  private List<Long> addEntityIDs;

  /**
   * Create an iterator for the controlQuestion loop
   *
   *
   * @param loop the loopDefinition object
   * @param fullPageID further path to the element in the ID of this loop
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public FastPathLoopIterator(final LoopDefinition loop,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(loop, fullPageID, execution, parentIterator);
    // The list is looked up once, at construction. A null result makes loopTest false, so the loop
    // yields nothing.
    addEntityIDs = execution.getFastPathAddLoopIds().get(loop.getFullID());
  }

  /**
   * SetLoopSize, Store the loop size state for this loop.
   */
  @Override
  protected void set() {
    // There is nothing to compute, because the loop is driven by addEntityIDs rather than by a
    // size.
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

    if (addEntityIDs != null) {
      return (addEntityIDs.size() > 0);
    } else {
      return false;
    }
  }

  /**
   * Test if there is a next Object to process. This looks through the hierarchy
   * of nested Iterators and returns true if any of them has any next.
   *
   * @return true if there is more data in the RuntimeSet
   */
  @Override
  public boolean hasNext() {

    set();
    if (this.getStack().empty()) { // first question
      if (loopTest()) {
        // Only the first pending ID is placed, and the loop index becomes its position among the
        // mapped entities. If the ID is not found or the lookup failed, the index keeps its
        // previous value.
        final long entityID = addEntityIDs.get(0);
        final Store store =
          (Store) getExecution().getContextObject("store");
        final Long applicationID = getExecution().getRootEntityID();

        final Entity rootEntity = store.readEntity(applicationID);
        List<Entity> entitiesCriteria = null;
        final String criteria = getElement().getMappingCriteria();
        // Null and empty criteria are both treated as no mapping criteria.
        if (criteria != null && !criteria.equals("")) {
          try {
            entitiesCriteria =
              rootEntity.getRelatedEntities(getElement().getMappedEntityName(),
                criteria, new IEGResolver());
          } catch (final Exception e) {
            // do nothing for now, the next steps will handle the null

          }
        } else {
          try {
            entitiesCriteria =
              rootEntity.getRelatedEntities(getElement().getMappedEntityName());
          } catch (final Exception e) {
            // do nothing for now, the next steps will handle the null
          }
        }
        if (entitiesCriteria != null) {
          for (int i = 0; i < entitiesCriteria.size(); i++) {
            if (entitiesCriteria.get(i).getUniqueID() == entityID) {
              setLoopIndex(i);
              break;
            }
          }
        }

        // Put the next level's ScriptElementIterators into the Stack from
        // back to front.
        final List<ScriptElement> children = getElement().getElements();
        // Pushing in reverse leaves the first child on top, so children are visited in definition
        // order.
        for (int i = children.size() - 1; i >= 0; i--) {
          getStack().push(children.get(i).iterator(null, getExecution(), this));
        }
        // mark the Iterator as initialised.
        this.setInit(true);
        return true;
      }
      return false;
    }

    boolean returnValue = false;

    // Look through the stack from top to bottom and return on the first
    // encounter that has an Iterator that has more elements.
    while (!this.getStack().empty()) {
      if (((ScriptElementIterator) this.getStack().peek()).hasNext()) {
        // this has a next element.
        returnValue = true;

        break;
      }
      // pop off in-active Iterators.
      this.getStack().pop();
    }

    // Once the current entity's children are exhausted, its ID is dropped. With the stack now
    // empty, the recursive call re-enters the first-question branch for the next ID. When no IDs
    // remain, the loop's map entry is removed.
    if (!returnValue && getExecution().getProcessingFastPathAdd()
      && addEntityIDs != null) {
      addEntityIDs.remove(0);
      if (addEntityIDs.size() != 0) {
        return hasNext();
      } else {
        getExecution().getFastPathAddLoopIds().remove(getElement().getFullID());
      }
    }

    return returnValue;
  }

  /**
   * The next element in the set.
   *
   * @return the next element
   */
  @Override
  public Object next() {

    // Every returned element marks fast-path add processing. The summary flag, once true, is never
    // cleared here.
    getExecution().setProcessingFastPathAdd(true);
    if (!getExecution().getProcessingFastPathAddFromSummary()) {
      getExecution().setProcessingFastPathAddFromSummary(
        getExecution().getProcessingActionFromSummary() ? true : false);
    }
    return ((ScriptElementIterator) this.getStack().peek()).next();
  }

}
