package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.ListDefinitionValidator;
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
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Definition of a list.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "list")
@XmlType(propOrder = { "title", "description", "editLinkForBinding",
  "deleteLinkForBinding", "addLinkForBinding", "rowHelp", "informationalMessage", "superElements" })
public class ListDefinition extends ScriptElement implements Validatable {

  private Text title;
  private Text description;  
  private String collapsedExpression;
  // These two fields are only ever set, never cleared. If a list is seen more than once, the last
  // one wins.
  private boolean isNestedList;
  private ListDefinition nestedListDefinition;
  // Final and append-only. Each set...ForBinding call adds a link, and the getters return the
  // first link of the matching kind.
  private final List<ActionLink> actions = new ArrayList<ActionLink>();
  private Boolean showIcons;
  private String addLinkImageRef;
  private RowHelp rowHelp;
  private InformationalMessageDefinition informationalMessage;

  /**
   * Get the title of the list. Not PLAYER
   *
   * @return The title of the list.
   */
  @XmlElement
  public Text getTitle() {
    return title;
  }

  /**
   * Set the title of the list.
   *
   * @param title Title of the list to set.
   */
  public void setTitle(Text title) {
    this.title = title;
  }

  @XmlElement
  public Text getDescription() {
    return description;
  }

  public void setDescription(Text description) {
    this.description = description;
  }

  /**
   * Builds the elements of the list for the player. The columns of a nested
   * list are pulled into this list, and columns are marked as control fields
   * when the list is nested, so that they link to the rows of the respective
   * list.
   *
   * @return A list of fields of which some are control fields and some are not
   */
  public List<ScriptElement> getPlayerElements() {
    // This has side effects: it sets the control-field flag on the columns it visits and on the
    // nested list's columns.
    List<ScriptElement> playerElements = new ArrayList<ScriptElement>();
    ListDefinition nestedList;
    List<ScriptElement> listElements = getElements();
    for (ScriptElement element : listElements) {
      // Set control fields.
      if (element instanceof ColumnDefinition) {
        ColumnDefinition columnDefinition = (ColumnDefinition) element;
        if (isNestedList) {
          columnDefinition.setControlField(true);
        } else {
          columnDefinition.setControlField(false);
        }
      }
      // Simple column, containers are treated as simple columns for
      // the player.
      if (!element.isList()) {
        playerElements.add(element);
        // If the element is a container and inside a nested list we set
        // the first column encountered as a control field.
        if (element.isContainer() && isNestedList
            && listElements.indexOf(element) == 0) {
          // Set first field encountered as control field.
          List<ScriptElement> containerElements = element.getElements();
          for (ScriptElement containerElem : containerElements) {
            if (containerElem instanceof ColumnDefinition) {
              ((ColumnDefinition) containerElem).setControlField(true);
              break;
            }
          }
        }
      }
      // Nested list.
      else {
        // The nested list itself is not emitted. Its columns are inlined, and its own getColumns
        // sets their control flag.
        nestedList = (ListDefinition) element;
        playerElements.addAll(nestedList.getColumns());
      }
    }
    return playerElements;
  }

  @Override
  public boolean isList() {
    return true;
  }

  /**
   * Columns of the list. Not PLAYER
   *
   * @return A List of columns within the list.
   */
  public List<ColumnDefinition> getColumns() {
    // Direct columns have their control flag set from isNestedList. Columns inside a container are
    // collected one level deep with their flag left as it is.
    List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
    List<ScriptElement> elements = getElements();
    for (ScriptElement element : elements) {
      if (element instanceof ColumnDefinition) {
        ColumnDefinition columnDefinition = (ColumnDefinition) element;
        if (isNestedList) {
          columnDefinition.setControlField(true);
        } else {
          columnDefinition.setControlField(false);
        }
        columns.add(columnDefinition);
      } else if (element instanceof ContainerDefinition) {
        List<ScriptElement> containerElements = element.getElements();
        for (ScriptElement containerElement : containerElements) {
          if (containerElement instanceof ColumnDefinition) {
            columns.add((ColumnDefinition) containerElement);
          }
        }
      }
    }
    return columns;
  }

  /**
   * Set the elements to the list.
   *
   * @param elements Elements to set in the list.
   */
  @Override
  public void setElements(List<ScriptElement> elements) {
    // The nested state is recorded before the elements are stored. A null list throws
    // NullPointerException here.
    for (ScriptElement element : elements) {
      if (element instanceof ListDefinition) {
        isNestedList = true;
        nestedListDefinition = (ListDefinition) element;
      }
    }
    super.setElements(elements);
  }

  /**
   * Add an element to the list
   *
   * @param element The element to add to list
   */
  @Override
  public void addElement(ScriptElement element) {
    if (element instanceof ListDefinition) {
      isNestedList = true;
      nestedListDefinition = (ListDefinition) element;
    }
    super.addElement(element);
  }

  /**
   * Indicates if the list is a nested list.
   *
   * @return true if the list is a nested list, and false otherwise.
   */
  public boolean isNestedList() {
    return isNestedList;
  }

