package norvora.ieg.player.impl;

import norvora.ieg.impl.IEGSection;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

// __________________________________________________________________________
/**
 * POJO bean class that is returned from the server after an execution of
 * the script.
 */
@XmlRootElement(name = "response")
@XmlType(propOrder = {"answers", "runtimeSections", "conditionalElements",
  "expandCollapseElements", "listQuestionElements",
  "arguments", "informationalMessageElements", "listOptions",
  "readOnlyElements", "customOutputEntities"})
public class IEGResponse {

  // A primitive long, so an execution ID that was never set is marshalled as 0 rather than left
  // out.
  private long executionID;

  private String scriptID;

  private String scriptType;

  private String scriptVersion;

  private String schemaName;

  private String pageID;

  // Assigned in the constructor rather than here, but either way the list is non-null after
  // construction, which addAnswer relies on.
  private List<IEGAnswer> answers;

  // The lists start empty so the add methods work without a setter call first. Passing null to a
  // setter makes the matching add method throw NullPointerException.
  private List<IEGSection> runtimeSections = new ArrayList<>();
  
  private List<IEGConditionalElement> conditionalElements = new ArrayList<>();

  private List<IEGExpandCollapseElement> expandCollapseElements = new ArrayList<>();

  private List<IEGListQuestion> listQuestionElements = new ArrayList<>();

  private List<IEGInformationalMessageElement> informationalMessageElements = new ArrayList<>();
  
  private List<Argument> arguments = new ArrayList<>();
  
  private List<IEGListOptionList> listOptions = new ArrayList<>();

  private String aliasType;

  private String modalIndicator;
  
  private String scriptNotes;
  
  // Unlike the other flags, this one defaults to true, so the banner shows unless a caller turns
  // it off.
  private boolean displayBanner = true;
  
  private boolean captureScriptNotes;
  
  private List<IEGReadOnlyElement> readOnlyElements = new ArrayList<>();
  
  private boolean disableNextButton;

  private boolean pagesOutOfSync;
  
  private String syncToken;

  private boolean resetScript;

  private boolean navUpdated;

  private List<IEGCustomOutputEntities> customOutputEntities = new ArrayList<>();

  // Never written to the XML because its getter is @XmlTransient. For the same reason it is not in
  // the propOrder list, which may only name mapped properties.
  private List<List<Argument>> argumentsForQuickAdd = new ArrayList<>();

  /**
   * Default constructor.
   */
  public IEGResponse () {
    // Callers can rely on getAnswers returning an empty list, never null, on a new response.
    answers = new ArrayList<>();
  }

  /**
   * Gets the execution ID of the script.
   *
   * @return the executionID execution ID
   */
  @XmlAttribute(name = "execution-id")
  public long getExecutionID() {
    return executionID;
  }

  /**
   * Sets the execution ID of the script.
   *
   * @param executionID execution ID.
   */
  public void setExecutionID(long executionID) {
    this.executionID = executionID;
  }

  /**
   * Sets the script ID of the script.
   *
   * @param scriptId string.
   */
  public void setScriptID(String scriptId) {
    this.scriptID = scriptId;
  }

  /**
   * Gets the script ID of the script.
   *
   * @return the script ID
   */
  @XmlAttribute(name = "script-id")
  public String getScriptID() {
    return scriptID;
  }

  /**
   * Gets the script version of the script.
   *
   * @return the script version
   */
  @XmlAttribute(name = "script-version")
  public String getScriptVersion() {
    return scriptVersion;
  }

  /**
   * Sets the script version of the script.
   *
   * @param scriptVersion version.
   */
  public void setScriptVersion(final String scriptVersion) {
    this.scriptVersion = scriptVersion;
  }

  /**
   * Gets the script type of the script.
   *
   * @return the script type
   */
  @XmlAttribute(name = "script-type")
  public String getScriptType() {
    return scriptType;
  }

  /**
   * Sets the script type of the script.
   *
   * @param scriptType type.
   */
  public void setScriptType(final String scriptType) {
    this.scriptType = scriptType;
  }

  /**
   * Gets the schema name of the script.
   *
   * @return the schema name
   */
  @XmlAttribute(name = "schema-name")
  public String getSchemaName() {
    return schemaName;
  }

  /**
   * Sets the schema name.
   *
   * @param schemaName script schema name.
   */
  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  /**
   * Sets the page ID of the Page.
   *
   * @param pageID page Id.
   */
  public void setPageID(String pageID) {
    this.pageID = pageID;
  }

  /**
   * Gets the page ID of the Page.
   *
   * @return the page ID
   */
  @XmlAttribute(name = "page-id")
  public String getPageID() {
    return pageID;
  }

  /**
   * Get a List of Answers that are part of this response.
   *
   * @return answers List of Answers
   */
  @XmlElement(name = "answer")
  public List<IEGAnswer> getAnswers() {
    // Returns the live list, not a copy, so changes made by the caller appear in the marshalled
    // response.
    return answers;
  }

  /**
   * Set the answers list of this response object with a list of answer
   * objects.
   *
   * @param answers List of answer
   *                objects.
   */
  public void setAnswers(List<IEGAnswer> answers) {
    // Keeps the caller's list reference as is. A later add goes into that same list.
    this.answers = answers;
  }

