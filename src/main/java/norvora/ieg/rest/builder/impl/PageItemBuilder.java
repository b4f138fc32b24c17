package norvora.ieg.rest.builder.impl;

import norvora.ieg.rest.facade.impl.PageDefinition;

/**
 * A builder for a specific type of page item.
 *
 * @param <T> the type of builder that will be returned.
 */
public interface PageItemBuilder<T extends PageItemBuilder<T>> extends
  ScriptItemBuilder<T> {

  /**
   * Specifies the page on which this page item will reside.
   *
   * @param page the page that will contain the page item.
   * @return to facilitate method chaining.
   */
  T page(PageDefinition page);

}
