package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.ActionLink;
import norvora.ieg.definition.impl.AddLink;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.PageContentDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.ControlQuestionValue;
import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.NoSuchAttributeException;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Top-level command to perform an action-link add operation from the summary.
 *
 */
public class ActionAddCommand implements IEGCommand {

  /**
   * Holds per-call state. It is set at the start of execute, and the helper methods read it, so
   * execute must run before any helper.
   */
  private IEGScriptExecution execution;

  /**
   * Set in execute only when the parent is a list or quick-add list. updateControllingAttribute
   * reads it for the schema lookup.
   */
  private Store store;


  /**
   * Performs an action-add operation from the summary page. Follows a link from
   * a add element for a list or quick add list. The add link is identified via
   * the 'actionlink-id' context object, and the script's definition is used to
   * get the link.
   */
  @Override
  public boolean execute(IEGScriptExecution execution) throws AppException,
    InformationalException {

    // Stored first because getStartPageID and the other helpers read it from the field rather than
    // taking it as a parameter.
    this.execution = execution;

    // Initialize script execution.
    new InitCommand().execute(execution);

    // Get the corresponding path link object from the script definition.

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());

    List<ActionLink> actionLinks = scriptDefinition.getActionLinks();

    ActionLink addActionLink = null;
    for (ActionLink actionLink : actionLinks) {
      // The 'actionlink-id' context object must be a Long. It is unboxed on every iteration, and
      // the first link whose internal ID matches wins.
      if (actionLink.getInternalID() == ((Long) execution.getContextObject(
        "actionlink-id")).longValue()) {
        addActionLink = actionLink;
        break;
      }
    }

