package norvora.ieg.definition.impl;

import norvora.ieg.impl.DependencyLink;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.PageIterator;
import norvora.ieg.impl.ScriptElementIterator;
import norvora.ieg.utility.impl.PagePath;
import norvora.ieg.validation.impl.QuestionPageDefinitionValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * QuestionPageDefinition defines the contents of a single page within the
 * Interview Engine system.
 *
 * Use #iterator to traverse the structure.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "question-page")
@XmlType(propOrder = {
  "title",
  "subtitle",
  "description",
  "iconReference",
  "helpText",
  "legislation",
  "policy",
  "setAttributes",
  "nextButtonLabel",
  "superElements",
})
public class QuestionPageDefinition extends ScriptElement implements Validatable {

  private String id;
  private Text title;
  private Text subtitle;
  private Text description;
  private Text helpText;
  private Text policy;
  private Text legislation;
  private IconReference iconReference;
  private List<SetAttribute> setAttributes;
  private int progress;
  private Boolean showPersonTabs;
  // Null means the attribute was not given. getReadOnly reads null as false.
  private Boolean readOnly;
  private boolean showBackButton = true;
  private boolean showExitButton = false;
  private boolean showSaveExitButton = true;
  private boolean showNextButton = true;
  private String readOnlyExpression;
  private boolean setFocus = true;
  private boolean hasClusterVisibleID;
  private boolean hasQuestionEnableID;
  private Text nextButtonLabel;
  // Not bound from the interview XML; only marshalled for the player.
  private String scriptID;
  
  public QuestionPageDefinition() {
    // Starts empty, so getters and loops do not meet a null list unless setSetAttributes is given
    // null.
    setAttributes = new ArrayList<>();
  }

  /**
   * Gets id.
   *
   * @return the id.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return this.id;
  }

  /**
   * Sets id.
   *
   * @param id the id.
   */
  public void setID(String id) {
    this.id = id;
  }

  /**
   * Gets all super elements contained within this page.
   *
   * @return the super elements.
   */
  @XmlAnyElement(lax = true)
  public List<ScriptElement> getSuperElements() {
    // The any-element list is the inherited element list, so lax-unmarshalled child elements
    // become this page's elements.
    return getElements();
  }
  
  /**
   * Sets all the super elements contained within this page.
   *
   * @param elements the super elements.
   */
  public void setSuperElements(List<ScriptElement> elements) {
    setElements(elements);
  }

  /**
   * Gets the title of this page.
   *
   * @return the title text.
   */
  @XmlElement
  public Text getTitle() {
    return title;
  }

  /**
   * Sets the title of this page.
   *
   * @param title the title text.
   */
  public void setTitle(Text title) {
    this.title = title;
  }

  /**
   * Gets the subtitle of this page.
   *
   * @return the subtitle text.
   */
  @XmlElement
  public Text getSubtitle() {
    return subtitle;
  }

  /**
   * Sets the subtitle of the page.
   *
   * @param subtitle the subtitle text.
   */
  public void setSubtitle(Text subtitle) {
    this.subtitle = subtitle;
  }

  /**
   * Gets the page description text.
   *
   * @return the description text.
   */
  @XmlElement
  public Text getDescription() {
    return description;
  }
  
  /**
   * Sets the description of the page.
   *
   * @param description the description text.
   */
  public void setDescription(Text description) {
    this.description = description;
  }

  /**
   * Gets the helpText of this page.
   *
   * @return the helpText text.
   */
  @XmlElement(name = "help-text")
  public Text getHelpText() {
    return helpText;
  }

  /**
   * Sets the helpText of the page.
   *
   * @param helpText the helpText text.
   */
  public void setHelpText(Text helpText) {
    this.helpText = helpText;
  }

  /**
   * Gets the policy text of this page.
   *
   * @return the policy text.
   */
  @XmlElement
  public Text getPolicy() {
    return policy;
  }

  /**
   * Sets the policy of the page.
   *
   * @param policyLink the policy text.
   */
  public void setPolicy(Text policyLink) {
    this.policy = policyLink;
  }

  /**
   * Gets the legislation text of this page.
   *
   * @return the legislation text.
   */
  @XmlElement
  public Text getLegislation() {
    return legislation;
  }

  /**
   * Sets the legislation of the page.
   *
   * @param legislationLink the legislation text.
   */
  public void setLegislation(Text legislationLink) {
    this.legislation = legislationLink;
  }

  /**
   * Gets a reference to the icon to be displayed for this page.
   *
   * @return icon reference
   */
  @XmlElement(name = "icon")
  public IconReference getIconReference() {
    return iconReference;
  }

  /**
   * Sets an icon reference.
   * @param iconReference the icon to display.
   */
  public void setIconReference(IconReference iconReference) {
    this.iconReference = iconReference;
  }

  /**
   * Returns {@code true} indicating this is a page.
   */
  @Override
  public boolean isPage() {
    return true;
  }

  @Override
  public PageIterator iterator(PagePath fullPageID, IEGScriptExecution execution,
      ScriptElementIterator parentIterator) {
    // Each call creates a new iterator bound to the given path, execution and parent iterator.
    return new PageIterator(this, fullPageID, execution, parentIterator);
  }

  /** {@inheritDoc} */
  @Override
  public List<DisplayText> getTexts() {
    // Texts are added in a fixed order: subtitle, description, help text, title, legislation,
    // policy, next button label, then inherited texts. Null texts are skipped.
    List<DisplayText> returnTexts = new ArrayList<>();
    if (subtitle != null) {
      returnTexts.add(subtitle);
    }

    if (description != null) {
      returnTexts.add(description);
    }

    if (helpText != null) {
      returnTexts.add(helpText);
    }

    if (title != null) {
      returnTexts.add(title);
    }

    if (legislation != null) {
      returnTexts.add(legislation);
    }

    if (policy != null) {
      returnTexts.add(policy);
    }
    
    if(nextButtonLabel != null) {
      returnTexts.add(nextButtonLabel);
    }

    returnTexts.addAll(super.getTexts());
    return returnTexts;
  }

  @Override
  public boolean isSummaryPage() {
    return false;
  }

