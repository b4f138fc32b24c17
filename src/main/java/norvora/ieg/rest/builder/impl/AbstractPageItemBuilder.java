package norvora.ieg.rest.builder.impl;

import norvora.ieg.rest.facade.impl.PageDefinition;

/**
 * Abstracts the page item builder. Allow subclasses to parametrize the fully
 * quantified type of the derived {@link PageItemBuilder} subtype
 * implementations.
 */
public abstract class AbstractPageItemBuilder<T extends PageItemBuilder<T>>
    extends AbstractScriptItemBuilder<T> implements PageItemBuilder<T> {
  
  protected PageDefinition page;
  
  /**
   * Set the builder property of page.
   *
   * @param page
   * @return
   */
  @Override
  public T page(PageDefinition page) {
    this.page = page;
    // This unchecked cast is valid only when a subclass binds T to its own builder type, so
    // chained calls keep that type.
    return (T) this;
  }

  

}
