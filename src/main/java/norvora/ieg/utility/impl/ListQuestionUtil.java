package norvora.ieg.utility.impl;

import norvora.ieg.definition.impl.ItemDefinition;
import norvora.ieg.definition.impl.LabelElementDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.IEGResolver;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.QueryContext;
import norvora.ieg.player.impl.IEGItem;
import norvora.ieg.player.impl.IEGListQuestion;
import norvora.ieg.store.impl.Entity;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility methods used to evaluate the items that populate list questions.
 */
public final class ListQuestionUtil {

  /**
   * private constructor.
   */
  private ListQuestionUtil() {
  }

  /**
   * Evaluates all list questions on a page.
   *
   * @param page the page from which the list questions are obtained.
   * @param execution The IEG script execution
   *
   * @return A list of list questions from the given page.
   * @throws AppException if the list question evaluation causes an exception
   * @throws InformationalException if the list question evaluation causes an
   * informational.
   */
  public static List<IEGListQuestion> evaluateListQuestions(
    final QuestionPageDefinition page, final IEGScriptExecution execution)
    throws AppException, InformationalException {

    // One entry per list question on the page, in the order the page returns them.
    final List<IEGListQuestion> returnList = new ArrayList<>();
    final List<ScriptElement> listQuestions = page
      .getAllQuestionsInScriptElement(page, "ListQuestion");

    boolean isSingleSelect = false;

    // The resolver is read from the execution context under the key "resolver" and is expected to
    // be an IEGResolver.
    final IEGResolver resolver = (IEGResolver) execution
      .getContextObject("resolver");

    // gather list of items and set index field
    for (ScriptElement element : listQuestions) {

      final ListQuestionDefinition listQuestionDef =
        (ListQuestionDefinition) element;

      final String listQuestionID = listQuestionDef.getID();
      final String linkEntityName = listQuestionDef.getLinkEntity();
      final String questionID;

      // use linkEntity if the ID is not set
      if (StringUtil.isNullOrEmpty(listQuestionID)) {
        questionID = linkEntityName;
      } else {
        questionID = listQuestionID;
      }

      isSingleSelect = listQuestionDef.getIsSingleSelect();

      final List<IEGItem> clientItems = new ArrayList<>();

      final String entityName = listQuestionDef.getEntityName();

      final String criteria = listQuestionDef.getMappingCriteria();

      // The parent entity always comes from the first query context, so at least one query context
      // must exist.
      final Entity parentEntity =
        ((QueryContext) resolver.getQueryContextManager().getQueryContexts()
          .get(0))
          .getEntity(
            execution.getParentEntityName(listQuestionDef, entityName));

      // Stays empty when the filtered lookup fails, so the question is still returned, just with
      // no items.
      List<Entity> childEntities = new ArrayList<>();

      if (StringUtil.isNullOrEmpty(criteria)) {
        childEntities = parentEntity.getRelatedEntities(entityName);

      } else {
        // Only the filtered lookup can fail here. Its error is shown as an informational message
        // instead of stopping the page.
        try {
          childEntities =
            parentEntity.getRelatedEntities(entityName, criteria, resolver);
        } catch (final AppException ae) {
          // an invalid criteria must not block rendering
          IEGUtil.displayInformationalException(ae);
        }
      }

      for (int i = 0; i < childEntities.size(); i++) {

        final Entity currentEntity = childEntities.get(i);
        int itemIndex = i;

        // when filtering, use the index of the record among all related
        // entities rather than its index in the filtered list
        if ((criteria != null) && !criteria.equals("")) { //$NON-NLS-1$

          // The unfiltered list is fetched again for each listed item. Example: related entities
          // are A, B and C, and the criteria keep B and C. C is at filtered position 1 but gets
          // item index 2. If no unique ID matches, the filtered position i is kept.
          final List<Entity> allChildEntities =
            parentEntity.getRelatedEntities(entityName);
          for (int j = 0; j < allChildEntities.size(); j++) {
            final Entity entity = allChildEntities.get(j);
            if (entity.getUniqueID() == currentEntity.getUniqueID()) {
              itemIndex = j;
              break;
            }
          }
        } else {
          itemIndex = i;
        }

        String imageRef = "";
        // Person entities take their image from the script definition, and every other entity
        // takes it from the entity itself.
        if (entityName.equals("Person")) {
          imageRef =
            IEGExecutionUtil.getPersonImageReference(currentEntity,
              page.getScriptDefinition());
        } else {
          imageRef = IEGExecutionUtil.getImageReference(currentEntity);
        }

        String value = "";
        if (!StringUtil.isNullOrEmpty(linkEntityName)) {
          // With a link entity, the value describes the relationship between the page's entity and
          // this entity, not an attribute of it.
          value =
            IEGExecutionUtil.getValueForListQuestionRelationship(execution,
              resolver, page.getEntityName(), linkEntityName, currentEntity);
        } else {

          // try getting value for the entity to be listed, and if that fails,
          // try resolving the question ID through the resolver
          Exception e = null;
          // The entity's own attribute wins. The resolver is consulted only when the attribute is
          // null.
          value = currentEntity.getAttributeValue(questionID);
          if (value == null) {
            try {
              // A non-String result fails the cast, and that exception is caught below like any
              // other resolver failure.
              value = (String) resolver.resolve(questionID);
            } catch (Exception ex) {
              e = ex;
            }
          }

          // the value could not be found on the entity nor resolved
          if (value == null && e != null) {
            // Reported only when the resolver threw. A resolver that simply returns null leads
            // straight to the "false" default without a message.
            IEGUtil.displayInformationalException(new AppException(
              IEG.ID_ATTRIBUTE_NOT_FOUND).arg(questionID).arg(
              currentEntity.getName()));
          }
        }

        // a missing or empty value is treated as false
        if (value == null || value.equals("")) {
          value = Boolean.FALSE.toString();
        }

        final String label =
          generateItemLabel(currentEntity, listQuestionDef.getItemLabel());

        final IEGItem item = new IEGItem();
        item.setItemValue(value);
        item.setItemLabel(label);
        item.setImageRef(imageRef);
        item.setItemIndex(itemIndex);

        clientItems.add(item);
      }

      final IEGListQuestion clientListQuestion = new IEGListQuestion();
      // This is the same ID used to read values, so it may be the link entity name.
      clientListQuestion.setID(questionID);
      clientListQuestion.setItems(clientItems);
      clientListQuestion.setIsSingleSelect(isSingleSelect);
      // Ties the client question back to its script element.
      clientListQuestion.setInternalID(element.getInternalID());

      // The description is optional and is left unset when the definition has none.
      if (listQuestionDef.getDescription() != null) {
        clientListQuestion
          .setDescription(listQuestionDef.getDescription().getValue());
      }

      returnList.add(clientListQuestion);
    }

    return returnList;
  }

  /**
   * Generates a list item label for the given entity using the specified item
   * definition. The attribute values of the label elements are joined by
   * commas.
   *
   * @param entity the entity record for which the label is being built
   * @param item the item definition that describes the label fields and format
   *
   * @return A string containing the list item's label.
   */
  private static String generateItemLabel(final Entity entity,
    final ItemDefinition item) {

    // Label elements are read in definition order, so that order fixes the order of the label
    // parts.
    final List<LabelElementDefinition> labelElements =
      item.getLabelElements();
    String itemLabel = "";

    // Label elements with a blank attribute ID add nothing. Example: attributes firstName and
    // surname with values Jo and Ray give "Jo, Ray".
    for (int j = 0; j < labelElements.size(); j++) {

      final String attributeID = labelElements.get(j).getAttributeID();

      if (!StringUtil.isNullOrEmpty(attributeID)) {
        final String value =
          entity.getAttributeValue(attributeID);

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