    if (addActionLink == null) {
      // No action link found.
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    // A missing link and a link that is not an add link report the same message.
    if (!addActionLink.isAddLink()) {
      // The action link is not an add link.
      throw new AppException(IEG.ID_ACTION_LINK_NOT_FOUND);
    }

    // The add link's parent must be a list or quick-add list.

    ScriptElement parent = addActionLink.getParent();

    if (parent.isList() || parent.isQuickAddList()) {
      // list name will be same for both views
      String listEntityName = parent.getMappedEntityName();

      // The 'store' context object must be set by this point. It is also used later by
      // updateControllingAttribute.
      store = (Store) execution.getContextObject("store");

      Entity currentEntity;

      // Get the root entity.
      
      currentEntity = store.readEntity(execution.getRootEntityID());

      if (currentEntity == null) {
        // No entity found.
        throw new AppException(IEG.ID_ENTITY_NOT_FOUND);
      }

      List<Entity> childEntities = null;

      String criteria = null;

      // A nested list uses the add link's own criteria to pick the related outer entities. Every
      // other case uses the parent's mapping criteria.
      if (parent.isList()) {

        ListDefinition parentList = (ListDefinition) parent;

        // If this is a nested list, the add link's criteria is used to
        // determine which entities are related for the list.
        //
        // Otherwise, the default criteria for the list is used.

        if (parentList.isNestedList()) {

          AddLink addLink = (AddLink) addActionLink;

          criteria = addLink.getMappingCriteria();

        } else {
          criteria = addActionLink.getParent().getMappingCriteria();
        }
      } else {
        criteria = addActionLink.getParent().getMappingCriteria();
      }

      // Get related entities for this list using either a criteria or related 
      // entity map.

      if (criteria != null && !criteria.equals("")) {

        IEGResolver listResolver = null;

        try {
          // The resolver context object is only available after InitResolverCommand has run.
          new InitResolverCommand().execute(execution);
          listResolver = (IEGResolver) execution.getContextObject("resolver");

          childEntities = currentEntity.getRelatedEntities(listEntityName,
            criteria, listResolver);

        } catch (Exception e) {

          // Any failure while building the resolver or evaluating the criteria falls back to all
          // related entities of that name, ignoring the criteria.
          childEntities = currentEntity.getRelatedEntities(listEntityName);

        }

      } else {

        childEntities = currentEntity.getRelatedEntities(listEntityName);

      }

      // Determine the index values for each mapped entity name associated with
      // this list.

      Map<String, Integer> entityIndexValues = new HashMap<String, Integer>();

      boolean needToUpdateVisitedPages = false;
      int renumberIndex = -1;
      int iterationsToRenumber = 0;
      String renumberEntity = null;

      // For a nested list this index selects the outer-list row the add applies to, so it must be
      // within childEntities.
      int loopIndex = ((Integer) execution
        .getContextObject("actionlink-loopindex")).intValue();

      if (parent.isList()) {

        ListDefinition parentList = (ListDefinition) parent;
        AddLink addLink = (AddLink) addActionLink;

        if (parentList.isNestedList()) {

          // currentEntity is replaced below by the outer-list row, so the nested entities are read
          // relative to that row, not the root.
          ListDefinition nestedList = parentList.getNestedDefinition();

          String nestedEntityName = nestedList.getEntityName();

          // Obtain the index value for the outer list.

          currentEntity = (Entity) childEntities.get(loopIndex);

          // Also get the index for the nested entity type, in order to
          // generate the page ID for the add link.

          List<Entity> nestedEntities;

          String nestedCriteria = nestedList.getMappingCriteria();

          if (nestedCriteria != null && !nestedCriteria.equals("")) {

            IEGResolver listResolver = null;

            try {
              new InitResolverCommand().execute(execution);
              listResolver = (IEGResolver) execution
                .getContextObject("resolver");

              nestedEntities = currentEntity.getRelatedEntities(
                nestedEntityName, nestedCriteria, listResolver);

            } catch (Exception e) {

              nestedEntities = currentEntity.getRelatedEntities(nestedEntityName);

            }

          } else {
            nestedEntities = currentEntity.getRelatedEntities(nestedEntityName);
          }

          // The controlling attribute is toggled only for the first nested entity. Otherwise no
          // page of the nested loop would be reached for the new entity.
          if (nestedEntities.isEmpty()) {
            needToUpdateVisitedPages = updateControllingAttribute(loopIndex,
              addLink, currentEntity);
          }

          // also need to get the outer list's index to determine how much to
          // renumber the visited page list by

          List<Entity> outerEntities = null;

          String loopCriteria = addLink.getParent().getMappingCriteria();

          if (loopCriteria != null && !loopCriteria.equals("")) {

            // Obtain the entities for the identified entity type that are
            // matched by the criteria.

            outerEntities = store.readEntity(execution.getRootEntityID())
              .getRelatedEntities(listEntityName, loopCriteria);

          } else {
            outerEntities = store.readEntity(execution.getRootEntityID())
              .getRelatedEntities(listEntityName);
          }

          // If the row is not found, i ends equal to outerEntities.size().
          int i = 0;
          for (; i < outerEntities.size(); i++) {
            if (outerEntities.get(i).getUniqueID() == currentEntity
              .getUniqueID()) {
              break;
            }

          }

          entityIndexValues.put(
            ((ListDefinition) parent).getMappedEntityName(), new Integer(i));

          // The nested index is the current count, so with 2 existing nested entities (indexes 0
          // and 1) the new one gets index 2.
          entityIndexValues.put(
            ((ListDefinition) parent).getNestedDefinition()
              .getMappedEntityName(), new Integer(nestedEntities.size()));

          // Renumbering parameters are set only when an attribute was changed. Otherwise
          // renumberIndex stays -1 and nothing is renumbered.
          if (needToUpdateVisitedPages) {
            renumberEntity = parentList.getMappedEntityName();
            renumberIndex = i;
            iterationsToRenumber = outerEntities.size();
          }
        } else {

          // This is a non-nested list. If the list is empty and the list's
          // start page is in a conditional section, then toggle one of the
          // attributes linked to the conditions. The page ID will be bumped 
          // like any other add case.
          if (childEntities.isEmpty()) {

            String pageID = addLink.getStartPageID();

            QuestionPageDefinition pageDefinition = scriptDefinition
              .getQuestionPageDefinition(pageID);

            ScriptElement pageParent = pageDefinition;

            // The walk goes up from the start page to the nearest loop and stops on the first
            // ancestor whose own parent is a condition.
            while (pageParent != null && (!(pageParent instanceof LoopDefinition))) {
              pageParent = pageParent.getParent();
              if (pageParent != null && pageParent.getParent() != null
                && ((ScriptElement) pageParent.getParent()).isCondition()) {
                // get the first control-question and flip its value
                Iterator<DependencyLink> iterator = pageParent.getParent()
                  .getDependencyLinks().iterator();
                // Only the first attribute-to-condition link is used. If its source is qualified
                // with an entity, nothing is flipped, but the search still ends.
                while (iterator.hasNext()) {
                  DependencyLink dependency = iterator.next();
                  if (dependency.isAttributeToCondition()) {
                    String identifier = dependency.getSource()
                      .getFullyQualifiedID();
                    // N.B. just use questions on the root entity for now
                    if (identifier.indexOf(".") < 0) {

                      ControlQuestionValue cqv = (ControlQuestionValue) execution
                        .getControlQuestions().get(identifier);

                      String booleanType = "_BOOLEAN";

                      // Boolean control questions hold "true"/"false" strings, and any value other
                      // than "true" becomes "true".
                      if (cqv.getType().endsWith(booleanType)) {

                        if (cqv.getValue().equals("true")) {
                          cqv.setValue("false");
                        } else {
                          cqv.setValue("true");
                        }

                      } else {

                        String currentValue = cqv.getValue();

                        String codetableName = IEGUtil
                          .getCodetableNameFromAnswerDataType(cqv.getType());

                        // Non-boolean answers are set to a value that reverses the condition's
                        // expression, using the code table of the answer type.
                        String newValue = IEGExpressionUtil
                          .getReverseExpressionConstant(
                            ((Condition) dependency.getTarget())
                              .getExpression(),
                            codetableName, currentValue);

                        cqv.setValue(newValue);

                      }
                    }
                    break;
                  }
                }
              }
            }
          }

          // The new entity's index is the current list size, for example 3 existing entries give
          // index 3.
          entityIndexValues.put(
            ((ListDefinition) parent).getMappedEntityName(),
            new Integer(childEntities.size()));

        }
      } else {

        // This is a quick-add list. 

        entityIndexValues.put(parent.getMappedEntityName(),
          new Integer(childEntities.size()));
      }

      // The start and end page identifiers are obtained via the link for
      // a list, or via the first page of the quick-add list.

      String startPageID = getStartPageID(addActionLink);

      // Construct the full page ID for both start and end pages as required.

      String fullPageID = execution.determineFullPageID(startPageID,
        entityIndexValues);

      if (parent.isList()) {

        AddLink addLink = (AddLink) addActionLink;

        String endPageID = addLink.getEndPageID();
        String fullEndPageID = null;

        if (endPageID != null) {

          QuestionPageDefinition questionPageDefinition = scriptDefinition
            .getQuestionPageDefinition(endPageID);

          // Relationship end pages are indexed by the number of related list entities instead of
          // the per-entity index map.
          if (questionPageDefinition.isRelationship()) {

            // special case: index is based off of number of related entities
            fullEndPageID = execution.determineFullPageID(endPageID,
              childEntities.size());

          } else {

            fullEndPageID = execution.determineFullPageID(endPageID,
              entityIndexValues);
          }
        }

        // Visited pages are renumbered only when an attribute changed and the new start page was
        // already visited, so existing entries move to make room.
        if (needToUpdateVisitedPages && (execution.getVisitedPageList()
          .pageExists(fullPageID))) {

          execution.getVisitedPageList().renumber(startPageID, endPageID,
            renumberEntity, renumberIndex, iterationsToRenumber);

        }

        execution.setActionLinkEndPage(fullEndPageID);

        execution.setActionLinkSkipToSummary(addLink.getSkipToSummary());
      }

      execution.setProcessingActionFromSummary(true);

      // This must be recorded before the current page is overwritten on the next line.
      execution.setLastSummaryPage(execution.getCurrentQuestionPage());

      execution.setCurrentQuestionPage(fullPageID);

      execution.incrementSyncToken();

      execution.setActionLinkStartPage(fullPageID);

    } else {
      // The add link's parent is neither a list nor a quick-add list.
      throw new AppException(IEG.ID_INVALID_ACTION_LINK);
    }

    // Always returns false on success. Every failure path throws instead.
    return false;
  }


