package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlElement;

/**
 * Marshalling for quick-add-delete-link element in the child entity item layout
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class QuickAddDeleteLink extends ActionLink {

  /** Delete link page's title defined in the script. */
  private Text pageTitle;

  /** Confirm Message to see when deleting. */
  private Text confirmMessage;

  /** Confirm button text when deleting. */
  private Text confirmButton;

  /**
   * Gets whether the link is a delete-link
   *
   * @return true if it is, otherwise false
   */
  @Override
  public boolean isDeleteLink() {

    // QuickAddListDefinition relies on this returning true to cast a link to QuickAddDeleteLink
    // and collect its page title, confirm message and confirm button.
    return true;
  }

  /**
   * Gets the PageTitle property of the delete link
   *
   * @return PageTitle
   */
  @XmlElement(name = "page-title")
  public Text getPageTitle() {

    return pageTitle;
  }

  /**
   * Setter method for delete link page's title
   *
   * @param pageTitle
   */
  public void setPageTitle(final Text pageTitle) {

    this.pageTitle = pageTitle;
  }

  /**
   * Gets the confirm message while deleting.
   *
   * @return confirmMessage
   */
  @XmlElement(name = "confirm-message")
  public Text getConfirmMessage() {

    // Collected by QuickAddListDefinition.getTexts together with the page title and confirm
    // button.
    return confirmMessage;
  }

  /**
   * Setter method for confirm message
   *
   * @param confirmMessage
   */
  public void setConfirmMessage(final Text confirmMessage) {

    this.confirmMessage = confirmMessage;
  }

  /**
   * Gets the confirm button text while deleting.
   *
   * @return confirmButton
   */
  @XmlElement(name = "confirm-button")
  public Text getConfirmButton() {

    return confirmButton;
  }

  /**
   * Setter method for confirm button text
   *
   * @param confirmButton
   */
  public void setConfirmButton(final Text confirmButton) {

    this.confirmButton = confirmButton;
  }
}
