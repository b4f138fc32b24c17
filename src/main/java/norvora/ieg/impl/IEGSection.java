package norvora.ieg.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Objects of this class hold information relevant to Sections in the
 * script document. This information includes many details necessary at runtime,
 * but at the same time needs to be saved between or across HTTP transaction
 * boundaries. The state for any past executions of a section are maintained
 * even if the overall current execution state indicates that the section is not
 * currently enabled. This ensures that if the current execution state later
 * alters so that the section is enabled later questions can be correctly
 * redisplayed.
 */

@XmlType(propOrder = {
    "pageIDs",
    "expressionQuestionIDs"
})

@XmlAccessorType(XmlAccessType.FIELD)
@AccessLevel(AccessLevelType.RESTRICTED)

public class IEGSection {

  /**
   * The internalID attribute returns a numerical value representing the
   * section. Each section, regardless of current execution state is given a
   * unique value which is used to store information immutably about sections
   * that have been viewed at any point in time. Even if a section later becomes
   * disabled, for example, this information is not lost.
   */
  @XmlAttribute(name = "internal-id")
  private long internalID;

  /**
   * Indicates current enabled status of the section based on script flow state.
   */
  @XmlAttribute
  private boolean enabled;

  // Marks the section being rendered at the moment; the setters do not keep it unique across
  // sections.
  @XmlAttribute(name = "current-section")
  private boolean currentSection;

  /**
   * The pageIDs element identifies the pages visited in the context of a
   * section. The <code>IEGSection</code> representation within the
   * <code>IEGScriptExecution</code> holds the PagePathElements that combined
   * together form the full clean Page Path. A clean Page Path refers to a path
   * which identifies ordered questions individually as opposed to the usual
   * ordered question lists. The PagePathElements identify basic Page IDs for
   * visited pages and for questions within the pages. They also provide
   * capability for storing out multiple occurrences of questions caused by
   * repeating questions and loops.
   */
  @XmlElement(name = "page-id")
  private List<String> pageIDs = new ArrayList<String>();

  // IDs of questions that this section's expressions refer to; expressionsContainQuestions checks
  // against them.
  @XmlElement(name = "expression-question-id")
  private List<String> expressionQuestionIDs = new ArrayList<String>();

  /**
   * gotoPageID will contain the id of pages which are not "next" or "previous"
   * pages, for example if we jump to a page as the result of a followup
   * question or if a specific script development team wishes to implement some
   * form of branching and explicitly state the next page.
   */
  @XmlAttribute(name = "goto-page-id")
  private String gotoPageID;

  /**
   * This attribute identifies whether the user completes the section.
   */
  @XmlAttribute
  private Boolean sectionCompleted = Boolean.FALSE;

  // Never written to XML. While true, the getters for page IDs, completed status and expression
  // question IDs return null.
  @XmlTransient
  private boolean responseMarshaling;

  // The copies hold the real values while the fields are nulled for marshaling. They are transient
  // so they never appear in the XML.
  @XmlTransient
  private List<String> pageIDsCopy = new ArrayList<String>();

  @XmlTransient
  private Boolean sectionCompletedCopy = Boolean.FALSE;

  @XmlTransient
  private List<String> expressionQuestionIDsCopy = new ArrayList<String>();

  /**
   * Constructor used for JAXB marshaling. Required for use in JAXB binding.
   */
  public IEGSection() {

  }

  /**
   * Initialises an <code>IEGSection</code> object with a section id.
   *
   * @param internalID
   *          The numeric internalID that identifies the section.
   */
  public IEGSection(final long internalID) {

    this.internalID = internalID;
    // A new section starts disabled until script flow enables it.
    this.enabled = false;
  }

  /**
   * Internal ID used to reference section.
   *
   * @return Internal ID
   */
  public long getInternalID() {

    return internalID;
  }