  /**
   * Add an answer to response.
   *
   * @param answer New Answer Item.
   */
  public void addAnswer (IEGAnswer answer) {
    this.answers.add(answer);
  }

  /**
   * Get the List of runtime Sections.
   *
   * @return section List of Sections
   */
  @XmlElement(name="section")
  public List<IEGSection> getRuntimeSections() {
    return runtimeSections;
  }

  /**
   * Set the section list of this response object with a list of
   * section objects.
   *
   * @param sections List of Section objects.
   */
  public void setRuntimeSections(List<IEGSection> sections) {
    this.runtimeSections = sections;
  }

  /**
   * Get a List of ConditionalElements.
   *
   * @return elements List of Conditional elements.
   */
  @XmlElement(name="conditionalElement")
  public List<IEGConditionalElement> getConditionalElements() {
    return conditionalElements;
  }

  /**
   * Set the Conditional elements list of this response object with a list
   * of Conditional elements objects.
   *
   * @param elements List of Conditional element
   *                 objects.
   */
  public void setConditionalElements
    (final List<IEGConditionalElement> elements) {
    conditionalElements = elements;
  }
  
  /**
   * Gets the list of expand-collapse elements.
   *
   * @return elements list of expand-collapse elements
   */
  @XmlElement(name="collapsed-element")
  public List<IEGExpandCollapseElement> getExpandCollapseElements() {
    return expandCollapseElements;
  }
  
  /**
   * Sets the list of expand-collapse elements.
   *
   * @param elements to set
   */
  public void setExpandCollapseElements(
    List<IEGExpandCollapseElement> elements) {
    expandCollapseElements = elements;
  }

  /**
   * Gets the list of List Question Tags.
   *
   * @return List Question Tags
   */
  @XmlElement(name="list-question")
  public List<IEGListQuestion> getListQuestionElements() {
    return listQuestionElements;
  }

  /**
   * Sets the runtime List Question Tags.
   *
   * @param elements to set
   */
  public void setListQuestionElements(
    List<IEGListQuestion> elements) {
    listQuestionElements = elements;
  }
  
  /**
   * Gets the list of informational-message elements.
   *
   * @return elements list of informational-message elements
   */
  @XmlElement(name="informational-message")
  public List<IEGInformationalMessageElement> getInformationalMessageElements() {
    return informationalMessageElements;
  }
  
  /**
   * Sets the list of informational-message tags.
   *
   * @param elements to set
   */
  public void setInformationalMessageElements(
    List<IEGInformationalMessageElement> elements) {
    informationalMessageElements = elements;
  }

  /**
   * Add a runtime Section Item.
   *
   * @param section New section.
   */
  public void addSection (IEGSection section) {
    this.runtimeSections.add(section);
  }

  /**
   * Get the list of arguments element.
   * 
   * @return list of argument
   */
  @XmlElement(name="argument")
  public List<Argument> getArguments() {
    return arguments;
  }

  /**
   * Sets the list of arguments element.
   * 
   * @param arguments
   *          to set
   */
  public void setArguments(List<Argument> arguments) {
    this.arguments = arguments;
  }

  /**
   * Add an argument to the list of arguments.
   *
   * @param argument New Argument
   */
  public void addArgument(Argument argument) {
    this.arguments.add(argument);
  }

  /**
   * Get the list of list options.
   *
   * @return listOptions
   */
  @XmlElement(name="list-options")
  public List<IEGListOptionList> getListOptions() {
    return listOptions;
  }

  /**
   * Set the list of listOptions element.
   *
   * @param listOptions to set
   */
  public void setListOptions(List<IEGListOptionList> listOptions) {
    this.listOptions = listOptions;
  }

  /**
   * Add a list of list options to the list options.
   *
   * @param listOption New list
   *                   option element
   */
  public void addListOption(IEGListOptionList listOption) {
    this.listOptions.add(listOption);
  }

  /**
   * Set the Alias indicator.
   * 
   * @param alias
   *          Alias Type indicator
   */
  public void setAliasType(String alias) {
    this.aliasType = alias;
  }

  /**
   * Get the Alias indicator.
   * 
   * @return Alias indicator
   */
  @XmlAttribute(name = "alias-type")
  public String getAliasType() {
    return this.aliasType;
  }

  /**
   * Sets the modal type indicator.
   *
   * @param inModal in modal.
   */
  public void setModalIndicator(String inModal) {
    this.modalIndicator = inModal;
  }

  /**
   * Gets the in modal indicator.
   *
   * @return the modal indicator
   */
  @XmlAttribute(name = "o3ctx")
  public String getModalIndicator() {
    // Marshalled under the attribute name o3ctx, not a name derived from the property.
    return this.modalIndicator;
  }

  /**
   * Sets the scriptNotes attribute.
   *
   * @param scriptNotes scriptNotes.
   */
  public void setScriptNotes(String scriptNotes) {
    this.scriptNotes = scriptNotes;
  }

