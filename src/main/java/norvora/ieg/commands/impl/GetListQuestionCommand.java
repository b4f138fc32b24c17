/*
 * Builds the client view of one list question on the current page, namely the question whose ID or
 * link entity name equals the "question-id" context value. It runs InitCommand, then
 * InitResolverCommand over the visited pages plus the current page. It takes the list's entities
 * from the parent entity in the resolver's first query context and turns each one into an item
 * with a value, label, image reference and original index. The result is stored as
 * "list-question"; an empty question object is stored when there is no current page.
 */
package norvora.ieg.commands.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.AliasText;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.ItemDefinition;
import norvora.ieg.definition.impl.LabelElementDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.ScriptIterator;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.player.impl.IEGItem;
import norvora.ieg.player.impl.IEGListQuestion;
import norvora.ieg.store.impl.Entity;
import norvora.ieg.store.impl.Store;
import norvora.ieg.utility.impl.IEGExecutionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GetListQuestionCommand implements IEGCommand {

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean execute(final IEGScriptExecution execution)
    throws AppException, InformationalException {

    // Initialisation runs before anything is read from the execution context.
    new InitCommand().execute(execution);

    IEGListQuestion clientListQuestion = new IEGListQuestion();
    List<IEGItem> clientItems = new ArrayList<IEGItem>();

    String questionID = (String) execution.getContextObject("question-id");

    IEGScriptDefinition scriptDefinition =
        IEGScriptCache.getInstance().getScript(execution.getScriptIdentifier());

    // Initialise the resolver with the visited pages and the current page
    List<String> pagesList = new ArrayList<String>();
    // In the list that InitResolverCommand reads from "resolver-list", the current page goes last,
    // after all visited pages.
    pagesList.addAll(execution.getVisitedPageList().getVisitedPageIDs());
    pagesList.add(execution.getCurrentQuestionPage());

    execution.putContextObject("resolver-list", pagesList);
    new InitResolverCommand().execute(execution);

    IEGResolver resolver = (IEGResolver) execution.getContextObject("resolver");

    Store store = (Store) execution.getContextObject("store");

    if (execution.getCurrentQuestionPage() != null) {
      PagePath path = new PagePath(execution.getCurrentQuestionPage());
      ScriptIterator iter = scriptDefinition.iterator(path, execution);
      QuestionPageDefinition page = (QuestionPageDefinition) iter.current();
      List<ScriptElement> listQuestions = page.getAllQuestionsInScriptElement(
          page, "ListQuestion");
      boolean isSingleSelect = false;

      AliasText listQuestionDescription = new AliasText();
      for (ScriptElement element : listQuestions) {
        ListQuestionDefinition listQuestionDef = (ListQuestionDefinition) element;
        String listQuestionID = listQuestionDef.getID();
        String linkEntityName = listQuestionDef.getLinkEntity();
        // This is read before the match test, so if no question matches, the flag comes from the
        // last list question examined.
        isSingleSelect = listQuestionDef.getIsSingleSelect();

        // A question is skipped only when neither its ID nor its link entity name equals the
        // requested ID; a null or empty value never matches.
        if ((StringUtil.isNullOrEmpty(listQuestionID) || !listQuestionID.equals(questionID))
            && (StringUtil.isNullOrEmpty(linkEntityName) || !linkEntityName.equals(questionID))) {
          // the question for which the items are to be returned has not yet
          // been reached, get the details for next question

          continue;
        }

        listQuestionDescription = listQuestionDef.getDescription();
        String entityName = listQuestionDef.getEntityName();
        String criteria = listQuestionDef.getMappingCriteria();
        // Get the parent of entity
        Entity parentEntity = ((QueryContext) resolver
          .getQueryContextManager().getQueryContexts().get(0))
          .getEntity(execution.getParentEntityName(listQuestionDef, entityName));
        // Children come from the parent entity found in the resolver's first query context. With
        // no mapping criteria all related entities are listed, otherwise only those matching the
        // criteria. A failing criteria query is passed to displayInformationalException and
        // assigns no children.
        List<Entity> childEntities = new ArrayList<Entity>();
        // if criteria is empty get the related entities simply else query them
        // with the criteria

        if (StringUtil.isNullOrEmpty(criteria)) {
          childEntities = parentEntity.getRelatedEntities(entityName);
        } else {
          try {
            childEntities = parentEntity.getRelatedEntities(entityName,
                criteria, resolver);
          } catch (AppException ae) {
            IEGUtil.displayInformationalException(ae);
          }
        }
        for (int i = 0; i < childEntities.size(); i++) {
          Entity currentEntity = childEntities.get(i);
          int itemIndex = i;
          // With criteria, the index is the entity's position in the unfiltered related list,
          // matched by unique ID; for example, all [A, B, C] filtered to [B, C] gives C index 2,
          // not 1.
          if (criteria != null && !criteria.equals("")) {
            List<Entity> allChildEntities = parentEntity.getRelatedEntities(entityName);
            for (int j = 0; j < allChildEntities.size(); j++) {
              Entity entity = allChildEntities.get(j);
              if (entity.getUniqueID() == currentEntity.getUniqueID()) {
                // This is the item's original position. When filtering the
                // list we need to be able to remember the original index of the
                // filtered items
                itemIndex = j;

                break;
              }
            }
          } else {
            itemIndex = i;
          }
          String imageRef = "";
          // Person entities use the script-aware person image lookup, and all other entities use
          // the generic one.
          if (entityName.equals("Person")) {
            imageRef = IEGExecutionUtil.getPersonImageReference(currentEntity, scriptDefinition);
          } else {
            imageRef = IEGExecutionUtil.getImageReference(currentEntity);
          }
          String value = "";
          // A list tied to a link entity takes its value from the relationship between the page
          // entity and the item; otherwise the question ID is read as an attribute of the item.
          if (!StringUtil.isNullOrEmpty(linkEntityName)) {
            value = IEGExecutionUtil.getValueForListQuestionRelationship(execution, resolver,
              page.getEntityName(), linkEntityName, currentEntity);
          } else {
            Exception e = null;
            value = currentEntity.getAttributeValue(questionID);
            // When the attribute is missing, the resolver is tried, and the not-found message is
            // shown only if that also threw.
            if (value == null) {
              try {
                value = (String) resolver.resolve(questionID);
              } catch (Exception ex) {
                e = ex;
              }
            }
            if (value == null && e != null) {
              IEGUtil.displayInformationalException(new AppException(
                IEG.ID_ATTRIBUTE_NOT_FOUND).arg(questionID).arg(
                  currentEntity.getName()));
            }
          }
          // Null or empty values default to "false", so each item carries a value.
          if (StringUtil.isNullOrEmpty(value)) {
            value = Boolean.FALSE.toString();
          }
          String label = generateItemLabel(currentEntity,
              listQuestionDef.getItemLabel());
          IEGItem item = new IEGItem();
          item.setItemValue(value);
          item.setItemLabel(label);
          item.setImageRef(imageRef);
          item.setItemIndex(itemIndex);
          clientItems.add(item);
        }
        // Only the first matching list question is built.
        break;
      }
      clientListQuestion.setID(questionID);
      clientListQuestion.setItems(clientItems);
      clientListQuestion.setIsSingleSelect(isSingleSelect);
      // When no question matched, the description is still the empty AliasText created above.
      if (listQuestionDescription != null) {
        clientListQuestion.setDescription(listQuestionDescription.getValue());
      }
    }
    // This is stored even when there is no current page, in which case the question has no ID or
    // items set.
    execution.putContextObject("list-question", clientListQuestion);
    return false;

  }

  /**
   * Generates a label for the list questions items based on the attribute
   * specified in the composition item.
   * 
   * @param entity the entity for which the item label is to be generated
   * @param item the item definition element
   * @return String containing the item label
   **/
  private String generateItemLabel(final Entity entity, final ItemDefinition item) {
    List<LabelElementDefinition> labelElements = item.getLabelElements();

    String itemLabel = "";

    // Elements without an attribute ID add nothing; for example, attributes firstName Ann and
    // lastName Lee give the label "Ann, Lee".
    for (int j = 0; j < labelElements.size(); j++) {
      String attributeID = labelElements.get(j).getAttributeID();
      if (!StringUtil.isNullOrEmpty(attributeID)) {
        String value = entity.getAttributeValue(attributeID);
        if (j == 0) {
          itemLabel = value;
        } else {
          itemLabel = itemLabel + ", " + value;
        }
      }
    }
    return itemLabel;
  }
}
