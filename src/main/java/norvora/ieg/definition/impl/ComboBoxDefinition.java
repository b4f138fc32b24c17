package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * XML definition for combo-box configuration. It defines configuration of
 * combo-box.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "combo-box")
@XmlType(propOrder = { "key", "searchFunction", "targetEntity" })
public final class ComboBoxDefinition {

  /**
   * Combo-box identifier
   */
  private String key;

  /**
   * Combo-box search function
   */
  private String searchFunction;

  /**
   * Combo-box linked table name
   */
  private String targetEntity;

  /**
   * Whether or not to apply a filter function that searches for the
   * combo-box search string using the entity search attributes.
   */
  private boolean filterItems;

  // JAXB needs a no-argument constructor to unmarshal this class.
  public ComboBoxDefinition() {

  }

  // The target entity stays null and filterItems stays false until they are set separately.
  public ComboBoxDefinition(String key, String searchFunction) {
    setKey(key);
    setSearchFunction(searchFunction);
  }

  /**
   * Returns the combo-box identifier
   *
   * @return the key
   */
  @XmlAttribute(name = "key")
  public String getKey() {
    // This is null when the key attribute is absent and the no-argument constructor was used.
    return key;
  }

  /**
   * Sets the the combo-box identifier
   *
   * @param key
   *          the key to set
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Returns the combo-box search function
   *
   * @return the searchFunction
   */
  @XmlAttribute(name = "search-function")
  public String getSearchFunction() {
    return searchFunction;
  }

  /**
   * Sets the combo-box search function
   *
   * @param searchFunction
   *          the searchFunction to set
   */
  public void setSearchFunction(String searchFunction) {
    this.searchFunction = searchFunction;
  }

  /**
   * Returns the combo-box linked table name
   *
   * @return the targetEntity
   */
  @XmlAttribute(name = "target-entity")
  public String getTargetEntity() {
    return targetEntity;
  }

  /**
   * Sets the combo-box linked table name
   *
   * @param targetEntity
   *          the targetEntity to set
   */
  public void setTargetEntity(String targetEntity) {
    this.targetEntity = targetEntity;
  }

  /**
   * If set to true, the combo-box search string is applied to the entity search
   * attributes
   *
   * @return the filterItems
   */
  @XmlAttribute(name = "filter-items")
  public boolean isFilterItems() {
    // The field is a primitive boolean, so a missing filter-items attribute reads as false. The
    // getter uses the "is" prefix, while the other properties use "get".
    return filterItems;
  }

  /**
   * @param applyFilter
   *          the filterItems to set
   */
  public void setFilterItems(boolean applyFilter) {
    this.filterItems = applyFilter;
  }

}
