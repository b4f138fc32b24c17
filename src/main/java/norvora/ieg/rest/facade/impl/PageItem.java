package norvora.ieg.rest.facade.impl;

/**
 * PageItem -- Base class for items placed on a page.
 */
public class PageItem extends ScriptItem {

  private static final long serialVersionUID = 4481137181470483122L;

  /**
   * Protected, so subclasses can read it directly. List.createRow copies this page into each row
   * it creates.
   */
  protected PageDefinition page;

  /**
   * Flag that describes whether the page item is collapsed.
   */
  private boolean collapsed;

  /**
   * Flag that describes whether the page item is collapsible.
   */
  private boolean collapsible;

  /**
   * PageItem -- Default constructor for PageItem object.
   */
  public PageItem() {

    // Use default constructor
  }

  /**
   * PageItem -- Constructor for PageItem object
   *
   * @param internalID The internal identifier.
   * @param id  This is the identifier as defined in the config
   */
  public PageItem(final long internalID, final String id) {

    // Both values are stored by ScriptItem.
    super(internalID, id);
  }

  /**
   * @return the page
   */
  public PageDefinition getPage() {

    return page;
  }

  /**
   * PageDefinition.getUISchema() reads this flag only for items that are collapsible.
   */
  public boolean isCollapsed() {

    return collapsed;
  }

  public boolean isCollapsible() {

    return collapsible;
  }

  /**
   * @param collapsed true if this item is collapsed, false otherwise.
   */
  public void setCollapsed(final boolean collapsed) {

    this.collapsed = collapsed;
  }

  /**
   * @param collapsible true if this item is collapsible, false otherwise.
   */
  public void setCollapsible(final boolean collapsible) {

    this.collapsible = collapsible;
  }

  /**
   * @param page the page to set
   */
  public void setPage(final PageDefinition page) {

    this.page = page;
  }
}
