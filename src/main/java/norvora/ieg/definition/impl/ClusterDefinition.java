package norvora.ieg.definition.impl;

import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.validation.impl.ClusterDefinitionValidator;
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
 * Providing information about supporting question clustering.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "cluster")
@XmlType(propOrder = { "title", "description", "helpText",
  "editLinkForBinding", "layout", "informationalMessage", "superElements" })
public class ClusterDefinition extends ScriptElement implements Validatable {

  /**
   * Title of the ClusterDefinition to be displayed in the page
   */
  private Text title;

  /**
   * Description text of the ClusterDefinition
   */
  private Text description;

  /**
   * Text Reference to help for the ClusterDefinition
   */
  private Text helpText;

  /**
   * Expression for setting cluster's initial state for dynamic clusters
   */
  private String collapsedExpression;

  /**
   * Layout hints
   */
  private LayoutDefinition layout;

  /**
   * Additional message.
   */
  private InformationalMessageDefinition informationalMessage;

  /**
   * Associated actions (edits, deletes, adds etc.)
   */
  private List<ActionLink> actions = new ArrayList<ActionLink>();

  /**
   * The read-only expression for the cluster element
   */
  private String readOnlyExpression;

  /**
   * The cluster ID.
   */
  private String id;

  /**
   * A grouping identifier.
   */
  private String groupingId;

  /**
   * Gets the user presentable title of the ClusterDefinition
   *
   * @return Title of the ClusterDefinition
   */
  @XmlElement
  public Text getTitle() {
    return title;
  }

  public void setTitle(Text title) {
    // The parent is set before storing, so the text already points at this cluster when reached
    // through getTexts. The argument must not be null.
    title.setParent(this);
    this.title = title;
  }

  /**
   * Gets the description of the ClusterDefinition
   *
   * @return Description text of the ClusterDefinition
   */
  @XmlElement
  public Text getDescription() {
    return description;
  }

  public void setDescription(Text description) {
    // The same parent rule as setTitle applies, and null is not accepted.
    description.setParent(this);
    this.description = description;
  }

  /**
   * Gets the Text reference to the help text
   *
   * @return Text reference to help text
   */
  @XmlElement(name = "help-text")
  public Text getHelpText() {
    return helpText;
  }

  public void setHelpText(Text helpText) {
    // The same parent rule as setTitle applies, and null is not accepted.
    helpText.setParent(this);
    this.helpText = helpText;
  }

  /**
   * Gets the layout hints
   *
   * @return layout hints
   */
  @XmlElement
  public LayoutDefinition getLayout() {
    return layout;
  }

  public void setLayout(LayoutDefinition layout) {
    this.layout = layout;
  }

  /**
   * Gets additional message.
   *
   * @return additional message
   */
  @XmlElement(name = "informational-message")
  public InformationalMessageDefinition getInformationalMessage() {
    return informationalMessage;
  }

  /**
   * Sets additional message.
   *
   * @param informationalMessage message
   */
  public void setInformationalMessage(
    InformationalMessageDefinition informationalMessage) {
    this.informationalMessage = informationalMessage;
  }

  @Override
  public boolean isCluster() {
    return true;
  }

  /**
   * Gets all of the control questions defined within a cluster
   *
   * @return list of control questions defined in the cluster
   */
  public List<QuestionDefinition> getControlQuestions() {
    // Only direct child elements are examined. Control questions inside nested clusters are not
    // included.
    final List<QuestionDefinition> returnList = new ArrayList<QuestionDefinition>();
    for (final ScriptElement element : getElements()) {
      if (element.isQuestion()) {
        final QuestionDefinition question = ((QuestionDefinition) element);
        if (question.getControlQuestion()) {
          returnList.add(question);
        }
      }
    }
    return returnList;
  }

  /**
   * Returns the list of DisplayText objects for any associated description,
   * help and title texts.
   *
   * @return List of <code>DisplayText</code> objects or empty list if none
   *         found
   */
  @Override
  public List<DisplayText> getTexts() {
    List<DisplayText> returnTexts = new ArrayList<DisplayText>();
    // Texts come in the order description, title, help text, then nested texts. This differs from
    // the marshalled element order.
    if (description != null) {
      returnTexts.add(description);
    }
    if (title != null) {
      returnTexts.add(title);
    }
    if (helpText != null) {
      returnTexts.add(helpText);
    }
    // Get display texts of nested children
    List<DisplayText> childrenText = super.getTexts();
    // Set the parent, to provide context for the child text
    for (DisplayText text : childrenText) {
      // Every nested text is reparented to this cluster, replacing any parent it had.
      text.setParent(this);
    }
    returnTexts.addAll(childrenText);
    return returnTexts;
  }

