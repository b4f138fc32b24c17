package norvora.ieg.player.impl;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * The options offered by the add link of a nested list: one per record of the
 * parent list, identified by the internal ID of the list.
 */
public class IEGListOptionList {

  /**
   * The internal ID of the list, as a string.
   */
  private String id;

  /**
   * The options.
   */
  private List<IEGListOption> listOptions = new ArrayList<>();

  /**
   * @return the internal ID of the list, as a string.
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
   * @return the options.
   */
  @XmlElement(name = "list-option")
  public List<IEGListOption> getListOptions() {

    return listOptions;
  }

  /**
   * @param listOption the option to add.
   */
  public void addListOption(final IEGListOption listOption) {

    listOptions.add(listOption);
  }

  /**
   * @return true if there are no options.
   */
  public boolean isEmpty() {

    return listOptions.isEmpty();
  }
}
