package norvora.ieg.rest.facade.impl;

import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * A List is a collection of cSP questions displayed as a cSF list. A List is
 * defined in a JSON Script configured in CDEJ.
 *
 */
public class List extends PageItem implements JSONSchemaForm {

  /**
   * Generated Serial Version ID.
   */
  private static final long serialVersionUID = 817786232501377467L;

  private String title;

  private String description;

  private java.util.List<ActionLink> actionLinks;

  // This will provide the attributes for the top level "ui:schema"
  private final Map<String, String> uischemaProperties = new HashMap<>();

  private String entityName;

  private java.util.List<Column> columns;

  public String getEntityName() {

    return entityName;
  }

  public void setEntityName(String entityName) {

    this.entityName = entityName;
  }

  /** An Ordered list of rows. */
  private final Map<Integer, Row> mapRows = new LinkedHashMap<>();

  /**
   * Phrase/Message string as defined for the List field, e.g. "There
   * are currently no employment records. At least one is required."
   */
  private String noDataText;

  /**
   * Informational message shown with the list, configurable through the
   * attribute informationalMessage.
   */
  private String informationalMessage;

  private boolean isNestedList;

  private boolean isQuickAddList;

  public String getTitle() {

    return title;
  }

  public void setTitle(String title) {

    this.title = title;
  }

  public String getDescription() {

    return description;
  }

  public void setDescription(String description) {

    this.description = description;
  }

  public java.util.List<Column> getColumns() {

    // Lazily creates the list, so this never returns null. If setColumns(null) was called, the
    // next call starts an empty list.
    if (columns == null) {
      columns = new ArrayList<Column>();
    }
    return columns;
  }

  public void setColumns(java.util.List<Column> columns) {

    this.columns = columns;
  }

  public java.util.List<Row> getRows() {

    // Returns a copy in map insertion order, so adding to or removing from the result leaves the
    // rows of this list unchanged.
    return new ArrayList<Row>(mapRows.values());
  }

  /**
   * Retrieves the Column via the id.
   *
   * @param questionID The question ID.
   * @return 'Column' from the List columns.
   */
  public Column getColumnById(final String questionID) {

    // Returns the first column whose id equals questionID, or null if none does. Every column
    // needs a non-null id, because equals is called on the column id and not on the argument.
    return (Column) CollectionUtils.find(getColumns(), new Predicate() {

      public boolean evaluate(final Object obj) {

        return (obj instanceof Column
          && ((Column) obj).getId().equals(questionID));
      }
    });
  }

  /**
   * Retrieves a ContainerColumn by the Id of one of the Columns inside of the
   * ContainerColumn.
   *
   * @param columnId The column Id.
   * @return 'ContainerColumn' that contains the id provided.
   */
  public ContainerColumn getContainerColumnByColumnId(
    final String columnId) {

    // Searches only one level deep: a column nested inside a ContainerColumn that is itself inside
    // another container is not found. Returns the first matching container, or null.
    return (ContainerColumn) CollectionUtils.find(getColumns(),
      new Predicate() {

        public boolean evaluate(final Object obj) {

          if (obj instanceof ContainerColumn) {

            ContainerColumn containerColumn = (ContainerColumn) obj;

            for (PageItem containerItem : containerColumn
              .getContainerItems()) {

              if (containerItem instanceof Column
                && ((Column) containerItem).getId().equals(columnId)) {
                return true;
              }
            }
          }
          return false;
        }
      });
  }

  /**
   * The row takes the list's id and page, and its position comes from index. Creating a row again
   * for an index already in use replaces the earlier row, but the row keeps its original place in
   * the order of getRows().
   */
  public Row createRow(final int index) {

    Row row = new Row();
    row.setId(getId());
    row.setPage(getPage());
    row.setIndex(index);
    mapRows.put(index, row);
    return row;
  }

  /**
   * Returns the live map, so entries added here all end up in getUISchema(). Any "ui:field" entry
   * put here is overwritten there.
   */
  public Map<String, String> getUischemaProperties() {

    return uischemaProperties;
  }

