package norvora.ieg.impl;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * A single key/value entry, used when marshalling maps, where the value is
 * a list.
 */
class MapEntryWithValueAsList {

  /**
   * Written as an XML attribute on the entry element rather than as a child element.
   */
  @XmlAttribute
  public String key;

  @XmlElement
  public List<Long> value;

}
