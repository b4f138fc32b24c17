package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Class representing the Person Tab Details.
 *
 */
@XmlRootElement(name = "person-tabs")
public class IEGPersonTabDetails {

  /**
   * Contains the number of person tabs available.
   */
  private int numberOfTabs;

  /**
   * Contains the list of person objects.
   */
  private List<IEGPerson> persons = new ArrayList<>();

  /**
   * The page index.
   */
  private int innerIndex;

  /**
   * @return numberOfTabs
   */
  @XmlAttribute(name = "num-tabs")
  public int getNumberOfTabs() {

    // Set independently and not derived from persons.size(), so the two can differ.
    return numberOfTabs;
  }

  /**
   * @return persons
   */
  @XmlElement(name = "person")
  public List<IEGPerson> getPersons() {

    // Returns the live list. Each entry is written as a "person" element.
    return persons;
  }

  /**
   * @return the innerIndex
   */
  @XmlTransient
  public int getInnerIndex() {

    // Excluded from XML and kept only in memory.
    return innerIndex;
  }

  /**
   * @param numberOfTabs the numberOfTabs to set
   */
  public void setNumberOfTabs(int numberOfTabs) {

    this.numberOfTabs = numberOfTabs;
  }

  /**
   * @param persons the persons to set
   */
  public void setPersons(List<IEGPerson> persons) {

    // Stores the given list itself rather than a copy.
    this.persons = persons;
  }

  /**
   * @param innerIndex the innerIndex to set
   */
  public void setInnerIndex(int innerIndex) {

    this.innerIndex = innerIndex;
  }

}
