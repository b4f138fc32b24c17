package norvora.ieg.definition.impl;

import norvora.ieg.impl.AliasTextHelper;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A question answered by picking items from a list of entities: with no link
 * entity the answer is an attribute of each item entity, with a link entity
 * the answer links the items.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "list-question")
@XmlType(propOrder = { "label", "helpText", "hintText", "description",
  "itemLabel", "layout" })
public class ListQuestionDefinition extends ScriptElement {

  /** The question ID. */
  private String id;

  /** The entity linking the items, or null. */
  private String linkEntity;

  /** Whether only one item may be picked. */
  private boolean isSingleSelect;

  /** The display style, such as dropdown. */
  private String display;

  /** Whether an answer is required. */
  private boolean mandatory;

  /** The read-only expression. */
  private String readOnlyExpression;

  /** Whether the help shows below the field. */
  private boolean showFieldHelp;

  /** The data type of the answer. */
  private String dataType;

  /** The label. */
  private AliasText label;

  /** The help text. */
  private AliasText helpText;

  /** The hint text. */
  private Text hintText;

  /** The description. */
  private AliasText description;

  /** The label of each item. */
  private ItemDefinition itemLabel;

  /** The layout hints. */
  private LayoutDefinition layout;

  /**
   * Gets the question ID.
   *
   * @return the question ID.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return id;
  }

  /**
   * Sets the question ID.
   *
   * @param id the question ID.
   */
  public void setID(final String id) {
    this.id = id;
  }

  /**
   * Gets the entity linking the items.
   *
   * @return the link entity, or null.
   */
  @XmlAttribute(name = "link-entity")
  public String getLinkEntity() {
    return linkEntity;
  }

  /**
   * Sets the entity linking the items.
   *
   * @param linkEntity the link entity.
   */
  public void setLinkEntity(final String linkEntity) {
    this.linkEntity = linkEntity;
  }

  /**
   * Tells whether only one item may be picked.
   *
   * @return true for a single select list.
   */
  @XmlAttribute(name = "single-select")
  public boolean getIsSingleSelect() {
    return isSingleSelect;
  }

  /**
   * Sets whether only one item may be picked.
   *
   * @param isSingleSelect true for a single select list.
   */
  public void setIsSingleSelect(final boolean isSingleSelect) {
    this.isSingleSelect = isSingleSelect;
  }

  /**
   * Gets the display style.
   *
   * @return the display style, such as dropdown, or null.
   */
  @XmlAttribute(name = "display")
  public String getDisplay() {
    return display;
  }

  /**
   * Sets the display style.
   *
   * @param display the display style.
   */
  public void setDisplay(final String display) {
    this.display = display;
  }

  /**
   * Tells whether an answer is required.
   *
   * @return true when mandatory.
   */
  @XmlAttribute(name = "mandatory")
  public boolean getMandatory() {
    return mandatory;
  }

  /**
   * Sets whether an answer is required.
   *
   * @param mandatory true when mandatory.
   */
  public void setMandatory(final boolean mandatory) {
    this.mandatory = mandatory;
  }

  /**
   * Gets the read-only expression.
   *
   * @return the expression, or null.
   */
  @XmlAttribute(name = "read-only-expression")
  public String getReadOnlyExpression() {
    return readOnlyExpression;
  }

  /**
   * Sets the read-only expression.
   *
   * @param readOnlyExpression the expression.
   */
  public void setReadOnlyExpression(final String readOnlyExpression) {
    this.readOnlyExpression = readOnlyExpression;
  }

  /**
   * Tells whether the help shows below the field.
   *
   * @return the setting.
   */
  @XmlAttribute(name = "show-field-help")
  public boolean getShowFieldHelp() {
    return showFieldHelp;
  }

  /**
   * Sets whether the help shows below the field.
   *
   * @param showFieldHelp the setting.
   */
  public void setShowFieldHelp(final boolean showFieldHelp) {
    this.showFieldHelp = showFieldHelp;
  }

  /**
   * Gets the data type of the answer.
   *
   * @return the data type, or null.
   */
  public String getDataType() {
    return dataType;
  }

  /**
   * Binds the data-type attribute, marshalled only for the player.
   *
   * @return the data type, or null.
   */
  @XmlAttribute(name = "data-type")
  public String getDataTypeForBinding() {
    if (getScriptDefinition() == null
      || !getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }
    return dataType;
  }

  /**
   * Binds the data-type attribute.
   *
   * @param dataType the data type.
   */
  public void setDataTypeForBinding(final String dataType) {
    this.dataType = dataType;
  }

