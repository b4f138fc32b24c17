package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * A question answered through a combo box that searches the records of a
 * target entity. The combo box may also fill a key question with the key of
 * the chosen record.
 */
public class ComboBoxQuestion extends Question {

  private static final long serialVersionUID = -5386502315418716095L;

  /**
   * The ID of the key question, or null.
   */
  private String key;

  /**
   * The current answer of the key question, or null.
   */
  private String keyValue;

  /**
   * The entity the combo box searches.
   */
  private String targetEntity;

  /**
   * The search function the client calls.
   */
  private String searchFunction;

  /**
   * Whether the client filters the items as the user types.
   */
  private boolean filterItems;

  /**
   * Constructor accepting all data.
   *
   * @param internalId Internal Id
   * @param id the id
   * @param title the title
   * @param required whether the field should be required or not.
   */
  public ComboBoxQuestion(final long internalId, final String id,
    final String title, final boolean required) {

    // The flag is boxed because the superclass constructor takes a Boolean.
    super(internalId, id, title, Boolean.valueOf(required));
  }

  /**
   * @return the ID of the key question, or null.
   */
  public String getKey() {

    return key;
  }

  /**
   * @param key the ID of the key question.
   */
  public void setKey(final String key) {

    this.key = key;
  }

  /**
   * @param keyValue the current answer of the key question.
   */
  public void setKeyValue(final String keyValue) {

    this.keyValue = keyValue;
  }

  /**
   * @param targetEntity the entity the combo box searches.
   */
  public void setTargetEntity(final String targetEntity) {

    this.targetEntity = targetEntity;
  }

  /**
   * @param searchFunction the search function the client calls.
   */
  public void setSearchFunction(final String searchFunction) {

    this.searchFunction = searchFunction;
  }

  /**
   * @param filterItems whether the client filters the items.
   */
  public void setFilterItems(final boolean filterItems) {

    this.filterItems = filterItems;
  }

  /**
   * Adds the combo box widget and its options ("ui:options": key, keyValue,
   * targetEntity, searchFunction, filterItems) to the question's UI schema.
   *
   * @return UI Schema.
   * @throws JSONException if the JSON cannot be built.
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    // The result is used without a null check, so the superclass must return an object.
    final JSONObject uiSchema = super.getUISchema();

    // "combo-box" is only a default. A widget type set on the question is kept.
    if (StringUtil.isNullOrEmpty(getWidgetType())) {
      uiSchema.put("ui:widget", "combo-box");
    }

    // An existing "ui:options" object from the superclass is reused, so its entries survive and
    // the keys below overwrite any with the same names. The cast assumes that entry is a
    // JSONObject.
    final JSONObject options = uiSchema.containsKey("ui:options")
      ? (JSONObject) uiSchema.get("ui:options") : new JSONObject();
    IEGScriptJSONParser.putOptionalElement(options, "key", key);
    IEGScriptJSONParser.putOptionalElement(options, "keyValue", keyValue);
    IEGScriptJSONParser.putOptionalElement(options, "targetEntity",
      targetEntity);
    IEGScriptJSONParser.putOptionalElement(options, "searchFunction",
      searchFunction);
    // Unlike the options above, filterItems is always written, false included.
    options.put("filterItems", filterItems);
    uiSchema.put("ui:options", options);

    return uiSchema;
  }
}
