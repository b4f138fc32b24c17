/*
 * Turns a list question definition from the script into a Question for the REST layer, with its
 * answer options, selected values, widget type, help and hint text and layout. The public build
 * casts the inherited scriptElement and builds the base question. When a response with answers
 * exists, it overrides the value with the first of getQuestionValues. It then stamps the page and
 * cluster. Options and selections come from the list question element in iegResponse whose ID
 * equals the link entity or, failing that, the definition ID. Multi-select codes are qualified
 * with the entity name and that ID, so the selected values match the option codes.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.player.impl.IEGItem;
import norvora.ieg.player.impl.IEGListQuestion;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.JSONDataType;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *  Question Builder to build list question.
 *
 */
public class ListQuestionBuilderImpl extends QuestionBuilderImpl implements
  ListQuestionBuilder {

  /**
   * Builds the list question definition.
   *
   * @return List Question
   *
   * @throws AppException application exception
   * @throws InformationalException informational exception
   *
   */
  @Override
  public Question build() throws AppException, InformationalException {
    // The cast requires scriptElement to be a ListQuestionDefinition; any other element type
    // throws ClassCastException here.
    Question question = build((ListQuestionDefinition) scriptElement);
    // A value taken from the stored answers replaces the default set while building; an empty list
    // keeps that default.
    if (iegResponse != null && iegResponse.getAnswers() != null) {
      List<String> questionValues = getQuestionValues(question);
      if (!questionValues.isEmpty()) {
        question.setValue(questionValues.get(0));
      }
    }
    question.setPage(page);
    question.setCluster(cluster);
    return question;
  }

  private Question
    build(ListQuestionDefinition listQuestionDefinition)
      throws AppException, InformationalException {
    Question question =
      new Question(listQuestionDefinition.getActualInternalID(),
        getQuestionId(listQuestionDefinition),
        getTextValue(listQuestionDefinition.getLabel()),
        listQuestionDefinition.getMandatory());
    // The data type is built first because the single-select branch below reads its default value.
    question.setJSONDataType(getJSONDataType(listQuestionDefinition));
    String widget;
    // A single-select list shows as a select widget only when its display is "dropdown" and as
    // radio buttons otherwise; a multi-select list always uses checkboxes.
    if (listQuestionDefinition.getIsSingleSelect()) {
      widget = "dropdown".equals(listQuestionDefinition.getDisplay()) ?
        "select" :
        "radio";
      // The default is the code of an item whose value is "true", or null when no item is marked.
      question.setValue((String) question.getJSONDataType().getDefaultValue());
    } else {
      question.setMultiSelectQuestionOrMultiselectListQuestion(true);
      widget = "checkboxes";
      // Multi-select answers go into the value list as qualified codes of the checked items, not
      // into the single value.
      question.setValues(getValues(listQuestionDefinition));
    }
    question.setWidgetType(widget);
    // Read-only mode overrides whichever widget was chosen above.
    if (isReadOnly) {
      question.setReadOnly(true);
      question.setWidgetType("review-widget");
    }

    // Help text needs both the show flag and a text; hint text is added whenever one is defined.
    if (listQuestionDefinition.getShowFieldHelp()
      && listQuestionDefinition.getHelpText() != null) {
      question.setHelpText(getTextValue(listQuestionDefinition.getHelpText()));
    }
    if (listQuestionDefinition.getHintText() != null) {
      question.setHintText(getTextValue(listQuestionDefinition.getHintText()));
    }

    question.setLayout(buildLayout());

    return question;
  }

  @Override
  protected String getQuestionId(ScriptElement scriptElement) {
    String suffix;
    ListQuestionDefinition listQuestionDefinition =
      (ListQuestionDefinition) scriptElement;
    // For example, link entity "Vehicle" with entity name "Household" gives "Household.Vehicle";
    // with no entity name the ID is just "Vehicle".
    suffix =
      listQuestionDefinition.getLinkEntity() != null
        ? listQuestionDefinition.getLinkEntity()
        : listQuestionDefinition.getID();

    return listQuestionDefinition.getEntityName() == null
      ? suffix
      : listQuestionDefinition.getEntityName() + "." + suffix;
  }

  /**
   * Builds the data type holding the codes, labels and default value of the
   * list question's items.
   *
   * @param listQuestion the list question definition
   * @return the data type of the list question
   * @throws AppException application exception
   * @throws InformationalException informational exception
   */
  private JSONDataType getJSONDataType(ListQuestionDefinition listQuestion)
    throws AppException, InformationalException {
    IEGListQuestion listQuestionAnswers = null;
    List<String> values = new ArrayList<String>();
    List<String> codes = new ArrayList<String>();
    String defaultValue = null;
    JSONDataType valDataType = new JSONDataType();
    // The same link-entity-or-ID key is used by getQuestionId and getValues, so all three find the
    // same response element.
    final String listQuestionID =
      listQuestion.getLinkEntity() != null
        ? listQuestion.getLinkEntity()
        : listQuestion.getID();

        if(iegResponse != null) {
          // The first list element with a matching ID is used; later duplicates are ignored.
          for (final IEGListQuestion current : iegResponse
            .getListQuestionElements()) {
            if (current.getID().equals(listQuestionID)) {
              listQuestionAnswers = current;
              break;
            }
          }
          if (listQuestionAnswers != null) {
            for (final IEGItem currentItem : listQuestionAnswers.getItems()) {
              values.add(currentItem.getItemLabel());
              // For entity "Person", list ID "incomes" and item index 2, the multi-select code is
              // "Person.incomes.2" and the single-select code is "2".
              final String currentCodePrefix =
            		  listQuestion.getIsSingleSelect() ? "" :  listQuestion.getEntityName() + '.' + listQuestionID + '.'	;

              codes.add(
            		  currentCodePrefix + Integer.toString(currentItem.getItemIndex()));
              // If several items are marked "true", the last one becomes the default.
              if (listQuestion.getIsSingleSelect() && "true".equals(currentItem.getItemValue())) {
                defaultValue = currentCodePrefix + Integer.toString(currentItem.getItemIndex());
              }
            }
          }
        }

        if (listQuestion.getIsSingleSelect()
          && "dropdown"
            .equals(listQuestion.getDisplay())) {

          // The blank entry is prepended to both lists after the loop so that codes and labels
          // stay aligned index by index, and the dropdown opens on an empty choice whose label
          // comes from the script's config properties.
          final String blankEntryValue = IEGScriptJSONParserUtils.getConfigProperty(
              listQuestion.getScriptDefinition().getConfigProperties(),
              "dropdown.list.blank.entry.description", locale);
          codes.add(0, "");
          values.add(0,blankEntryValue);
        }

        valDataType.setCodes(codes);
        valDataType.setValues(values);
        valDataType.setDefaultValue(defaultValue);
        // Read-only multi-select lists are typed as a string because they are shown in the review
        // widget rather than as checkboxes.
        if (listQuestion.getIsSingleSelect() ||	isReadOnly) {
          valDataType.setType("string");
        } else {
          valDataType.setType("array");
        }

      return valDataType;
    }

  /**
   * Collects the codes of the selected items of a multi-select list question.
   *
   * @param listQuestion the list question definition
   * @return the codes of the selected items
   */
  private List<String> getValues(ListQuestionDefinition listQuestion) {
    // Returns an empty list when there is no response or no matching list element.
    List<String> values = new ArrayList<String>();

    IEGListQuestion listQuestionAnswers = null;
    final String listQuestionID =
      listQuestion.getLinkEntity() != null ? listQuestion.getLinkEntity()
        : listQuestion.getID();

        if(iegResponse != null){
          for (final IEGListQuestion current : iegResponse
            .getListQuestionElements()) {
            if (current.getID().equals(listQuestionID)) {
              listQuestionAnswers = current;
              break;
            }
          }

          if (listQuestionAnswers != null) {
            final String currentCodePrefix =
              listQuestion.getEntityName() + '.' + listQuestionID + '.';
            for (final IEGItem currentItem : listQuestionAnswers.getItems()) {
              if ("true".equals(currentItem.getItemValue())) {
                values.add(
                  currentCodePrefix + Integer.toString(currentItem.getItemIndex()));
              }
            }
          }
        }
        return values;
    }



  @Override
  protected final LayoutDefinition getLayoutDefinition() {
    // Supplies the list question's own layout definition to the inherited layout building used in
    // build.
    return ((ListQuestionDefinition) scriptElement).getLayout();
  }

}
