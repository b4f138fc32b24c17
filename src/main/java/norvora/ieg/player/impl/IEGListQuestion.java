package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A list question of the current page with its items (one per entity record or
 * code-table entry) and their selection state.
 */
public class IEGListQuestion {

  /**
   * The ID of the list question (its ID or link entity).
   */
  private String id;

  /**
   * The items of the list question.
   */
  private List<IEGItem> items = new ArrayList<>();

  /**
   * Whether only one item may be selected.
   */
  private boolean isSingleSelect;

  /**
   * The description of the list question.
   */
  private String description;

  /**
   * The internal ID of the list question.
   */
  private long internalID;

  /**
   * @return the ID of the list question.
   */
  @XmlAttribute(name = "id")
  public String getID() {

    return id;
  }

  /**
   * @param id the ID to set.
   */
  public void setID(final String id) {

    this.id = id;
  }

  /**
   * @return the items of the list question.
   */
  @XmlElement(name = "item")
  public List<IEGItem> getItems() {

    return items;
  }

  /**
   * @param items the items to set.
   */
  public void setItems(final List<IEGItem> items) {

    this.items = items;
  }

  /**
   * @return true if only one item may be selected.
   */
  @XmlAttribute(name = "single-select")
  public boolean getIsSingleSelect() {

    return isSingleSelect;
  }

  /**
   * @param isSingleSelect whether only one item may be selected.
   */
  public void setIsSingleSelect(final boolean isSingleSelect) {

    this.isSingleSelect = isSingleSelect;
  }

  /**
   * @return the description of the list question.
   */
  @XmlAttribute(name = "description")
  public String getDescription() {

    return description;
  }

  /**
   * @param description the description to set.
   */
  public void setDescription(final String description) {

    this.description = description;
  }

  /**
   * @return the internal ID of the list question.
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
}
