package norvora.ieg.impl;

import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.PagePath;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * For Each Loop Iterator.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class ForEachLoopIterator extends ForLoopIterator {

  /**
   * Evaluation of the ForEach loop current Entity.
   */
  private Entity currentEntity;

  /**
   * Create a For Each loop iterator.
   *
   * @param loop the For Each loop this is iterating over
   * @param fullPageID further path to the element in the ID of this loop
   * @param execution processing context
   * @param parentIterator parent-iterator
   */
  public ForEachLoopIterator(final LoopDefinition loop,
    final PagePath fullPageID, final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {

    super(loop, fullPageID, execution, parentIterator);
  }

  /**
   * Set the size of the for loop.
   */
  @Override
  protected void set() {

    if (!this.getIsSet()) {
      try {
        // Any failure, including an unchecked exception, gives a size of 0, so the loop runs no
        // iterations.
        setLoopSize(evaluateEntitySet(getExecution()));
      } catch (final Exception e) {
        // catch all exceptions from evaluateEntitySet
        setLoopSize(0);
      }
      this.setIsSet(true);
    }
  }

  /**
   * for each loop gets all the entities of the type within the entity being
   * looped over set it.
   *
   * @param execution runtime execution of the script
   * @return the integer value of all entities
   * @throws AppException unexpected exceptions
   * @throws InformationalException informational exceptions
   */
  public int evaluateEntitySet(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    final IEGResolver resolver =
      (IEGResolver) execution.getContextObject("resolver");

    // create control question resolver in the same manner as entry
    if (execution.getCurrentQuestionPage() != null) {
      // The resolver must be non-null whenever a question page is current, because it is
      // dereferenced here.
      final IEGControlQuestionResolver controlQuestionResolver =
        new IEGControlQuestionResolver(execution.getControlQuestions(),
          new PagePath(execution.getCurrentQuestionPage()).getIndices());

      // assign the control question resolver to the resolver
      resolver.setControlQuestionResolver(controlQuestionResolver);
    }

    final Store store =
      (Store) execution.getContextObject("store");

    Entity parentEntity;
    // A nested for-each takes the entity its parent chose for the current index. That entity is
    // null if the parent's index ran past its list.
    if (getParentIterator() instanceof ForEachLoopIterator) {

      // Parent was a for-each loop, and therefore will have an entity for
      // which this iterator is processing.
      parentEntity = ((ForEachLoopIterator) getParentIterator())
        .getCurrentEntity();

    } else {

      // Either a top level or a normal attribute that is having a SourceEntity
      // attached i.e. a <Person>.
      try {
        // Get the parents name and obtain a previously registered object
        // from the resolver using that name. If nothing returned, try the
        // Application Entity.
        String parentEntityName = getElement().getParent().getEntityName();

        // Application not provided for root level
        if (StringUtil.isNullOrEmpty(parentEntityName)) {
          parentEntityName = "Application";
        }
        // A NullPointerException anywhere in this block, such as a missing parent element,
        // resolver or query context, falls back to the root entity read from the store.
        parentEntity =
          resolver.getQueryContextManager().getQueryContexts().get(0)
            .getEntity(parentEntityName);
        if (parentEntity == null) {
          parentEntity = store.readEntity(execution.getRootEntityID());
        }
      } catch (final NullPointerException npe) {
        // null pointer exception - parentEntity does not exist
        // This is probably a top level entity that has no parent.
        final Long applicationID = execution.getRootEntityID();
        final Entity rootEntity = store.readEntity(applicationID);

        parentEntity = rootEntity;
      }

    }

    // Get number of entities of specified type and make this the size of the
    // loop.
    final List<Entity> readEntities = parentEntity
      .getRelatedEntities(getElement().getEntityName(),
        getElement().getMappingCriteria());

    // Find current entity.
    final int currentLoopIndex = getLoopIndex() == -1 ? 0
      : Long.valueOf(getLoopIndex()).intValue();
    // An index of -1 is read as 0. An index at or beyond the size leaves currentEntity unchanged.
    if (!readEntities.isEmpty() && currentLoopIndex < readEntities.size()) {
      currentEntity = readEntities.get(currentLoopIndex);
    }

    // Only loops over the Person entity publish their size to the execution.
    if (getElement().getEntityName().equals("Person")) {
      execution.setPersonLoopsize(readEntities.size());
    }
    // The lookup runs before the type is set, and only the instance actually added receives the
    // for-each type.
    final VisitedLoop myVisitedLoop = new VisitedLoop();
    myVisitedLoop.setID(getElement().getFullID());
    myVisitedLoop.setQuestionID("");
    if (!execution.getVisitedLoops().contains(myVisitedLoop)) {
      myVisitedLoop.setType("for-each");
      execution.getVisitedLoops().add(myVisitedLoop);
    }

    return readEntities.size();
  }

  /**
   * ForEach loops have an entity that is being processed.
   *
   * @return Entity the entity being looped over
   */
  public Entity getCurrentEntity() {

    return currentEntity;
  }

}
