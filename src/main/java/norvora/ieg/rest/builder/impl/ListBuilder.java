package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.rest.facade.impl.List;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Defines the interface to the list page item builder
 */
public interface ListBuilder
  extends PageItemBuilder<ListBuilder> {

  /**
   * Sets the list definition used to build list instance
   * 
   * @param listDefinition List definition
   * @return A {@code ListBuilder} to continue the fluent invocations
   */
  ListBuilder listDefinition(final ListDefinition listDefinition);

  /**
   * Sets the quick add list definition used to build list instance
   *
   * @param quickAddListDefinition Quick add list definition
   * @return A {@code ListBuilder} to continue the fluent invocations
   */
  ListBuilder quickAddListDefinition(final QuickAddListDefinition quickAddListDefinition);

  /**
   * Builds and returns a new List instance
   *
   * @return A new "valid" List instance
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  List build()
    throws AppException, InformationalException;

}
