package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

/**
 * Do While Loop Iterator.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class DoWhileLoopIterator extends LoopIterator {

  /**
   * Create a Do While loop iterator.
   *
   * @param loop the Do While loop this is iterating over
   * @param fullPageID further path to the element in the ID of this loop
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public DoWhileLoopIterator(final LoopDefinition loop,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(loop, fullPageID, execution, parentIterator);
  }

  /**
   * SetLoopSize, Store the loop size state for this loop.
   */
  @Override
  protected void set() {

    // This runs once per iterator and only records a VisitedLoop. No size is stored; loopTest
    // decides termination from the expression.
    if (!getIsSet()) {
      final LoopDefinition loopElement = (LoopDefinition) this.getElement();
      String identifier = "";
      List<String> identifiers = new ArrayList<String>();
      // A failed parse leaves the list empty. The identifier is taken only when exactly one is
      // found; with none or several, the empty default is used for matching and recording.
      try {
        identifiers = IEGExpressionUtil.getExpressionIdentifiers(
          loopElement.getLoopExpression());
      } catch (final AppException e) {
        // we eat the exception
      }
      if (identifiers.size() == 1) {
        // only one interview data identifier was used in the expression
        identifier = identifiers.get(0);
      }
      boolean visitedLoopExists = false;
      String loopID = "" + getElement().getInternalID();
      // This builds the loop path from this loop up to the root. Each ancestor is prefixed with a
      // dot, and loop ancestors add their index. For example, root 1, loop 5 at index 2 and this
      // loop 9 give "1.5[2].9".
      for (ScriptElementIterator parent = this
        .getParentIterator(); parent != null; parent = parent.getParent()) {
        loopID = "." + loopID;
        if (parent instanceof LoopIterator) {
          loopID = "[" + ((LoopIterator) parent).getLoopIndex() + "]" + loopID;
        }
        loopID = parent.getElement().getInternalID() + loopID;
      }
      // A match requires the identifier, loop type and path to be equal together. Scanning
      // continues after a match.
      for (final VisitedLoop loop : getExecution().getVisitedLoops()) {
        if (loop.getQuestionID().equals(identifier)
          && loop.getType().equals(loopElement.getLoopType())
          && loop.getID().equals(loopID)) {
          // a visitedLoop for this exists
          visitedLoopExists = true;
        }
      }

      if (!visitedLoopExists) {
        final Store store =
          (Store) getExecution().getContextObject("store");
        final IEGResolver resolver =
          (IEGResolver) getExecution().getContextObject("resolver");

        // get root entity (from resolver/question pages or store)
        Entity rootEntity;
        // Without a resolver, the root is read from the store. With one, the Application entity of
        // the first query context is used. Each branch needs its context object to be present.
        if (resolver == null) {
          rootEntity = store.readEntity(getExecution().getRootEntityID());
        } else {
          // re-hydrated resolver
          rootEntity = resolver.getQueryContextManager().getQueryContexts()
            .get(0).getEntity("Application");
        }

        Entity parentEntity;
        if (getParentIterator() instanceof LoopIterator) {
          // Here the element's parent is a LoopIterator, i.e. the element is
          // nested in a loop.
          final ScriptElement parentElement =
            getParentIterator().getElement();

          // If mapping criteria is null, then get the intermediate entity from
          // the root entity using the element entity name as the name.
          List<Entity> parentEntities;
          if (parentElement.getMappingCriteria() == null) {
            parentEntities =
              rootEntity.getRelatedEntities(parentElement.getEntityName());
          } else {
            try {
              // else if the mapping criteria is not a null, then get the
              // intermediate entity from the root entity using
              // entity name and mapping criteria
              parentEntities =
                rootEntity.getRelatedEntities(parentElement.getEntityName(),
                  parentElement.getMappingCriteria());
              // on failure, use an empty list.
            } catch (final AppException e) {
              parentEntities = new ArrayList<Entity>();
            } catch (final InformationalException e) {
              parentEntities = new ArrayList<Entity>();
            }

          }

          // Once we have the list of intermediate entities we have to get
          // correct entity in that list, so we will get parent Iterator
          // casted to loopIterator and get its loop index and use it get the
          // correct entity
          final int parentIndex = Long.valueOf(
            ((LoopIterator) getParentIterator()).getLoopIndex()).intValue();
          if (parentIndex < parentEntities.size()) {
            parentEntity = parentEntities.get(parentIndex);
          } else {
            parentEntity = null;
          }

        } else if (resolver != null) {
          // Get the parent entity by name from the resolver query context
          // list.
          parentEntity =
            resolver.getQueryContextManager().getQueryContexts().get(0)
              .getEntity(getExecution()
                .getParentEntityName(getElement(), getElement().getEntityName()));
        } else {
          // Without a resolver, read the parent entities from the root entity.

          List<Entity> parentEntities;
          // Lookup failures fall back to an empty list, and an empty list makes the root the
          // parent.
          if (getElement().getMappingCriteria() == null) {
            parentEntities =
              rootEntity.getRelatedEntities(getElement().getEntityName());
          } else {
            try {
              parentEntities = rootEntity.getRelatedEntities(
                getElement().getEntityName(), getElement().getMappingCriteria());
            } catch (final AppException e) {
              parentEntities = new ArrayList<Entity>();
            } catch (final InformationalException e) {
              parentEntities = new ArrayList<Entity>();
            }

          }

          // At top level, only the first related entity is used.
          if (!parentEntities.isEmpty()) {
            parentEntity = parentEntities.get(0);
          } else {
            parentEntity = rootEntity;
          }
        }
        // If still parent entity is null set it to root entity.
        if (parentEntity == null) {
          parentEntity = rootEntity;
        }

        // Once we have the correct parent entity from which the elements'
        // entity extends, find the correct element entity or to- entity
        // here from the parent entity set.
        // If mapping criteria is null, find all the entities which are children
        // for the parent entity.
        List<Entity> readEntities;
        if (getElement().getMappingCriteria() == null) {
          readEntities =
            parentEntity.getRelatedEntities(getElement().getEntityName());
        } else {
          try {
            // else, find the entities from parent entity with the given mapping
            // criteria
            readEntities = parentEntity.getRelatedEntities(
              getElement().getEntityName(), getElement().getMappingCriteria());
          } catch (final AppException e) {
            readEntities = new ArrayList<Entity>();
          } catch (final InformationalException e) {
            readEntities = new ArrayList<Entity>();
          }

        }
        // A VisitedLoop is added only when child entities exist. For example, 3 entities give a
        // max iteration of 2, the last zero-based index.
        if (!readEntities.isEmpty()) {
          // create a visited loop for a loop that has none yet
          final VisitedLoop visitedLoop = new VisitedLoop();
          // add correct type
          visitedLoop.setType(loopElement.getLoopType());
          // add correct question id
          visitedLoop.setQuestionID(identifier);
          // add the loop ID
          visitedLoop.setID(loopID);
          // set max iteration to loopSize -1 so that loop processing stops
          visitedLoop.setMaxIteration(readEntities.size() - 1);
          // make sure the visited loops takes user to first question in loop.
          visitedLoop.setFirstPassDone(true);
          getExecution().getVisitedLoops().add(visitedLoop);
        }
      }

      // The iterator is marked as set even when nothing was recorded, so the lookup is not
      // repeated.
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

    // Index 0 always passes, which gives do-while behaviour: the body runs at least once before
    // the expression is evaluated with the current index.
    if (getLoopIndex() == 0) {
      // Do
      return true;
    } else {
      // While
      return ((LoopDefinition) this.getElement()).evaluateBoolean(getExecution(),
        new Long(getLoopIndex()).intValue());
    }
  }

}
