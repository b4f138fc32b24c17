package norvora.ieg.migration.impl;

/**
 * 
 * Represents an attribute of an entity element: its name, type and default value.
 * 
 */
public class EntityAttribute {
  private String type;
  private String name;
  private String defaultValue;

  /**
   * The argument order is name, type, default. A null default omits the schema default attribute.
   */
  public EntityAttribute(String attName, String attType, String attDefault) {
    type = attType;
    name = attName;
    defaultValue = attDefault;
  }

  /*
   * Getter methods
   */
  public String getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getDefault() {
    return defaultValue;
  }

}
