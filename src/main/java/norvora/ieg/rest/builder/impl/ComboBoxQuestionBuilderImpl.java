package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ComboBoxDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.rest.facade.impl.ComboBoxQuestion;
import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

import java.util.List;

/**
 * ComboBoxQuestion specific Question builder
 */
public class ComboBoxQuestionBuilderImpl extends QuestionBuilderImpl {

  /**
   * {@inheritDoc}
   */
  @Override
  public ComboBoxQuestion build() throws AppException, InformationalException {
    // The question is built from its definition first. Response answers then overwrite its key
    // value and value.
    ComboBoxQuestion question = build((QuestionDefinition) this.scriptElement);

    if (this.iegResponse != null && this.iegResponse.getAnswers() != null) {
      // If we have a key, explicitly try to fetch the value for our key
      // question. This will update the key question's value in the widget.
      if (!StringUtil.isNullOrEmpty(question.getKey())) {
        // A synthetic question with the key's ID, used only to look up the key's answer.
        final Question keyQuestion = new Question(question.getInternalId(), question.getKey(), null, false);
        // Force string as question type regardless of the key's target type
        keyQuestion.setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType("SVR_STRING", this.locale, null, false));
        final List<String> questionValues = getQuestionValues(keyQuestion);
        // Only one answer value is applied. With zero or several values the key value is left
        // unset.
        if (!questionValues.isEmpty() && questionValues.size() == 1) {
          question.setKeyValue(questionValues.get(0));
        }
      }

      // Now try to fetch the value for our field question
      final List<String> questionValues = getQuestionValues(question);
      // A single value replaces the value list, which is cleared. With zero or several values both
      // are left as built.
      if (!questionValues.isEmpty() && questionValues.size() == 1) {
        question.setValue(questionValues.get(0));
        question.setValues(null);
      }
    }
    question.setPage(this.page);
    question.setCluster(this.cluster);

    return question;
  }

  private ComboBoxQuestion build(final QuestionDefinition questionDefinition) throws AppException, InformationalException {
    final ComboBoxQuestion question = new ComboBoxQuestion(
        questionDefinition.getActualInternalID(),
        getQuestionId(questionDefinition),
        getTextValue(questionDefinition.getLabel()),
        questionDefinition.getMandatory());

    // Help text is only set when field help is shown for the question
    if (questionDefinition.getShowFieldHelp() && questionDefinition.getHelpText() != null) {
      question.setHelpText(getTextValue(questionDefinition.getHelpText()));
    }

    question.setHintText(questionDefinition.getHintText() != null ? getTextValue(questionDefinition.getHintText()) : null);
    question.setLayout(this.buildLayout());
    question.setJSONDataType(IEGJSONDataTypeMapper.getJSONDataType(questionDefinition.getDataType(), this.locale,
        questionDefinition.getScriptDefinition().getConfigProperties(), false));

    question.setReadOnly(this.isReadOnly);

    // Add combo box specific attributes
    final ComboBoxDefinition comboBoxDefinition = questionDefinition.getComboBox();
    if (!StringUtil.isNullOrEmpty(comboBoxDefinition.getKey())) {
      // The key ID is derived by swapping this question's definition ID, in every place it appears
      // in the full question ID, for the key. For example, "p_name" with ID "name" and key "id"
      // gives "p_id".
      question.setKey(getQuestionId(questionDefinition).replace(questionDefinition.getID(), comboBoxDefinition.getKey()));
    }
    question.setTargetEntity(comboBoxDefinition.getTargetEntity());
    question.setSearchFunction(comboBoxDefinition.getSearchFunction());
    question.setFilterItems(comboBoxDefinition.isFilterItems());

    return question;
  }

}
