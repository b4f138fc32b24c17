package norvora.ieg.rest.facade.impl;

import java.util.ArrayList;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * A PageDefinition is a CSP Page. It contains a list of Page Items, a Page
 * Title and Summary Text.
 *
 * A page definition is a single page definition inside of a IEG definition.
 * Typically a page definition represents a single page inside of an IEG
 * application.
 *
 *
 */
public class PageDefinition extends ScriptItem implements JSONSchemaForm {

  /**
   * Serial Version ID.
   */
  private static final long serialVersionUID = 5508945979130226572L;

  private java.util.List<PageItem> pageItems;

  private String title;

  private String subtitle;

  private String description;

  private java.util.List<Conditional> conditionals;

  private java.util.List<ReadOnly> readonlys;

  /**
   * The metadata associated with this configuration. e.g. field for
   * SaveAndExitValidation and also check whether associated
   * SaveAndExitValidation is true or false.
   */
  private Metadata metadata;

  private String configProperties;

  private boolean readOnly;

  private String scriptID;

  private String syncToken;

  public PageDefinition() {

    // Use default constructor
  }

  public PageDefinition(final long internalId, final String id,
    final String title, final String description) {

    // internalId and id are inherited fields, assigned here directly instead of through a super
    // constructor.
    this.internalId = internalId;
    this.id = id;
    this.title = title;
    this.description = description;

  }

