package norvora.ieg.definition.impl;

import norvora.ieg.impl.AliasTextHelper;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Providing fields and methods needed for unmarshalling.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "question")
@XmlType(propOrder = { "label", "helpText", "hintText", "layout",
  "CTHLayout", "legislation", "policy", "comboBox" })
public class QuestionDefinition extends ScriptElement {

  /**
   * Separator used to split between entity name and the field name
   */
  private static final String kQualificationSeparator = ".";

  /** The question ID. */
  private String id;

  /** The mandatory. */
  private boolean mandatory;

  /** The control question. */
  private boolean controlQuestion;

  /** The control question type. */
  private String controlQuestionType;

  /** The multi select. */
  private boolean multiSelect;

  /** The label. */
  private AliasText label;

  /** The help text. */
  private AliasText helpText;

  /**
   * Optional hint text element.
   */
  private Text hintText;

  /** The policy section name */
  private Text policy;

  /** The legislation section name */
  private Text legislation;

  /** The layout. */
  private LayoutDefinition layout;

  /** The codetable hierarchy layout */
  private CTHLayoutDefinition cthLayout;

  /** The data type. */
  private String dataType;

  /**
   * The cluster ids that make this question visible or invisible.
   */
  private String clusterVisibleID;

  /** The cluster direct control. */
  private String clusterDirectControl;

  /** The ID of the question on a page that must be enabled */
  private String questionEnableID;

  /** The direct control option for question enable action. */
  private String questionDirectControl;

  /** The default value expression. */
  private String defaultValueExpression;

  /**
   * The read only expression string.
   */
  private String readOnlyExpression;

  /** The clears the read-only value. */
  private boolean clearReadOnlyValue;

  /**
   * The boolean that tells whether to show or hide the help text just below the
   * field item.
   */
  private boolean showFieldHelp;

  /**
   * The ComboBoxDefinition
   */
  private ComboBoxDefinition comboBox;

  /**
   * autoComplete String.
   */
  private String autoComplete;

  /**
   * Gets the ID as defined in the script, or fully qualified if the script is
   * marshalled to be used in the PLE.
   *
   * @return The question's ID
   */
  @XmlAttribute(name = "id")
  public String getIDForBinding() {

    // During player marshalling the bound ID is the qualified form (entity name, ".", ID);
    // otherwise it is the ID exactly as written in the script.
    if (this.getScriptDefinition().getPlayerMarshaling()) {

      return this.getQualifiedID();
    } else {

      return this.id;
    }
  }

  /**
   * Setter for binding.
   *
   * @param id
   *          The id
   */
  public void setIDForBinding(final String id) {

    // Stores the value exactly as given, with no prefix stripped, so a qualified value read back
    // through binding ends up in the unqualified field.
    this.id = id;
  }

  /**
   * Getter for the unqualified ID.
   *
   * @return the unqualified ID.
   */
  @XmlTransient
  public String getID() {

    return id;
  }

  /**
   * Setter for the unqualified ID.
   *
   * @param id
   *          the unqualified ID.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * Getter for the qualified ID, this will prefix the ID with the entity name
   * if it's not a control question.
   *
   * @return the qualified ID.
   */
  @XmlTransient
  public String getQualifiedID() {

    // Example: entity "Person" and ID "age" give "Person.age"; a control question, or a null or
    // empty entity name, gives just "age".
    String currentEntityName = this.getEntityName();

    // Control questions are never prefixed, even when an entity name is available.
    if (this.controlQuestion == false
      && !StringUtil.isNullOrEmpty(currentEntityName)) {

      return currentEntityName + QuestionDefinition.kQualificationSeparator
        + this.id;
    }

    return this.id;
  }

  /**
   * Setter for the qualified ID, this won't do anything.
   *
   * @param qualifiedID
   *          Doesn't do anything.
   */
  public void setQualifiedID(final String qualifiedID) {

    // No-op; the qualified ID is derived from the entity name and the ID.
    qualifiedID.equals("nothing");
  }

