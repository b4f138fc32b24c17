package norvora.ieg.definition.impl;

import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.UniqueID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * The base of every element of an IEG script definition: it holds the element
 * tree, the internal ID, the entity mapping and the attributes shared by all
 * elements, and collects information over the element and its descendants.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public abstract class ScriptElement {

  /** The internal ID, 0 until it is read from the script or assigned. */
  private long internalID;

  /** Whether the internal ID was assigned here rather than read. */
  private boolean hasInternalIDBeenSet;

  /** The entity this element maps to (the entity attribute). */
  private String mappedEntityName;

  /** The criteria selecting the mapped entities (the criteria attribute). */
  private String mappingCriteria;

  /** The fast-path attribute. */
  private boolean fastPath;

  /** The containing element, null for a top level element. */
  private ScriptElement parent;

  /** The script, set on top level elements. */
  private IEGScriptDefinition scriptDefinition;

  /** The child elements. */
  private final List<ScriptElement> elements = new ArrayList<>();

  /** The dependency links in which this element takes part. */
  private final List<DependencyLink> dependencyLinks = new ArrayList<>();

  /**
   * Gets the child elements (the live list).
   *
   * @return the child elements.
   */
  @XmlTransient
  public List<ScriptElement> getElements() {
    return elements;
  }

  /**
   * Replaces the child elements by the given ones, each getting this element
   * as parent.
   *
   * @param newElements the new child elements.
   */
  public void setElements(final List<ScriptElement> newElements) {
    final List<ScriptElement> copy = new ArrayList<>(newElements);
    elements.clear();
    for (final ScriptElement element : copy) {
      addElement(element);
    }
  }

  /**
   * Adds a child element and makes this element its parent.
   *
   * @param element the child element.
   */
  public void addElement(final ScriptElement element) {
    elements.add(element);
    element.setParent(this);
  }

  /**
   * Gets the containing element.
   *
   * @return the parent, or null for a top level element.
   */
  @XmlTransient
  public ScriptElement getParent() {
    return parent;
  }

  /**
   * Sets the containing element.
   *
   * @param parent the parent.
   */
  public void setParent(final ScriptElement parent) {
    this.parent = parent;
  }

  /**
   * Gets the script this element belongs to, through the top level element.
   *
   * @return the script, or null when the element is not in a script.
   */
  @XmlTransient
  public IEGScriptDefinition getScriptDefinition() {
    if (scriptDefinition == null && parent != null) {
      return parent.getScriptDefinition();
    }
    return scriptDefinition;
  }

  /**
   * Sets the script this element belongs to.
   *
   * @param scriptDefinition the script.
   */
  public void setScriptDefinition(
    final IEGScriptDefinition scriptDefinition) {
    this.scriptDefinition = scriptDefinition;
  }

  /**
   * Called by JAXB after unmarshalling: links the element to its parent and
   * its children to itself.
   *
   * @param unmarshaller not used.
   * @param parentObject the object containing this element.
   */
  void afterUnmarshal(final Unmarshaller unmarshaller,
    final Object parentObject) {
    if (parentObject instanceof ScriptElement) {
      parent = (ScriptElement) parentObject;
    }
    for (final ScriptElement element : elements) {
      element.setParent(this);
    }
  }

  /**
   * Gets the internal ID, assigning a new unique one when none is set yet.
   *
   * @return the internal ID.
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {
    if (internalID == 0L) {
      try {
        internalID = UniqueID.nextUniqueID();
        hasInternalIDBeenSet = true;
      } catch (final AppException e) {
        // No ID could be allocated; the internal ID stays unset.
      }
    }
    return internalID;
  }

  /**
   * Sets the internal ID.
   *
   * @param internalID the internal ID.
   */
  public void setInternalID(final long internalID) {
    this.internalID = internalID;
  }

  /**
   * Gets the internal ID as it is, without assigning one.
   *
   * @return the internal ID, 0 when unset.
   */
  @XmlTransient
  public long getActualInternalID() {
    return internalID;
  }

  /**
   * Tells whether the internal ID was assigned here rather than read from
   * the script, so that the script needs saving.
   *
   * @return true when the internal ID was assigned.
   */
  @XmlTransient
  public boolean getHasInternalIDBeenSet() {
    return hasInternalIDBeenSet;
  }

  /**
   * Gets the full ID: the internal IDs from the top level element down to
   * this one, joined by periods.
   *
   * @return the full ID.
   */
  @XmlTransient
  public String getFullID() {
    final String id = String.valueOf(getInternalID());
    if (parent == null) {
      return id;
    }
    return parent.getFullID() + "." + id;
  }

  /**
   * Gets the ID under which answers and expressions refer to this element.
   *
   * @return the full ID; questions qualify their ID by the entity.
   */
  @XmlTransient
  public String getFullyQualifiedID() {
    return getFullID();
  }

  /**
   * Gets the entity this element itself maps to.
   *
   * @return the entity name, or null.
   */
  @XmlAttribute(name = "entity")
  public String getMappedEntityName() {
    return mappedEntityName;
  }

  /**
   * Sets the entity this element maps to.
   *
   * @param mappedEntityName the entity name.
   */
  public void setMappedEntityName(final String mappedEntityName) {
    this.mappedEntityName = mappedEntityName;
  }

  /**
   * Gets the entity of this element, inherited from the nearest ancestor
   * that maps one when the element maps none itself.
   *
   * @return the entity name, or null.
   */
  @XmlTransient
  public String getEntityName() {
    if (mappedEntityName == null && parent != null) {
      return parent.getEntityName();
    }
    return mappedEntityName;
  }

  /**
   * Sets the entity this element maps to.
   *
   * @param entityName the entity name.
   */
  public void setEntityName(final String entityName) {
    this.mappedEntityName = entityName;
  }

  /**
   * Gets the criteria selecting the mapped entities.
   *
   * @return the criteria expression, or null.
   */
  @XmlAttribute(name = "criteria")
  public String getMappingCriteria() {
    return mappingCriteria;
  }

  /**
   * Sets the criteria selecting the mapped entities.
   *
   * @param mappingCriteria the criteria expression.
   */
  public void setMappingCriteria(final String mappingCriteria) {
    this.mappingCriteria = mappingCriteria;
  }

  /**
   * Binds the fast-path attribute, marshalled only when set.
   *
   * @return true, or null when not set.
   */
  @XmlAttribute(name = "fast-path")
  public Boolean getFastPathForBinding() {
    return fastPath ? Boolean.TRUE : null;
  }

  /**
   * Binds the fast-path attribute.
   *
   * @param fastPath the attribute value.
   */
  public void setFastPathForBinding(final Boolean fastPath) {
    this.fastPath = fastPath != null && fastPath;
  }

  /**
   * Gets the links of the dependencies this element takes part in.
   *
   * @return the live list of links.
   */
  @XmlTransient
  public List<DependencyLink> getDependencyLinks() {
    return dependencyLinks;
  }

  /**
   * Gets the dependency links whose source is this element or one of its
   * descendants.
   *
   * @return the links.
   */
  @XmlTransient
  public List<DependencyLink> getDescendantDependency() {
    final List<DependencyLink> links = new ArrayList<>();
    for (final ScriptElement element : getAllElements()) {
      for (final DependencyLink link : element.getDependencyLinks()) {
        if (link.getSource() == element) {
          links.add(link);
        }
      }
    }
    return links;
  }

  /**
   * Gets the descendants indexed by their internal ID.
   *
   * @return the map from internal ID to element.
   */
  @XmlTransient
  public Map<String, ScriptElement> getElementsIndex() {
    final Map<String, ScriptElement> index = new HashMap<>();
    for (final ScriptElement element : elements) {
      index.put(String.valueOf(element.getInternalID()), element);
      index.putAll(element.getElementsIndex());
    }
    return index;
  }

  /**
   * Gets the summary pages among the descendants indexed by internal ID.
   *
   * @return the map from internal ID to summary page.
   */
  @XmlTransient
  public Map<String, ScriptElement> getSummaryPagesIndex() {
    final Map<String, ScriptElement> index = new HashMap<>();
    for (final ScriptElement element : getAllChildren()) {
      if (element.isSummaryPage()) {
        index.put(String.valueOf(element.getInternalID()), element);
      }
    }
    return index;
  }

  /**
   * Gets this element and all its descendants, parents before children.
   *
   * @return the elements.
   */
  @XmlTransient
  public List<ScriptElement> getAllElements() {
    final List<ScriptElement> all = new ArrayList<>();
    all.add(this);
    all.addAll(getAllChildren());
    return all;
  }

  /**
   * Gets all descendants, parents before children.
   *
   * @return the descendants.
   */
  @XmlTransient
  public List<ScriptElement> getAllChildren() {
    final List<ScriptElement> all = new ArrayList<>();
    for (final ScriptElement element : elements) {
      all.addAll(element.getAllElements());
    }
    return all;
  }

  /**
   * Gets the loops among this element and its descendants.
   *
   * @return the loops.
   */
  @XmlTransient
  public List<ScriptElement> getLoops() {
    final List<ScriptElement> loops = new ArrayList<>();
    for (final ScriptElement element : getAllElements()) {
      if (element.isLoop()) {
        loops.add(element);
      }
    }
    return loops;
  }

  /**
   * Gets the conditions among this element and its descendants, leaving out
   * summary pages.
   *
   * @return the conditions.
   */
  @XmlTransient
  public List<ScriptElement> getConditionsExcludeSummary() {
    final List<ScriptElement> conditions = new ArrayList<>();
    if (isSummaryPage()) {
      return conditions;
    }
    if (isCondition()) {
      conditions.add(this);
    }
    for (final ScriptElement element : elements) {
      conditions.addAll(element.getConditionsExcludeSummary());
    }
    return conditions;
  }

  /**
   * Gets the identifiers of the subscripts referenced below this element.
   *
   * @return the subscript identifiers.
   */
  @XmlTransient
  public List<IEGScriptIdentifier> getAllSubscriptIDs() {
    final List<IEGScriptIdentifier> ids = new ArrayList<>();
    for (final ScriptElement element : elements) {
      ids.addAll(element.getAllSubscriptIDs());
    }
    return ids;
  }

  /**
   * Gets the action links defined below this element.
   *
   * @return the action links.
   */
  @XmlTransient
  public List<ActionLink> getActionLinks() {
    final List<ActionLink> links = new ArrayList<>();
    for (final ScriptElement element : elements) {
      links.addAll(element.getActionLinks());
    }
    return links;
  }

  /**
   * Gets the runtime sections for the sections below this element.
   *
   * @return the sections.
   * @throws AppException if an expression cannot be parsed.
   */
  public List<IEGSection> getAllSections() throws AppException {
    final List<IEGSection> sections = new ArrayList<>();
    for (final ScriptElement element : elements) {
      sections.addAll(element.getAllSections());
    }
    return sections;
  }

  /**
   * Gets the section definitions below this element.
   *
   * @return the sections, or null when there are none.
   */
  @XmlTransient
  public List<SectionDefinition> getAllSectionDefinitions() {
    final List<SectionDefinition> sections = new ArrayList<>();
    for (final ScriptElement element : elements) {
      final List<SectionDefinition> childSections = element.getAllSectionDefinitions();
      if (childSections != null) {
        sections.addAll(childSections);
      }
    }
    return sections.isEmpty() ? null : sections;
  }

  /**
   * Gets the pages below this element.
   *
   * @return the pages.
   */
  @XmlTransient
  public List<QuestionPageDefinition> getAllPages() {
    final List<QuestionPageDefinition> pages = new ArrayList<>();
    for (final ScriptElement element : elements) {
      pages.addAll(element.getAllPages());
    }
    return pages;
  }

  /**
   * Gets the texts of the children.
   *
   * @return the texts.
   */
  @XmlTransient
  public List<DisplayText> getTexts() {
    final List<DisplayText> texts = new ArrayList<>();
    for (final ScriptElement element : elements) {
      texts.addAll(element.getTexts());
    }
    return texts;
  }

  /**
   * Gets the question IDs used by the expressions of the descendants.
   *
   * @return the question IDs.
   * @throws AppException if an expression cannot be parsed.
   */
  public List<String> getAllExpressionQuestionIDs() throws AppException {
    final List<String> ids = new ArrayList<>();
    for (final ScriptElement element : elements) {
      ids.addAll(element.getAllExpressionQuestionIDs());
    }
    return ids;
  }

  /**
   * Gets the validation errors of this element; none by default.
   *
   * @return the validation errors.
   * @throws AppException on a validation failure.
   * @throws InformationalException on a validation failure.
   */
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {
    return new ArrayList<>();
  }

  /**
   * Returns an iterator over the pages and callouts below this element.
   *
   * @param fullPageID the page path being visited, or null.
   * @param execution the script execution.
   * @param parentIterator the iterator of the parent element.
   * @return the iterator.
   */
  public ScriptElementIterator iterator(final PagePath fullPageID,
    final IEGScriptExecution execution,
    final ScriptElementIterator parentIterator) {
    return new ScriptElementIterator(this, fullPageID, execution,
      parentIterator) {
    };
  }

  /**
   * Tells whether the element is on the fast path, itself or through an
   * ancestor.
   *
   * @return true when on the fast path.
   */
  public boolean isFastPath() {
    return fastPath || (parent != null && parent.isFastPath());
  }

  /** @return whether this is a cluster. */
  public boolean isCluster() {
    return false;
  }

  /** @return whether this is a column. */
  public boolean isColumn() {
    return false;
  }

  /** @return whether this is a condition. */
  public boolean isCondition() {
    return false;
  }

  /** @return whether this is a container. */
  public boolean isContainer() {
    return false;
  }

  /** @return whether this is a custom output. */
  public boolean isCustomOutput() {
    return false;
  }

  /** @return whether this is a display text. */
  public boolean isDisplayText() {
    return false;
  }

  /** @return whether this is an explainer. */
  public boolean isExplainer() {
    return false;
  }

  /** @return whether this is a footer field. */
  public boolean isFooterField() {
    return false;
  }

  /** @return whether this is a footer row. */
  public boolean isFooterRow() {
    return false;
  }

  /** @return whether this is a list. */
  public boolean isList() {
    return false;
  }

  /** @return whether this is a list question. */
  public boolean isListQuestion() {
    return false;
  }

  /** @return whether this is a loop. */
  public boolean isLoop() {
    return false;
  }

  /** @return whether this is a page. */
  public boolean isPage() {
    return false;
  }

  /** @return whether this is the content page of a quick-add list. */
  public boolean isPageContent() {
    return false;
  }

  /** @return whether this is a question. */
  public boolean isQuestion() {
    return false;
  }

  /** @return whether this is a quick-add list. */
  public boolean isQuickAddList() {
    return false;
  }

  /** @return whether this is a relationship page. */
  public boolean isRelationship() {
    return false;
  }

  /** @return whether this is a relationship summary list. */
  public boolean isRelationshipSummary() {
    return false;
  }

  /** @return whether this is a section. */
  public boolean isSection() {
    return false;
  }

  /** @return whether this is a set-attribute. */
  public boolean isSetAttribute() {
    return false;
  }

  /** @return whether this is a skip field. */
  public boolean isSkipField() {
    return false;
  }

  /** @return whether this is a subscript reference. */
  public boolean isSubscript() {
    return false;
  }

  /** @return whether this is a summary page. */
  public boolean isSummaryPage() {
    return false;
  }
}