  /**
   * Gets the scriptNotes attribute.
   *
   * @return the scriptNotes.
   */
  @XmlAttribute(name = "script-notes")
  public String getScriptNotes() {
    return this.scriptNotes;
  }

  /**
   * Sets the disableNextButton attribute.
   *
   * @param disableNextButton attribute.
   */

  public void setDisableNextButton(boolean disableNextButton) {
    this.disableNextButton = disableNextButton;
  }

  /**
   * Gets the disableNextButton attribute.
   *
   * @return the disableNextButton attribute.
   */
  @XmlAttribute(name = "disable-next-button")
  public boolean getDisableNextButton() {
    return this.disableNextButton;
  }


  /**
   * Sets the captureScriptNotes attribute.
   *
   * @param captureScriptNotes attribute.
   */
  public void setCaptureScriptNotes(boolean captureScriptNotes) {
    this.captureScriptNotes = captureScriptNotes;
  }
  
  /**
   * Gets the captureScriptNotes attribute.
   *
   * @return the captureScriptNotes attribute.
   */
  @XmlAttribute(name = "capture-script-notes")
  public boolean getCaptureScriptNotes() {
    return this.captureScriptNotes;
  }
  
  /**
   * Sets the displayBanner attribute.
   *
   * @param displayBanner attribute.
   */
  public void setDisplayBanner(boolean displayBanner) {
    this.displayBanner = displayBanner;
  }
  
  /**
   * Gets the displayBanner attribute.
   *
   * @return the displayBanner attribute.
   */
  @XmlAttribute
  public boolean getDisplayBanner() {
    // No name is given, so JAXB derives the attribute name from the property: displayBanner.
    return this.displayBanner;
  }
  
  /**
   * Gets the list of readOnlyElements.
   *
   * @return the elements.
   */
  @XmlElement(name = "readOnlyElement")
  public List<IEGReadOnlyElement> getReadOnlyElements() {
    return this.readOnlyElements;
  }
  
  /**
   * Sets the list of readOnlyElements.
   *
   * @param elements readOnly elements
   */
  public void setReadOnlyElements(List<IEGReadOnlyElement> elements) {
    this.readOnlyElements = elements;
  }

  /**
   * Gets the pagesOutOfSync attribute.
   *
   * @return the pagesOutOfSync attribute.
   */
  @XmlAttribute(name = "pages-out-of-sync")
  public boolean getPagesOutOfSync() {
    // Boolean getters use the get prefix, which JAXB accepts for boolean properties, so renaming
    // them to is would not change the XML.
    return pagesOutOfSync;
  }

  /**
   * Sets the pagesOutOfSync.
   *
   * @param pagesOutOfSync attribute.
   */
  public void setPagesOutOfSync(boolean pagesOutOfSync) {
    this.pagesOutOfSync = pagesOutOfSync;
  }
  
  /**
   * Gets the sync Token.
   *
   * @return syncToken
   */
  @XmlAttribute(name = "sync-token")
  public String getSyncToken() {
    return syncToken;
  }
  
  /**
   * Sets the sync Token.
   *
   * @param syncToken Sync Token
   */
  public void setSyncToken(String syncToken) {
    this.syncToken = syncToken;
  }

  /**
   * Gets the resetScript.
   *
   * @return the resetScript.
   */
  @XmlAttribute(name = "reset-script")
  public boolean getResetScript() {
    return resetScript;
  }
  
  /**
   * Sets the resetScript.
   *
   * @param resetScript attribute.
   */
  public void setResetScript(boolean resetScript) {
    this.resetScript = resetScript;
  }
  
  /**
   * Gets the navUpdated attribute.
   *
   * @return the navUpdated attribute.
   */
  @XmlAttribute(name = "nav-updated")
  public boolean getNavUpdated() {
    return navUpdated;
  }
  
  /**
   * Sets the navUpdated attribute.
   *
   * @param navUpdated attribute
   */
  public void setNavUpdated(final boolean navUpdated) {
    this.navUpdated = navUpdated;
  }
  
  /**
   * Gets the list of Custom output Entities.
   *
   * @return the customOutputEntities.
   */
  @XmlElement(name = "customOutputEntities")
  public List<IEGCustomOutputEntities> getCustomOutputEntities() {
    return this.customOutputEntities;
  }

  /**
   * Set the list of custom output Entities.
   *
   * @param entities List of custom output entities.
   */
  public void setCustomOutputEntities(final List<IEGCustomOutputEntities>
    entities) {
    this.customOutputEntities = entities;
  }
  
  /**
   * Gets the arguments for quick add functionality.
   *
   * @return the argumentsForQuickAdd
   */
  @XmlTransient
  public List<List<Argument>> getArgumentsForQuickAdd() {
    // Server-side only. Excluded from marshalling, so the client never receives these argument
    // lists.
    return argumentsForQuickAdd;
  }

  /**
   * Sets the arguments for quick add functionality.
   *
   * @param argumentsForQuickAdd the argumentsForQuickAdd to set
   */
  public void
    setArgumentsForQuickAdd(List<List<Argument>> argumentsForQuickAdd) {
    this.argumentsForQuickAdd = argumentsForQuickAdd;
  }

}
// __________________________________________________________________________
