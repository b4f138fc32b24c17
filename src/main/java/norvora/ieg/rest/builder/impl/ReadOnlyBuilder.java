package norvora.ieg.rest.builder.impl;

import norvora.ieg.player.impl.IEGReadOnlyElement;
import norvora.ieg.rest.facade.impl.ReadOnly;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Read Only element builder interface.
 *
 */
public interface ReadOnlyBuilder
  extends PageItemBuilder<ReadOnlyBuilder> {

  /**
   * Sets read only element.
   *
   * @param readOnlyElement read only element
   * @return ReadOnlyBuilder for attribute sequencing.
   */
  public ReadOnlyBuilder readOnlyElement(IEGReadOnlyElement readOnlyElement);

  /**
   * @see norvora.ieg.rest.builder.impl.AbstractPageItemBuilder#build()
   */
  @Override
  public ReadOnly build()
    throws AppException, InformationalException;

}
