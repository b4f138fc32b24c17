package norvora.ieg.impl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A JAXB map entry whose key and value are bound as attributes.
 */
class MapEntryWithValueAsAttribute {

  /**
   * Both key and value are written as XML attributes, so each is one string.
   */
  @XmlAttribute
  public String key;

  @XmlAttribute
  public String value;
}
