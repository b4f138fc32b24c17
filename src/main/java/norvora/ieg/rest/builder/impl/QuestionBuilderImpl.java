/*
 * Turns a question definition from an interview script into a Question object for the REST layer,
 * and fills in any stored answers. The public build() casts the held scriptElement to
 * QuestionDefinition and passes it to the private build(QuestionDefinition). That method sets the
 * widget type, layout, JSON data type and read-only handling. The public build() then calls
 * getQuestionValues, which collects the answers in iegResponse that match both the builder's
 * cluster and the question id. scriptElement and readOnly must be set before build(), along with
 * the page, cluster, locale and response inherited from the superclass chain.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.JSONDataType;
import norvora.ieg.rest.facade.impl.Layout;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.common.domain.Domain;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * Question builder implementation class.
 *
 */
public class QuestionBuilderImpl extends
  ClusterItemBuilderImpl<QuestionBuilder> implements QuestionBuilder {

  /**
   * Must hold a QuestionDefinition, because build() and getLayoutDefinition cast it without
   * checking.
   */
  protected ScriptElement scriptElement;

  /**
   * Defaults to false; when true it turns multiselect questions into strings and replaces the
   * widget with the review widget.
   */
  protected boolean isReadOnly;

  @Override
  public QuestionBuilderImpl readOnly(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
    return this;
  }

  @Override
  public QuestionBuilder scriptElement(ScriptElement scriptElement) {
    this.scriptElement = scriptElement;
    return this;
  }

  @Override
  public Question build() throws AppException, InformationalException {

    // The question's structure is built first, because getQuestionValues formats each answer using
    // the JSON data type and read-only flag set here.
    Question question = build((QuestionDefinition) scriptElement);

    // Without a response or answer list, the values stay as the private build left them: an empty
    // list for editable multiselect questions, unset otherwise.
    if (iegResponse != null && iegResponse.getAnswers() != null) {

      List<String> questionValues = getQuestionValues(question);

      // With exactly one answer, a multiselect question still receives a list so the checkbox
      // array can bind to it; for example, answer "A" gives values ["A"] and value null, while a
      // plain question gets value "A".
      if (!questionValues.isEmpty() && questionValues.size() == 1) {
        if (question.isMultiSelectQuestionOrMultiselectListQuestion()) {
          question.setValue(null);
          question.setValues(questionValues);
        } else {
          question.setValue(questionValues.get(0));
          question.setValues(null);
        }
      } else if (!questionValues.isEmpty() && questionValues.size() > 1) {
        // Two or more answers are always stored as a list, whatever the multiselect flag, and
        // value is left unchanged.
        question.setValues(questionValues);
      }
    }

    // For boolean read only question, set default data type as string
    if (question.isReadOnly()
      && question.getJSONDataType().getType().equals("boolean")) {

      // getQuestionValues has already replaced read-only boolean answers with configured labels,
      // so the type becomes string to match those label values.
      question.setJSONDataType(new JSONDataType("string", null));
    }

    // The question's page and cluster are set only at the end; getQuestionValues reads the
    // builder's own cluster field, not the question's.
    question.setPage(page);
    question.setCluster(cluster);

    return question;
  }

  /**
   * Build method implementation.
   *
   * @param questionDefinition Question definition for which question should be
   * built.
   * @return Question
   * @throws AppException Generic application exception.
   * @throws InformationalException Generic informational exception.
   */
  private Question build(QuestionDefinition questionDefinition)
    throws AppException, InformationalException {

    // The question id comes from getQuestionId, so non-control questions carry an entity prefix;
    // answers are later matched against this id.
    Question question = new Question(
      questionDefinition.getActualInternalID(),
      getQuestionId(questionDefinition),
      getTextValue(questionDefinition.getLabel()),
      Boolean.valueOf(questionDefinition.getMandatory()));

    question.setMultiSelectQuestionOrMultiselectListQuestion(questionDefinition
      .getMultiSelect());

    // Help text is attached only when the definition enables field help and also supplies a help
    // text.
    if (questionDefinition.getShowFieldHelp()
      && (questionDefinition.getHelpText() != null)) {
      question.setHelpText(getTextValue(questionDefinition.getHelpText()));
    }

    if (questionDefinition.getHintText() != null) {
      question.setHintText(getTextValue(questionDefinition.getHintText()));
    }

    LayoutDefinition layoutDef = questionDefinition.getLayout();
    // Only a radio layout turns this off; the flag is passed to the data type mapper so that radio
    // choices get no blank entry.
    boolean addBlankEntry = true;
    if (layoutDef != null) {
      // The checks run in order: radio first, then a textarea for two or more rows on a
      // non-multiselect question, then date-picker only when neither of those applies.
      if ("radio".equals(layoutDef.getLayoutType())) {
        question.setWidgetType("radio");
        addBlankEntry = false;
      } else if ((layoutDef.getNumberOfRows() != null)
        && (layoutDef.getNumberOfRows() >= 2)
        && !question.isMultiSelectQuestionOrMultiselectListQuestion()) {
        Layout layout = new Layout();
        layout.setNumRows(layoutDef.getNumberOfRows());
        question.setLayout(layout);
        question.setWidgetType("textarea");
      } else if ("date-picker".equals(layoutDef.getLayoutType())) {
        question.setWidgetType("date-picker");
      }

      question.setLayout(buildLayout());

      // The mask format is copied onto the layout object that buildLayout() returned, and only
      // when the format is non-empty.
      if (layoutDef.getMaskFormat() != null
        && !layoutDef.getMaskFormat().isEmpty()) {
        Layout layout = question.getLayout();
        layout.setMaskFormat(layoutDef.getMaskFormat());
      }
    }

    String questionDefDataType = questionDefinition.getDataType();

    // The data type is chosen from the definition's data type name, the locale, the script's
    // config properties and the blank-entry flag.
    question.setJSONDataType(
      IEGJSONDataTypeMapper.getJSONDataType(questionDefDataType, locale,
        questionDefinition.getScriptDefinition().getConfigProperties(),
        addBlankEntry));

    // Multiselect questions are shown as a string when read only, otherwise
    // as a checkbox array
    if (question.isMultiSelectQuestionOrMultiselectListQuestion()) {

      // A read-only multiselect question is shown as one string with no value list; an editable
      // one becomes a checkbox array that starts with an empty list.
      if (isReadOnly) {
        question.setValues(null);
        question.getJSONDataType().setType("string");

      } else {
        question.setWidgetType("checkboxes");
        question.setValues(new ArrayList<String>());
        question.getJSONDataType().setType("array");
      }
    }

    // Refine question widget type for
    // currency/password/three date fields
    String widgetTypeByDefDataType = getWidgetByQuestionDefinitionDataType(questionDefDataType);
    // A domain-based widget replaces any widget chosen earlier, including radio, textarea,
    // date-picker and checkboxes.
    if (widgetTypeByDefDataType != null) {
      question.setWidgetType(widgetTypeByDefDataType);
    }

    // Process the question for read-only and set required context information
    question.setReadOnly(isReadOnly);
    // The review widget is set last, so in read-only mode it overrides every earlier widget
    // choice.
    if (isReadOnly) {
      question.setWidgetType("review-widget");
      question.getJSONDataType()
        .setSummaryFormat(getQuestionSummaryFormat(questionDefDataType));
    }

    if (questionDefinition.getAutoComplete() != null) {
      question.setAutoComplete(questionDefinition.getAutoComplete());
    }
    return question;
  }

  /**
   * Get widget for currency/password/three date field.
   *
   * @param questionDefDataType Question definition data type.
   * @return widget name/role for question.
   * @throws AppException Generic application exception.
   */
  private String getWidgetByQuestionDefinitionDataType(
    String questionDefDataType) throws AppException {

    String widgetTypeByDefDataType = null;

    // The data type name must resolve to a domain; the root and base domains are read from it
    // without a null check.
    Domain domain = ServerDomains.getDomain(questionDefDataType);
    String rootDomainName = domain.getRootDomain().getName();
    String baseDomainName = ServerDomains.getBaseDomain(domain).getName();

    // Refine question widget type for currency and password fields
    if (rootDomainName.equals("SVR_MONEY")) {
      widgetTypeByDefDataType = "currency";
    } else if (baseDomainName.equals("IEG_OBSCURED")) {
      widgetTypeByDefDataType = "password";
    } else if ("IEG_THREE_FIELD_DATE".equals(questionDefDataType)) {
      widgetTypeByDefDataType = "three-date";
    }

    return widgetTypeByDefDataType;
  }

  /**
   * Gets the question id text value for the question definition.
   *
   * @param scriptElement Question definition for which question id should be
   * returned.
   * @return questionId
   */
  protected String getQuestionId(ScriptElement scriptElement) {

    String questionId = null;

    QuestionDefinition questionDefinition = (QuestionDefinition) scriptElement;

    // Control questions use their bare ID; other questions get the entity name as a dotted prefix,
    // for example entity "Person" with ID "firstName" gives "Person.firstName".
    if (questionDefinition.getControlQuestion()) {
      questionId = questionDefinition.getID();
    } else {
      questionId = questionDefinition.getEntityName() == null
        ? questionDefinition.getID()
        : questionDefinition.getEntityName() + "."
          + questionDefinition.getID();
    }
    return questionId;
  }

  /**
   * Gets the question values for a question.
   *
   * @param question for which question values should be returned.
   * @return answerValues List of question values for the given question.
   * @throws AppException Generic application exception.
   * @throws InformationalException Generic informational exception.
   */
  @SuppressWarnings("unchecked")
  protected List<String> getQuestionValues(final Question question)
    throws AppException, InformationalException {

    final List<String> questionValues = new ArrayList<>();

    // An answer matches only when its internal id, written as a decimal string, equals the cluster
    // id and its question id equals the question's id.
    Predicate findAnswerByQuestionById = new Predicate() {

      @Override
      public boolean evaluate(Object obj) {
        if (obj instanceof IEGAnswer) {
          IEGAnswer answer = (IEGAnswer) obj;
          if (cluster.getId()
            .equals(Long.toString(answer.getInternalID()))
            && answer.getQuestionID().equals(question.getId())) {
            return true;
          }
        }
        return false;
      }
    };

    Collection<IEGAnswer> answersFound = null;

    // With no cluster set, no answers are searched and the list stays empty.
    if (cluster != null) {
      answersFound = CollectionUtils.select(iegResponse.getAnswers(),
        findAnswerByQuestionById);

      if (answersFound != null && !answersFound.isEmpty()) {
        for (IEGAnswer answerFound : answersFound) {
          String questionValue = getAnswerFormattedValue(answerFound,
            question.getJSONDataType());

          // Render the value as per config properties.
          if (question.isReadOnly()
            && question.getJSONDataType().getType().equals("boolean")) {

            // Any value other than exactly "true" maps to the "false" key; the key is then looked
            // up in the script config properties for the locale to get the displayed label.
            final String propName = "true".equals(questionValue) ? "true"
              : "false";

            questionValue = IEGScriptJSONParserUtils.getConfigProperty(
              scriptElement.getScriptDefinition().getConfigProperties(),
              propName, locale);
          }

          // Values are kept in the order the matching answers appear in the response.
          questionValues.add(questionValue);
        }
      }
    }
    return questionValues;
  }

  /**
   * {@inheritDoc}
   *
   * @see norvora.ieg.rest.builder.impl.AbstractPageItemBuilder#getLayoutDefinition()
   */
  @Override
  protected LayoutDefinition getLayoutDefinition() {

    // Reads the layout from the held definition, so scriptElement must be set before anything asks
    // for it.
    return ((QuestionDefinition) scriptElement).getLayout();

  }
}
