package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;
import org.apache.commons.lang3.StringUtils;

/**
 * An object used to represent a question
 */
public class Question extends ClusterItem implements JSONSchemaForm {

  /**
   * Java serialization checks this id, so it changes only when the serialized form is meant to
   * stop matching.
   */
  private static final long serialVersionUID = 6834464854718496167L;

  /**
   * The title of this question
   */
  private String title;

  /**
   * The help text of this question
   */
  private String helpText;

  private String hintText;

  /**
   * Single value of this question.
   * Separate from values as a Question can have only one single value. i.e single select, text
   */
  private String value;

  /**
   * List of values of this question. i.e multi select picker
   */
  private java.util.List<String> values;

  /**
   * JSON data type of question
   */
  private JSONDataType jsonDataType;

  /**
   * Is this question set as read only.
   */
  private boolean isReadOnly;

  private boolean isMultiSelectQuestionOrMultiselectListQuestion;
  
  private boolean initiallyDisabled;
            
  private boolean isReadOnlyControl;
            
  private String autoComplete;

  /**
   * Default constructor
   */
  public Question() {
  }

  /**
   * Constructor accepting all data
   *
   * @param internalId Internal Id
   * @param id the id
   * @param title the title
   * @param required whether the field should be required or not.
   */
  public Question(long internalId, String id, String title, Boolean required) {
    this.internalId = internalId;
    this.id = id;
    this.title = title;
    super.setRequired(required);
  }

  /**
   *
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * @param title the title to set
   */
  public void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return The JSONDataType for the question
   */
  public JSONDataType getJSONDataType() {
    return this.jsonDataType;
  }

  /**
   * @param jsonDataType the JSONDataType of the question
   */
  public void setJSONDataType(JSONDataType jsonDataType) {
    this.jsonDataType = jsonDataType;
  }

  /**
   * @return the helpText
   */
  public String getHelpText() {
    return helpText;
  }

  /**
   * @param helpText the helpText to set
   */
  public void setHelpText(String helpText) {
    this.helpText = helpText;
  }

  /**
   * @return the hintText
   */
  public String getHintText() {
    return hintText;
  }

  /**
   * @param hintText the hintText to set
   */
  public void setHintText(String hintText) {
    this.hintText = hintText;
  }

  @Override
  public boolean isQuestion() {
    return true;
  }

