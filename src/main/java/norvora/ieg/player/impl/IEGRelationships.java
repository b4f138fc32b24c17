package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents the data for one row in the relationship matrix.
 *
 */
@XmlRootElement(name = "relationships")
public class IEGRelationships {

  /**
   * The name of the person.
   */
  private String personName;

  /**
   * The ID of the person.
   */
  private long personID;

  /**
   * The reference to the person image.
   */
  private String personImageRef;

  /**
   * The list of relationships for this person.
   */
  private List<IEGRelationship> relationships = new ArrayList<>();

  /**
   * The loop index of the relationships. It is relevant when there are multiple instances of the relationship question present on the
   * same interview guide page.
   */
  private Integer loopIndex;

  /**
   * The last name of the person.
   */
  private String lastName;

  /**
   * The date of birth of the person - this field used to display
   * details in tooltip but not written to the XML.
   */
  private String dateOfBirth;

  /**
   * @return personName
   */
  @XmlAttribute(name = "person-name")
  public String getPersonName() {

    // Row-level person data. Each cell of the row is an IEGRelationship in the list below.
    return personName;
  }

  /**
   * @return personID
   */
  @XmlAttribute(name = "person-id")
  public long getPersonID() {

    // Primitive long, so it defaults to 0 and is always written.
    return personID;
  }

  /**
   * @return personImageRef
   */
  @XmlAttribute(name = "person-image-ref")
  public String getPersonImageRef() {

    return personImageRef;
  }

  /**
   * @return relationships
   */
  @XmlElement(name = "relationship")
  public List<IEGRelationship> getRelationships() {

    // Returns the live list. Each entry is written as a "relationship" element.
    return relationships;
  }

  /**
   * @param personName the personName to set
   */
  public void setPersonName(String personName) {

    this.personName = personName;
  }

  /**
   * @param personID the personID to set
   */
  public void setPersonID(long personID) {

    this.personID = personID;
  }

  /**
   * @param personImageRef the personImageRef to set
   */
  public void setPersonImageRef(String personImageRef) {

    this.personImageRef = personImageRef;
  }

  /**
   * @param relationships the relationships to set
   */
  public void setRelationships(List<IEGRelationship> relationships) {

    // Stores the given list itself rather than a copy.
    this.relationships = relationships;
  }

  /**
   * @return the loop index
   */
  @XmlAttribute(name = "loopindex")
  public Integer getLoopIndex() {

    // Integer, so null omits "loopindex". A value is needed only to tell apart several instances
    // of the question on one page.
    return loopIndex;
  }

  /**
   * @param loopIndex the loop index to set
   */
  public void setLoopIndex(Integer loopIndex) {

  	this.loopIndex = loopIndex;
  }

  /**
   * @return the lastName
   */
  @XmlTransient
  public String getLastName() {

    // Excluded from XML, like dateOfBirth below.
    return lastName;
  }

  /**
   * @param lastName the lastName to set
   */
  public void setLastName(String lastName) {

    this.lastName = lastName;
  }

  /**
   * @return the dateOfBirth
   */
  @XmlTransient
  public String getDateOfBirth() {

    // Kept in memory for tooltip details and not serialized.
    return dateOfBirth;
  }

  /**
   * @param dateOfBirth the dateOfBirth to set
   */
  public void setDateOfBirth(String dateOfBirth) {

    this.dateOfBirth = dateOfBirth;
  }

}