  /**
   * Sets an internal ID for this section. This internal section ID must match
   * that used by the section definition.
   *
   * @param internalID
   *          Internal section ID.
   */
  public void setInternalID(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * Returns the enabled status of this section.
   *
   * @return The enabled status of the section.
   */
  public boolean getEnabled() {

    return this.enabled;
  }

  /**
   * Sets the enabled status of this section.
   *
   * @param enabled
   *          The enabled status of the section.
   */
  public void setEnabled(final boolean enabled) {

    this.enabled = enabled;
  }

  /**
   * Gets if this section is the current section (being rendered at the moment).
   *
   * @return True if this is the current section, false else.
   */
  public boolean getIsCurrentSection() {

    return this.currentSection;
  }

  /**
   * Sets if this is the current section (being rendered at the moment).
   *
   * @param currentSection
   *          Sets if the section is the current section.
   */
  public void setIsCurrentSection(final boolean currentSection) {

    this.currentSection = currentSection;
  }

  /**
   * Returns the list of page ids for the section, or null while response
   * marshaling is set.
   *
   * @return
   */
  public List<String> getPageIDs() {

    if (responseMarshaling) {

      return null;
    }

    return pageIDs;
  }

  /**
   * Sets the list of page ids for the section.
   *
   * @param pageIDs
   *          Page ID list.
   */
  public void setPageIDs(final List<String> pageIDs) {

    // Stores the given list itself, so later changes made by the caller show up here.
    this.pageIDs = pageIDs;
  }

  /**
   * Add a page ID to the list of page ids for the section.
   *
   * @param pageID
   */
  public void addPageID(final String pageID) {

    pageIDs.add(pageID);

  }

  /**
   * Add page Ids from list of pages
   *
   * @param pages
   *          List to traverse for page IDs.
   */
  public void addPageIDs(final List<QuestionPageDefinition> pages) {

    // Page IDs are appended in list order and duplicates are kept.
    for (final QuestionPageDefinition questionPageDefinition : pages) {

      pageIDs.add(questionPageDefinition.getID());
    }
  }

  /**
   * Is the pageID passed contained in this section?
   *
   * @param pageID
   *          The page ID to test.
   * @return
   */
  public boolean containsPageID(final String pageID) {

    // A linear scan, so it costs time proportional to the number of pages in the section.
    for (final String containedPageID : pageIDs) {

      if (containedPageID.equals(pageID)) {

        return true;
      }
    }

    return false;
  }

  /**
   * Returns the list of expression question ids for the section.
   *
   * @return The list of expression question ids.
   */
  public List<String> getExpressionQuestionIDs() {

    if (responseMarshaling) {

      return null;
    }

    return expressionQuestionIDs;
  }

  /**
   * Sets the list of expression question ids for the section.
   *
   * @param expressionQuestionIDs
   *          The list of expression question ids.
   */
  public void setExpressionQuestionIDs(final List<String> expressionQuestionIDs) {

    this.expressionQuestionIDs = expressionQuestionIDs;
  }

  /**
   * Add an expression question ID to the list of expression question ids for
   * the section.
   *
   * @param expressionQuestionID
   */
  public void addExpressionQuestionID(final String expressionQuestionID) {

    this.expressionQuestionIDs.add(expressionQuestionID);
  }

  /**
   * Check against list of expression question ids for the section. If any of
   * the passed-in question IDs overlap with the question IDs tracked by the
   * section as being referred to by expressions, then this method returns true.
   * Else, it returns false.
   *
   * @param questionIDs
   *          The list of firing question IDs.
   * @return True, if any of the passed-in question IDs overlap with the
   *         question IDs tracked by the section as being referred to by
   *         expressions. False, otherwise.
   */
  public boolean expressionsContainQuestions(
    final Collection<String> questionIDs) {

    // An empty collection always gives false.
    for (final String questionID : questionIDs) {
      if (expressionQuestionIDs.contains(questionID)) {

        return true;
      }
    }

    return false;
  }

  /**
   * Gets the PageID that should be next displayed to the user.
   *
   * @return
   */
  public String getGotoPageID() {

    return gotoPageID;
  }

  /**
   * Sets the PageID that should be next displayed to the user.
   *
   * @param gotoPageID
   */
  public void setGotoPageID(final String gotoPageID) {

    this.gotoPageID = gotoPageID;
  }

  /**
   * Gets the section completed status.
   *
   * @return The section completed status.
   */
  public Boolean getSectionCompleted() {

    if (responseMarshaling) {
      return null;
    }

    return sectionCompleted;
  }

  public void setSectionCompleted(final Boolean sectionCompleted) {

    this.sectionCompleted = sectionCompleted;
  }

  public boolean getResponseMarshaling() {

    return responseMarshaling;
  }

  /**
   * Sets the response marshaling flag for this section. While set,
   * getPageIDs, getSectionCompleted and getExpressionQuestionIDs return null.
   *
   * @param responseMarshaling
   */
  public void setResponseMarshaling(final boolean responseMarshaling) {

    this.responseMarshaling = responseMarshaling;
  }

  /**
   * Backs up values to be made unavailable at marshaling in the copies, so that
   * they are available again after marshaling. In this case, it is the
   * section's PageIDs, completed status and expression question IDs.
   *
   * @param m
   *          Marshaller.
   */
  void beforeMarshal(final Marshaller m) {

    // Only in response-marshaling mode: the real values are saved into the copies, then the fields
    // are set to null so JAXB leaves those elements and attribute out of the output.
    if (getResponseMarshaling()) {

      // Switch responseMarshaling flag to false temporarily so as to call the
      // getters to get data back in the copies.
      setResponseMarshaling(false);
      this.pageIDsCopy = getPageIDs();
      this.sectionCompletedCopy = getSectionCompleted();
      this.expressionQuestionIDsCopy = getExpressionQuestionIDs();

      // With the flag set again the getters return null, so these setters null the fields that
      // JAXB will read.
      setResponseMarshaling(true);
      setPageIDs(getPageIDs());
      setSectionCompleted(getSectionCompleted());
      setExpressionQuestionIDs(getExpressionQuestionIDs());
    }
  }

  /**
   * When in marshaling mode, restores the pageIDs, completed status and
   * expression question IDs from their copies.
   *
   * @param m
   *          Marshaler.
   */
  void afterMarshal(final Marshaller m) {

    // Must run after every marshal in this mode. Otherwise the section keeps null page IDs,
    // completed status and expression question IDs.
    if (getResponseMarshaling()) {
      setPageIDs(this.pageIDsCopy);
      setSectionCompleted(this.sectionCompletedCopy);
      setExpressionQuestionIDs(this.expressionQuestionIDsCopy);
    }
  }

}
