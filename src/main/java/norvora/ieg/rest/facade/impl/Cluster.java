package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import java.util.ArrayList;

import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * A Cluster is a group of questions, containers, display texts and explainers
 * on a page, rendered as one JSON schema object whose properties are its
 * items.
 */
public class Cluster extends PageItem implements JSONSchemaForm {

  private static final long serialVersionUID = -4620717963201917414L;

  private String title;

  private String description;

  private String helpText;

  private String informationalMessage;

  /**
   * The JSON schema type of the cluster ("object").
   */
  private String type;

  private String entityName;

  /**
   * Clusters of a summary page with the same grouping ID are merged.
   */
  private String groupingId;

  /**
   * Whether the cluster is shown when the page is first displayed.
   */
  private boolean initiallyDisplayed = true;

  /**
   * Whether the cluster is disabled when the page is first displayed.
   */
  private boolean initiallyDisabled;

  private java.util.List<ActionLink> actionLinks;

  /**
   * getClusterItems returns this list itself, so changes made by callers change what the cluster
   * renders.
   */
  private final java.util.List<ClusterItem> clusterItems = new ArrayList<>();

  /**
   * The code-table hierarchy dependencies between two questions, or null.
   */
  private Dependencies dependencies;

  /**
   * @return the cluster title.
   */
  public String getTitle() {

    return title;
  }

  /**
   * @param title the cluster title to set.
   */
  public void setTitle(final String title) {

    this.title = title;
  }

  /**
   * @param description the cluster description to set.
   */
  public void setDescription(final String description) {

    this.description = description;
  }

  /**
   * @param helpText the cluster help text to set.
   */
  public void setHelpText(final String helpText) {

    this.helpText = helpText;
  }

  /**
   * @return the informational message shown with the cluster, or null.
   */
  public String getInformationalMessage() {

    return informationalMessage;
  }

  /**
   * @param informationalMessage the informational message to set.
   */
  public void setInformationalMessage(final String informationalMessage) {

    this.informationalMessage = informationalMessage;
  }

  /**
   * @param type the JSON schema type of the cluster.
   */
  public void setType(final String type) {

    this.type = type;
  }

  /**
   * @param entityName the entity the cluster maps to.
   */
  public void setEntityName(final String entityName) {

    this.entityName = entityName;
  }

  /**
   * @return the grouping ID, or null.
   */
  public String getGroupingId() {

    return groupingId;
  }

  /**
   * @param groupingId the grouping ID to set.
   */
  public void setGroupingId(final String groupingId) {

    this.groupingId = groupingId;
  }

  /**
   * @return true if the cluster is shown when the page is first displayed.
   */
  public boolean isInitiallyDisplayed() {

    return initiallyDisplayed;
  }

  /**
   * @param initiallyDisplayed whether the cluster is shown at first.
   */
  public void setInitiallyDisplayed(final boolean initiallyDisplayed) {

    this.initiallyDisplayed = initiallyDisplayed;
  }

  /**
   * @param initiallyDisabled whether the cluster is disabled at first.
   */
  public void setInitiallyDisabled(final boolean initiallyDisabled) {

    this.initiallyDisabled = initiallyDisabled;
  }

  /**
   * @param actionLinks the action links of the cluster.
   */
  public void setActionLinks(final java.util.List<ActionLink> actionLinks) {

    this.actionLinks = actionLinks;
  }

  /**
   * @param dependencies the code-table hierarchy dependencies to set.
   */
  public void setDependencies(final Dependencies dependencies) {

    this.dependencies = dependencies;
  }

  /**
   * @return the items of the cluster, in display order.
   */
  public java.util.List<ClusterItem> getClusterItems() {

    return clusterItems;
  }

  /**
   * Adds an item at the end of the cluster.
   *
   * @param item the item to add.
   * @return true if the item was added.
   */
  public boolean addClusterItem(final ClusterItem item) {

    return clusterItems.add(item);
  }

  /**
   * Adds items at the end of the cluster.
   *
   * @param items the items to add.
   * @return true if the items were added.
   */
  public boolean addClusterItems(final java.util.List<ClusterItem> items) {

    // Throws NullPointerException on a null list.
    return clusterItems.addAll(items);
  }

  /**
   * @return the questions directly in the cluster.
   */
  public java.util.List<Question> getQuestions() {

    final java.util.List<Question> questions = new ArrayList<>();
    for (final ClusterItem item : clusterItems) {
      // The cast relies on isQuestion being true only for Question instances.
      if (item.isQuestion()) {
        questions.add((Question) item);
      }
    }
    return questions;
  }

  /**
   * @return true if the cluster has no items.
   */
  public boolean isEmpty() {

    return clusterItems.isEmpty();
  }

