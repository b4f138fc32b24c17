/*
 * Serializable holder for form-wide settings: metadata for the back, next, exit and save-and-exit
 * buttons, household content as a JSON array, and the progress indicator and show-sections
 * settings as strings. It has only getters and setters with no defaults, so any setting never set
 * reads as null, and each setter stores the reference it is given.
 */
package norvora.ieg.rest.facade.impl;

import java.io.Serializable;

import org.apache.wink.json4j.JSONArray;

public class IEGConfigMetadata implements Serializable {

  private static final long serialVersionUID = -1136672516592630344L;

  private ButtonMetadata backButtonMetadata;

  private ButtonMetadata nextButtonMetadata;

  private ButtonMetadata exitButtonMetadata;

  private ButtonMetadata saveExitButtonMetadata;

  /**
   * Stored as the same JSONArray passed to the setter, so later changes to that array show up
   * here.
   */
  private JSONArray      householdContent;

  /**
   * Held as the raw string given, with no parsing or checking.
   */
  private String         progressIndicator;

  /**
   * Held as the raw string given, not as a boolean.
   */
  private String         showSections;

  public ButtonMetadata getBackButtonMetadata() {

    return this.backButtonMetadata;
  }

  public void setBackButtonMetadata(
    final ButtonMetadata backButtonMetadata) {

    this.backButtonMetadata = backButtonMetadata;
  }

  public ButtonMetadata getNextButtonMetadata() {

    return this.nextButtonMetadata;
  }

  public void setNextButtonMetadata(
    final ButtonMetadata nextButtonMetadata) {

    this.nextButtonMetadata = nextButtonMetadata;
  }

  public ButtonMetadata getExitButtonMetadata() {

    return this.exitButtonMetadata;
  }

  public void setExitButtonMetadata(
    final ButtonMetadata exitButtonMetadata) {

    this.exitButtonMetadata = exitButtonMetadata;
  }

  public ButtonMetadata getSaveExitButtonMetadata() {

    return this.saveExitButtonMetadata;
  }

  public void setSaveExitButtonMetadata(
    final ButtonMetadata saveExitButtonMetadata) {

    this.saveExitButtonMetadata = saveExitButtonMetadata;
  }

  public JSONArray getHouseholdContent() {

    return this.householdContent;
  }

  public void setHouseholdContent(final JSONArray householdContent) {

    this.householdContent = householdContent;
  }

  public String getProgressIndicator() {

    return this.progressIndicator;
  }

  public void setProgressIndicator(final String progressIndicator) {

    this.progressIndicator = progressIndicator;
  }
  
  public String getShowSections() {
    
    return this.showSections;
  }
  
  public void setShowSections(final String showSections) {
    
    this.showSections = showSections;
  }

}
