/*
 * Builds a JSON Schema fragment that ties the allowed options of one dependent question to the
 * code chosen in a root question. getJSONSchema makes one oneOf branch per root code through
 * addEntry, and each branch fixes the root to that code and limits the dependent question to the
 * codes and labels mapped to it. Both methods check whether the root question's page is a summary
 * page and then use the summary code lists and maps instead of the regular ones, so both sets must
 * be filled for the mode in use. The class gives no id, UI schema or form data of its own.
 */
package norvora.ieg.rest.facade.impl;

import java.util.Map;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

public class Dependencies implements JSONSchemaForm {

  private Question rootQuestion;

  private String   questionId;

  /**
   * Label shown for the blank first option of the dependent question.
   */
  private String   emptyValue;

  /**
   * Keyed by root question code; each list holds the dependent codes for that root code, in the
   * same order as the matching list in values so enum and enumNames line up by index.
   */
  private Map<String, java.util.List<String>> codes;

  private Map<String, java.util.List<String>> values;

  private Map<String, java.util.List<String>> summaryCodes;

  private Map<String, java.util.List<String>> summaryValues;

  public Dependencies() {

  }

  public Dependencies(final Question rootQuestion, final String questionId,
    final String emptyValue) {

    this.rootQuestion = rootQuestion;
    this.questionId = questionId;
    this.emptyValue = emptyValue;
  }

  public Question getRootQuestion() {

    return this.rootQuestion;
  }

  public void setRootQuestion(Question rootQuestion) {

    this.rootQuestion = rootQuestion;
  }

  public String getQuestionId() {

    return this.questionId;
  }

  public void setQuestionId(String questionId) {

    this.questionId = questionId;
  }

  public Map<String, java.util.List<String>> getCodes() {

    return this.codes;
  }

  public void setCodes(Map<String, java.util.List<String>> codes) {

    this.codes = codes;
  }

  public Map<String, java.util.List<String>> getValues() {

    return this.values;
  }

  public void setValues(Map<String, java.util.List<String>> values) {

    this.values = values;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getId() {

    // Returns null; the fragment has no id of its own.
    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    final JSONObject jsonObject = new JSONObject();

    final JSONObject oneOfObj = new JSONObject();

    final JSONArray oneOfArray = new JSONArray();
    oneOfObj.put("oneOf", oneOfArray);
    // The result has a single key, the root question's id, whose oneOf array gets one branch per
    // root code.
    jsonObject.put(this.rootQuestion.id, oneOfObj);

    // If this component sits on a summary page, the root question's summary
    // codes are used.
    java.util.List<String> codes =
      getRootQuestion().getPage().isSummaryPage()
        ? this.rootQuestion.getJSONDataType().getSummaryCodes()
        : this.rootQuestion.getJSONDataType().getCodes();

    // A root question with no codes yields an empty oneOf array.
    if (codes != null) {

      for (final String parentCode : codes) {

        oneOfArray.add(addEntry(parentCode));
      }
    }
    return jsonObject;
  }

  /**
   * This method takes the codes and values and returns the dependency JSON
   * structure for each parentCode to be set in the root JSON object.
   * 
   * @param parentCode
   *          the code of the root question.
   * @return the entry to be added to the root question's oneOf array
   * @throws JSONException
   *           if the JSON structure cannot be built
   */
  private JSONObject addEntry(final String parentCode) throws JSONException {

    final JSONObject jsonObject = new JSONObject();

    final JSONObject propsObject = new JSONObject();
    jsonObject.put("properties", propsObject);

    final JSONObject rootObject = new JSONObject();
    propsObject.put(this.rootQuestion.id, rootObject);
    final JSONArray rootEnumArray = new JSONArray();
    rootObject.put("enum", rootEnumArray);
    rootEnumArray.add(parentCode);

    final JSONObject questionObj = new JSONObject();
    propsObject.put(this.questionId, questionObj);

    final JSONArray questionEnumArray = new JSONArray();
    final JSONArray questionEnumNamesArray = new JSONArray();
    questionObj.put("enum", questionEnumArray);
    // The blank option always comes first and pairs with emptyValue at index 0 of enumNames, so
    // the dependent question can stay unanswered.
    questionEnumArray.add("");
    // If this component sits on a summary page, the summary codes and values
    // are used instead of the regular ones.
    boolean isSummaryPage = getRootQuestion().getPage().isSummaryPage();
    final Map<String, java.util.List<String>> codes =
      isSummaryPage ? this.getSummaryCodes() : this.getCodes();

    // For a blank parent code only the blank option is offered.
    if (!"".equals(parentCode) && codes != null) {

      // E.g. codes {"A":["a1","a2"]}, values {"A":["Apple","Apricot"]}, emptyValue "None" and
      // parentCode "A" give enum ["","a1","a2"] and enumNames ["None","Apple","Apricot"].
      for (final String code : codes.get(parentCode)) {

        questionEnumArray.add(code);
      }
    }
    questionObj.put("enumNames", questionEnumNamesArray);
    questionEnumNamesArray.add(this.emptyValue);

    final Map<String, java.util.List<String>> values =
      isSummaryPage ? getSummaryValues() : this.getValues();
    if (!"".equals(parentCode) && values != null) {

      for (final String value : values.get(parentCode)) {

        questionEnumNamesArray.add(value);
      }
    }
    questionObj.put("type", "string");
    // When the root question is required, every branch also marks the dependent question as
    // required.
    if (this.rootQuestion.getRequired()) {

      final JSONArray requiredArray = new JSONArray();
      requiredArray.add(this.questionId);
      jsonObject.put("required", requiredArray);
    }

    return jsonObject;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    return null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getFormData() throws JSONException {

    return null;
  }

  public Map<String, java.util.List<String>> getSummaryCodes() {

    return this.summaryCodes;
  }

  public void setSummaryCodes(Map<String, java.util.List<String>> codes) {

    this.summaryCodes = codes;
  }

  public Map<String, java.util.List<String>> getSummaryValues() {

    return this.summaryValues;
  }

  public void setSummaryValues(Map<String, java.util.List<String>> values) {

    this.summaryValues = values;
  }

}