  public java.util.List<ActionLink> getActionLinks() {

    if (actionLinks == null) {
      actionLinks = new ArrayList<ActionLink>();
    }
    return actionLinks;
  }

  /**
   * @param actionLinks the action links to set
   */
  public void setActionLinks(
    java.util.List<ActionLink> actionLinks) {

    this.actionLinks = actionLinks;
  }

  /**
   * @return ADD link.
   */
  public AddLink getAddLink() {

    // Returns the first ADD link, or null when there is none. The cast assumes every ADD link is
    // an AddLink instance.
    for (ActionLink actionLink : this.getActionLinks()) {

      if (actionLink.getType().equals(ActionLink.ActionLinkType.ADD)) {
        return (AddLink) actionLink;
      }

    }
    return null;
  }

  /**
   * @return EDIT link.
   */
  public ActionLink getEditLink() {

    for (ActionLink actionLink : this.getActionLinks()) {

      if (actionLink.getType().equals(ActionLink.ActionLinkType.EDIT)) {
        return actionLink;
      }

    }
    return null;

  }

  /**
   * @return DELETE link.
   */
  public ActionLink getDeleteLink() {

    for (ActionLink actionLink : this.getActionLinks()) {

      if (actionLink.getType().equals(ActionLink.ActionLinkType.DELETE)) {
        return actionLink;
      }

    }
    return null;

  }

  /**
   * Builds an "array" schema whose items are objects with one property per column. The required
   * list is always empty and additionalProperties is true, so no column value is enforced here.
   */
  public JSONObject getJSONSchema() throws JSONException {

    JSONObject propListObj = new JSONObject();

    JSONObject items = new JSONObject();
    JSONObject itemsProperties = new JSONObject();
    JSONObject metadata = new JSONObject();

    // Iterate over each column
    for (Column col : this.getColumns()) {
      JSONObject itemsPropertiesItem = new JSONObject();
      String type = col.getJSONDataType().getType();

      // Number, boolean and integer columns are declared as "string". For example, an integer
      // column with title "Age" gives {"title":"Age","type":"string"}, and any format is still
      // kept. Every column needs a data type with a non-null type here.
      if (type.equals("number") || type.equals("boolean")
        || type.equals("integer")) {
        type = "string";
      }

      IEGScriptJSONParser.putOptionalElement(itemsPropertiesItem, "title",
        col.getTitle());
      IEGScriptJSONParser.putOptionalElement(itemsPropertiesItem, "format",
        col.getJSONDataType().getFormat());
      itemsPropertiesItem.put("type", type);

      // Columns are keyed by id, so a later column with the same id replaces the earlier one.
      itemsProperties.put(col.getId(), itemsPropertiesItem);
    }

    items.put("type", "object");
    items.put("properties", itemsProperties);
    items.put("required", new JSONArray());
    items.put("additionalProperties", true);

    IEGScriptJSONParser.putOptionalElement(propListObj, "title", getTitle());
    propListObj.put("type", "array");

    // Start Metadata for the List
    IEGScriptJSONParser.putOptionalElement(metadata, "links",
      ActionLink.getJSONSchema(getActionLinks()));
    IEGScriptJSONParser.putOptionalElement(metadata, "no-data-text",
      noDataText);
    // End Metadata for the List

    IEGScriptJSONParser.putOptionalElement(propListObj, "metadata", metadata);
    propListObj.put("items", items);

    IEGScriptJSONParser.putOptionalElement(propListObj, "entity",
      getEntityName());
    // Adds Description to List if it exists
    IEGScriptJSONParser.putOptionalElement(propListObj, "description",
      getDescription());

    // do not add informationalMessage attribute if it does not exist
    if ((this.getInformationalMessage() != null)
      && (!this.getInformationalMessage().isEmpty())) {
      // Written only when the message is non-null and non-empty, so an empty message leaves no key
      // at all.
      propListObj.put("informationalMessage", this.getInformationalMessage());
    }

    return propListObj;
  }

