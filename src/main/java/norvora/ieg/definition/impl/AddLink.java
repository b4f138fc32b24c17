package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Script element target for an Add Link action
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class AddLink extends ActionLink {

  /**
   * Start and end pages required for performing the add task
   */
  private String startPageId;

  /**
   * This shares the start/end comment above. Like the start page, it is null when the end-page
   * attribute is absent.
   */
  private String endPageId;

  /**
   * Optional mapping criteria required for performing the add task
   */
  private String mappingCriteria;

  /**
   * Whether to skip to summary page after performing the add task
   */
  private boolean skipToSummary;

  /**
   * Optional title used instead of default.
   */
  private Text title;

  /**
   * Returns the ID of the starting page or <code>null</code> if not specified
   *
   * @return the ID of the start page
   */
  @XmlAttribute(name = "start-page")
  public String getStartPageID() {
    return startPageId;
  }

  /**
   * Sets the ID of the starting page
   *
   * @param id
   */
  public void setStartPageID(String id) {
    this.startPageId = id;
  }

  /**
   * Returns the ID of the ending page or <code>null</code> if not specified
   *
   * @return the ID of the end page
   */
  @XmlAttribute(name = "end-page")
  public String getEndPageID() {
    return endPageId;
  }

  /**
   * Sets the ID of the ending page
   *
   * @param id
   */
  public void setEndPageID(String id) {
    this.endPageId = id;
  }

  /**
   * Only the add test becomes true here. The edit and delete tests keep the base answer of false.
   */
  @Override
  public boolean isAddLink() {
    return true;
  }

  /**
   * Sets the mapping criteria used for executing the add logic
   *
   * @param mappingCriteria
   */
  public void setMappingCriteria(String mappingCriteria) {
    this.mappingCriteria = mappingCriteria;
  }

  /**
   * Gets the mapping criteria used for executing the add logic
   *
   * @return criteria to execute add logic
   */
  @XmlAttribute(name = "criteria")
  public String getMappingCriteria() {
    // The XML attribute is named "criteria", not after the property, so renaming the property does
    // not change the document format. The value is null when the attribute is absent.
    return mappingCriteria;
  }

  /**
   * Sets whether to skip the add wizard and present the summary page.
   *
   * @param skipToSummary
   */
  public void setSkipToSummary(boolean skipToSummary) {
    this.skipToSummary = skipToSummary;
  }

  /**
   * Gets whether to skip the add wizard and present the summary page.
   *
   * @return whether to skip to summary page
   */
  @XmlAttribute(name = "skip-to-summary")
  public boolean getSkipToSummary() {
    // The field is a primitive boolean, so a missing skip-to-summary attribute reads as false.
    return skipToSummary;
  }

  /**
   * The add link title.
   *
   * @return title overriding the default.
   */
  @XmlElement
  public Text getTitle() {
    // This is null when no title element was given.
    return title;
  }

  /**
   * Sets the add link title overriding the default.
   *
   * @param title
   */
  public void setTitle(Text title) {
    this.title = title;
  }

}
