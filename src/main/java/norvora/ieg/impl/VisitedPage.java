package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * This object represents the IEG page visited and created entities during the page processing.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class VisitedPage {

  /**
   * The ID of page visited.
   */
  private String pageID;

  /**
   * The list of created entity IDs.
   */
  private List<Long> createdEntityIDs = new ArrayList<>();

  /**
   * The list of referenced entity IDs.
   */
  private List<Long> referencedEntityIDs = new ArrayList<>();

  /**
   * True if this page is a relationship page.
   */
  private boolean relationshipPage;

  /**
   * Create an instance of VisitedPage. Default constructor is required for XML unmarshalling.
   */
  public VisitedPage() {

  }

  /**
   * Create an instance of VisitedPage.
   *
   * @param pageID page ID
   */
  public VisitedPage(String pageID) {

    // The no-argument constructor leaves pageID null. It must be set before equals or hashCode are
    // called, since both dereference it.
    this.pageID = pageID;
  }

  /**
   * <p>Sets the page ID.</p>
   *
   * @param pageID the pageID to set
   */
  public void setPageID(String pageID) {

    this.pageID = pageID;
  }

  /**
   * <p>Getter for the page ID.</p>
   *
   * @return the pageID
   */
  @XmlAttribute(name = "page-id")
  public String getPageID() {

    return pageID;
  }

  /**
   * <p>Getter for the relationship page flag.</p>
   *
   * @return the relationshipPage
   */
  @XmlAttribute(name = "relationship-page")
  public boolean getIsRelationshipPage() {

    // Serialized as the "relationship-page" attribute and defaults to false.
    return relationshipPage;
  }

  /**
   * <p>Sets the relationship page flag.</p>
   *
   * @param relationshipPage the relationshipPage to set
   */
  public void setIsRelationshipPage(boolean relationshipPage) {

    this.relationshipPage = relationshipPage;
  }

  /**
   * This method adds the ID of referenced entity present in the page.
   *
   * @param entityID The ID of referenced entity present in the page.
   */
  public void addReferencedEntitiesID(long entityID) {

    // Duplicates are not filtered. Adding the same ID twice stores it twice.
    this.referencedEntityIDs.add(entityID);
  }

  /**
   * @return The list of referenced entity IDs in the page.
   */
  @XmlElement(name = "referenced-entity-ids")
  public List<Long> getReferencedEntitiesIDs() {

    // Returns the live list, so callers' changes alter this page. XML binding also reads and fills
    // it through this getter.
    return referencedEntityIDs;
  }

  /**
   * <p>Setter for the list of referenced entity IDs.</p>
   *
   * @param referencedEntityIDs The referencedEntityIDs
   */
  public void setReferencedEntitiesIDs(List<Long> referencedEntityIDs) {

    // Stores the given list itself rather than a copy, so later add and remove calls modify the
    // caller's list.
    this.referencedEntityIDs = referencedEntityIDs;
  }

  /**
   * This method adds the ID of created entity from the page.
   *
   * @param entityID The created entity ID in the page.
   */
  public void addCreatedEntitiesID(long entityID) {

    // Duplicates are not filtered, and the ID is autoboxed to Long.
    this.createdEntityIDs.add(entityID);
  }

  /**
   * This method removes the ID of created entity from the page.
   *
   * @param entityID The created entity ID in the page.
   */
  public void removeCreatedEntitiesID(long entityID) {

    // Boxing to Long selects List.remove(Object) instead of remove(int index). Only the first
    // occurrence is removed, and an absent ID is a no-op.
    this.createdEntityIDs.remove(Long.valueOf(entityID));
  }

  /**
   * This method removes the ID of referenced entity from the page.
   *
   * @param entityID The referenced entity ID in the page.
   */
  public void removeReferencedEntitiesID(long entityID) {

    // Boxing to Long selects List.remove(Object), not removal by position. Only the first
    // occurrence goes.
    this.referencedEntityIDs.remove(Long.valueOf(entityID));
  }

  /**
   * This method gets the list of created entity IDs in the page.
   *
   * @return The list of created entity IDs in the page.
   */
  @XmlElement(name = "created-entity-ids")
  public List<Long> getCreatedEntitiesIDs() {

    // Returns the live list, not a copy.
    return createdEntityIDs;
  }

  /**
   * <p>Setter for the list of created entity IDs.</p>
   *
   * @param createdEntityIDs The createdEntityIDs
   */
  public void setCreatedEntitiesIDs(List<Long> createdEntityIDs) {

    // Stores the given list itself rather than a copy.
    this.createdEntityIDs = createdEntityIDs;
  }

  /**
   * Checks if a given page ID is the same as an existing page ID.
   *
   * @param obj The object to compare.
   * @return <code>true</code> if the passed object is same else <code>false</code>.
   */
  @Override
  public boolean equals(Object obj) {

    if (obj instanceof VisitedPage) {
      VisitedPage page = (VisitedPage) obj;
      // Pages are equal by pageID alone. The entity lists and the relationship flag do not take
      // part.
      return this.pageID.equals(page.pageID);
    } else
      return false;
  }

  @Override
  public int hashCode() {

    // Consistent with equals. It throws if pageID was never set.
    return this.pageID.hashCode();
  }

  /**
   * Checks if the page created the specified entity.
   *
   * @param entityID The entity ID to check
   * @return true if page created the specified entity
   */
  public boolean createdEntity(long entityID) {

    // The long is autoboxed, so contains compares Long values, not positions.
    return createdEntityIDs.contains(entityID);
  }

  /**
   * Checks if the page referenced the specified entity.
   *
   * @param entityID The entity ID to check
   * @return true if page referenced the specified entity
   */
  public boolean referencedEntity(long entityID) {

    // Autoboxed the same way as createdEntity.
    return referencedEntityIDs.contains(entityID);
  }
}