  @SuppressWarnings("unchecked")
  public JSONObject getUISchema() throws JSONException {

    JSONObject uischemaList = new JSONObject();

    // add the necessary ui-fields to render the review-array custom component
    if (this.isQuickAddList()) {
      // Written into the shared uischemaProperties map, so the value persists after this call and
      // replaces any configured ui:field. It is recomputed from the quick-add flag on every call.
      getUischemaProperties().put("ui:field", "quick-add-list-field");
    } else {
      getUischemaProperties().put("ui:field", "review-array-field");
    }

    for (String propertyKey : getUischemaProperties().keySet()) {
      uischemaList.put(propertyKey, getUischemaProperties().get(propertyKey));
    }

    // ui:order object (if necessary)
    JSONArray uischemaListOrder = new JSONArray();

    // Iterate over each column building up the uischema data
    for (Column column : this.getColumns()) {
      // Every column goes into ui:order in column order, including columns that get no per-column
      // entry below.
      uischemaListOrder.add(column.getId());
      JSONObject itemsPropertiesItem = new JSONObject();
      Layout layout = column.getLayout();
      if (null != layout) {
        IEGScriptJSONParser.putOptionalElement(itemsPropertiesItem,
          "classNames", layout.getClassNames());
      }

      if ((column.getJSONDataType() != null)
        && (!StringUtil.isNullOrEmpty(
          column.getJSONDataType().getSummaryFormat()))) {
        IEGScriptJSONParser.putOptionalElement(itemsPropertiesItem, "ui:format",
          column.getJSONDataType().getSummaryFormat());
      }
      // A per-column entry is added only if it has classNames or ui:format, which keeps the
      // uischema free of empty objects.
      if (!itemsPropertiesItem.isEmpty()) {
        uischemaList.put(column.getId(), itemsPropertiesItem);
      }
    }
    // Put after the loop and the copied properties, so it replaces any "ui:order" entry taken from
    // uischemaProperties.
    uischemaList.put("ui:order", uischemaListOrder);

    return uischemaList;
  }

  // includes data population in this case since there are little/no values to
  // bind and the review*-array will not enforce the requirement of a question
  // inside of a list but will display the list title if there are values to
  // display.
  public Object getFormData() throws JSONException {

    JSONArray formdataListArray = new JSONArray();

    // Returns null rather than an empty array when there are no rows. getRows() builds a new copy
    // on each of these calls.
    if (this.getRows().isEmpty()) {
      return null;
    } else {
      for (Row row : this.getRows()) {

        JSONObject formdataListItem = new JSONObject();

        // [[item1],[item2]]
        Map<Integer, JSONObject> nestedRow = new LinkedHashMap<Integer, JSONObject>();
        int loopIndex = 0;

        for (Column column : this.getColumns()) {

          // Columns with no cells in this row are skipped, so the item has no key for them.
          Map<Integer, Cell> cells = row.getCells(column);

          if (cells == null || cells.isEmpty()) {
            continue;
          }

          if (column.isNestedColumn()) {
            for (Map.Entry<Integer, Cell> entry : cells.entrySet()) {
              // Nested cells are grouped by their map key. Cells from different nested columns
              // with the same key merge into one nested item, and the first cell seen for a key
              // supplies that item's recordId.
              loopIndex = entry.getKey();
              Cell cell = entry.getValue();
              if (nestedRow.containsKey(loopIndex)) {
                nestedRow.get(loopIndex).put(cell.getColumn().getId(),
                  cell.getValue());
              } else {
                JSONObject nestedItem = new JSONObject();
                JSONObject itemMetadata = new JSONObject();
                itemMetadata.put("recordId", cell.getIndex());
                nestedItem.put("metadata", itemMetadata);
                IEGScriptJSONParser.putOptionalElement(nestedItem,
                  cell.getColumn().getId(), cell.getValue());
                nestedRow.put(loopIndex, nestedItem);
              }
            }
          } else {
            // Non-nested columns contribute a single value, taken from row.getCell and not from
            // the cells map.
            IEGScriptJSONParser.putOptionalElement(formdataListItem, column.getId(),
              row.getCell(column).getValue());
          }
        } // iterates through Row Columns
        // A row with nested cells is emitted as {"rows":[...]} plus any flat values, without its
        // own recordId. For example, nested keys 0 and 1 give two objects in "rows", each with its
        // own metadata.recordId. A row without nested cells gets metadata.recordId set to the row
        // index.
        if (nestedRow.isEmpty()) {
          // pass recordID with formdata
          JSONObject listMetadata = new JSONObject();
          listMetadata.put("recordId", row.getIndex());
          // Edit and delete texts are sent only for quick-add lists, and only the ones that are
          // non-null.
          if (this.isQuickAddList()) {
            if (row.getEditPageTitle() != null) {
              listMetadata.put("editPageTitle", row.getEditPageTitle());
            }
            if (row.getDeletePageTitle() != null) {
              listMetadata.put("deletePageTitle", row.getDeletePageTitle());
            }
            if (row.getDeleteConfirmMessage() != null) {
              listMetadata.put("deleteConfirmMessage",
                row.getDeleteConfirmMessage());
            }
            if (row.getDeleteConfirmButton() != null) {
              listMetadata.put("deleteConfirmButton",
                row.getDeleteConfirmButton());
            }
          }

          formdataListItem.put("metadata", listMetadata);
        } else {
          // The nested items keep the order in which their keys first appeared.
          formdataListItem.put("rows", nestedRow.values());
        }
        formdataListArray.add(formdataListItem);
      } // iterates through Rows
    } // else
    return formdataListArray;
  }

