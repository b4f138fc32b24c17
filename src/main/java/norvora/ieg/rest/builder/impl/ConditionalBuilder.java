package norvora.ieg.rest.builder.impl;

import norvora.ieg.player.impl.IEGConditionalElement;
import norvora.ieg.rest.facade.impl.Conditional;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Builds a conditional JSON object
 */
public interface ConditionalBuilder
    extends PageItemBuilder<ConditionalBuilder> {

  /**
   * Sets the conditional element
   *
   * @param iegConditionalElement The conditional element
   * @return this
   */
  public ConditionalBuilder conditionalElement(IEGConditionalElement iegConditionalElement);

  /**
   * @throws InformationalException
   * @throws AppException
   * @see norvora.ieg.rest.builder.impl.PageItemBuilder#build()
   */
  @Override
  public Conditional build() throws AppException, InformationalException;

}
