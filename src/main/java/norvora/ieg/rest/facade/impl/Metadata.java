package norvora.ieg.rest.facade.impl;

import java.util.ArrayList;

/**
 * The cSP metadata represents those attributes that are only applicable for the
 * cSP rendering by CEJ and are not attribute to the particular cSP page it is a
 * sub-element of. Class fields are populated only if present in script.
 */
public class Metadata extends PageItem {

  /**
   * Generated Serial Version ID.
   */
  private static final long serialVersionUID = -8416442258513498190L;

  /**
   * The page ID to move to when clicking finish.
   */
  private String finishPage;

  /**
   * The page ID to move to when clicking quit.
   */
  private String quitPage;

  /**
   * Is validate when Save and exit is clicked.
   */
  private boolean validateSaveAndExit;


  /**
   * Holds an IEGConfigMetadata that is exposed only through the getter and setter below.
   */
  private IEGConfigMetadata iegConfigMetadata;

  /**
   * System Message.
   */
  private final java.util.List<String> messages = new ArrayList<String>();
  private String firstVisitedPageId;


  public String getFinishPage() {

    return finishPage;
  }

  /**
   * @return the quitPage
   */
  public String getQuitPage() {

    return quitPage;
  }

  /**
   * @param finishPage
   *          the finishPage to set
   */
  public void setFinishPage(final String finishPage) {

    this.finishPage = finishPage;
  }

  /**
   * @param quitPage
   *          the quitPage to set
   */
  public void setQuitPage(final String quitPage) {

    this.quitPage = quitPage;
  }

  /**
   * @return validateSaveAndExit.
   */
  public boolean isValidateSaveAndExit() {

    return validateSaveAndExit;
  }

  /**
   * @param validateSaveAndExit
   *          the validateSaveAndExit to set.
   */
  public void setValidateSaveAndExit(final boolean validateSaveAndExit) {

    this.validateSaveAndExit = validateSaveAndExit;
  }

  public IEGConfigMetadata getIEGConfigMetadata() {

    return iegConfigMetadata;
  }

  public void setIEGConfigMetadata(
    final IEGConfigMetadata iegConfigMetadata) {

    this.iegConfigMetadata = iegConfigMetadata;
  }

  /**
   * The list of System messages associated with a page definition.
   *
   * @return messages
   */
  public java.util.List<String> getMessages() {

    // Returns the live list, so messages added to it directly bypass the duplicate check in
    // addMessage.
    return messages;
  }

  /**
   * Adds a message if it is not already present.
   *
   * @param message the message to add
   */
  public void addMessage(final String message) {

    // Duplicates are found with equals in a linear scan, and the first occurrence keeps its place.
    // A null message is stored at most once.
    if (!messages.contains(message)) {
      messages.add(message);
    }
  }

  /**
   * @return FirstVisitedPageId
   */
  public String getFirstVisitedPageId() {

    return this.firstVisitedPageId;
  }

  public void setFirstVisitedPageId(String pageId) {

    this.firstVisitedPageId = pageId;
  }

}
