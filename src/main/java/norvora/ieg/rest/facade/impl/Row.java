package norvora.ieg.rest.facade.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A Row object is used to represent a row of cell objects in a list cluster.
 */
public class Row extends PageItem {

  private static final long serialVersionUID = 6834464854718496167L;

  /**
   * Map of columns whereby each column value is a map of Cell objects. Stored
   * in a LinkedHashMap to preserve layout order.
   */
  private final Map<Column, Map<Integer, Cell>> columnsMap = new LinkedHashMap<>();

  private int index;

  /**
   * This string parameter will store the Row specific Add page title.
   */
  private String addPageTitle;

  /**
   * This string parameter will store the Row specific Edit page title.
   */
  private String editPageTitle;

  /**
   * This string parameter will store the Row specific Delete page title.
   */
  private String deletePageTitle;

  /**
   * This string parameter will store the Row specific Delete page confirmation
   * message.
   */
  private String deleteConfirmMessage;

  /**
   * This string parameter will store the Row specific Delete page confirmation
   * button text.
   */
  private String deleteConfirmButton;

  /**
   * Gets the index of the row in the list cluster
   */
  public int getIndex() {
    return index;
  }

  /**
   * Sets the index of the row in the list cluster
   */
  public void setIndex(int index) {
    this.index = index;
  }

  /**
   * Gets the internal map of columns
   *
   * @return columnsMap
   */
  private Map<Column, Map<Integer, Cell>> getColumnsMap() {
    return columnsMap;
  }

  /**
   * Add a cell to the row against its column
   */
  public void addCell(int cellIndex, Column column, Cell cell) {

    // The column must already be in the row; otherwise get returns null and put throws
    // NullPointerException. Use createCell for a new column. A repeated index replaces the earlier
    // cell.
    Map<Integer, Cell> cellMap = getColumnsMap().get(column);
    cellMap.put(Integer.valueOf(cellIndex), cell);
  }

  /**
   * Return the map of cells for the specified column
   *
   * @param column
   * @return cellMap
   */
  public Map<Integer, Cell> getCells(Column column) {

    // This returns the row's own map, so changes show up in the row. It is null when the column
    // has no cells.
    return getColumnsMap().get(column);
  }

  /**
   * Determine if cell exists for column in row
   *
   * @param column
   * @return true if present, false otherwise
   */
  public boolean containsColumn(Column column) {
    // Column is a hash key, so its equals and hashCode decide which cells share a column.
    return getColumnsMap().containsKey(column);
  }

  /**
   * Create a cell insert into row definition for the specified column
   *
   * @param column
   * @return the created cell object
   */
  public Cell createCell(int cellId, int cellIndex, Column column) {

    // cellId is the map key that orders the cells, while cellIndex is only stored on the cell.
    Cell cell = new Cell();
    cell.setRow(this);
    cell.setColumn(column);
    cell.setIndex(cellIndex);

    if (containsColumn(column)) {

      // A repeated cellId replaces the earlier cell.
      addCell(cellId, column, cell);

    } else {

      // A TreeMap keeps the cells sorted by id, which getCell relies on.
      Map<Integer, Cell> cellMap = new TreeMap<>();
      cellMap.put(Integer.valueOf(cellId), cell);

      // Save against new column
      getColumnsMap().put(column, cellMap);
    }

    return cell;
  }

  /**
   * Gets latest cell for column
   *
   * @param column
   * @return the cell to return
   */
  public Cell getCell(Column column) {

    Cell cellFound = null;

    Map<Integer, Cell> cells = getColumnsMap().get(column);

    if (cells != null && cells.values() != null && !cells.values().isEmpty()) {

      // This keeps the last cell in ascending id order, so "latest" means the highest id, not the
      // most recently added. For example, ids 1, 3 and 7 return cell 7. It is null when the column
      // is absent or empty.
      for (Cell cell : cells.values()) {
        cellFound = cell;
      }
    }

    return cellFound;
  }

  /**
   * This method will return the Row specific Add page title.
   *
   */
  public String getAddPageTitle() {
    return addPageTitle;
  }

  /**
   * This method will set the Row specific Add page title.
   *
   */
  public void setAddPageTitle(String addPageTitle) {
    this.addPageTitle = addPageTitle;
  }

  /**
   * This method will return the Row specific Edit page title.
   *
   */
  public String getEditPageTitle() {
    return editPageTitle;
  }

  /**
   * This method will set the Row specific Edit page title.
   *
   */
  public void setEditPageTitle(String editPageTitle) {
    this.editPageTitle = editPageTitle;
  }

  /**
   * This method will return the Row specific Delete page title.
   *
   */
  public String getDeletePageTitle() {
    return deletePageTitle;
  }

  /**
   * This method will set the Row specific Delete page title.
   *
   */
  public void setDeletePageTitle(String deletePageTitle) {
    this.deletePageTitle = deletePageTitle;
  }

  /**
   * This method will return the Row specific Delete page confirmation message.
   *
   */
  public String getDeleteConfirmMessage() {
    return deleteConfirmMessage;
  }

  /**
   * This method will set the Row specific Delete page confirmation message.
   *
   */
  public void setDeleteConfirmMessage(String deleteConfirmMessage) {
    this.deleteConfirmMessage = deleteConfirmMessage;
  }

  /**
   * This method will return the Row specific Delete page confirmation button
   * text.
   *
   */
  public String getDeleteConfirmButton() {
    return deleteConfirmButton;
  }

  /**
   * This method will set the Row specific Delete page confirmation button text.
   *
   */
  public void setDeleteConfirmButton(String deleteConfirmButton) {
    this.deleteConfirmButton = deleteConfirmButton;
  }

}
