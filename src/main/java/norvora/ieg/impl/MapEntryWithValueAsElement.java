package norvora.ieg.impl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A JAXB map entry whose key is bound as an attribute and whose
 * {@link ControlQuestionValue} is bound as an element.
 */
class MapEntryWithValueAsElement {

  @XmlAttribute
  public String key;

  /**
   * Written as a child element, not an attribute, so its own fields appear beneath it.
   */
  @XmlElement
  public ControlQuestionValue value;
}
