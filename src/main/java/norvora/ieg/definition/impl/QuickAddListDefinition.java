package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.QuickAddListDefinitionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Marshalling for quick add list, it provides title, description and item
 * layout to show in the player.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "quick-add-list")
@XmlType(propOrder = { "title", "description", "itemLayout",
  "editLinkForBinding", "deleteLinkForBinding", "addLinkForBinding",
  "superElements" })
public class QuickAddListDefinition extends ScriptElement
  implements Validatable {

  /** Quick Add List title. */
  private Text title;

  /** Quick Add List description. */
  private Text description;

  /** Item layout get by a child entity. */
  private ItemLayout itemLayout = new ItemLayout();

  /** All the action links */
  private final List<ActionLink> actions = new ArrayList<ActionLink>();

  /**
   * Gets the title of quick add list definition
   *
   * @return Title
   */
  @XmlElement
  public Text getTitle() {

    return this.title;
  }

  /**
   * Setter method for quick add list title.
   *
   * @param title
   *          The quick add list title.
   */
  public void setTitle(final Text title) {

    this.title = title;
  }

  /**
   * Gets the description of quick add list.
   *
   * @return The quick add list description.
   */
  @XmlElement
  public Text getDescription() {

    return this.description;
  }

  /**
   * Setter method for quick add list description
   *
   * @param description
   *          The quick add list description.
   */
  public void setDescription(final Text description) {

    this.description = description;
  }


  /**
   * Gets the item layout of the quick add list.
   *
   * @return The quick add list item layout.
   */
  @XmlElement(name = "item-layout")
  public ItemLayout getItemLayout() {

    return this.itemLayout;
  }

  /**
   * Setter method for the item layout.
   *
   * @param itemLayout
   *          The item layout of quick add list.
   */
  public void setItemLayout(final ItemLayout itemLayout) {

    this.itemLayout = itemLayout;
  }

  /**
   * Gets whether the definition is a quick add definition
   *
   * @return true if it is, otherwise false
   */
  @Override
  public boolean isQuickAddList() {

    return true;
  }

  /**
   * Gets the textual information on this object
   *
   * @return List of all the text elements that this object directly defines.
   */
  @Override
  public List<DisplayText> getTexts() {

    // Order of the result: description, title, inherited texts, action link texts, then the two
    // item layout identifiers.
    List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    if (this.description != null) {

      returnTexts.add(this.description);
    }

    if (this.title != null) {

      returnTexts.add(this.title);
    }

    returnTexts.addAll(super.getTexts());

    // get translateable data members from action links.
    for (ActionLink actionLink : this.getActionLinks()) {
      // get Add link main page title and page title
      if (actionLink.isAddLink()) {
        // The cast assumes only QuickAddAddLink reports isAddLink; any other link returning true
        // here would throw ClassCastException.
        Text addLinkTitle = ((QuickAddAddLink) actionLink).getTitle();

        if (addLinkTitle != null) {
          // Each call re-parents the link's texts to this definition rather than to the link,
          // which changes shared objects as a side effect.
          addLinkTitle.setParent(this);
          returnTexts.add(addLinkTitle);
        }

        Text addLinkPageTitle = ((QuickAddAddLink) actionLink).getPageTitle();

        if (addLinkPageTitle != null) {
          addLinkPageTitle.setParent(this);
          returnTexts.add(addLinkPageTitle);
        }

      }

      // The checks are independent ifs, not else-ifs, so a link that reports more than one type is
      // read and cast once for each type.
      if (actionLink.isEditLink()) {
        // The cast assumes only QuickAddEditLink reports isEditLink.
        Text editLinkPageTitle = ((QuickAddEditLink) actionLink).getPageTitle();

        if (editLinkPageTitle != null) {
          editLinkPageTitle.setParent(this);
          returnTexts.add(editLinkPageTitle);
        }
      }

      if (actionLink.isDeleteLink()) {
        // The cast assumes only QuickAddDeleteLink reports isDeleteLink.
        Text deleteLinkPageTitle =
          ((QuickAddDeleteLink) actionLink).getPageTitle();

        if (deleteLinkPageTitle != null) {
          deleteLinkPageTitle.setParent(this);
          returnTexts.add(deleteLinkPageTitle);
        }

        Text deleteLinkConfirmMessage =
          ((QuickAddDeleteLink) actionLink).getConfirmMessage();

        if (deleteLinkConfirmMessage != null) {
          deleteLinkConfirmMessage.setParent(this);
          returnTexts.add(deleteLinkConfirmMessage);
        }

        Text deleteLinkConfirmButton =
          ((QuickAddDeleteLink) actionLink).getConfirmButton();

        if (deleteLinkConfirmButton != null) {
          deleteLinkConfirmButton.setParent(this);
          returnTexts.add(deleteLinkConfirmButton);
        }
      }
    }

    // Also get the texts from the identifiers (Which are ScriptConditions).
    // To be able to use a getText method on script condition, the definition
    // has to be added as the parent.
    itemLayout.getFirstIdentifier().setParent(this);
    itemLayout.getSecondIdentifier().setParent(this);

    // Unlike the other texts, the identifiers are added without a null check; the setParent calls
    // above already require both to be non-null. The item layout starts as a new ItemLayout, but
    // setItemLayout can replace it.
    returnTexts.add(itemLayout.getFirstIdentifier());
    returnTexts.add(itemLayout.getSecondIdentifier());

    return returnTexts;
  }

  /**
   * Get the page actions
   *
   * @return The actions
   */
  @Override
  public List<ActionLink> getActionLinks() {

    // Returns the live list, so changes made by callers affect which links the binding getters
    // find.
    return actions;
  }

  /**
   * Gets the quick add edit link for binding
   *
   * @return The quick add edit link
   */
  @XmlElement(name = "quick-edit-link")
  public QuickAddEditLink getEditLinkForBinding() {

    // Returns the first edit link in insertion order; any later edit links stay in the list but
    // are not marshalled.
    for (ActionLink action : this.actions) {

      // Search through the actions for an edit action.
      if (action.isEditLink()) {
        return (QuickAddEditLink) action;
      }
    }

    return null;
  }

  /**
   * Setter for quick edit link
   *
   * @param link
   *          The quick add edit link
   */
  public void setEditLinkForBinding(final QuickAddEditLink link) {

    // Appends rather than replaces, so each call adds another link and the getter still returns
    // the first one.
    this.actions.add(link);
  }

  /**
   * Gets quick-add-link for binding
   *
   * @return The quick-add-link
   */
  @XmlElement(name = "quick-add-link")
  public QuickAddAddLink getAddLinkForBinding() {

    // Returns the first add link in insertion order; any later add links are not marshalled.
    for (ActionLink action : this.actions) {

      // Search through the actions for an add action.
      if (action.isAddLink()) {
        return (QuickAddAddLink) action;
      }
    }

    return null;
  }

  /**
   * Setter for quick add link
   *
   * @param link
   *          The quick add link
   */
  public void setAddLinkForBinding(final QuickAddAddLink link) {

    // Appends rather than replaces; repeated calls accumulate links.
    this.actions.add(link);
  }

  /**
   * Gets the quick add delete link for binding
   *
   * @return The quick add delete link
   */
  @XmlElement(name = "quick-delete-link")
  public QuickAddDeleteLink getDeleteLinkForBinding() {

    // Returns the first delete link in insertion order; any later delete links are not marshalled.
    for (ActionLink action : this.actions) {

      // Search through the actions for an delete action.
      if (action.isDeleteLink()) {
        return (QuickAddDeleteLink) action;
      }
    }

    return null;
  }

  /**
   * Setter for quick delete link
   *
   * @param link
   *          The quick add delete link
   */
  public void setDeleteLinkForBinding(final QuickAddDeleteLink link) {

    // Appends rather than replaces; repeated calls accumulate links.
    this.actions.add(link);
  }

  /**
   * The unmarshalled elements, will include their parent
   *
   * @param u
   *          Unmarshaller.
   * @param parent
   *          The parent element.
   */
  @Override
  void afterUnmarshal(final Unmarshaller u, final Object parent) {

    // Set the parent of all elements that have just been unmarshalled.
    for (ActionLink actionLink : this.actions) {

      // The binding setters only append links, so their parent is assigned here, after all of them
      // have been read and before the inherited post-processing runs.
      actionLink.setParent(this);
    }

    super.afterUnmarshal(u, parent);
  }


  /**
   * Gets the list of sub-elements for unmarshalling.
   *
   * @return List of sub-elements for unmarshalling.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {

    // A lax any-element list: child elements not matched by the named properties in propOrder are
    // unmarshalled into the inherited element list.
    return this.getElements();
  }

  /**
   * Sets the list of sub-elements of the script element.
   *
   * @param elements
   *          List of sub-elements for unmarshalled.
   */
  public void setSuperElements(final List<ScriptElement> elements) {

    this.setElements(elements);
  }

  /**
   * Gets a list of the validation errors within the sub-elements.
   *
   * @return A validation detail list.
   * @throws AppException
   *           Generic exception class.
   * @throws InformationalException
   *           Informational exception class.
   */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {

    // A new validator is created for each call, and its results are copied into a fresh list.
    List<ValidationError> validationDetailsList = new ArrayList<ValidationError>();
    // Gets a list of the validation errors of QuickAddListDefinition.
    validationDetailsList
      .addAll(new QuickAddListDefinitionValidator().getValidationDetails(this));

    return validationDetailsList;
  }
}