  /**
   * See if the list of identifiers are on this page
   *
   * @param identifiers the list of questions to look for.
   *
   * @return true if any of the questions are on this page.
   */
  public boolean questionOnCurrentPage(List<String> identifiers)
    throws AppException {

    // Includes combo box keys as well as question and list question IDs.
    final List<String> questionIDs = getAllQuestionIDsOnPage();

    // With no dot, indexOf gives -1, so the substring starts at 0 and the whole ID is compared.
    // "s1.q2" compares as "q2", and "a.b.c" as "b.c".
    for (String fullID : identifiers) {
      // Drop the script ID from each one - as the page is only within
      // the current script.
      String id = fullID.substring(fullID.indexOf(".") + 1, fullID.length());

      if (questionIDs.contains(id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns all questions defined in a particular script element.
   *
   * @param parentElement the parent element of the questions.
   * @param questionType is the type of the question (ie ListQuestion or Question)
   *
   * @return all questions child of the script element
   */
  public List<ScriptElement> getAllQuestionsInScriptElement(
    ScriptElement parentElement, String questionType) {

    // questionType must be exactly "Question" or "ListQuestion". Any other value only recurses and
    // yields an empty list.
    List<ScriptElement> questions = new ArrayList<>();

    for (ScriptElement element : parentElement
      .getElements()) {
      if (questionType.equals("Question") && element.isQuestion()) {
        final QuestionDefinition question = (QuestionDefinition) element;
        questions.add(question);

      } else if (questionType.equals("ListQuestion") && element.isListQuestion()) {
        final ListQuestionDefinition listQuestion = (ListQuestionDefinition) element;
        questions.add(listQuestion);

      } else if (element.getElements().size() > 0) {
        // Results found deeper are inserted at the front, so the list is not in document order. A
        // matched element is not searched further.
        questions
          .addAll(0, getAllQuestionsInScriptElement(element, questionType));
      }
    }

    return questions;
  }

  /**
   * Returns all QuestionDefinitions and ListQuestionDefinitions defined in a particular script element.
   *
   * @param currentScriptElement The parent ScriptElement.
   *
   * @return All QuestionDefinitions and ListQuestionDefinitions defined in a particular script element.
   */
  public List<ScriptElement> getAllQuestionsInPage(ScriptElement currentScriptElement) {

    // Stops at questions and list questions, so questions inside them are not returned. Order
    // follows the document.
    final List<ScriptElement> questions = new ArrayList<>();

    for (final ScriptElement element : currentScriptElement.getElements()) {

      if (element.isQuestion() || element.isListQuestion()) {
        questions.add(element);

      } else if (element.getElements().size() > 0) {

        questions.addAll(getAllQuestionsInPage(element));
      }
    }
    return questions;
  }

  /**
   * Returns all ClusterDefinitions defined in a particular script element.
   *
   * @param currentScriptElement The parent ScriptElement.
   *
   * @return All ClusterDefinitions defined in a particular script element.
   */
  public List<ScriptElement> getAllClustersInPage(ScriptElement currentScriptElement) {

    // A matched cluster is not searched, so clusters nested inside another cluster are not
    // returned.
    final List<ScriptElement> clusters = new ArrayList<>();

    for (final ScriptElement element : currentScriptElement.getElements()) {

      if (element.isCluster()) {
        clusters.add(element);

      } else if (element.getElements().size() > 0) {

        clusters.addAll(getAllClustersInPage(element));
      }
    }
    return clusters;
  }

  /**
   * Returns the IDs of all clusters on this page.
   *
   * @return The IDs of all clusters on this page.
   */
  public List<String> getAllPageElementsIDs() {

    // IDs only of the outermost clusters returned by getAllClustersInPage.
    final List<String> pageElements = new ArrayList<>();

    for (final ScriptElement element : getAllClustersInPage(this)) {

      if (element.isCluster()) {
        pageElements.add(((ClusterDefinition) element).getID());

      }
    }
    return pageElements;
  }

  /**
   * Returns all multi-select questions defined in a particular script element.
   *
   * @param currentScriptElement the parent element of the questions.
   *
   * @return all questions child of the script element
   */
  public List<QuestionDefinition> getAllMultiSelectListQuestionsInPage(
    ScriptElement currentScriptElement) {

    // Only QuestionDefinition elements with multi-select set are returned. A question is never
    // searched for children, whether or not it matches.
    final List<QuestionDefinition> questions = new ArrayList<>();

    for (final ScriptElement element : currentScriptElement.getElements()) {

      if (element.isQuestion()) {

        final QuestionDefinition currentQuestion = (QuestionDefinition) element;

        if ((currentQuestion).getMultiSelect()) {
          questions.add((QuestionDefinition) element);
        }
      } else if (element.getElements().size() > 0) {

        questions.addAll(getAllMultiSelectListQuestionsInPage(element));
      }
    }
    return questions;
  }

  /**
   * Returns all questions and columns defined in a particular script element.
   *
   * @param currentScriptElement the parent element of the questions.
   *
   * @return all questions and columns child of the script element
   */
  public List<ScriptElement> getAllQuestionsAndColumnsInPage(
    ScriptElement currentScriptElement) {

    final List<ScriptElement> questionsAndColumns = new ArrayList<>();

    for (ScriptElement element : currentScriptElement.getElements()) {

      if (element.isQuestion()) {
        questionsAndColumns.add(element);

      } else if (element.isListQuestion()) {
        final ListQuestionDefinition listQuestion = (ListQuestionDefinition) element;

        // List questions with a link entity are left out and are not searched for children.
        if (StringUtil.isNullOrEmpty(listQuestion.getLinkEntity())) {
          questionsAndColumns.add(element);
        }
      } else if (element.isColumn()) {
        questionsAndColumns.add(element);

      } else if (element.getElements().size() > 0) {
        questionsAndColumns.addAll(getAllQuestionsAndColumnsInPage(element));
      }
    }
    return questionsAndColumns;
  }

  /**
   * Gets all Set Attribute elements on this page.
   *
   * @return This page's set attributes.
   */
  @XmlElement(name = "set-attribute")
  public List<SetAttribute> getSetAttributes() {
    // Set attributes are not marshalled out for the player.
    if (!setAttributes.isEmpty() && getScriptDefinition().getPlayerMarshaling()) {
      // A new empty list, so the player output carries no set-attribute elements and the page's
      // own list is untouched. The emptiness test comes first, so getScriptDefinition is only
      // called when there is something to hide.
      return new ArrayList<>();
    }

    return setAttributes;
  }

  /**
   * Sets the Set Attribute elements.
   *
   * @param setAttributes the Set Attribute elements.
   */
  public void setSetAttributes(List<SetAttribute> setAttributes) {
    this.setAttributes = setAttributes;
  }

  public void addSetAttribute(SetAttribute setAttribute) {
    setAttributes.add(setAttribute);
    // Each set attribute must point back to this page.
    setAttribute.setParent(this);
  }

  /**
   * A callback that JAXB calls after the object has been unmarshalled.
   * @param u the unmarshaller
   * @param parent
   */
  @Override
  void afterUnmarshal(Unmarshaller u, Object parent) {
    // JAXB fills the list through the field without calling addSetAttribute, so parent links are
    // set here.
    for (SetAttribute setAttribute : setAttributes) {
      setAttribute.setParent(this);
    }
    super.afterUnmarshal(u, parent);
  }

  /**
   * Gets the progress value of this page.
   *
   * @return the progress value.
   */
  @XmlAttribute
  public int getProgress() {
    return progress;
  }

  /**
   * Sets the progress value.
   *
   * @see #getProgress()
   *
   * @param progress the progress.
   */
  public void setProgress(int progress) {
    this.progress = progress;
  }

  /**
   * Indicates whether person tabs are enabled on the page.
   * @return the setting.
   */
  @XmlAttribute(name = "show-person-tabs")
  public Boolean getShowPersonTabs() {
    return showPersonTabs;
  }

  /**
   * Sets whether the person tabs should be shown.
   * @param showPersonTabs the setting.
   * @see #getShowPersonTabs()
   */
  public void setShowPersonTabs(Boolean showPersonTabs) {
    this.showPersonTabs = showPersonTabs;
  }

  /**
   * Should this page be displayed as read-only
   * <pre>
   * &lt;question-page read-only="true" /&gt;
   *               or
   * &lt;question-page read-only="false" /&gt;
   * </pre>
   * @return true if the page is read-only, otherwise false;
   */
  public boolean getReadOnly() {

    // A page with no read-only attribute is treated as editable.
    if (readOnly == null) {
      return false;
    } else {
      return readOnly;
    }
  }
  
  /**
   * Should this page be displayed as read-only
   * <pre>
   * &lt;question-page read-only="true" /&gt;
   *               or
   * &lt;question-page read-only="false" /&gt;
   * </pre>
   * @return the setting.
   */
  @XmlAttribute(name = "read-only")
  public Boolean getReadOnlyForBinding() {
    // Returns the raw Boolean, so an absent attribute stays absent when marshalled back out.
    if (isSummaryPage()) {
      // Not marshalled out for summary pages.
      return null;
    }
    
    // Omitted for the player, which gets read-only information through other attributes.
    if(getScriptDefinition().getPlayerMarshaling()) {
      // Not marshalled out for the player.
      return null;
    }
    
    return readOnly;
  }

  /**
   * Sets whether this page should be read-only.
   *
   * @param readOnly the setting.
   */
  public void setReadOnlyForBinding(Boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * Specifies if the "back" button should be displayed for this page.
   * Default is true.
   *
   * @return the setting
   */
  @XmlAttribute(name = "show-back-button")
  public boolean getShowBackButton() {
    return showBackButton;
  }

  /**
   * Sets whether or not the back button should be displayed on this page.
   *
   * @param showBackButton the setting.
   */
  public void setShowBackButton(boolean showBackButton) {
    this.showBackButton = showBackButton;
  }

  /**
   * Specifies if the "exit" button should be displayed for this page.
   * Default is false.
   *
   * @return the setting
   */
  @XmlAttribute(name = "show-exit-button")
  public boolean getShowExitButton() {
    return showExitButton;
  }

  /**
   * Sets whether or not the exit button should be displayed on this page.
   *
   * @param showExitButton the setting.
   */
  public void setShowExitButton(boolean showExitButton) {
    this.showExitButton = showExitButton;
  }

  /**
   * Specifies if the "save and exit" button should be displayed for this page.
   * Default is true.
   *
   * @return the setting
   */
  @XmlAttribute(name = "show-save-exit-button")
  public boolean getShowSaveExitButton() {
    return showSaveExitButton;
  }

  /**
   * Sets whether or not the save and exit button should be displayed on this page.
   *
   * @param showSaveExitButton the setting.
   */
  public void setShowSaveExitButton(boolean showSaveExitButton) {
    this.showSaveExitButton = showSaveExitButton;
  }

  /**
   * Specifies if the "next" button should be displayed for this page.
   * Default is true.
   *
   * @return the setting
   */
  @XmlAttribute(name = "show-next-button")
  public boolean getShowNextButton() {
    return showNextButton;
  }

  /**
   * Sets whether or not the next button should be displayed on this page.
   *
   * @param showNextButton the setting.
   */
  public void setShowNextButton(boolean showNextButton) {
    this.showNextButton = showNextButton;
  }

  /**
   * Specifies if focus should be set on this page.
   * Default is true.
   *
   * @return the setting
   */
  @XmlAttribute(name = "set-focus")
  public boolean getSetFocus() {
    return setFocus;
  }

  /**
   * Sets whether or not the page should set focus.
   *
   * @param setFocus the setting.
   */
  public void setSetFocus(boolean setFocus) {
    this.setFocus = setFocus;
  }

  /** {@inheritDoc} */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {

    List<String> returnExpressions = new ArrayList<>();
    // Set attribute expressions are resolved against the mapped entity name. The name is fetched
    // once, and only when there are set attributes.
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());
    
    if(setAttributes.size() > 0) {
      String entityName = getMappedEntityName();
      for(SetAttribute setAttribute: setAttributes) {
        returnExpressions
          .addAll(setAttribute.getAllExpressionQuestionIDs(entityName));
      }
    }
    
    return returnExpressions;
  }

  /**
   * Gets all pages, which is only this page.
   *
   * @return a list containing this page.
   */
  @Override
  public List<QuestionPageDefinition> getAllPages() {
    final List<QuestionPageDefinition> returnList = new ArrayList<>();
    returnList.add(this);
    return returnList;
  }
  
  /**
   * This method gets the all Question and listQuestion IDs on the QuestionPage object.
   * For questions with a combo box that has a key, the key is included as well.
   *
   * @return A list of Question and listQuestion IDs.
   *
   */
  private List<String> getAllQuestionIDsOnPage() {

    // For each question, its combo box key comes before its own ID. All list question IDs follow
    // all question IDs. The same ID can appear more than once.
    final List<String> questionIDs = new ArrayList<>();
    List<ScriptElement> questions = new ArrayList<>();

    questions.addAll(getAllQuestionsInScriptElement(this, "Question"));

    for (ScriptElement element : questions) {

      if (element.isQuestion()) {

        final QuestionDefinition question = (QuestionDefinition) element;

        final ComboBoxDefinition comboBoxDefinition = question.getComboBox();

        // Include the combo box key, if any.
        if (null != comboBoxDefinition
          && !StringUtil.isNullOrEmpty(comboBoxDefinition.getKey())) {
          questionIDs.add(comboBoxDefinition.getKey());
        }

        questionIDs.add(question.getID());
      }
    }

    questions = new ArrayList<>();

    questions.addAll(getAllQuestionsInScriptElement(this, "ListQuestion"));

    for (ScriptElement element : questions) {

      if (element.isListQuestion()) {

        final ListQuestionDefinition question = (ListQuestionDefinition) element;
        questionIDs.add(question.getID());
      }
    }
    return questionIDs;
  }
  
  @XmlTransient
  public String getScriptID() {
    return scriptID;
  }

  public void setScriptID(String scriptID) {
    this.scriptID = scriptID;
  }
  
  @XmlAttribute(name = "script-id")
  public String getScriptIDForBinding() {
    // script-id is written only during player marshalling. getScriptID is @XmlTransient, so the
    // value is not bound twice.
    if(!getScriptDefinition().getPlayerMarshaling()) {
      // Don't marshal out if not generating
      return null;
    }
    
    return scriptID;
  }
  
  public void setScriptIDForBinding(String scriptID) {
    this.scriptID = scriptID;
  }
  
  /**
   * Get the validation details for this page.
   *
   * @return List of validation details.
   */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {

    List<ValidationError> validationDetailsList = new ArrayList<>();

    // The validator's result is copied into a new list.
    validationDetailsList.addAll(new QuestionPageDefinitionValidator()
      .getValidationDetails(this));

    return validationDetailsList;
  }
  
  /**
   * Gets the optional read-only expression of this page.
   *
   * @return the read-only expression.
   */
  @XmlAttribute(name = "read-only-expression")
  public String getReadOnlyExpression() {
    return readOnlyExpression;
  }

  /**
   * Set the read-only expression.
   * 
   * @param readOnlyExpression the read-only expression.
   */
  public void setReadOnlyExpression(String readOnlyExpression) {
    this.readOnlyExpression = readOnlyExpression;
  }
  
  /**
   * Returns the next button label.
   * @return the nextButtonLabel
   */
  @XmlElement(name = "next-button-label")
  public Text getNextButtonLabel() {
    return nextButtonLabel;
  }

  /**
   * Sets the next button label. 
   * @param nextButtonLabel the nextButtonLabel to set
   */
  public void setNextButtonLabel(Text nextButtonLabel) {
    this.nextButtonLabel = nextButtonLabel;
  }
  
  // Returns the dependencies of this page whose target lies outside this page.
  public List<DependencyLink> getDependenciesFromPage() {
    List<DependencyLink> returnElements = new ArrayList<>();
    
    for(DependencyLink dependency: getDescendantDependency()) {
      boolean samePage = false;
      // Walks up from the target by reference. A null target skips the walk, so its link is
      // counted as leaving the page.
      ScriptElement parent = dependency.getTarget();
      
      while (parent != null) {
        if(parent == this) {
          samePage = true;
          break;
        }
        parent = parent.getParent();
      }
      
      if(!samePage) {
        returnElements.add(dependency);
      }
    }
    
    return returnElements;
  }
  /*
   * Returns all the dependency links whose source is the page, one of its
   * descendants, or one of its set attributes.
   * 
   */
  @Override
  public List<DependencyLink> getDescendantDependency() {
    List<DependencyLink> returnElements = new ArrayList<>();
    
    // Check if the current element is a source of the dependency link.
    for(DependencyLink dependency : getDependencyLinks()) {
      // A link is kept only when it is stored on its own source. Links stored on an element but
      // sourced elsewhere are ignored.
      if(dependency.getSource().equals(this)) {
        returnElements.add(dependency);
      }
    }

    // Check if any of the children are a source of a dependency link.
    for(ScriptElement element : getAllChildren()) {
      for(DependencyLink dependency : element.getDependencyLinks()) {
        if(dependency.getSource().equals(element)) {
          returnElements.add(dependency);
        }
      }
    }
    
    // Check if any of the page's set attributes is a source to a dependency link.
    for(SetAttribute setAttribute : setAttributes) {
      for(DependencyLink dependency : setAttribute.getDependencyLinks()) {
        if(dependency.getSource().equals(setAttribute)) {
          returnElements.add(dependency);
        }
      }
    }
    return returnElements;
  }
  
  /**
   * Set whether or not the page has cluster visible ID's.
   * @param hasClusterVisibleID the setting.
   * 
   */
  public void setHasClusterVisibleID(Boolean hasClusterVisibleID) {
    this.hasClusterVisibleID = hasClusterVisibleID;
  }
  
  /**
   * Should this page have cluster visible ID's?
   *
   * @return Boolean representing whether or not the page has cluster visible ID's.
   *
   */
  @XmlAttribute(name = "has-cluster-visible-id")
  public Boolean getHasClusterVisibleID() {
    
    // Null leaves the has-cluster-visible-id attribute out, which happens whenever this is not
    // player marshalling. The getter also writes cluster-visible and direct-control strings onto
    // this page's questions, so marshalling changes those questions.
    if (!getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }
    
    hasClusterVisibleID = false; // Default to false.
    
    try {
      if(isSummaryPage()) {
        return false;
      }
      
      // Determine if there are any conditions to hide/show any elements.
      List<Condition> pageConditions = new ArrayList<>();
      // Conditions are collected from all descendants, not just direct children.
      for (ScriptElement element : getAllChildren()) {
        if (element.isCondition()) {
           pageConditions.add((Condition)element);
        }
      }

      // If There are no page conditions
      if (pageConditions.size() == 0) {
        return false;
      }

      // Includes combo box keys, so a condition that refers to a combo box key counts as referring
      // to this page.
      final List<String> questionIDsOnPage = getAllQuestionIDsOnPage();
      final Map<String, List<Condition>> dynamicConditions = new HashMap<>();

      final Iterator<Condition> pageConditionsIterator = pageConditions.iterator();
      // For each Condition on the page
      while (pageConditionsIterator.hasNext()) {
        final Condition condition = (Condition)pageConditionsIterator.next();
        // what questions does the condition use in expression.
        final List<String> conditionIDs = condition.getAllExpressionQuestionIDs();
        // For every question ID
        final Iterator<String> conditionIDsIterator = conditionIDs.iterator();
        while(conditionIDsIterator.hasNext()) {
          final String questionID = (String)conditionIDsIterator.next();
          // Drops the script qualifier before the first dot, so "s1.q2" is looked up as "q2". An
          // ID without a dot is used unchanged.
          String shortQuestionID = questionID;
          if (questionID.indexOf(".") >= 0) {
            shortQuestionID = questionID.substring(
              questionID.indexOf(".") + 1, questionID.length());
          }
          // is the question on the page.
          if (questionIDsOnPage.contains(shortQuestionID)) {
            // all dependencies (questions) of the show/hide
            List<Condition> conditionList = dynamicConditions.get(shortQuestionID);
            if (null == conditionList) {
              conditionList = new ArrayList<>();
              dynamicConditions.put(shortQuestionID, conditionList);
            }
            // A condition using the same question twice is added twice. Nothing here removes
            // duplicates.
            conditionList.add(condition);
          }
        }
      }

      if (dynamicConditions.size() == 0) {
        return false;
      }

      // Parallel maps keyed by question ID. Index i of the direct-control list tells whether the
      // cluster at index i of the visible list is controlled directly ("true") or indirectly
      // ("false").
      final Map<String, List<String>> clusterVisibleIDs = new HashMap<>();
      final Map<String, List<String>> clusterDirectControlValues = new HashMap<>();

      // Loop through each questionID that has a page condition
      Iterator<Map.Entry<String, List<Condition>>> dynamicConditionsIterator =
        dynamicConditions.entrySet().iterator();
      while(dynamicConditionsIterator.hasNext()) {
        final Map.Entry<String, List<Condition>> entry =
          (Map.Entry<String, List<Condition>>)dynamicConditionsIterator.next();
        String questionID = (String)entry.getKey();
        List<Condition> conditions = (List<Condition>)entry.getValue();
        // Every question that appears in a condition expression and is also on this page gets that
        // condition's clusters marked "true", meaning the question controls them directly.
        populateClusterLists(questionID, conditions, clusterVisibleIDs, clusterDirectControlValues, "true");
      }

      // Second pass over the same keys, run after every direct link is in place. The lists are
      // extended in place, so a later pair can build on links added earlier in this pass.
      dynamicConditionsIterator =
        dynamicConditions.entrySet().iterator();
      while(dynamicConditionsIterator.hasNext()) {

        // Loop through dynamicConditions looking for any questionID's
        // that correspond to currentQuestion (String).
        final Map.Entry<String, List<Condition>> entry = (Map.Entry<String, List<Condition>>)dynamicConditionsIterator.next();
        final String questionID = (String)entry.getKey();
        final List<Condition> conditions = (List<Condition>)entry.getValue();

        Iterator<Map.Entry<String, List<Condition>>> conditionsIterator =
          dynamicConditions.entrySet().iterator();
        while(conditionsIterator.hasNext()) {
          final Map.Entry<String, List<Condition>> entryNested =
            (Map.Entry<String, List<Condition>>)conditionsIterator.next();
          final String qID = (String)entryNested.getKey();
          // Pairs a question A with every other question B. If one of B's conditions contains
          // question A, then B affects A's visibility. B therefore also affects every cluster that
          // A's conditions show or hide.
          if(questionID.compareTo(qID) == 0) {
            // Dont check against itself.
          } else {
            final List<Condition> nestedConditions =
              (List<Condition>)entryNested.getValue();
            final List<Condition> conditionsToAdd = new ArrayList<>();
            final Iterator<Condition> nestedConditionsIterator =
              nestedConditions.iterator();

            // Check if we are one of the indirect question ID's/.
            while(nestedConditionsIterator.hasNext()) {
              final Condition indirectCondition = (Condition)nestedConditionsIterator.next();
              final Iterator<ScriptElement> childIterator = indirectCondition.getAllChildren().iterator();
              while (childIterator.hasNext()) {
                final ScriptElement child = (ScriptElement)childIterator.next();

                if (child.isQuestion()) {
                  final QuestionDefinition question = (QuestionDefinition)child;

                  // Question IDs are compared unqualified, matching the short IDs used as keys in
                  // dynamicConditions.
                  if (question.getID().compareTo(questionID) == 0) {
                    // Match!
                    conditionsToAdd.addAll(conditions);
                    // The clusters reached through A are recorded under B with "false", meaning
                    // indirect control. For example, B controls a condition holding A, and A
                    // controls cluster X, so B gets X with "false".
                    populateClusterLists(qID, conditions, clusterVisibleIDs, clusterDirectControlValues, "false");
                  }
                }
              }
            }
            // Appended only after the inner iterator is done. Adding to nestedConditions while
            // iterating it would throw ConcurrentModificationException. Changing list values does
            // not structurally change the map, so the outer entry iterators stay valid.
            nestedConditions.addAll(conditionsToAdd);
          }
        }
      }

      final List<ScriptElement> questions = getAllQuestionsInPage(this);

      final Iterator<ScriptElement> questionsIterator = questions.iterator();
      while(questionsIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)questionsIterator.next();
        // List questions never receive cluster attributes, even when they are keys in the maps.
        if (element.isListQuestion()) {
          continue;
        }
        
        final QuestionDefinition question = (QuestionDefinition)element;
        final String questionID = question.getID();

        final List<String> clusterVisibleList = clusterVisibleIDs.get(questionID);
        if (clusterVisibleList == null) {
          continue; //The current questionDefinition does not have any associated clusters.
        }
        // Never null at this point, because populateClusterLists always fills both maps for the
        // same key together.
        final List<String> clusterDirectList = clusterDirectControlValues.get(questionID);

        // Both strings have the same number of entries, for example "12,15" with "true,false".
        question.setClusterVisibleIDs(constructCommaDelimitedString(clusterVisibleList));
        question.setClusterDirectControl(constructCommaDelimitedString(clusterDirectList));
      }
    } catch (AppException e) {
      // Errors are ignored.
    }
    
    hasClusterVisibleID = true;
    return true;
  }

  /**
   * Set whether or not the page has Question Enabled ID's.
   * @param hasQuestionEnableID boolean representing whether or not the page has enable ID's.
   * 
   */
  public void setHasQuestionEnableID(Boolean hasQuestionEnableID) {
    this.hasQuestionEnableID = hasQuestionEnableID;
  }

  /**
   * Should this page have question enable id's?
   *
   * @return Boolean representing whether or not the page has enable ID's
   */
  @XmlAttribute(name = "has-question-enable-id")
  public Boolean getHasQuestionEnableID() {
    
    // As with the cluster flag, null omits the attribute outside player marshalling, and otherwise
    // this getter writes enable and direct-control strings onto the page's questions.
    if (!getScriptDefinition().getPlayerMarshaling()) {
      return null;
    }
    
    hasQuestionEnableID = false; // Default to false.
    
    try {
      if(isSummaryPage()) {
        return false;
      }
      
      //Get All the questionDefinitions and listQuestionDefinition on the page.
      final List<ScriptElement> allElements = getAllChildren();
      final List<ScriptElement> readOnlyElements = new ArrayList<>();
      
      // Determine readonly elements
      final Iterator<ScriptElement> elementsIterator = allElements.iterator();
      
      while(elementsIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)elementsIterator.next();
        
        // An element counts only if it has a non-empty read-only expression of its own. Unlike
        // getDynamicReadOnlyExpressions, the clear-read-only-value setting is not consulted here.
        if(element.isListQuestion() && !StringUtil.isNullOrEmpty(((ListQuestionDefinition)element).getReadOnlyExpression())) {
          readOnlyElements.add(element);
        }
        if(element.isQuestion() && !StringUtil.isNullOrEmpty(((QuestionDefinition)element).getReadOnlyExpression())) {
          readOnlyElements.add(element);
        }
        if(element.isCluster() && !StringUtil.isNullOrEmpty(((ClusterDefinition)element).getReadOnlyExpression())) {
          readOnlyElements.add(element);
        }
      }

      // If there are no readonly elements
      if (readOnlyElements.size() == 0) {
        return false;
      }

      final List<String> questionIDsOnPage = getAllQuestionIDsOnPage();
      final Map<String, List<ScriptElement>> dynamicElements = new HashMap<>();

      final Iterator<ScriptElement> readOnlyIterator = readOnlyElements.iterator();
      // For each readonly element on the page
      while (readOnlyIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)readOnlyIterator.next();
        
        // What questions does the element use in readOnly expression.
        final List<String> expressionIDs = element.getAllExpressionQuestionIDs();
        
        // For every question ID in the readONly expression
        final Iterator<String> questionsIterator = expressionIDs.iterator();
        
        while(questionsIterator.hasNext()) {
          final String questionID = (String)questionsIterator.next();
          String shortQuestionID = questionID;
          if (questionID.indexOf(".") >= 0) {
            shortQuestionID = questionID.substring(
              questionID.indexOf(".") + 1, questionID.length());
          }
          // is the question on the page.
          if (questionIDsOnPage.contains(shortQuestionID)) {
            // all elements whose read-only expression uses the question
            List<ScriptElement> elementList = dynamicElements.get(shortQuestionID);
            if (null == elementList) {
              elementList = new ArrayList<>();
              dynamicElements.put(shortQuestionID, elementList);
            }
            // Keyed by the short question ID. Elements with several references to the same
            // question are listed once per reference.
            elementList.add(element);
          }
        }
      }

      // There are no dynamic readOnly expressions for this page.
      if (dynamicElements.size() == 0) {
        return false;
      }

      final Map<String, List<String>> questionEnableIDs = new HashMap<>();
      final Map<String, List<String>> questionDirectControlValues = new HashMap<>();

      // Loop through each questionID used in a dynamic read-only expression
      Iterator<Map.Entry<String, List<ScriptElement>>> dynamicElementsIterator =
          dynamicElements.entrySet().iterator();
      while(dynamicElementsIterator.hasNext()) {
        final Map.Entry<String, List<ScriptElement>> entry = (Map.Entry<String, List<ScriptElement>>)dynamicElementsIterator.next();
        final String questionID = (String)entry.getKey();
        // Each question used in a read-only expression on this page directly controls the elements
        // listed under it, so they are recorded with "true".
        final List<ScriptElement> directQuestions = (List<ScriptElement>)entry.getValue();

        // We know this is a direct link.
        populateEnableLists(questionID, directQuestions, questionEnableIDs, questionDirectControlValues, "true");
      }

      // All the direct control lists have been populated correctly so now we need to deduce all the indirect ones.
      // For Example if we have question "A qq" 
      //             and we have question "B aa && qq" with a read only expression that involves question "A".
      // Then question "A" has B as an indirect question visible ID.

      // Iterate over the Direct question list - indirectConditions
      dynamicElementsIterator =
          dynamicElements.entrySet().iterator();
      while(dynamicElementsIterator.hasNext()) {
        final Map.Entry<String, List<ScriptElement>> entry = (Map.Entry<String, List<ScriptElement>>)dynamicElementsIterator.next();
        final String questionID = (String)entry.getKey();
        final List<ScriptElement> elements = (List<ScriptElement>)entry.getValue();  
        
      
        // Same pairing as the cluster case, but the match is on the read-only elements themselves
        // rather than on children of a condition.
        Iterator<Map.Entry<String, List<ScriptElement>>> elementsIterator2 =
          dynamicElements.entrySet().iterator();
        while(elementsIterator2.hasNext()) {
          final Map.Entry<String, List<ScriptElement>> entryNested =
            (Map.Entry<String, List<ScriptElement>>)elementsIterator2.next();
          final String qID = (String)entryNested.getKey();
          if(questionID.compareTo(qID) == 0) {
            // Don't check against itself.
          } else {
            // Iterate over questions which are linked to direct controllers.
            final List<ScriptElement> nestedQuestions =
              (List<ScriptElement>)entryNested.getValue();
            final List<ScriptElement> questionsToAdd = new ArrayList<>();
            final Iterator<ScriptElement> nestedQuestionsIterator =
              nestedQuestions.iterator();

            // Check if we are one of the indirect question ID's.
            while(nestedQuestionsIterator.hasNext()) {
              final ScriptElement indirectControlQuestion = (ScriptElement)nestedQuestionsIterator.next();

              if (indirectControlQuestion.isQuestion()) {
                final QuestionDefinition question = (QuestionDefinition)indirectControlQuestion;

                // A match is found
                if (question.getID().compareTo(questionID) == 0) {
                  // Match!
                  questionsToAdd.addAll(elements);
                  // B is recorded as controlling the elements whose read-only expression uses A,
                  // marked "false". For example, B's expression makes A read-only, and A's makes C
                  // read-only, so B gets C with "false".
                  populateEnableLists(qID, elements, questionEnableIDs, questionDirectControlValues, "false");
                } 
              }
            }
           
            // Only questions are copied into B's list, only once each, and never B itself, so a
            // question is not listed as its own follower.
            for (ScriptElement elementToAdd : questionsToAdd) {
              if(!nestedQuestions.contains(elementToAdd)) {
                if (elementToAdd.isQuestion() && ((QuestionDefinition)elementToAdd).getID().compareTo(qID) != 0) {
                  nestedQuestions.add(elementToAdd);
                }
              }
            }
          }
        }
      }
      
      // At this point all the dynamic readOnly expressions have been added to the readOnly/controller maps.

      // Iterate over all the page question objects and add their enable ids to the page.
      final List<ScriptElement> questions = getAllQuestionsInPage(this);

      final Iterator<ScriptElement> questionsIterator = questions.iterator();
      while(questionsIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)questionsIterator.next();
        // As with clusters, list questions never receive enable attributes.
        if (element.isListQuestion()) {
          continue;
        }
        
        final QuestionDefinition question = (QuestionDefinition)element;
        final String questionID = question.getID();

        final List<String> questionEnableList = questionEnableIDs.get(questionID);
        if (questionEnableList == null) {
          continue; //The current questionDefinition does not have any associated follower questions.
        }
        final List<String> questionDirectList = questionDirectControlValues.get(questionID);

        // The enable and direct-control strings line up entry by entry, since populateEnableLists
        // adds one value to each per ID.
        question.setQuestionEnableIDs(constructCommaDelimitedString(questionEnableList));
        question.setQuestionDirectControl(constructCommaDelimitedString(questionDirectList));
      }
    } catch (Exception e) {
      // Errors are ignored.
    }
    
    hasQuestionEnableID = true;
    return true;
  }
  
