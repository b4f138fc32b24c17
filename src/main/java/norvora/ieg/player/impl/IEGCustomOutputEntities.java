package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The entities a custom output element of the current page needs, as returned
 * by its data accessor.
 */
public class IEGCustomOutputEntities {

  /**
   * The internal ID of the custom output element.
   */
  private long internalID;

  /**
   * The required entities.
   */
  private List<String> entities = new ArrayList<>();

  /**
   * @return the internal ID of the custom output element.
   */
  @XmlAttribute(name = "internal-id")
  public long getInternalID() {

    return internalID;
  }

  /**
   * @param internalID the internal ID to set.
   */
  public void setInternalID(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the required entities.
   */
  @XmlElement(name = "entity")
  public List<String> getEntities() {

    return entities;
  }

  /**
   * @param entities the required entities to set.
   */
  public void setEntities(final List<String> entities) {

    this.entities = entities;
  }
}