  /**
   * Gets the start page ID for a list or quick-add list.
   *  
   */
  private String getStartPageID(ActionLink addActionLink) {
    if (addActionLink.getParent().isQuickAddList()) {
      QuickAddListDefinition quickAddList = (QuickAddListDefinition) addActionLink
        .getParent();
      // The quick-add list's first element must be a page definition, and the list must not be
      // empty.
      return ((PageContentDefinition) quickAddList.getElements().get(0))
        .getID();
    }
    return ((AddLink) addActionLink).getStartPageID();
  }


  /**
   * Updates the controlling attribute, if possible, by utilizing the parsed
   * criteria expression for the add link.
   *  
   */
  private boolean updateControllingAttribute(int loopIndex, AddLink addLink,
    Entity currentEntity) throws AppException, InformationalException {

    boolean needToUpdateVisitedPages = false;
    String criteria = null;
    boolean condition = false;

    // For-each loops use the loop's mapping criteria. Otherwise the expression of a condition
    // directly enclosing a while loop is used, and condition marks that path.
    if (isForEachNestedLoopOrForEachWithSingleNestedEntity(addLink)) {
      criteria = addLink.getParent().getMappingCriteria();
    } else {
      criteria = (getConditionExpressionEnclosingInnerWhile(addLink));
      if (criteria != null) {
        condition = true;
      }
    }
    if (criteria != null && !criteria.equals("")) {
      // Stored even when the expression names more than one identifier and nothing is updated.
      execution.setAddActionCriteria(criteria);
      List<String> identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(criteria);

      // Only single attribute updates are supported.

      if (identifiers.size() == 1) {

        String identifier = (String) identifiers.get(0);

        if (condition) {

          // for an attribute of the root entity, flip a boolean control
          // question or set it to the reverse value of the expression.
          if (identifier.indexOf(".") < 0) {

            String booleanType = "_BOOLEAN";

            ControlQuestionValue cqv = (ControlQuestionValue) execution
              .getControlQuestions().get(identifier + "[" + loopIndex + "]");

            if (cqv.getType().endsWith(booleanType)) {

              if (cqv.getValue().equals("true")) {
                cqv.setValue("false");
              } else {
                cqv.setValue("true");
              }

            } else {

              IEGScriptCache.getInstance()
                .getScript(execution.getScriptIdentifier());

              String currentValue = cqv.getValue();

              String codetableName = IEGUtil
                .getCodetableNameFromAnswerDataType(cqv.getType());

              String newValue = IEGExpressionUtil.getReverseExpressionConstant(
                criteria, codetableName, currentValue);

              cqv.setValue(newValue);

            }
            // A root control question change returns here without saving an entity or recording
            // the updated attribute.
            return true;
          }
          // A qualified identifier keeps only the part after the first dot, so "E.a" becomes "a",
          // read from the outer-list row.
          identifier = identifier.substring(identifier.indexOf(".") + 1);
        }

        Object currentObjectValue = currentEntity
          .getTypedAttributeValue(identifier);

        // Only Boolean and String attributes are changed. Any other type leaves the entity
        // untouched and returns false.
        if (currentObjectValue instanceof Boolean) {

          Boolean currentValue = (Boolean) currentObjectValue;

          currentEntity.setTypedAttributeValue(identifier, !currentValue);

          currentEntity.save();

          needToUpdateVisitedPages = true;

          // The recorded name is the original identifier, including any entity prefix.
          execution.setAddActionUpdateAttribute(identifiers.get(0));

          execution.setAddActionUpdateEntity(currentEntity.getUniqueID());

        } else if (currentObjectValue instanceof String) {

          String currentValue = (String) currentObjectValue;

          String codetableName;

          try {
            // A String attribute's new value comes from its schema code table. An unknown
            // attribute becomes an AppException naming the attribute and entity.
            codetableName = store.getSchema()
              .getCodetableName(currentEntity.getName(), identifier);
          } catch (NoSuchAttributeException e) {
            // No matching attribute was found on the entity.
            throw new AppException(IEG.ID_ATTRIBUTE_NOT_FOUND).arg(identifier)
              .arg(currentEntity.getName());
          }

          String newValue = IEGExpressionUtil.getReverseExpressionConstant(
            criteria, codetableName, currentValue);

          currentEntity.setTypedAttributeValue(identifier, newValue);

          currentEntity.save();

          needToUpdateVisitedPages = true;

          execution.setAddActionUpdateAttribute(identifiers.get(0));

          execution.setAddActionUpdateEntity(currentEntity.getUniqueID());

        }
      }
    }
    return needToUpdateVisitedPages;
  }


