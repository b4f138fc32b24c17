package norvora.ieg.player.impl;

import norvora.util.resources.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class representing the request XML from the script client.
 *
 */
@XmlRootElement(name = "request", namespace = "http://www.ieg-vendor.example/ieg/request")
public class IEGRequest {

  /**
   * Contains the execution ID of the script being executed.
   */
  private long executionID;

  /**
   * Contains the ID of the script being executed.
   */
  private String scriptID;

  /**
   * Contains the ID of the page being submitted/displayed.
   */
  private String pageID;

  /**
   * Contains the action from the submitted page.
   */
  private String action;

  /**
   * List of questions and answers submitted from a page.
   */
  private List<IEGAnswer> answers = new ArrayList<IEGAnswer>();

  /**
   * The script notes.
   */
  private String scriptNotes;

  /**
   * The modal indicator flag represents if the script represents a modal window.
   */
  private String modalIndicator;

  /**
   * The flag indicator for Validate Save and Exit functionality.
   */
  private Boolean isValidateSaveAndExit;

  /**
   * The sync token is used to check validity of the inner steps.
   */
  private String syncToken;

  /**
   * @param executionID - the script execution ID.
   */
  public void setExecutionID(long executionID) {

    this.executionID = executionID;

  }

  /**
   * @return the script execution ID
   */
  @XmlTransient
  public long getExecutionID() {

    // Excluded from XML. The ID is bound as a string through the ForBinding accessors instead.
    return executionID;
  }

  /**
   * @return the getter for the XML Binding
   */
  @XmlAttribute(name = "execution-id")
  public String getExecutionIDForBinding() {

    // Always written. An unset ID appears as "0".
    return Long.toString(executionID);
  }

  /**
   * @param executionID the setter for the XML Binding
   */
  public void setExecutionIDForBinding(String executionID) {

    // A null or empty attribute gives 0L. Non-numeric text throws NumberFormatException.
    this.executionID = StringUtil.isNullOrEmpty(executionID) ? 0L : Long.parseLong(executionID);
  }

  /**
   * Sets the script id.
   *
   * @param scriptId the script id
   */
  public void setScriptID(String scriptId) {

    this.scriptID = scriptId;
  }

  /**
   * Gets the script id.
   *
   * @return the script id
   */
  @XmlAttribute(name = "script-id")
  public String getScriptID() {

    return scriptID;
  }

  /**
   * @param pageID The pageID being submitted to set
   */
  public void setPageID(String pageID) {

    this.pageID = pageID;

  }

  /**
   * @return the pageID The pageID being submitted to get
   */
  @XmlAttribute(name = "page-id")
  public String getPageID() {

    return pageID;

  }

  /**
   * @param action the action being submitted to set
   */
  public void setAction(String action) {

    this.action = action;

  }

  /**
   * @return the action the action being submitted to get
   */
  @XmlAttribute
  public String getAction() {

    return action;

  }

  /**
   * @return Returns the list of answers submitted into this page.
   */
  @XmlElement(name = "answer", namespace = "http://www.ieg-vendor.example/ieg/request")
  public List<IEGAnswer> getAnswers() {

    // Answer elements carry the same namespace as the root element. Without it they would not bind
    // on read.
    return answers;
  }

  /**
   * @param answers to be set in the page.
   */
  public void setAnswers(List<IEGAnswer> answers) {

    // Stores the given list itself rather than a copy.
    this.answers = answers;
  }

  /**
   * This method adds one by one IEG answer into the list of IEG answers.
   *
   * @param answer is the input.
   */
  public void addAnswer(IEGAnswer answer) {

    // Appends to the current list, which may be one that was passed to setAnswers.
    this.answers.add(answer);
  }

  /**
   * @param scriptNotes to be set
   */
  public void setScriptNotes(String scriptNotes) {

    this.scriptNotes = scriptNotes;
  }

  /**
   * @return the scriptNotes
   */
  @XmlAttribute(name = "script-notes")
  public String getScriptNotes() {

    return scriptNotes;
  }

  /**
   * @param modalIndicator whether this script represents a modal window
   */
  public void setModalIndicator(String modalIndicator) {

    this.modalIndicator = modalIndicator;
  }

  /**
   * @return the modalIndicator whether this script represents a modal window
   */
  @XmlAttribute(name = "o3ctx")
  public String getModalIndicator() {

    // Bound to the "o3ctx" attribute and kept as a string, not a boolean.
    return modalIndicator;
  }

  /**
   * @return the sync token
   */
  @XmlAttribute(name = "sync-token")
  public String getSyncToken() {

    return syncToken;
  }

  /**
   * @param syncToken The sync token to set
   */
  public void setSyncToken(String syncToken) {

    this.syncToken = syncToken;
  }

  /**
   * @return the isValidateSaveAndExit
   */
  public Boolean isValidateSaveAndExit() {

    // A Boolean that is null when never set. Callers must check for null before unboxing.
    return isValidateSaveAndExit;
  }

  /**
   * @param isValidateSaveAndExit the isValidateSaveAndExit to set
   */
  public void setValidateSaveAndExit(Boolean isValidateSaveAndExit) {

    this.isValidateSaveAndExit = isValidateSaveAndExit;
  }
}
