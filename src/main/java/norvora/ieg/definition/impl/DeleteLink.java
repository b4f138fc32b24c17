package norvora.ieg.definition.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * This class handles actions requesting the deletion of an instance of a
 * related entity.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class DeleteLink extends ActionLink {

  /**
   * Only the type flag marks this link as a delete action; it adds no attributes of its own.
   */
  @Override
  public boolean isDeleteLink() {

    return true;
  }
}
