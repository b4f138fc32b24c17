package norvora.ieg.player.impl;

import norvora.ieg.definition.impl.Text;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * An object representing the IEG informational message.
 *
 */
public class IEGInformationalMessageElement {

  /**
   * The internal ID of the element.
   */
  private long internalID;

  /**
   * The image of the informational message in the IEG section.
   */
  private String informationalMessageImage;

  /**
   * The text of the informational message in the IEG section.
   */
  private Text informationalMessageText;


  /**
   * @return the id
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    // Written as "internal-id" and defaults to 0 when never set.
    return internalID;
  }

  /**
   * @param internalID the internalID to set
   */
  public void setInternalID(long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the informational message image.
   */
  @XmlAttribute(name = "image")
  public String getInformationalMessageImage() {

    // Written as the "image" attribute. Null leaves it out.
    return informationalMessageImage;
  }

  /**
   * @param informationalMessageImage The informationalMessageImage to set
   */
  public void setInformationalMessageImage(String informationalMessageImage) {

    this.informationalMessageImage = informationalMessageImage;
  }

  /**
   * @return the informational message text
   */
  @XmlElement
  public Text getInformationalMessageText() {

    // Bound as a child element rather than an attribute, since the value is a Text object, not a
    // plain string.
    return informationalMessageText;
  }

  /**
   * @param informationalMessageText The informational message text to set
   */
  public void setInformationalMessageText(Text informationalMessageText) {

    this.informationalMessageText = informationalMessageText;
  }
}
