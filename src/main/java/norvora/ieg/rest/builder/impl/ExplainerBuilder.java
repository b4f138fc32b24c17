package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.rest.facade.impl.Explainer;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Builds an explainer
 */
public interface ExplainerBuilder
    extends ClusterItemBuilder<ExplainerBuilder> {

  /**
   * Sets the script element
   *
   * @param scriptElement The script element
   * @return This
   */
  public ExplainerBuilder scriptElement(ScriptElement scriptElement);

  /**
   * @return The explainer
   * @throws InformationalException
   * @throws AppException
   */
  @Override
  public Explainer build() throws AppException, InformationalException;

}
