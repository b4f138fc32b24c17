package norvora.ieg.player.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * An object representing the state information for a particular "section".
 *
 */
public class IEGExpandCollapseElement {

  /**
   * The internal ID of the IEG section.
   */
  private long internalID;

  /**
   * The collapsed State of the IEG section.
   */
  private boolean collapsed;

  /**
   * @return the id
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    // Written as "internal-id". It is the key that ties this state to its section.
    return internalID;
  }

  /**
   * @param internalID the internalID to set
   */
  public void setInternalID(long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the collapsed
   */
  @XmlAttribute
  public boolean isCollapsed() {

    // Defaults to false, so a section with no stored state is treated as not collapsed.
    return collapsed;
  }

  /**
   * @param collapsed the collapsed to set
   */
  public void setCollapsed(boolean collapsed) {

    this.collapsed = collapsed;
  }
}