  /**
   * Returns false when the start page has no enclosing loop. If there is an outer loop, returns
   * true only when it is a for-each. If there is no outer loop, returns false only when the inner
   * loop is not a for-each and loops over the page's entity.
   */
  private boolean isForEachNestedLoopOrForEachWithSingleNestedEntity(
    AddLink addLink) throws AppException, InformationalException {

    String pageID = addLink.getStartPageID();

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());

    QuestionPageDefinition pageDefinition = scriptDefinition
      .getQuestionPageDefinition(pageID);

    // find the nearest enclosing loop

    ScriptElement parent = pageDefinition;

    while (!(parent instanceof LoopDefinition)) {
      if (parent == null) {
        return false;
      }
      parent = parent.getParent();
    }

    ScriptElement innerLoop = parent;

    // find the next nearest enclosing loop

    parent = parent.getParent();

    boolean noNestedLoops = false;

    while (!(parent instanceof LoopDefinition)) {
      if (parent == null) {
        noNestedLoops = true;
        break;
      }
      parent = parent.getParent();
    }

    // if the outer loop is not a for-each, then can't update attribute.

    // special case: if there is no nested loop, and the inner-most loop is
    // not a for-each but is over the same entity as the target page, then
    // do not update attribute.

    if (noNestedLoops) {

      if (!(((LoopDefinition) innerLoop).getLoopType().equals("for-each")) &&
        ((LoopDefinition) innerLoop).getEntityName()
          .equals(pageDefinition.getEntityName())) {
        return false;
      }

    } else {
      if (!((LoopDefinition) parent).getLoopType().equals("for-each")) {
        return false;
      }
    }

    return true;
  }


  /**
   * Returns the expression of the condition directly containing the start page's nearest loop,
   * only when that loop is a while loop. Returns null otherwise, including when there is no
   * enclosing loop.
   */
  private String getConditionExpressionEnclosingInnerWhile(AddLink addLink)
    throws AppException, InformationalException {

    String pageID = addLink.getStartPageID();

    IEGScriptDefinition scriptDefinition = IEGScriptCache.getInstance()
      .getScript(execution.getScriptIdentifier());

    QuestionPageDefinition pageDefinition = scriptDefinition
      .getQuestionPageDefinition(pageID);

    // find the nearest enclosing loop

    ScriptElement parent = pageDefinition;

    while (!(parent instanceof LoopDefinition)) {
      if (parent == null) {
        return null;
      }
      parent = parent.getParent();
    }

    if (!((LoopDefinition) parent).getLoopType().equals("while")) {
      return null;
    }

    // the expression is only available if the while loop sits directly in a
    // condition
    if (parent.getParent().isCondition()) {
      return ((Condition) parent.getParent()).getExpression();
    }
    return null;
  }
}