  /**
   * Getter for whether the question is mandatory.
   *
   * @return If the question is mandatory.
   */
  @XmlAttribute
  public boolean getMandatory() {

    return mandatory;
  }

  /**
   * Setter for the mandatory field.
   *
   * @param mandatory
   *          True if mandatory.
   */
  public void setMandatory(final boolean mandatory) {

    this.mandatory = mandatory;
  }

  /**
   * Getter for whether this is a control question.
   *
   * @return True if control question.
   */
  @XmlAttribute(name = "control-question")
  public boolean getControlQuestion() {

    return controlQuestion;
  }

  /**
   * Setter for control question.
   *
   * @param controlQuestion
   *          True if control question.
   */
  public void setControlQuestion(final boolean controlQuestion) {

    this.controlQuestion = controlQuestion;
  }

  /**
   * Getter for control question type
   *
   * @return The control question type.
   */
  @XmlAttribute(name = "control-question-type")
  public String getControlQuestionType() {

    return controlQuestionType;
  }

  /**
   * Setter for a control question type
   *
   * @param controlQuestionType
   *          The control question type.
   */
  public void setControlQuestionType(final String controlQuestionType) {

    this.controlQuestionType = controlQuestionType;
  }

  /**
   * Getter for whether this is a multi-select question.
   *
   * @return True if multi select.
   */
  @XmlAttribute(name = "multi-select")
  public boolean getMultiSelect() {

    return multiSelect;
  }

  /**
   * Setter for whether this is a multi select question.
   *
   * @param multiSelect
   *          True if multi select.
   */
  public void setMultiSelect(final boolean multiSelect) {

    this.multiSelect = multiSelect;
  }

  /**
   * Getter for the label.
   *
   * @return The label.
   */
  @XmlElement
  public AliasText getLabel() {

    return this.label;
  }

  /**
   * Setter for the label.
   *
   * @param label
   *          The label.
   */
  public void setLabel(final AliasText label) {

    this.label = label;
  }

  /**
   * Public method to set the label from the super class and parse it to aliaes
   * text.
   *
   * @param label
   *          the label object.
   */
  public void setLabel(final Text label) {

    // Copies each field of the Text into a fresh AliasText; the Text instance itself is not kept.
    // A null label throws NullPointerException at the first getter call.
    AliasText tempAlias = new AliasText();

    tempAlias.setArguments(label.getArguments());

    tempAlias.setElements(label.getElements());

    tempAlias.setID(label.getID());

    tempAlias.setInternalID(label.getInternalID());

    tempAlias.setParent(label.getParent());

    tempAlias.setValue(label.getValue());

    this.label = tempAlias;
  }

  /**
   * Getter for the help text.
   *
   * @return The help text.
   */
  @XmlElement(name = "help-text")
  public AliasText getHelpText() {

    return this.helpText;
  }

  /**
   * Setter for the help text.
   *
   * @param helpText
   *          The help text.
   */
  public void setHelpText(final AliasText helpText) {

    this.helpText = helpText;
  }

  /**
   * This method is used to set the help text, if it has created as part of the
   * super method. This parses the text into AliasText format.
   *
   * @param helpText
   *          the Text object.
   */
  public void setHelpText(final Text helpText) {

    // Same field-by-field copy as setLabel(Text); a null argument throws NullPointerException.
    AliasText tempAlias = new AliasText();

    tempAlias.setArguments(helpText.getArguments());

    tempAlias.setElements(helpText.getElements());

    tempAlias.setID(helpText.getID());

    tempAlias.setInternalID(helpText.getInternalID());

    tempAlias.setParent(helpText.getParent());

    tempAlias.setValue(helpText.getValue());

    this.helpText = tempAlias;
  }

  /**
   * Getter for the hint-text.
   *
   * @return The hint-text.
   */
  @XmlElement(name = "hint-text")
  public Text getHintText() {

    return this.hintText;
  }

  /**
   * Setter for the hint-text.
   *
   * @param hintText
   *          The hint-text.
   */
  public void setHintText(final Text hintText) {

    this.hintText = hintText;
  }

  /**
   * Getter for the policy section name
   *
   * @return The policy.
   */
  @XmlElement
  public Text getPolicy() {

    return this.policy;
  }