  /**
   * Gets the IDs of the required, editable questions of the cluster.
   *
   * @return the IDs of the required questions.
   */
  private java.util.List<String> getRequiredElements() {

    final java.util.List<String> requiredElements = new ArrayList<>();
    for (final Question question : getQuestions()) {
      // A read-only question is never listed as required, even when it is marked required.
      if (question.getRequired() && !question.isReadOnly()) {
        requiredElements.add(question.getId());
      }
    }
    return requiredElements;
  }

  /**
   * {@inheritDoc}
   *
   * An object schema: title, description, type, the items as properties, the
   * required questions, the code-table dependencies and the links.
   */
  @Override
  public JSONObject getJSONSchema() throws JSONException {

    final JSONObject schema = new JSONObject();
    IEGScriptJSONParser.putOptionalElement(schema, "title", title);
    IEGScriptJSONParser.putOptionalElement(schema, "description",
      description);
    // A null or empty type falls back to "object".
    schema.put("type", StringUtil.isNullOrEmpty(type) ? "object" : type);

    final JSONObject properties = new JSONObject();
    for (final ClusterItem item : clusterItems) {
      // Items that are not JSONSchemaForm are skipped here, in getUISchema and in getFormData
      // alike, so properties, order and form data cover the same items.
      if (item instanceof JSONSchemaForm) {
        final JSONSchemaForm form = (JSONSchemaForm) item;
        final JSONObject itemSchema = form.getJSONSchema();
        // The display text becomes the property's "default". It is added to the item's own schema
        // after that schema is built.
        if (item.isDisplayText()
          && ((DisplayText) item).getText() != null) {
          itemSchema.putOpt("default", ((DisplayText) item).getText());
        }
        // Properties are keyed by item ID. Two items with the same ID leave only the later one.
        properties.put(form.getId(), itemSchema);
      }
    }
    schema.put("properties", properties);
    // "required" is always present, as an empty array when no question qualifies.
    schema.put("required", new JSONArray(getRequiredElements()));

    if (dependencies != null) {
      schema.put("dependencies", dependencies.getJSONSchema());
    }

    // With no links, both "links" and then the empty metadata object are dropped, since
    // putOptionalElement skips an empty Map.
    final JSONObject metadata = new JSONObject();
    IEGScriptJSONParser.putOptionalElement(metadata, "links",
      ActionLink.getJSONSchema(actionLinks));
    IEGScriptJSONParser.putOptionalElement(schema, "metadata", metadata);
    IEGScriptJSONParser.putOptionalElement(schema, "entity", entityName);
    IEGScriptJSONParser.putOptionalElement(schema, "informationalMessage",
      informationalMessage);

    return schema;
  }

  /**
   * {@inheritDoc}
   *
   * The items' UI schemas and order, help text, layout, and the initial
   * hidden and disabled state.
   */
  @Override
  public JSONObject getUISchema() throws JSONException {

    final JSONObject uiSchema = new JSONObject();
    uiSchema.put("ui:field", "cluster-field");

    final JSONArray order = new JSONArray();
    // "ui:order" follows the item order and uses the same filter as properties. An item whose UI
    // schema is null or empty is still listed in the order.
    for (final ClusterItem item : clusterItems) {
      if (item instanceof JSONSchemaForm) {
        final JSONSchemaForm form = (JSONSchemaForm) item;
        order.add(form.getId());
        IEGScriptJSONParser.putUISchema(uiSchema, form);
      }
    }
    uiSchema.put("ui:order", order);

    IEGScriptJSONParser.putOptionalElement(uiSchema, "ui:help", helpText);

    final Layout layout = getLayout();
    if (layout != null) {
      // numCols and labelWidth are each left out when null or empty. If both are, "ui:options" is
      // left out too.
      final JSONObject options = new JSONObject();
      IEGScriptJSONParser.putOptionalElement(options, "numCols",
        layout.getNumCols());
      IEGScriptJSONParser.putOptionalElement(options, "labelWidth",
        layout.getLabelWidth());
      IEGScriptJSONParser.putOptionalElement(uiSchema, "ui:options", options);
      IEGScriptJSONParser.putOptionalElement(uiSchema, "classNames",
        layout.getClassNames());
    }

    // "ui:hidden" is the inverse of initiallyDisplayed. The field defaults to true, so clusters
    // are not hidden unless this is changed.
    uiSchema.put("ui:hidden", !initiallyDisplayed);
    uiSchema.put("ui:disabled", initiallyDisabled);

    return uiSchema;
  }

  /**
   * {@inheritDoc}
   *
   * The answers of the items, keyed by item ID.
   */
  @Override
  public Object getFormData() throws JSONException {

    final JSONObject formData = new JSONObject();
    for (final ClusterItem item : clusterItems) {
      if (item instanceof JSONSchemaForm) {
        IEGScriptJSONParser.putFormData(formData, (JSONSchemaForm) item);
      }
    }
    return formData;
  }
}
