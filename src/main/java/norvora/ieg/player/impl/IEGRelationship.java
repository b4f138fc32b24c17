package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Represents the data for one line in the relationship matrix.
 *
 */
public class IEGRelationship {

  /**
   * The name of the related person.
   */
  private String personName;

  /**
   * The ID of the related person.
   */
  private long personID;

  /**
   * The reference to the person image.
   */
  private String personImageRef;

  /**
   * The type of relationship.
   */
  private String type;

  /**
   * Caretaker indicator.
   */
  private boolean caretakerInd;

  /**
   * The last name of the related person.
   */
  private String lastName;

  /**
   * The date of birth of the related person - this field used to display
   * details in tooltip but not written to the XML.
   */
  private String dateOfBirth;

  /**
   * @return personName
   */
  @XmlAttribute(name = "person-name")
  public String getPersonName() {

    // Written as "person-name". The last name and date of birth below stay out of the XML.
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
   * @return type
   */
  @XmlAttribute
  public String getType() {

    // Written as the plain "type" attribute. Null leaves it out.
    return type;
  }

  /**
   * @return caretakerInd
   */
  @XmlAttribute(name = "caretaker-ind")
  public boolean getCaretakerInd() {

    // Defaults to false and is always written.
    return caretakerInd;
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
   * @param type the type to set
   */
  public void setType(String type) {

    this.type = type;
  }

  /**
   * @param caretakerInd the caretakerInd to set
   */
  public void setCaretakerInd(boolean caretakerInd) {

    this.caretakerInd = caretakerInd;
  }

  /**
   * @return the lastName
   */
  @XmlTransient
  public String getLastName() {

    // Excluded from XML. It is available in memory only, alongside dateOfBirth.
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

    // Excluded from XML, as the field note states, and used only for tooltip details.
    return dateOfBirth;
  }

  /**
   * @param dateOfBirth the dateOfBirth to set
   */
  public void setDateOfBirth(String dateOfBirth) {

    this.dateOfBirth = dateOfBirth;
  }

}