  /**
   * Setter for the policy section name
   *
   * @param policyLink
   *          The policy.
   */
  public void setPolicy(final Text policyLink) {

    this.policy = policyLink;
  }

  /**
   * Getter for the legislation section name
   *
   * @return The legislation.
   */
  @XmlElement
  public Text getLegislation() {

    return this.legislation;
  }

  /**
   * Setter for the legislation section name
   *
   * @param legislationLink
   *          The legislation.
   */
  public void setLegislation(final Text legislationLink) {

    this.legislation = legislationLink;
  }

  /**
   * Gets the codetable hierarchy layout definition.
   *
   * @return The codetable hierarchy layout definition
   */
  @XmlElement(name = "codetable-hierarchy-layout")
  public CTHLayoutDefinition getCTHLayout() {

    return cthLayout;
  }

  /**
   * Setter for codetable hierarchy layout.
   *
   * @param cthLayout
   *          The codetable hierarchy layout
   */
  public void setCTHLayout(final CTHLayoutDefinition cthLayout) {

    this.cthLayout = cthLayout;
  }

  /**
   * Getter for the layout definition.
   *
   * @return The layout definition.
   */
  @XmlElement
  public LayoutDefinition getLayout() {

    return this.layout;
  }

  /**
   * Setter for the question layout.
   *
   * @param layout
   *          The layout object.
   */
  public void setLayout(final LayoutDefinition layout) {

    this.layout = layout;
  }

  /**
   * Get option combo box definition
   *
   * @return Combobox definition object
   */
  @XmlElement(name = "combo-box")
  public ComboBoxDefinition getComboBox() {

    return comboBox;
  }

  /**
   * Set option combo box definition
   *
   * @param comboBox
   *          the Combobox definition object.
   */
  public void setComboBox(final ComboBoxDefinition comboBox) {

    this.comboBox = comboBox;
  }

  /**
   *
   * Gets the attribute data-type without checking whether is player
   * marshalling.
   *
   * @return Attribute data-type
   */
  public String getDataType() {

    return this.dataType;
  }

  /**
   * Marshal attribute data-type. Will only marshal a child if being marshalled
   * for the player
   *
   * @return Attribute data-type
   */
  @XmlAttribute(name = "data-type")
  public String getDataTypeForBinding() {

    // Returns null outside player marshalling, and JAXB writes no attribute for a null value, so
    // data-type only appears in player output.
    if (!this.getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }

    return this.dataType;
  }

  /**
   * Setter for binding data type.
   *
   * @param dataType
   *          The data type.
   */
  public void setDataTypeForBinding(final String dataType) {

    this.dataType = dataType;
  }

  /**
   * Setter for data type.
   *
   * @param schema
   *          The IEG schema.
   * @throws AppException
   *           Generic exception thrown.
   */
  public void setDataType(final Schema schema)
    throws AppException {

    // If the script defined the data type don't bother doing anything
    if (this.dataType == null) {

      // Runs only while dataType is still null, so a type declared in the script is never
      // overwritten. If controlQuestionType is null, dataType stays null and a later call tries
      // again.
      if (controlQuestion) {
        // If it's a control question we use the defined control question type
        // as the data type
        this.dataType = this.controlQuestionType;

      } else {
        // Not a control question so obtain the attribute data type from the
        // schema
        this.dataType = IEGUtil
          .getDataTypeForQuestion(this.getID(), this.getEntityName(), schema);
      }
    }
  }

  /**
   * Whether or not the object is a question
   *
   * @return Always true (it's a question)
   */
  @Override
  public boolean isQuestion() {

    return true;
  }

