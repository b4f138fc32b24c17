package norvora.ieg.definition.impl;

import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.impl.SectionIterator;
import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.validation.impl.SectionDefinitionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * A section of a script: a titled group of pages, loops, conditions and
 * callouts, ending with an optional summary page.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "section")
@XmlType(propOrder = { "title", "iconReference", "superElements" })
public class SectionDefinition extends ScriptElement implements Validatable {

  /** The section title. */
  private Text title;

  /** The section icon. */
  private IconReference iconReference;

  /** The expression telling whether the section is shown. */
  private String visible;

  /** The expression making the pages of the section read-only. */
  private String readOnlyExpression;

  /** The ID of the script the section comes from (id_version_type). */
  private String scriptID;

  /**
   * Gets the elements of the section for binding.
   *
   * @return the elements.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    return getElements();
  }

  /**
   * Sets the elements of the section.
   *
   * @param elements the elements.
   */
  public void setSuperElements(final List<ScriptElement> elements) {
    setElements(elements);
  }

  /**
   * Gets the section title.
   *
   * @return the title.
   */
  @XmlElement
  public Text getTitle() {
    return title;
  }

  /**
   * Sets the section title.
   *
   * @param title the title.
   */
  public void setTitle(final Text title) {
    this.title = title;
  }

  /**
   * Gets the section icon.
   *
   * @return the icon, or null.
   */
  @XmlElement(name = "icon")
  public IconReference getIconReference() {
    return iconReference;
  }

  /**
   * Sets the section icon.
   *
   * @param iconReference the icon.
   */
  public void setIconReference(final IconReference iconReference) {
    this.iconReference = iconReference;
  }

  /**
   * Gets the visibility expression.
   *
   * @return the expression, or null when always visible.
   */
  @XmlAttribute(name = "visible")
  public String getVisible() {
    return visible;
  }

  /**
   * Sets the visibility expression.
   *
   * @param visible the expression.
   */
  public void setVisible(final String visible) {
    this.visible = visible;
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
   * Gets the ID of the script the section comes from.
   *
   * @return the script ID, or null.
   */
  @XmlTransient
  public String getScriptID() {
    return scriptID;
  }

  /**
   * Sets the ID of the script the section comes from.
   *
   * @param scriptID the script ID.
   */
  public void setScriptID(final String scriptID) {
    this.scriptID = scriptID;
  }

  /**
   * Gets the summary page of the section.
   *
   * @return the summary page, or null.
   */
  @XmlTransient
  public SummaryPageDefinition getSummaryPage() {
    for (final ScriptElement element : getElements()) {
      if (element.isSummaryPage()) {
        return (SummaryPageDefinition) element;
      }
    }
    return null;
  }

  /**
   * Sets the summary page, which ends the section.
   *
   * @param summaryPage the summary page.
   */
  public void setSummaryPage(final SummaryPageDefinition summaryPage) {
    final SummaryPageDefinition current = getSummaryPage();
    if (current != null) {
      getElements().remove(current);
    }
    addElement(summaryPage);
  }

  /** {@inheritDoc} */
  @Override
  public boolean isSection() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public SectionIterator iterator(final PagePath fullPageID,
    final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {
    return new SectionIterator(this, fullPageID, execution, parentIterator);
  }

  /**
   * Returns the section title: the texts of the pages live in the pages'
   * own properties.
   */
  @Override
  public List<DisplayText> getTexts() {
    final List<DisplayText> texts = new ArrayList<>();
    if (title != null) {
      texts.add(title);
    }
    return texts;
  }

  /** Returns this section. */
  @Override
  public List<SectionDefinition> getAllSectionDefinitions() {
    final List<SectionDefinition> sections = new ArrayList<>();
    sections.add(this);
    return sections;
  }

  /**
   * Returns the runtime section of this section, with its page IDs and the
   * question IDs its expressions use.
   */
  @Override
  public List<IEGSection> getAllSections() throws AppException {
    final IEGSection section = new IEGSection(getInternalID());
    section.addPageIDs(getAllPages());
    for (final String id : getAllExpressionQuestionIDs()) {
      section.addExpressionQuestionID(id);
    }
    final List<IEGSection> sections = new ArrayList<>();
    sections.add(section);
    return sections;
  }

  /** Adds the question IDs of the visibility expression. */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {
    final List<String> ids = new ArrayList<>(super.getAllExpressionQuestionIDs());
    if (visible != null && !visible.trim().isEmpty()) {
      ids.addAll(IEGExpressionUtil.getExpressionIdentifiers(visible));
    }
    return ids;
  }

  /** {@inheritDoc} */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {
    return new SectionDefinitionValidator().getValidationDetails(this);
  }
}
