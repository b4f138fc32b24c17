/*
 * Repeats one relationship page once per loop index, with the number of passes taken from the
 * Person entities related to the root entity in the store. hasNext reads that count once through
 * set, then, whenever the stack is empty, advances loopIndex and pushes the page back on. next
 * pops it, so each hasNext/next pair yields one pass. getIDPart tags the page id with loopIndex,
 * and init restores loopIndex from a matching path.
 */
package norvora.ieg.impl;

import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.store.impl.StoreFactory;
import norvora.ieg.utility.impl.IEGLoggingUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.utility.impl.PagePathElement;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Stack;

/**
 * Handles iteration over relationship pages.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class RelationshipIterator extends PageIterator {

  /**
   * Person count minus one; loopTest admits indices from 0 up to, but not including, this value.
   */
  private long numberOfPeople;

  private long loopIndex;

  private boolean isSet;

  /**
   * Holds the page while a pass is pending; when it is empty, the next hasNext must advance to
   * another pass.
   */
  private Stack<RelationshipPageDefinition> relationshipStack =
    new Stack<>();

  public RelationshipIterator(RelationshipPageDefinition relationship,
    PagePath fullPageID, IEGScriptExecution execution,
    ScriptElementIterator parentIterator) {

    super(relationship, fullPageID, execution, parentIterator);

    if (fullPageID == null
      || !fullPageID.getCurrentPagePathElement().getElement()
        .equals(Long.toString(relationship.getInternalID()))) {

      // Starts one below zero so the first hasNext advances to index 0. When the path matches this
      // page, init instead set loopIndex from it during the superclass constructor.
      loopIndex = -1;
    }
  }

  public boolean hasNext() {

    set();

    if (relationshipStack.isEmpty()) {

      // Example: with three Person entities, numberOfPeople is 2. Indices 0 and 1 pass, and index
      // 2 fails and is undone, leaving loopIndex at 1.
      loopIndex++;

      if (loopTest() == true) {
        init();
        return !relationshipStack.isEmpty();
      } else {
        loopIndex--;
        return false;
      }

    } else {

      if (relationshipStack.isEmpty()) {

        return hasNext();

      } else {

        // A pending page is returned without advancing, so repeated hasNext calls before next stay
        // at the same index.
        return !relationshipStack.isEmpty();
      }
    }
  }

  public PagePath getIDPart() {

    PagePath pagePath = new PagePath(new ArrayList<PagePathElement>());
    pagePath.addElement(new PagePathElement(
      Long.toString(getElement().getInternalID()), loopIndex));
    return pagePath;
  }

  public Object next() {

    if (hasNext()) {

      setCurrent(getElement());
      // Emptying the stack makes the following hasNext move to the next loop index.
      relationshipStack.pop();

      return getCurrent();

    } else {

      IEGLoggingUtil.logIEGScriptDetails(getExecution());
      throw new NoSuchElementException();
    }
  }

  protected void init(final PagePath fullPageID) {

    if (fullPageID != null) {

      loopIndex = fullPageID.getCurrentPagePathElement().getLoopIndex();

    } else {

      relationshipStack
        .push((RelationshipPageDefinition) getElement());
    }

    setInit(true);
  }

  /**
   * Reads the number of people related to the root entity, once.
   */
  protected void set() {

    if (!isSet) {

      Store store = null;

      try {

        store = StoreFactory.newInstance()
          .getStore(getExecution().getSchemaName());

      } catch (Exception e) {
        // ignored
      }

      Long applicationID = getExecution().getRootEntityID();
      Entity rootEntity = store.readEntity(applicationID);

      List<Entity> personEntities = rootEntity.getRelatedEntities("Person");

      // One Person gives 0 passes, and none gives -1, so in both cases loopTest fails at once.
      numberOfPeople = personEntities.size() - 1;
      isSet = true;
    }
  }

  protected boolean loopTest() {

    return loopIndex < numberOfPeople;
  }
}
