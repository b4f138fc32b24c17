/*
 * Holds the state of one section as a page item: its title, its enabled, current and completed
 * flags, the page to go to, and the ordered pages it contains.
 */
package norvora.ieg.rest.facade.impl;

import java.util.ArrayList;

/**
 * An object used to represent a section and the pages it contains.
 */
public class Section extends PageItem {

  private static final long serialVersionUID = 5891673207577004001L;

  private String title;

  private boolean enabled;

  private boolean currentSection;

  /**
   * Starts as an empty list, so getPages returns a non-null list unless setPages is given null.
   */
  private java.util.List<PageDefinition> pages = new ArrayList<>();

  private String gotoPageID;

  private boolean sectionCompleted;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isCurrentSection() {
    return currentSection;
  }

  public void setCurrentSection(boolean currentSection) {
    this.currentSection = currentSection;
  }

  public String getGotoPageID() {
    return gotoPageID;
  }

  public void setGotoPageID(String gotoPageID) {
    this.gotoPageID = gotoPageID;
  }

  public boolean isSectionCompleted() {
    return sectionCompleted;
  }

  public void setSectionCompleted(boolean sectionCompleted) {
    this.sectionCompleted = sectionCompleted;
  }

  /**
   * Returns the field itself, so adding to the returned list changes this section's pages.
   */
  public java.util.List<PageDefinition> getPages() {
    return pages;
  }

  public void setPages(java.util.List<PageDefinition> pages) {
    this.pages = pages;
  }

}
