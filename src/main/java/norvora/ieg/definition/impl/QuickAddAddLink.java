package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlElement;

/**
 * Marshalling for quick-add-add-link element in the child entity item layout
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class QuickAddAddLink extends ActionLink {

  /** Add link's title defined in the script. */
  private Text title;

  /** Add link page's title defined in the script. */
  private Text pageTitle;

  /**
   * Gets whether the link is an add-link
   *
   * @return true if it is, otherwise false
   */
  @Override
  public boolean isAddLink() {

    // QuickAddListDefinition relies on this returning true to cast a link to QuickAddAddLink and
    // collect its title and page title.
    return true;
  }

  /**
   * Gets the title of the link
   *
   * @return Title
   */
  @XmlElement
  public Text getTitle() {

    // Collected by QuickAddListDefinition.getTexts, which re-parents it to the list definition.
    return title;
  }

  /**
   * Setter method for quick add link title
   *
   * @param title
   */
  public void setTitle(final Text title) {

    this.title = title;
  }

  /**
   * Gets the PageTitle property of the add link
   *
   * @return PageTitle
   */
  @XmlElement(name = "page-title")
  public Text getPageTitle() {

    return pageTitle;
  }

  /**
   * Setter method for add link page's title
   *
   * @param pageTitle
   */
  public void setPageTitle(final Text pageTitle) {

    this.pageTitle = pageTitle;
  }

}