  /**
   * Determines if the data row exists for the given 'index' position.
   *
   * @param rowIndex The row index.
   */
  public boolean containsRow(final int rowIndex) {

    return mapRows.containsKey(rowIndex);
  }

  /**
   * @param rowIndex
   * @return MapRows entries matches with rowindex
   */
  public Row getRow(int rowIndex) {

    return mapRows.get(rowIndex);
  }

  /**
   * This could be used if Columns are added dynamically and used within a View.
   */
  public void addColumn(final Column column) {

    this.getColumns().add(column);
  }

  /**
   * This could be used if Columns are removed dynamically from a View and used
   * within a View.
   */
  public boolean removeColumn(final Column column) {

    return this.getColumns().remove(column);
  }

  /**
   * This is the phrase/message defined to display the List field as defined
   * definition e.g. "There are currently no persons linked to the cases. At
   * least one is required."
   *
   * @param noDataText as a String
   */
  public void setNoDataText(final String noDataText) {

    this.noDataText = noDataText;
  }

  /**
   * gets the phrase/message defined to display the List field as defined e.g.
   * "There are currently no persons linked to the cases. At least one is
   * required."
   *
   */
  public String getNoDataText() {

    return noDataText;
  }

  /**
   * get the attribute informationalMessage.
   */
  public String getInformationalMessage() {

    return informationalMessage;
  }

  /**
   * set the attribute informationalMessage.
   *
   * @param informationalMessage
   */
  public void setInformationalMessage(final String informationalMessage) {

    this.informationalMessage = informationalMessage;
  }

  /**
   * Used to identify which context to interpret the named column id in the
   * syntax of <group>|<list>@<column> see also Column#isNestedColumn()
   */
  public boolean isNestedList() {

    return isNestedList;
  }

  /**
   * used to set flag when we are in the nested list context.
   *
   * @param isNestedList
   *          Boolean
   */
  public void setNestedList(boolean isNestedList) {

    this.isNestedList = isNestedList;
  }

  /**
   * Used to identify if the current list is a quick add list
   */
  public boolean isQuickAddList() {

    return isQuickAddList;
  }

  /**
   * Set the quick add list flag
   * 
   * @param isQuickAddList
   */
  public void setQuickAddList(boolean isQuickAddList) {

    this.isQuickAddList = isQuickAddList;
  }


}
