package norvora.ieg.migration.impl;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * Represents an element of an entity with its child elements and attributes.
 * Can also represent a root element.
 * 
 */
public class EntityElement {
  /**
   * Insertion order is kept, so children and attributes appear in the generated schema in the
   * order they were added.
   */
  private Map<String, EntityElement> children = new LinkedHashMap<String, EntityElement>();
  private Map<String, EntityAttribute> attributes = new LinkedHashMap<String, EntityAttribute>();

  private String name;

  /**
   * Constructor
   * 
   * @param elementName
   *          - name of the element
   */
  public EntityElement(String elementName) {
    name = elementName;
  }

  /*
   * Setter and getter methods
   */
  public String getName() {
    return name;
  }

  public Map<String, EntityElement> getChildren() {
    return children;
  }

  public Map<String, EntityAttribute> getAttributes() {
    return attributes;
  }

  public void addChild(EntityElement element) {
    // A child with an existing name replaces the earlier one but keeps its original position.
    children.put(element.getName(), element);
  }

  public void addAttribute(EntityAttribute attribute) {
    attributes.put(attribute.getName(), attribute);
  }

  // retrieval methods
  public EntityElement getChild(String elementName) {
    return children.get(elementName);
  }

  public EntityAttribute getAttribute(String attributeName) {
    return attributes.get(attributeName);
  }

  /**
   * Searches depth-first, pre-order, and returns the first match. This element itself is never
   * matched; returns null when nothing matches.
   */
  public EntityElement getDescendant(String elementName) {
    for (EntityElement child : children.values()) {
      if (child.getName().equals(elementName))
        return child;
      EntityElement descendant = child.getDescendant(elementName);
      if (descendant != null)
        return descendant;
    }
    return null;
  }

}