  public java.util.List<Cluster> getClusters() {

    // Builds a new list on each call, holding only the Cluster items in page order.
    java.util.List<Cluster> clusters = new ArrayList<Cluster>();

    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof Cluster) {
        clusters.add((Cluster) pageItem);
      }
    }
    return clusters;
  }

  /**
   * Find the page cluster by ClusterID.
   *
   * @param clusterId The cluster name.
   * @return The Cluster instance.
   */
  public Cluster getCluster(final String clusterId) {

    // Returns the first cluster with a matching id, or null if none matches. Cluster ids must be
    // non-null, because equals is called on the cluster's id.
    return (Cluster) CollectionUtils.find(getClusters(), new Predicate() {

      public boolean evaluate(final Object obj) {

        if (obj instanceof Cluster) {
          Cluster cluster = (Cluster) obj;
          if (cluster.getId().equals(clusterId)) {
            return true;
          }
        }
        return false;
      }
    });
  }

  public String getTitle() {

    return title;
  }

  public void setTitle(String title) {

    this.title = title;
  }

  public String getSubtitle() {

    return subtitle;
  }

  public void setSubtitle(String subtitle) {

    this.subtitle = subtitle;
  }

  public String getDescription() {

    return description;
  }

  public void setDescription(String description) {

    this.description = description;
  }

  public java.util.List<Conditional> getConditionals() {

    if (conditionals == null) {
      conditionals = new ArrayList<Conditional>();
    }
    return conditionals;
  }

  public void setConditionals(
    java.util.List<Conditional> conditionals) {
    this.conditionals = conditionals;
  }

  public java.util.List<ReadOnly> getReadOnlys() {

    if (readonlys == null) {
      readonlys = new ArrayList<ReadOnly>();
    }
    return readonlys;
  }

  public void setReadOnlys(
    java.util.List<ReadOnly> readonlys) {

    this.readonlys = readonlys;
  }

  public Metadata getMetadata() {

    return metadata;
  }

  public void setMetadata(Metadata metadata) {

    this.metadata = metadata;
  }

  /**
   * Retrieves the lists placed directly on this page.
   *
   * @return The list of lists inside of this page.
   */
  public java.util.List<List> getLists() {

    java.util.List<List> lists = new ArrayList<List>();

    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof List) {
        lists.add((List) pageItem);
      }
    }

    return lists;
  }


  /**
   * Determines whether a page is a summary page (one with collapsible
   * sections). Always false here.
   *
   * @return true if the page is a summary page
   */
  public boolean isSummaryPage() {

    // Because this returns false, getUISchema() always writes "ui:summarypage": false for this
    // class.
    return false;
  }


  public boolean isRelationshipPage() {

    return false;
  }

  /**
   * @return the pageitems
   */
  public java.util.List<PageItem> getPageItems() {

    // Lazily creates the list, so this never returns null.
    if (pageItems == null) {
      pageItems = new ArrayList<PageItem>();
    }
    return pageItems;
  }

  /**
   * To add the specified pageItem object to pageItem
   *
   * @param pageItem
   * @return true if the item was added
   */
  public boolean addPageItem(PageItem pageItem) {

    return this.getPageItems().add(pageItem);
  }

  public void setPageItems(java.util.List<PageItem> pageItems) {

    this.pageItems = pageItems;
  }

  /**
   * To delete the pageItem object form pageItem.
   *
   * @param pageItem
   */
  public void removePageItem(PageItem pageItem) {

    this.getPageItems().remove(pageItem);
  }

  /**
   * Retrieves the sections among the page items of this page.
   *
   * @return the sections
   */
  public java.util.List<Section> getSections() {

    java.util.List<Section> sections = new ArrayList<Section>();

    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof Section) {
        sections.add((Section) pageItem);
      }
    }

    return sections;
  }

  /**
   * @param sections the sections to add
   */
  public void addSections(java.util.List<PageItem> sections) {

    // Any PageItem is appended, not only Sections. getSections() filters by type when reading.
    this.getPageItems().addAll(sections);
  }

  @Override
  public JSONObject getJSONSchema() throws JSONException {

    JSONObject schema = new JSONObject();
    JSONObject propCluster = new JSONObject();

    // Items that are not JSONSchemaForm are left out of the schema. Properties are keyed by item
    // id, so a later item with the same id replaces an earlier one.
    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof JSONSchemaForm) {
        JSONSchemaForm jsonSchemaForm = (JSONSchemaForm) pageItem;
        propCluster.put(jsonSchemaForm.getId(), jsonSchemaForm.getJSONSchema());
      }
    }

    IEGScriptJSONParser.putOptionalElement(schema, "title", this.getTitle());
    IEGScriptJSONParser.putOptionalElement(schema, "subtitle",
      this.getSubtitle());
    IEGScriptJSONParser.putOptionalElement(schema, "description",
      this.getDescription());
    schema.put("schemaId", this.getId());
    schema.put("type", "object");
    schema.put("properties", propCluster);
    // Unlike title, subtitle and description, the sync token is put unconditionally, without the
    // optional-element helper.
    schema.put("sync-token", this.syncToken);

    return schema;
  }

  public JSONObject getUISchema() throws JSONException {

    JSONObject uischema = new JSONObject();

    JSONArray uischemaOrder = new JSONArray();

    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof JSONSchemaForm) {
        JSONSchemaForm jsonSchemaForm;

        // Only collapsible items are wrapped, so the collapsed flag has no effect on an item that
        // is not collapsible.
        if (pageItem.isCollapsible()) {
          jsonSchemaForm = new CollapsibleJSONSchemaFormDecorator(
            (JSONSchemaForm) pageItem, pageItem.isCollapsible(),
            pageItem.isCollapsed());
        } else {
          jsonSchemaForm = (JSONSchemaForm) pageItem;
        }

        // ui:order follows page item order, using the id of the wrapper when the item is wrapped.
        uischemaOrder.put(jsonSchemaForm.getId());
        IEGScriptJSONParser.putUISchema(uischema, jsonSchemaForm);
      }
    }

    uischema.put("ui:order", uischemaOrder);
    // Always written, and false unless setReadOnly(true) was called.
    uischema.put("ui:readonly", readOnly);

    // conditionals part

    JSONArray conditionalsArray = getConditionalQuestions();
    // The ui:conditionals key is added only when at least one conditional exists, and ui:readonlys
    // below follows the same rule.
    if (!conditionalsArray.isEmpty()) {
      uischema.put("ui:conditionals", conditionalsArray);
    }

    // readonly part
    JSONArray readOnlysArray = getReadOnlyQuestions();
    if (!readOnlysArray.isEmpty()) {
      uischema.put("ui:readonlys", readOnlysArray);
    }

    uischema.put("ui:summarypage", isSummaryPage());
    return uischema;
  }

  public Object getFormData() throws JSONException {

    JSONObject formdata = new JSONObject();

    for (PageItem pageItem : this.getPageItems()) {
      if (pageItem instanceof JSONSchemaForm) {
        JSONSchemaForm jsonSchemaForm = (JSONSchemaForm) pageItem;
        // Each form item writes its own data into the shared object, so items with the same id
        // write to the same place.
        IEGScriptJSONParser.putFormData(formdata, jsonSchemaForm);
      }
    }

    return formdata;

  }

  /**
   * Collects one UISchema per conditional, in configured order.
   */
  private JSONArray getConditionalQuestions() throws JSONException {

    JSONArray conditionalsArray = new JSONArray();

    for (Conditional jConditional : getConditionals()) {
      conditionalsArray.add(jConditional.getUISchema());
    }

    return conditionalsArray;
  }

  private JSONArray getReadOnlyQuestions() throws JSONException {

    JSONArray readonlysArray = new JSONArray();

    for (ReadOnly jReadOnly : getReadOnlys()) {
      readonlysArray.add(jReadOnly.getUISchema());
    }

    return readonlysArray;
  }

  public String getConfigProperties() {

    return configProperties;
  }

  public void setConfigProperties(String configProperties) {

    this.configProperties = configProperties;
  }

  public boolean isReadOnly() {

    return readOnly;
  }

  public void setReadOnly(final boolean readOnly) {

    this.readOnly = readOnly;
  }

  public String getScriptID() {

    return scriptID;
  }

  public void setScriptID(String scriptID) {

    this.scriptID = scriptID;
  }

  public String getSyncToken() {

    return syncToken;
  }

  public void setSyncToken(String syncToken) {

    this.syncToken = syncToken;
  }

}