  /**
   * Sets the data type from the schema when the script sets none: the type
   * of the attribute the question answers.
   *
   * @param schema the datastore schema.
   * @throws AppException if the schema cannot be read.
   */
  public void setDataType(final Schema schema) throws AppException {
    if (dataType == null) {
      dataType = IEGUtil.getDataTypeForQuestion(id, getEntityName(), schema);
    }
  }

  /**
   * Gets the label.
   *
   * @return the label.
   */
  @XmlElement(name = "label")
  public AliasText getLabel() {
    return label;
  }

  /**
   * Sets the label.
   *
   * @param label the label.
   */
  public void setLabel(final AliasText label) {
    this.label = label;
  }

  /**
   * Gets the help text.
   *
   * @return the help text.
   */
  @XmlElement(name = "help-text")
  public AliasText getHelpText() {
    return helpText;
  }

  /**
   * Sets the help text.
   *
   * @param helpText the help text.
   */
  public void setHelpText(final AliasText helpText) {
    this.helpText = helpText;
  }

  /**
   * Gets the hint text.
   *
   * @return the hint text.
   */
  @XmlElement(name = "hint-text")
  public Text getHintText() {
    return hintText;
  }

  /**
   * Sets the hint text.
   *
   * @param hintText the hint text.
   */
  public void setHintText(final Text hintText) {
    this.hintText = hintText;
  }

  /**
   * Gets the description.
   *
   * @return the description.
   */
  @XmlElement(name = "description")
  public AliasText getDescription() {
    return description;
  }

  /**
   * Sets the description.
   *
   * @param description the description.
   */
  public void setDescription(final AliasText description) {
    this.description = description;
  }

  /**
   * Gets the label of each item.
   *
   * @return the item label.
   */
  @XmlElement(name = "item-label")
  public ItemDefinition getItemLabel() {
    return itemLabel;
  }

  /**
   * Sets the label of each item.
   *
   * @param itemLabel the item label.
   */
  public void setItemLabel(final ItemDefinition itemLabel) {
    this.itemLabel = itemLabel;
  }

  /**
   * Gets the layout hints.
   *
   * @return the layout.
   */
  @XmlElement(name = "layout")
  public LayoutDefinition getLayout() {
    return layout;
  }

  /**
   * Sets the layout hints.
   *
   * @param layout the layout.
   */
  public void setLayout(final LayoutDefinition layout) {
    this.layout = layout;
  }

  /**
   * Gets the alias texts of the label and the help text.
   *
   * @return the alias texts.
   */
  public List<AliasTextHelper> getAliasTexts() {
    return IEGUtil.getAliasText(label, helpText);
  }

  /** Returns {@code true}: this is a list question. */
  @Override
  public boolean isListQuestion() {
    return true;
  }

  /** Returns the question ID qualified by the entity. */
  @Override
  public String getFullyQualifiedID() {
    return getEntityName() + "." + id;
  }

  /** Returns the label, help, hint and description texts with aliases. */
  @Override
  public List<DisplayText> getTexts() {
    final List<DisplayText> texts = new ArrayList<>();
    for (final AliasText text : new AliasText[] {label, helpText,
      description }) {
      if (text != null) {
        texts.add(text);
        for (final AliasDefinition alias : text.getAliases()) {
          texts.addAll(alias.getTexts());
        }
      }
    }
    if (hintText != null) {
      texts.add(hintText);
    }
    texts.addAll(super.getTexts());
    return texts;
  }

  /**
   * Adds the question IDs of the read-only expression, the unqualified ones
   * qualified by the mapped entity.
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {
    final List<String> ids = new ArrayList<>(super.getAllExpressionQuestionIDs());
    if (readOnlyExpression != null) {
      final String entityName = getMappedEntityName();
      for (final String identifier : IEGExpressionUtil
        .getExpressionIdentifiers(readOnlyExpression)) {
        if (identifier.indexOf('.') == -1 && entityName != null) {
          ids.add(entityName + "." + identifier);
        } else {
          ids.add(identifier);
        }
      }
    }
    return ids;
  }

  /**
   * Links the item label to this question after unmarshalling.
   *
   * @param unmarshaller passed on.
   * @param parent passed on.
   */
  @Override
  void afterUnmarshal(final Unmarshaller unmarshaller, final Object parent) {
    if (itemLabel != null) {
      itemLabel.setParent(this);
    }
    super.afterUnmarshal(unmarshaller, parent);
  }
}
