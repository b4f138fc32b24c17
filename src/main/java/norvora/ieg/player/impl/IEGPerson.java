package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A person tab of a person loop: the person's name, image, date of birth and
 * whether the loop is on this person now.
 */
public class IEGPerson {

  /**
   * The first name of the person.
   */
  private String name;

  /**
   * The reference to the person image.
   */
  private String imageRef;

  /**
   * The date of birth of the person (yyyyMMdd), or null.
   */
  private String dateOfBirth;

  /**
   * Whether this is the current person of the loop.
   */
  private boolean isCurrent;

  /**
   * @return the name of the person.
   */
  @XmlAttribute(name = "name")
  public String getName() {

    return name;
  }

  /**
   * @param name the name to set.
   */
  public void setName(final String name) {

    this.name = name;
  }

  /**
   * @return the reference to the person image.
   */
  @XmlAttribute(name = "image-ref")
  public String getImageRef() {

    return imageRef;
  }

  /**
   * @param imageRef the image reference to set.
   */
  public void setImageRef(final String imageRef) {

    this.imageRef = imageRef;
  }

  /**
   * @return the date of birth of the person, or null.
   */
  @XmlAttribute(name = "date-of-birth")
  public String getDateOfBirth() {

    return dateOfBirth;
  }

  /**
   * @param dateOfBirth the date of birth to set.
   */
  public void setDateOfBirth(final String dateOfBirth) {

    this.dateOfBirth = dateOfBirth;
  }

  /**
   * @return true if this is the current person of the loop.
   */
  @XmlAttribute(name = "is-current")
  public boolean getIsCurrent() {

    return isCurrent;
  }

  /**
   * @param isCurrent whether this is the current person of the loop.
   */
  public void setIsCurrent(final boolean isCurrent) {

    this.isCurrent = isCurrent;
  }
}