  /**
   * Get defined on the textual information on this object
   *
   * @return List of all the text elements that this object directly defines.
   */
  @Override
  public List<DisplayText> getTexts() {

    // Order of the result: label, label alias texts, help text, help alias texts, hint,
    // legislation, policy, then the inherited texts. Null members are skipped.
    List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    if (this.label != null) {

      returnTexts.add(this.label);

      // Need to add any alias
      for (AliasDefinition alias : this.label.getAliases()) {

        returnTexts.addAll(alias.getTexts());
      }
    }

    if (this.helpText != null) {

      returnTexts.add(this.helpText);

      // Need to add any alias
      for (AliasDefinition alias : this.helpText.getAliases()) {

        returnTexts.addAll(alias.getTexts());
      }
    }

    if (this.hintText != null) {

      returnTexts.add(this.hintText);
    }

    if (this.legislation != null) {

      returnTexts.add(this.legislation);
    }

    if (this.policy != null) {

      returnTexts.add(this.policy);
    }

    returnTexts.addAll(super.getTexts());

    return returnTexts;
  }

  /**
   * Get alias text from QuestionDefinition
   *
   * @return List of @AliasTextHelper
   */
  public List<AliasTextHelper> getAliasTexts() {

    // Passes the label and help text in that order; either may be null.
    List<AliasTextHelper> returnTexts = IEGUtil
      .getAliasText(this.label, this.helpText);

    return returnTexts;
  }

  /**
   * Getter for the cluster visible IDs.
   *
   * @return The cluster visible IDs.
   */
  @XmlAttribute(name = "cluster-visible-id")
  public String getClusterVisibleIDs() {

    // Like data-type, this attribute is emitted only for player marshalling.
    if (!this.getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }

    return clusterVisibleID;
  }

  /**
   * Setter method for cluster visible.
   *
   * @param clusterVisibleID
   *          the ID of the cluster.
   */
  public void setClusterVisibleIDs(final String clusterVisibleID) {

    this.clusterVisibleID = clusterVisibleID;
  }

  /**
   * Getter for the cluster direct control.
   *
   * @return The cluster direct control.
   */
  @XmlAttribute(name = "cluster-direct-control")
  public String getClusterDirectControl() {

    // Emitted only for player marshalling; otherwise null, so the attribute is left out.
    if (!this.getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }

    return clusterDirectControl;
  }

  /**
   * Setter method for cluster direct control.
   *
   * @param clusterDirectControl
   *          Direct control for cluster
   */
  public void
    setClusterDirectControl(final String clusterDirectControl) {

    this.clusterDirectControl = clusterDirectControl;
  }

  /**
   * Getter for the question ID to enable.
   *
   * @return The question ID to enable.
   */
  @XmlAttribute(name = "question-enable-id")
  public String getQuestionEnableIDs() {

    // Emitted only for player marshalling; otherwise null, so the attribute is left out.
    if (!this.getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }

    return questionEnableID;
  }

  /**
   * Setter method for question ID that will be enabled or disabled.
   *
   * @param questionEnableID
   *          the ID of the question
   */
  public void setQuestionEnableIDs(final String questionEnableID) {

    this.questionEnableID = questionEnableID;
  }

  /**
   * Getter for the question direct control.
   *
   * @return The question direct control.
   */
  @XmlAttribute(name = "question-direct-control")
  public String getQuestionDirectControl() {

    // Emitted only for player marshalling; otherwise null, so the attribute is left out.
    if (!this.getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }

    return questionDirectControl;
  }


  /**
   * Setter method for question direct control for enable and disable.
   *
   * @param questionDirectControl
   *          direct control for question
   */
  public void
    setQuestionDirectControl(final String questionDirectControl) {

    this.questionDirectControl = questionDirectControl;
  }

  /**
   * Getter for the default value expression.
   *
   * @return The default value expression.
   */
  @XmlAttribute(name = "default-value-expression")
  public String getDefaultValueExpression() {

    return defaultValueExpression;
  }

  /**
   * Setter method for default value expression.
   *
   * @param defaultValueExpression
   *          the expression used to set the value
   */
  public void
    setDefaultValueExpression(final String defaultValueExpression) {

    this.defaultValueExpression = defaultValueExpression;
  }

  /**
   * Getter for the read only expression.
   *
   * @return The read only expression.
   */
  @XmlAttribute(name = "read-only-expression")
  public String getReadOnlyExpression() {

    return readOnlyExpression;
  }

