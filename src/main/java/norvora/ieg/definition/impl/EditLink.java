package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * This class handles actions requesting editing of an instance of a related
 * entity.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class EditLink extends ActionLink {

  /**
   * The ID of the page where editing should begin.
   */
  private String startPageId;

  /**
   * The ID of the page where the editing flow should conclude.
   */
  private String endPageId;

  /**
   * Flag to indicate whether the edit flow can skip to the summary page if
   * all required data exists.
   */
  private boolean skipToSummary;

  /**
   * The elements to show on the page.
   */
  private String showPageElements;

  /**
   * Returns the start page ID for this edit link.
   *
   * @return The unique page ID where editing should begin.
   */
  @XmlAttribute(name = "start-page")
  public String getStartPageID() {

    return startPageId;
  }

  /**
   * Sets the ID of the page where editing should begin in the link.
   *
   * @param id The page ID where editing should begin.
   */
  public void setStartPageID(final String id) {

    startPageId = id;
  }

  /**
   * Returns the end page ID for this edit link.
   *
   * @return The unique page ID of the last page in the edit flow.
   */
  @XmlAttribute(name = "end-page")
  public String getEndPageID() {

    return endPageId;
  }

  /**
   * Sets the ID of the page where the editing flow should conclude.
   *
   * @param id The last page in the editing flow's page ID.
   */
  public void setEndPageID(final String id) {

    endPageId = id;
  }

  @Override
  public boolean isEditLink() {

    return true;
  }

  /**
   * Returns the skip to summary page flag.
   *
   * @return Flag to indicate whether the edit flow can skip to the summary
   *         page if all required data exists.
   */
  @XmlAttribute(name = "skip-to-summary")
  public boolean getSkipToSummary() {

    return skipToSummary;
  }

  /**
   * Sets the skip-to-summary flag for the edit flow.
   *
   * @param skipToSummary Flag to indicate whether the edit flow can skip to the
   *        summary page if all required data exists.
   */
  public void setSkipToSummary(final boolean skipToSummary) {

    this.skipToSummary = skipToSummary;
  }

  /**
   * Returns the elements to show on the page.
   *
   * @return The elements to show on the page.
   */
  @XmlAttribute(name = "show-page-elements")
  public String getShowPageElements() {

    return showPageElements;
  }

  /**
   * Sets the elements to show on the page.
   *
   * @param showPageElements The elements to show on the page.
   */
  public void setShowPageElements(final String showPageElements) {

    this.showPageElements = showPageElements;
  }

}
