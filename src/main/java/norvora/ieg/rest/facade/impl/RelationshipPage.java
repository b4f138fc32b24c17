package norvora.ieg.rest.facade.impl;

/**
 * An object used to represent a relationship page
 */
public class RelationshipPage extends PageDefinition {

  private static final long serialVersionUID = -1014647372164393457L;

  /**
   * This override is the only behaviour this class adds to PageDefinition.
   */
  @Override
  public boolean isRelationshipPage() {
    return true;
  }

}