  /**
   * Used for marshalling superclass elements
   *
   * @return list of any super elements
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    // This returns the same list instance as getElements, so unmarshalling fills the element list
    // directly. Because lax is true, child elements with a known root element such as callout or
    // cluster are bound to their classes.
    return getElements();
  }

  public void setSuperElements(List<ScriptElement> elements) {
    setElements(elements);
  }

  @Override
  public List<ActionLink> getActionLinks() {
    // The list can hold any action type, but only edit links are bound to and from XML.
    return actions;
  }

  /**
   * Element finder for render traversal.
   *
   * Only supports Edit Links.
   *
   * @return The first Edit Link in the list or null if not found.
   */
  @XmlElement(name = "edit-link")
  public EditLink getEditLinkForBinding() {
    if (actions.isEmpty()) {
      return null;
    }
    // The first EditLink in list order is returned, so any further edit links are not marshalled.
    for (ActionLink action : actions) {
      if (action instanceof EditLink) {
        return (EditLink) action;
      }
    }
    return null;
  }

  /**
   * Binding setter.
   *
   * @param link
   *          The Edit Link.
   */
  public void setEditLinkForBinding(EditLink link) {
    // This appends rather than replaces. The link's parent is set later, in afterUnmarshal.
    actions.add(link);
  }

  /**
   * Gets the expression to set the cluster's initial state
   *
   * @return expression for setting cluster's initial state
   */
  @XmlAttribute(name = "collapsed-expression")
  public String getCollapsedExpression() {
    return collapsedExpression;
  }

  public void setCollapsedExpression(String collapsedExpression) {
    this.collapsedExpression = collapsedExpression;
  }

  /**
   * Sets this cluster as the parent of all its actions.
   *
   * @param unmarshaller
   *          Not used.
   * @param parent
   *          Passed on to the superclass.
   */
  @Override
  void afterUnmarshal(Unmarshaller unmarshaller, Object parent) {
    // Action parents are not part of the XML, so they are restored here after binding.
    for (ActionLink actionLink : actions) {
      actionLink.setParent(this);
    }
    super.afterUnmarshal(unmarshaller, parent);
  }

  /**
   * Performs validation of the informational message and of the cluster.
   *
   * @return List of validation errors if any exist
   * @throws AppException
   *           Generic exception
   * @throws InformationalException
   *           Informational exception
   */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {
    final List<ValidationError> validationDetailsList = new ArrayList<>();

    // Errors from the informational message are listed before the cluster's own errors.
    if (informationalMessage != null) {
      validationDetailsList
        .addAll(informationalMessage.getValidationDetails());
    }

    validationDetailsList.addAll(new ClusterDefinitionValidator().getValidationDetails(this));

    return validationDetailsList;
  }

  /**
   * Returns the read only expression for the cluster element
   *
   * @return the read only expression
   */
  @XmlAttribute(name = "read-only-expression")
  public String getReadOnlyExpression() {
    return readOnlyExpression;
  }

  public void setReadOnlyExpression(String readOnlyExpression) {
    this.readOnlyExpression = readOnlyExpression;
  }

  /**
   * Returns the cluster's ID.
   *
   * @return the ID
   */
  public String getID() {
    // Unlike getIDForBinding, this returns the ID whether or not player marshalling is active.
    return id;
  }

  /**
   * Binder to marshall the cluster ID.
   *
   * @return The cluster ID.
   */
  @XmlAttribute(name = "id")
  public String getIDForBinding() {
    // The ID is not marshalled for the player
    if (getScriptDefinition().getPlayerMarshaling()) {
      // A null return leaves the id attribute out of the player output.
      return null;
    }

    return id;
  }

  /**
   * Sets the cluster ID.
   *
   * @param id
   *          The cluster ID.
   */
  public void setIDForBinding(String id) {
    this.id = id;
  }

  /**
   * Extracts all the question IDs used within the dynamic cluster expression.
   * The unqualified identifiers are prepended with the relevant entity name,
   * for the read-only expression
   *
   * @return all list of all question identifiers in expressions
   *
   * @throws AppException
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {
    final List<String> returnExpressions = new ArrayList<String>();

    // get questions used within nested elements
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());

    // get questions used within read-only expression
    if (readOnlyExpression != null) {
      // Unqualified identifiers get the mapped entity as a prefix, for example "age" with entity
      // "Person" gives "Person.age". Dotted identifiers are kept as they are, and so is every
      // identifier when the entity name is null.
      final String entityName = getMappedEntityName();
      final List<String> identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(readOnlyExpression);

      for (final String identifier : identifiers) {
        if ((identifier.indexOf(".") == -1) && (entityName != null)) {
          returnExpressions.add(entityName + "." + identifier);
        } else {
          returnExpressions.add(identifier);
        }
      }
    }

    return returnExpressions;

  }

  /**
   * gets the grouping identifier for this cluster.
   *
   * @return The grouping identifier.
   */
  @XmlAttribute(name = "grouping-id")
  public String getGroupingId() {
    return groupingId;
  }

  /**
   * Sets the grouping identifier for this cluster.
   *
   * @param groupingId
   *          The property value.
   */
  public void setGroupingId(String groupingId) {
    this.groupingId = groupingId;
  }

}