  /**
   * Override the default behaviour and provide back the display texts
   * contained within the elements of this element. This method has to return
   * the valid source text object that are installed in this element so they
   * can be associated with the DisplayText that represents the export data
   * when a message extract is performed.
   *
   * @returns The list of Display Texts contained within the children elements
   * of this element
   */
  @Override
  public List<DisplayText> getTexts() {
    // Order: description, title, row help texts, inherited texts, then the titles of add links.
    // Edit and delete links contribute no texts.
    final List<DisplayText> returnTexts = new ArrayList<DisplayText>();
    if (description != null) {
      returnTexts.add(description);
    }
    if (title != null) {
      returnTexts.add(title);
    }
    if (rowHelp != null) {
      List<AliasText> helpTexts = rowHelp.getHelpTexts();
      returnTexts.addAll(helpTexts);
    }
    returnTexts.addAll(super.getTexts());
    for (ActionLink actionLink : getActionLinks()) {
      if (actionLink.isAddLink()) {
        Text addLinkTitle = ((AddLink) actionLink).getTitle();
        if (addLinkTitle != null) {
          returnTexts.add(addLinkTitle);
        }
      }
    }
    return returnTexts;
  }

  @Override
  public List<ActionLink> getActionLinks() {
    return actions;
  }

  @XmlElement(name = "edit-link")
  public EditLink getEditLinkForBinding() {
    // Returns the first edit link, or null if there is none.
    for (ActionLink action : actions) {
      if (action.isEditLink()) {
        return (EditLink) action;
      }
    }
    return null;
  }

  // Appends rather than replaces, so a second call leaves the earlier link first and still
  // returned.
  public void setEditLinkForBinding(EditLink link) {
    actions.add(link);
  }

  @XmlAttribute(name = "collapsed-expression")
  public String getCollapsedExpression() {
    return this.collapsedExpression;
  }

  public void setCollapsedExpression(String collapsedExpression) {
    this.collapsedExpression = collapsedExpression;
  }

  @XmlElement(name = "add-link")
  public AddLink getAddLinkForBinding() {
    for (ActionLink action : actions) {
      if (action.isAddLink()) {
        return (AddLink) action;
      }
    }
    return null;
  }

  public void setAddLinkForBinding(AddLink link) {
    actions.add(link);
  }

  @XmlElement(name = "delete-link")
  public DeleteLink getDeleteLinkForBinding() {
    for (ActionLink action : actions) {
      if (action.isDeleteLink()) {
        return (DeleteLink) action;
      }
    }
    return null;
  }

  public void setDeleteLinkForBinding(DeleteLink link) {
    actions.add(link);
  }

  /**
   * @see ScriptElement#afterUnmarshal(Unmarshaller, Object)
   */
  @Override
  void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    // The nested state is recomputed from the unmarshalled elements. Each action link is given
    // this list as its parent, which the binding setters do not do.
    List<ScriptElement> elements = getElements();
    for (ScriptElement element : elements) {
      if (element instanceof ListDefinition) {
        isNestedList = true;
        nestedListDefinition = (ListDefinition) element;
      }
    }
    for (ActionLink actionLink : actions) {
      actionLink.setParent(this);
    }
    // The superclass hook runs last, after the nested state and link parents are in place.
    super.afterUnmarshal(unmarshaller, parent);
  }

  /**
   * Depending on the marshalling mode we provide back the correct set of
   * elements. This is mainly so the model marshaller will extract the
   * elements of a nested list into the overall list, so the display will
   * be correct.
   *
   * @return Elements of the list.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    // In player marshalling the nested list is flattened into this list's columns. Without a
    // script definition the raw elements are returned.
    if ((getScriptDefinition() != null)
        && getScriptDefinition().getPlayerMarshaling()) {
      return getPlayerElements();
    }
    return getElements();
  }

  /**
   * Sets the elements to the list.
   *
   * @param elements List of elements to set.
   */
  public void setSuperElements(List<ScriptElement> elements) {
    // Routed through setElements so the nested-list state is updated during unmarshalling too.
    setElements(elements);
  }

  /**
   * Gets a value of true or false based on whether the icons are to be shown
   * for list rows or not
   *
   * @return True or false
   */
  @XmlAttribute(name = "show-icons")
  public Boolean getShowIcons() {
    return showIcons;
  }

  public void setShowIcons(Boolean showIcons) {
    this.showIcons = showIcons;
  }

  /**
   * Get the nested list of this list.
   *
   * @return The nested list element of this list.
   */
  public ListDefinition getNestedDefinition() {
    return nestedListDefinition;
  }

  @XmlAttribute(name = "add-link-image-ref")
  public String getAddLinkImageRef() {
    return addLinkImageRef;
  }

  public void setAddLinkImageRef(String addLinkImageRef) {
    this.addLinkImageRef = addLinkImageRef;
  }

  /**
   * Getting the row-help element.
   */
  @XmlElement(name = "row-help")
  public RowHelp getRowHelp() {
    return rowHelp;
  }

  public void setRowHelp(RowHelp rowHelp) {
    this.rowHelp = rowHelp;
  }

  /**
   * Getting the informational-message element.
   */
  @XmlElement(name = "informational-message")
  public InformationalMessageDefinition getInformationalMessage() {
    return informationalMessage;
  }
  
  /**
   * Setting the informational-message element
   */
  public void setInformationalMessage(
      InformationalMessageDefinition informationalMessage) {
    this.informationalMessage = informationalMessage;
  }

  /**
   * Callback method for list definition validation
   */
  @Override
  public List<ValidationError> getValidationDetails() throws AppException, InformationalException {
	  // The validator's errors are copied into a fresh list. Exceptions from the validator
	  // propagate unchanged.
	  final List<ValidationError> validationDetailsList = new ArrayList<ValidationError>();
	  validationDetailsList.addAll(new ListDefinitionValidator().getValidationDetails(this));
	  return validationDetailsList;
  }
}