  /**
   * Setter method for read-only expression.
   *
   * @param readOnlyExpression
   *          the expression to make question read-only
   */
  public void setReadOnlyExpression(final String readOnlyExpression) {

    this.readOnlyExpression = readOnlyExpression;
  }

  /**
   * Getter for the clear read only value attribute.
   *
   * @return clearReadOnlyValue
   *          a Boolean value indicating whether hidden or read-only
   *          question previous values should be cleared in a case when is
   *          was marked as visible or editable.
   */
  @XmlAttribute(name = "clear-read-only-value")
  public Boolean getClearReadOnlyValue() {

    // Returns null rather than FALSE so the attribute is written only when true; a false value
    // produces no attribute at all.
    if (clearReadOnlyValue) {
      return Boolean.TRUE;
    }

    return null;
  }

  /**
   * Setter method for clear read only value attribute.
   *
   * @param clearReadOnlyValue
   *          a Boolean value indicating whether hidden or read-only
   *          question previous values should be cleared in a case when is
   *          was marked as visible or editable.
   */
  public void setClearReadOnlyValue(final Boolean clearReadOnlyValue) {

    // A null (absent attribute) leaves the current value unchanged, so the field stays false by
    // default. Only an explicit FALSE resets a true value.
    if (clearReadOnlyValue != null) {
      this.clearReadOnlyValue = clearReadOnlyValue;
    }
  }

  /**
   * Getter for show field help attribute.
   *
   * @return showFieldHelp
   *           a Boolean value indicating whether field help is shown right
   *           below the field.
   */
  @XmlAttribute(name = "show-field-help")
  public boolean getShowFieldHelp() {

    return showFieldHelp;
  }

  /**
   * Setter method for show field help attribute.
   *
   * @param showFieldHelp
   *           a Boolean value indicating whether field help is shown right
   *           below the field.
   */
  public void setShowFieldHelp(final boolean showFieldHelp) {

    this.showFieldHelp = showFieldHelp;
  }

  /**
   * Get fully qualified ID for the question
   *
   * @return returns the fully qualified ID.
   */
  @Override
  public String getFullyQualifiedID() {

    // Unlike getQualifiedID, this does not check the entity name for null or empty before
    // prefixing. Example: "Person" and "age" give "Person.age".
    if (this.getControlQuestion()) {

      return this.getID();

    } else {

      return this.getEntityName() + "."
        + this.getID();
    }
  }

  /**
   * This method is used to get expression's variables, which are a name of
   * entity question, i.e. the format should be like this:
   * [childEntityName].[questionID]
   *
   * @return List of expression names.
   */
  @Override
  public List<String> getAllExpressionQuestionIDs()
    throws AppException {

    // The inherited identifiers come first, then those taken from the read-only expression.
    // Duplicates are not removed.
    List<String> returnExpressions = new ArrayList<String>();

    // Add some default expressions from the parent script element
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());

    // Get the IDs from the readOnlyExpression
    if (readOnlyExpression != null) {

      // Uses the mapped entity name, not getEntityName, to qualify bare identifiers.
      String entityName = this.getMappedEntityName();

      List<String> identifiers = IEGExpressionUtil
        .getExpressionIdentifiers(readOnlyExpression);

      for (String identifier : identifiers) {

        // For readOnlyExpression, if identifier doesn't contain parent name,
        // add one.
        if (identifier.indexOf(".") == -1 && entityName != null) {

          returnExpressions.add(entityName + "." + identifier);

        } else {

          returnExpressions.add(identifier);
        }

      }

    }

    return returnExpressions;
  }

  /**
   * Getter for the autoComplete attribute.
   *
   * @return autoComplete
   *           a String value indicating whether autoComplete should be turned
   *           On/Off.
   */
  @XmlAttribute(name = "auto-complete")
  public String getAutoComplete() {

    return autoComplete;
  }

  /**
   * Setter method for autoComplete attribute.
   *
   * @param autoComplete
   *          a String value indicating whether autoComplete should be turned
   *          On/Off.
   */
  public void setAutoComplete(final String autoComplete) {

    this.autoComplete = autoComplete;
  }
}