  /**
   * Returns the dynamic readOnlyExpressions on the page.
   *
   * @return A Map of question IDs associated to their readOnly Expressions.
   */
  public Map<String, String> getDynamicReadOnlyExpressions() {
    // An empty map is returned for summary pages and for pages without read-only elements.
    final Map<String, String> readOnlyExpressions = new HashMap<>();
    
    try {
      if(isSummaryPage()) {
        return readOnlyExpressions;
      }
      
      //Get All the questionDefinitions and listQuestionDefinition on the page.
      final List<ScriptElement> allElements = getAllChildren();
      final List<ScriptElement> readOnlyElements = new ArrayList<>();
      
      // Determine readonly elements
      final Iterator<ScriptElement> elementsIterator = allElements.iterator();
      
      while(elementsIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)elementsIterator.next();
        
        if(element.isListQuestion() && !StringUtil.isNullOrEmpty(((ListQuestionDefinition)element).getReadOnlyExpression())) {
          readOnlyElements.add(element);
        }
        // Questions whose clear-read-only-value is true are left out. A null setting counts as
        // false.
        if(element.isQuestion()) {
          final QuestionDefinition questionDefinition = (QuestionDefinition)element;
          final Boolean clear = questionDefinition.getClearReadOnlyValue();
          if ((clear == null || !clear) && !StringUtil.isNullOrEmpty(questionDefinition.getReadOnlyExpression())) {
            readOnlyElements.add(element);
          }
        }
        if(element.isCluster() && !StringUtil.isNullOrEmpty(((ClusterDefinition)element).getReadOnlyExpression())) {
          readOnlyElements.add(element);
        }
      }
      // If there are no readonly elements.
      if (readOnlyElements.size() == 0) {
        return readOnlyExpressions;
      }

      final List<String> questionIDsOnPage = getAllQuestionIDsOnPage();

      final Iterator<ScriptElement> readOnlyIterator = readOnlyElements.iterator();
      // For each readonly element on the page
      while (readOnlyIterator.hasNext()) {
        final ScriptElement element = (ScriptElement)readOnlyIterator.next();
        // An expression is dynamic if at least one question it references is on this page. The
        // first match is enough.
        boolean dynamic = false;

        // What questions does the element use in readOnly expression.
        final List<String> expressionIDs = element.getAllExpressionQuestionIDs();
        // For every question ID in the readONly expression
        final Iterator<String> questionsIterator = expressionIDs.iterator();

        while(questionsIterator.hasNext()) {
          final String questionID = (String)questionsIterator.next();
          String shortQuestionID = questionID;
          if (questionID.indexOf(".") >= 0) {
            shortQuestionID = questionID.substring(
              questionID.indexOf(".") + 1, questionID.length());
          }
          // is the question on the page.
          if (questionIDsOnPage.contains(shortQuestionID)) {
            //the readOnly expression is dynamic
            dynamic = true;
            break;
          }
        }
        
        if (dynamic) {
          // A cluster's expression is copied to every question and list question below it.
          if(element.isCluster()) {
            
            final ClusterDefinition cluster = (ClusterDefinition)element;
            final String clusterReadOnlyExpression = cluster.getReadOnlyExpression();
            
            final List<ScriptElement> clusterElements = cluster.getAllChildren();
            final Iterator<ScriptElement> clusterElementsIterator = clusterElements.iterator();
            
            while(clusterElementsIterator.hasNext()) {
              final ScriptElement clusterElement = (ScriptElement)clusterElementsIterator.next();
              if(clusterElement.isQuestion()) {
                final QuestionDefinition question = (QuestionDefinition)clusterElement;
                // Questions are keyed by qualified ID and list questions by plain ID. A later put
                // for the same key replaces an earlier one, so the order of getAllChildren decides
                // which expression wins.
                readOnlyExpressions.put(question.getQualifiedID(), clusterReadOnlyExpression);
              } else if(clusterElement.isListQuestion()) {
                final ListQuestionDefinition listQuestion = (ListQuestionDefinition)clusterElement;
                readOnlyExpressions.put(listQuestion.getID(), clusterReadOnlyExpression);
              }
            }
            
          } else if(element.isQuestion()) {
            final QuestionDefinition question = (QuestionDefinition)element;
            readOnlyExpressions.put(question.getQualifiedID(), question.getReadOnlyExpression());

          } else if(element.isListQuestion()) {
            final ListQuestionDefinition listQuestion = (ListQuestionDefinition)element;
            readOnlyExpressions.put(listQuestion.getID(), listQuestion.getReadOnlyExpression());
          }
        }
      }
     
    } catch (Exception e) {
      // Errors are ignored; whatever was collected so far is returned.
    }
    
