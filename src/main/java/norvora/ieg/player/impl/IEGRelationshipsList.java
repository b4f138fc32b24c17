package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A root structure containing multiple {@link IEGRelationships} structures.
 *
 */
@XmlRootElement(name = "relationships-list")
public class IEGRelationshipsList {

  /**
   * List of <code>IEGRelationships</code> structures.
   */
  private List<IEGRelationships> relationshipsList = new ArrayList<>();

  /**
   * @return the list of the <code>IEGRelationships</code> structures.
   */
  @XmlElement(name = "relationships")
  public List<IEGRelationships> getRelationshipsList() {

    // Returns the live list. Each entry is written as a "relationships" element under
    // "relationships-list".
    return relationshipsList;
  }

  /**
   * @param relationshipsList the list of the <code>IEGRelationships</code> structures to set
   */
  public void setRelationshipsList(List<IEGRelationships> relationshipsList) {

    // Stores the given list itself rather than a copy.
    this.relationshipsList = relationshipsList;
  }

}
