package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlElement;

/**
 * Marshalling for quick-add-edit-link element in the child entity item layout
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class QuickAddEditLink extends ActionLink {

  /** Edit link page's title defined in the script. */
  private Text pageTitle;

  /**
   * Gets whether the link is an edit-link
   *
   * @return true if it is, otherwise false
   */
  @Override
  public boolean isEditLink() {

    // QuickAddListDefinition relies on this returning true to cast a link to QuickAddEditLink and
    // collect its page title.
    return true;
  }

  /**
   * Gets the PageTitle property of the edit link
   *
   * @return PageTitle
   */
  @XmlElement(name = "page-title")
  public Text getPageTitle() {

    return pageTitle;
  }

  /**
   * Setter method for edit link page's title
   *
   * @param pageTitle
   */
  public void setPageTitle(final Text pageTitle) {

    this.pageTitle = pageTitle;
  }

}
