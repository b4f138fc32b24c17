package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.VisitedPage;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.impl.PropertiesResourceCache;

import java.util.List;

/**
 * Processes a delete action from the Outbound Summary.
 *
 */
public class ActionDeleteCommand implements IEGCommand {

  /**
   * Offset applied to loop indexes in order to distinguish top level loops from
   * nested loops.
   */
  private static final int kIndexOffset = 10000;

  /**
   * These fields are set by execute and read by the private helpers, so the helpers only work
   * after execute has filled them in for the current call.
   */
  private List<Entity> childEntities;
  private int loopIndex;
  private IEGScriptExecution execution;
  private IEGScriptDefinition scriptDefinition;
  private Entity currentEntity;
  private Store store;
  private Entity currentNestedEntity;
  private String pageID;

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean execute(IEGScriptExecution execution)
    throws AppException, InformationalException {

    this.execution = execution;

    new InitCommand().execute(execution);

    scriptDefinition = IEGScriptCache.getInstance().getScript(
      execution.getScriptIdentifier());

    // Lookup the delete action link.
    List<ActionLink> actionLinks = scriptDefinition.getActionLinks();
    ActionLink deleteActionLink = null;

    // Determine which action link was selected.
    for (ActionLink actionLink : actionLinks) {
      // The context value must be a Long; if it is missing, unboxing throws NullPointerException
      // instead of reporting a missing link.
      if (actionLink.getInternalID() == ((Long) execution.getContextObject(
        "actionlink-id")).longValue()) {
        deleteActionLink = actionLink;

        break;
      }
    }

    if (deleteActionLink == null) {
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    // A link that exists but is not a delete link gets the same message as an unknown link.
    if (!deleteActionLink.isDeleteLink()) {
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    // This is either a plain list index or, for nested lists, the encoded (parent + 1) *
    // kIndexOffset + child value.
    loopIndex = (Integer) execution.getContextObject(
      "actionlink-loopindex");

    // Verify the action link exists in a list.
    if (!deleteActionLink.getParent().isList()
      && !deleteActionLink.getParent().isQuickAddList()) {

      throw new AppException(IEG.ID_INVALID_ACTION_LINK);
    }

    // Initialise the mapped entity and get child entities of the list.
    String listEntityName = deleteActionLink.getParent().getMappedEntityName();

    store = (Store) execution.getContextObject("store");
    currentEntity = store.readEntity(execution.getRootEntityID());

    if (currentEntity == null) {
      throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
    }

    String criteria = deleteActionLink.getParent().getMappingCriteria();
    IEGResolver listResolver = null;

    // An empty criteria string is treated the same as no criteria.
    if (criteria != null && !criteria.equals("")) {

      try {
        // Initialise the resolver to be able to get the related entities.
        new InitResolverCommand().execute(execution);
        listResolver = (IEGResolver) execution.getContextObject(
          "resolver");

        // If the fallback below runs, the list has no criteria applied, so loopIndex is taken as a
        // position in the unfiltered list.
        childEntities = currentEntity.getRelatedEntities(listEntityName,
          criteria, listResolver);
      } catch (Exception e) {
        // The list criteria is not applicable, as it may depend on an
        // attribute which has not been answered due to the fact that the
        // answer was set to resequence the list. Therefore, any errors
        // encountered should be ignored as they are expected. Attempting
        // to retrieve the list entities without the mapping criteria to
        // get around this.
        childEntities = currentEntity.getRelatedEntities(listEntityName);
      }

    } else {
      childEntities = currentEntity.getRelatedEntities(listEntityName);
    }

    processList(deleteActionLink);

    // The sync token is advanced only after the delete and any control-value flip have run.
    execution.incrementSyncToken();

    return false;
  }

  /**
   * Deletes the list entity selected by the delete action link.
   *
   * @param deleteActionLink The delete Action Link.
   *
   * @throws AppException
   * @throws InformationalException
   */
  private void processList(ActionLink deleteActionLink)
    throws AppException, InformationalException {

    String scriptProperties = scriptDefinition.getConfigProperties();

    // Scripts without their own property set read the shared default set.
    if (scriptProperties == null || scriptProperties.equals("")) {
      scriptProperties = "ieg-config-properties";
    }

    PropertiesResourceCache resourceCache =
      PropertiesResourceCache.getInstance();

    boolean independentDelete = false;

    // Only the exact value "true" turns on independent deletes; a missing property or a lookup
    // error leaves it off.
    try {
      String independentDeleteProperty = resourceCache
        .getProperty(scriptProperties, "page.independent.entity.delete");

      if (independentDeleteProperty != null
        && independentDeleteProperty.equals("true")) {
        independentDelete = true;
      }
    } catch (AppException e) {
      independentDelete = false;
    }

    if (deleteActionLink.getParent().isList()) {
      ListDefinition parentList =
        (ListDefinition) deleteActionLink.getParent();

      // Check if the list is nested.
      if (parentList.isNestedList()) {
        ListDefinition nestedList = parentList.getNestedDefinition();
        String nestedEntityName = nestedList.getEntityName();
        List<Entity> nestedEntities;

        // Calculate indexes from entity identifier.
        int parentIndex = (loopIndex / kIndexOffset) - 1;
        int childIndex = loopIndex
          - ((parentIndex + 1) * kIndexOffset);

        // currentEntity now points at the parent list entity, which updateControllingAttribute
        // later reads and saves.
        currentEntity = childEntities.get(parentIndex);

        // Get the child entities.
        String nestedCriteria = nestedList.getMappingCriteria();

        if (nestedCriteria != null && !nestedCriteria.equals("")) {
          IEGResolver listResolver = null;

          try {
            // Initialise the resolver to be able to get the related entities.
            new InitResolverCommand().execute(execution);
            listResolver = (IEGResolver) execution
              .getContextObject("resolver");

            nestedEntities =
              currentEntity.getRelatedEntities(nestedEntityName, nestedCriteria,
                listResolver);
          } catch (Exception e) {
            // The list criteria is not applicable, as it may depend on an
            // attribute which has not been answered due to the fact that the
            // answer was set to resequence the list. Therefore, any errors
            // encountered should be ignored as they are expected. Attempting
            // to retrieve the list entities without the mapping criteria to
            // get around this.
            nestedEntities = currentEntity.getRelatedEntities(nestedEntityName);
          }
        } else {
          nestedEntities = currentEntity.getRelatedEntities(nestedEntityName);
        }

        // An index outside the nested list throws IndexOutOfBoundsException before anything is
        // deleted.
        currentNestedEntity = nestedEntities.get(childIndex);

        // Get the page ID the delete is being run from.
        pageID = getPageID(currentNestedEntity);

        // Remove and delete the entity from the visited pages list.
        execution.getVisitedPageList().removeAndDelete(
          currentNestedEntity.getUniqueID(), independentDelete);

        // When the last entity of the nested list is deleted, the controlling
        // attribute is flipped so that subsequent pages are hidden.
        if (nestedEntities.size() == 1) {
          updateControllingAttribute(deleteActionLink);
        }
      } else {
        // Not a nested list, just delete the individual child entity.
        if (childEntities.size() == 1) {

          // Get the page ID of the list to see if it requires updating.
          pageID = getPageID(childEntities.get(0));

          // This is specific code to deal with a scenario where subsequent
          // question pages are hidden after single entities (i.e. no list)
          // are deleted via the Outbound Summary.
          QuestionPageDefinition pageDefinition =
            scriptDefinition.getQuestionPageDefinition(pageID);

          // Check if the list is inside a while loop or if statement.
          ScriptElement parent = pageDefinition;

          // Walks up from the page towards the nearest loop, checking at each step whether the
          // element above is a condition.
          while (parent != null && !(parent instanceof LoopDefinition)) {

            parent = parent.getParent();

            // Check to see if the parent is a condition, and if the while loop
            // is dependant on an attribute.
            if (parent != null && parent.getParent() != null && parent.getParent().isCondition()) {

              // Find the parent condition.
              for (DependencyLink dependency : parent.getParent().
                getDependencyLinks()) {
                if (dependency.isAttributeToCondition()) {

                  // Get the dependant attribute ID.
                  String identifier = dependency.getSource()
                    .getFullyQualifiedID();

                  // Only identifiers without a dot are treated as control questions; dotted
                  // attribute identifiers change nothing but still end the dependency search.
                  if (identifier.indexOf(".") < 0) {
                    ControlQuestionValue cqv =
                      (ControlQuestionValue) execution.getControlQuestions()
                        .get(identifier);
                    String booleanType = "_BOOLEAN";

                    // Update the control question.
                    if (cqv.getType().endsWith(booleanType)) {

                      if (cqv.getValue().equals("true")) {
                        cqv.setValue("false");
                      } else {
                        cqv.setValue("true");
                      }
                      // Leaves only the dependency loop; the walk up the script tree continues.
                      break;

                    }

                    // Use the expression to flip the value.
                    String currentValue = cqv.getValue();

                    cqv.setValue(
                      IEGExpressionUtil.getReverseExpressionConstant(
                        ((Condition) dependency.getTarget()).getExpression(),
                        IEGUtil.getCodetableNameFromAnswerDataType(
                          cqv.getType()),
                        currentValue));

                  }
                  // Only the first attribute-to-condition dependency of a condition is acted on.
                  break;
                }
              }
            }
          }
        }

        // Remove and delete the entity from the visited pages list.
        execution.getVisitedPageList().removeAndDelete(
          childEntities.get(loopIndex).getUniqueID(), independentDelete);
      }
    } else if (deleteActionLink.getParent().isQuickAddList()) {

      // Remove and delete the entity from the visited pages list.
      execution.getVisitedPageList().removeAndDelete(
        childEntities.get(loopIndex).getUniqueID(), independentDelete);
    }
  }

  /**
   * Updates the attribute associated with the dependant attribute of the owning
   * entities nearest ancestor list. The update requires the mapping criteria
   * being flipped. For example, if the attribute is a Boolean it must be toggled
   * to the expected value for the mapping criteria. In the case of a String the
   * constant is extracted from the mapping criteria and the first code defined
   * in the schema with that constant is used.
   *
   * @param deleteActionLink The delete action link on the list page.
   *
   * @throws AppException
   * @throws InformationalException
   *
   * @return Whether the updated attribute requires the visited pages to update.
   */
  private boolean updateControllingAttribute(ActionLink deleteActionLink)
    throws AppException, InformationalException {

    // Both branches that save the entity set this to true; the control question branch returns
    // true directly.
    boolean needToUpdateVisitedPages = false;

    // Get the mapping criteria or retrieve the inner while loop criteria.
    String criteria = null;
    boolean condition = false;

    criteria = deleteActionLink.getParent().getMappingCriteria();

    // Only a null criteria falls back to the enclosing while condition; an empty string skips the
    // update.
    if (criteria == null) {
      criteria = getConditionExpressionEnclosingInnerWhile();

      if (criteria != null) {
        condition = true;
      }
    }

    if (criteria != null && !criteria.equals("")) {
      List<String> identifiers = IEGExpressionUtil.getExpressionIdentifiers(
        criteria);

      // This does not support a nested list where the mapping criteria
      // contains attributes pertaining to the parent entity.
      if (identifiers.size() == 1) {
        String identifier = identifiers.get(0);

        // For conditions calculate the attribute and set the control question.
        if (condition) {

          if (identifier.indexOf(".") < 0) {
            String booleanType = "_BOOLEAN";
            // Control questions inside a loop are keyed per iteration, e.g. loopIndex 20003 gives
            // the key identifier + "[1]".
            ControlQuestionValue cqv =
              (ControlQuestionValue) execution.getControlQuestions()
                .get(identifier + "[" + ((loopIndex / kIndexOffset) - 1) + "]");

            // Update the control question.
            if (cqv.getType().endsWith(booleanType)) {

              if (cqv.getValue().equals("true")) {
                cqv.setValue("false");
              } else {
                cqv.setValue("true");
              }

            } else {
              // Use the expression to flip the value.
              String codetableName = IEGUtil
                .getCodetableNameFromAnswerDataType(cqv.getType());
              String newValue = IEGExpressionUtil
                .getReverseExpressionConstant(criteria, codetableName,
                  cqv.getValue());

              cqv.setValue(newValue);
            }

            // The control question value is changed in place; no entity is saved on this path.
            return true;
          }

          // The identifier for control questions inside the list begin with the
          // nearest ancestor list. Therefore, the entity name needs to be
          // stripped from the front of the control question identifier stored
          // on the dependant attribute of the inner condition.
          identifier = identifier.substring(identifier.indexOf(".") + 1);
        }

        // Get the current attribute value.
        Object currentObjectValue = currentEntity.getTypedAttributeValue(
          identifier);

        // Values that are neither Boolean nor String are left unchanged and the method returns
        // false.
        if (currentObjectValue instanceof Boolean) {
          Boolean currentValue = (Boolean) currentObjectValue;

          currentEntity.setTypedAttributeValue(identifier, !currentValue);
          currentEntity.save();
          needToUpdateVisitedPages = true;

        } else if (currentObjectValue instanceof String) {
          // Get the schema of the attribute so that a reverse expression can be
          // performed.
          String currentValue = (String) currentObjectValue;
          String codetableName;

          try {
            codetableName =
              store.getSchema().getCodetableName(currentEntity.getName(),
                identifier);
          } catch (NoSuchAttributeException e) {
            // Un-reachable code as this value has already been retrieved since
            // its current value has been retrieved without error.
            throw new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND).arg(identifier)
              .arg(currentEntity.getName());
          }

          // Use the expression to flip the value.
          String newValue = IEGExpressionUtil.getReverseExpressionConstant(
            criteria, codetableName, currentValue);

          currentEntity.setTypedAttributeValue(identifier, newValue);
          currentEntity.save();
          needToUpdateVisitedPages = true;
        }
      }
    }

    return needToUpdateVisitedPages;
  }

  /**
   * Gets the page ID of the page the entity was created on. Otherwise, gets
   * the page ID of the page the entity was used on.
   *
   * @param entity The entity for which the page ID is needed.
   *
   * @return The page ID of the page the entity was created on.
   */
  private String getPageID(Entity entity) {
    // A page that created the entity takes precedence over a page that only referenced it; within
    // each pass the first match in visited order wins.
    String fullPageID = null;

    // Look for the page that created the entity.
    for (VisitedPage visitedPage : execution.getVisitedPageList()
      .getVisitedPages()) {

      if (visitedPage.createdEntity(entity.getUniqueID())) {
        fullPageID = visitedPage.getPageID();

        break;
      }
    }

    if (fullPageID == null) {

      for (VisitedPage visitedPage : execution.getVisitedPageList()
        .getVisitedPages()) {

        if (visitedPage.referencedEntity(entity.getUniqueID())) {
          fullPageID = visitedPage.getPageID();

          break;
        }
      }
    }

    // Null when no visited page created or referenced the entity.
    if (fullPageID == null) {
      return null;
    }

    return execution.getPageID(fullPageID);
  }

  /**
   * Gets the while loop condition expression for a nested list. Only applies to
   * while expressions not for loops, as while loops are singletons.
   *
   * @throws AppException
   * @throws InformationalException
   *
   * @return The while loop expression enclosing an inner list.
   */
  private String getConditionExpressionEnclosingInnerWhile()
    throws AppException, InformationalException {

    // Check if the list is inside a while loop or if statement.
    QuestionPageDefinition pageDefinition =
      scriptDefinition.getQuestionPageDefinition(pageID);
    ScriptElement parent = pageDefinition;

    // Reaching the top of the tree without finding a loop yields null.
    while (!(parent instanceof LoopDefinition)) {

      if (parent == null) {
        return null;
      }

      parent = parent.getParent();
    }

    // Only while loops are considered; any other loop type returns null.
    if (!((LoopDefinition) parent).getLoopType()
      .equals("while")) {
      // For loop, therefore not relevant.

      return null;
    }

    // Only a condition that directly encloses the while loop supplies the expression.
    if (parent.getParent().isCondition()) {
      return ((Condition) parent.getParent()).getExpression();
    }

    return null;
  }

}