    // If an exception is thrown, whatever was collected before it is returned.
    return readOnlyExpressions;
  }
  
  // Constructs a string containing a comma delimited list of all cluster ID's.
  private static String constructCommaDelimitedString(List<String> clusterVisibleIDs) {

    // Joins with commas and no spaces. For example, ["7","9"] gives "7,9" and an empty list gives
    // "".
    String clusterIDString = "";
    
    final Iterator<String> clusterIDIterator = clusterVisibleIDs.iterator();
    while(clusterIDIterator.hasNext()) {
      final String clusterID = (String)clusterIDIterator.next();
      if (clusterIDString.equals("")) {
        clusterIDString = clusterID;
      } else {
        clusterIDString += "," + clusterID;
      }
    }
    
    return clusterIDString;
  }
  
  // Helper method to populate cluster ID lists - called for direct and indirect Conditions.
  private static void populateClusterLists(String questionID, List<Condition> conditions,
      Map<String, List<String>> clusterVisibleIDs, Map<String, List<String>> clusterDirectControlValues,
      String directControl) throws AppException {
          
    // Every cluster anywhere under each condition is added, with no deduplication across
    // conditions or calls.
    final Iterator<Condition> conditionsIterator = conditions.iterator();
    
    while(conditionsIterator.hasNext()) {
      // Iterate over all conditions - find any cluster's associated with the condition.
      final Condition condition = (Condition)conditionsIterator.next();
      final Iterator<ScriptElement> childIterator = condition.getAllChildren().iterator();
      
      while(childIterator.hasNext()) {
        final ScriptElement child = (ScriptElement)childIterator.next();
        
        // Every cluster under the condition is added, nested ones included.
        if(child.isCluster()) {
          
          // String based clusterID associated to a Question that is a condition.
          List<String> clusterVisibleList = clusterVisibleIDs.get(questionID);
          if (clusterVisibleList == null) {
            clusterVisibleList = new ArrayList<>();
            clusterVisibleIDs.put(questionID, clusterVisibleList);
          }
          // Internal IDs, not the cluster's id attribute, are what the player receives.
          clusterVisibleList.add(String.valueOf(child.getInternalID()));
          
          // Direct control value for the cluster.
          List<String> clusterDirectList = clusterDirectControlValues.get(questionID);
          if (clusterDirectList == null) {
            clusterDirectList = new ArrayList<>();
            clusterDirectControlValues.put(questionID, clusterDirectList);
          }
          clusterDirectList.add(String.valueOf(directControl));
        }
      }
    }
  }

  // Helper method to populate question ID lists - called for direct and indirect readOnly Elements.
  private static void populateEnableLists(String questionID, List<ScriptElement> elements,
      Map<String, List<String>> questionEnableIDs, Map<String, List<String>> questionDirectControlValues,
      String directControl) throws AppException {
          
    // A cluster stands for all its descendants: each descendant's internal ID is added, all with
    // the same direct-control value. Any other element adds only its own internal ID.
    final Iterator<ScriptElement> elementsIterator = elements.iterator();
    
    while(elementsIterator.hasNext()) {
      final ScriptElement element = (ScriptElement)elementsIterator.next();
      // Both lists for the key are created even if the cluster has no descendants, which leaves an
      // empty entry that becomes "".
      if(element.isCluster()) {
        
        List<String> questionEnableList = questionEnableIDs.get(questionID);
        if (questionEnableList == null) {
          questionEnableList = new ArrayList<>();
          questionEnableIDs.put(questionID, questionEnableList);
        }
        
        List<String> questionDirectList = questionDirectControlValues.get(questionID);
        if (questionDirectList == null) {
          questionDirectList = new ArrayList<>();
          questionDirectControlValues.put(questionID, questionDirectList);
        }
        
        // Iterate over the cluster elements to add their ID's to the list.
        final List<ScriptElement> clusterElements = element.getAllChildren();
        final Iterator<ScriptElement> clusterElementsIterator = clusterElements.iterator();
        
        while(clusterElementsIterator.hasNext()) {
          final ScriptElement clusterElement = (ScriptElement)clusterElementsIterator.next();
          
          questionEnableList.add(String.valueOf(clusterElement.getInternalID()));
          questionDirectList.add(directControl);
        }
      } else {
        
        List<String> questionEnableList = questionEnableIDs.get(questionID);
        if (questionEnableList == null) {
          questionEnableList = new ArrayList<>();
          questionEnableIDs.put(questionID, questionEnableList);
        }
        questionEnableList.add(String.valueOf(element.getInternalID()));
        
        List<String> questionDirectList = questionDirectControlValues.get(questionID);
        if (questionDirectList == null) {
          questionDirectList = new ArrayList<>();
          questionDirectControlValues.put(questionID, questionDirectList);
        }
        questionDirectList.add(String.valueOf(directControl));
      }
    }
  }
}