  /**
   * @return the value
   */
  public Object getValue() {
    // Converts the stored string to the type named by the data type. Read-only questions get text
    // back, matching the string type given to them in getJSONSchema.
    if (getJSONDataType() != null) {
      if (getJSONDataType().getType().equals("boolean")) {
        // When editable, null or anything other than "true" gives false. When read only, the raw
        // string comes back and may be null.
        return isReadOnly() ? value : Boolean.valueOf("true".equals(value));
      } else if (value != null && getJSONDataType().getType().equals("integer")) {
        // Throws NumberFormatException if the text is not a whole number. No grouping separators
        // are stripped on this path.
        return isReadOnly() ? String.valueOf(value) : Long.valueOf(Long.parseLong(value));
      } else if (value != null && getJSONDataType().getType().equals("number")) {
        // Double.parseDouble rejects grouping separators, so they are removed first. For example,
        // "1,234.5" becomes 1234.5 when the separator is a comma.
        DecimalFormat formatter =
          (DecimalFormat) NumberFormat.getInstance(new Locale("norvora.environment.default.locale"));
        String groupingSymbol = String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator());

        // This overwrites the field, so the stripped text is what later calls see.
        value = value.contains(groupingSymbol) ? value.replace(groupingSymbol, "") : value;

        return isReadOnly() ? String.valueOf(value) : Double.valueOf(Double.parseDouble(value));
      }
    }
    // A null data type, a null value or any other type returns the string unchanged.
    return value;
  }

  /**
   * @param value the value to set
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   * @return the values
   */
  public java.util.List<String> getValues() {
    return values;
  }

  /**
   * @param values the values to set
   */
  public void setValues(java.util.List<String> values) {
    this.values = values;
  }

  /**
   * Retrieve whether this question is set as read only.
   *
   * @return True if read only, false otherwise.
   */
  public boolean isReadOnly() {
    return isReadOnly;
  }

  /**
   * Sets the read only value of this question.
   *
   * @param isReadOnly true if the question is read only
   */
  public void setReadOnly(boolean isReadOnly) {
    this.isReadOnly = isReadOnly;
  }

  public boolean isMultiSelectQuestionOrMultiselectListQuestion() {
    return isMultiSelectQuestionOrMultiselectListQuestion;
  }

  public void setMultiSelectQuestionOrMultiselectListQuestion(boolean isMultiSelectQuestionOrMultiselectListQuestion) {
    this.isMultiSelectQuestionOrMultiselectListQuestion = isMultiSelectQuestionOrMultiselectListQuestion;
  }

  @Override
  public JSONObject getJSONSchema()
    throws JSONException {

    JSONObject questionJSON = new JSONObject();

    JSONDataType dataType = getJSONDataType();

    // A default is only emitted for editable questions.
    if (dataType.getDefaultValue() != null && !isReadOnly) {
      questionJSON.putOpt("default", dataType.getDefaultValue());
    }

    // getPage() must be set before building the schema. On summary pages the summary codes and
    // labels are used.
    boolean isSummaryPage = getPage().isSummaryPage();

    if (isMultiSelectQuestionOrMultiselectListQuestion()) {
    /*
     * Items are only described for editable questions or read only array questions.
     */
      if ((!isReadOnly || dataType.getType().equals("array"))) {
        // Each item is a plain string, and uniqueItems stops the same option being chosen twice.
        JSONObject itemsPojo = new JSONObject();

        if ((dataType.getValues() != null) && (dataType.getCodes() != null)) {

          // If both lists are empty, a single empty option is emitted, so enum is never an empty
          // array. If either list is null, no options are emitted.
          if (dataType.getValues().isEmpty() && dataType.getCodes().isEmpty()) {
            itemsPojo.putOpt("enumNames", new JSONArray(new String[] { "" }));
            itemsPojo.putOpt("enum", new JSONArray(new String[] { "" }));
          } else {
            itemsPojo.putOpt("enumNames",
              new JSONArray(isSummaryPage ? dataType.getSummaryValues() : dataType.getValues()));
            itemsPojo.putOpt("enum",
              new JSONArray(isSummaryPage ? dataType.getSummaryCodes() : dataType.getCodes()));
          }
        }
    
        itemsPojo.put("type", "string");
    
        questionJSON.put("items", itemsPojo);
        questionJSON.put("uniqueItems", true);
      }
    } else {
      // For single selects the options sit on the question itself rather than under items.
      if ((dataType.getValues() != null) && (dataType.getCodes() != null)) {

        if (dataType.getValues().isEmpty() && dataType.getCodes().isEmpty()) {
          questionJSON.putOpt("enumNames", new JSONArray(new String[] { "" }));
          questionJSON.putOpt("enum", new JSONArray(new String[] { "" }));
        } else {

          questionJSON.putOpt("enumNames",
            new JSONArray(isSummaryPage ? dataType.getSummaryValues() : dataType.getValues()));
          questionJSON.putOpt("enum", new JSONArray(isSummaryPage ? dataType.getSummaryCodes() : dataType.getCodes()));
        }
      }
    }

    IEGScriptJSONParser.putOptionalElement(questionJSON, "format", dataType.getFormat());

    questionJSON.put("title", StringUtil.isNullOrEmpty(getTitle()) ? "" : getTitle());
    // Read-only numbers are typed as string, to match getValue returning them as text.
    String type = isReadOnly()
      && (dataType.getType().equals("number") || dataType.getType().equals("integer"))
        ? "string"
        : dataType.getType();
    questionJSON.put("type", type);

    /*
     * The JSON data type contains a set of options, which may need to be
     * added to the question JSON data.
     */
    if (dataType.getOptions() != null) {
      // Options are added last, so any key here overrides one set above, such as type or title.
      for (Map.Entry<String, Object> entry : dataType.getOptions().entrySet()) {
        questionJSON.put(entry.getKey(), entry.getValue());
      }
    }

    return questionJSON;
  }

  @Override
  public JSONObject getUISchema()
    throws JSONException {

    Layout layout = getLayout();
    JSONDataType jsonDataType = getJSONDataType();

    JSONObject questionJSON = new JSONObject();

    if (!StringUtil.isNullOrEmpty(getHelpText())) {
      questionJSON.put("ui:help", getHelpText());
    }

    if (!StringUtil.isNullOrEmpty(getHintText())) {
      questionJSON.put("ui:hint", getHintText());
    }

    if (!StringUtil.isNullOrEmpty(getWidgetType())) {
      questionJSON.put("ui:widget", getWidgetType());
    }

    if (StringUtil.isNullOrEmpty(getTitle())) {
      questionJSON.put("displayLabel", false);
    }
    
    // This is the same condition as the items block in getJSONSchema, so minItems only appears
    // where items are described.
    if (isMultiSelectQuestionOrMultiselectListQuestion() && getRequired() && ((!isReadOnly || jsonDataType.getType().equals("array")))) {
      questionJSON.put("ui:minItems", 1);
    }

    if (null != layout) {
      // The row count is only set for textarea widgets with at least two rows.
      if (!StringUtil.isNullOrEmpty(getWidgetType()) &&
        getWidgetType().equals("textarea") && 
        layout.getNumRows() != null && layout.getNumRows().intValue() >= 2) {
        JSONObject optionsJSON = new JSONObject();
        optionsJSON.put("rows", layout.getNumRows().intValue());
        questionJSON.put("ui:options", optionsJSON);
      }
      
      IEGScriptJSONParser.putOptionalElement(questionJSON, "classNames", layout.getClassNames());
      IEGScriptJSONParser.putOptionalElement(questionJSON, "ui:maskFormat", layout.getMaskFormat());
    }

    // Either flag makes the field read only. readonlycontrol is added only for the control form.
    questionJSON.put("ui:readonly", this.isReadOnly() || isReadOnlyControl());
    
    if (isReadOnlyControl()) {
      questionJSON.put("ui:readonlycontrol", true);
    }

    // This is always emitted, so it is false unless set.
    questionJSON.put("ui:disabled", this.isInitiallyDisabled());

    if (jsonDataType != null && !StringUtil.isNullOrEmpty(jsonDataType.getSummaryFormat())) {
      questionJSON.put("ui:format", jsonDataType.getSummaryFormat());
    }
    
    if (!StringUtil.isNullOrEmpty(getAutoComplete())) {
      questionJSON.put("ui:autocomplete", getAutoComplete());
    }

    return questionJSON;
  }

  @Override
  public Object getFormData()
    throws JSONException {
    // getPage() must be set here too.
    boolean isSummaryPage = getPage().isSummaryPage();
    
    // Multi-select and Multi Select List
    if (this.values != null) {

      // A read-only selection that is not an array becomes one label string, ordered by the codes
      // list. For example, codes [A, B, C] with values [C, A] give "labelA, labelC". Values with
      // no code are dropped, and no match gives "".
      if (isReadOnly && !this.jsonDataType.getType().equals("array")) {
        java.util.List<String> questionOptions = new ArrayList<>();

        java.util.List<String> codes = isSummaryPage ? this.jsonDataType.getSummaryCodes() : this.jsonDataType.getCodes();

        if (codes != null) {
          for (String code : codes) {
            if (values.contains(code)) {
              String questionOption =
                isSummaryPage ? this.jsonDataType.getSummaryValue(code) : this.jsonDataType.getValue(code);
              questionOptions.add(questionOption);
            }
          }
        }
        return StringUtils.join(questionOptions, ", ");
      }

      // An empty selection is sent as null, not as an empty array.
      return values.isEmpty() ? null : new JSONArray(values);
    }

    // Single-value questions reuse the type conversion in getValue.
    return this.getValue();
  }

  public boolean isInitiallyDisabled() {
    return initiallyDisabled;
  }

  public void setInitiallyDisabled(boolean initiallyDisabled) {
    this.initiallyDisabled = initiallyDisabled;
  }
  
  public boolean isReadOnlyControl() {
    return isReadOnlyControl;
  }
  
  public void setReadOnlyControl(boolean isReadOnlyControl) {
    this.isReadOnlyControl = isReadOnlyControl;
  }

  public String getAutoComplete() {
    return autoComplete;
  }

  public void setAutoComplete(String autoComplete) {
    this.autoComplete = autoComplete;
  }

}
