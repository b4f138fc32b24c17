package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 *
 * Builder for {@link Question}.
 */

public interface QuestionBuilder extends ClusterItemBuilder<QuestionBuilder> {

  /**
   * Specifies whether this question is read only.
   *
   * @param readOnly {@code true} if this question is read only; {@code false}
   *          if it is editable.
   *
   * @return to facilitate method chaining.
   */
  QuestionBuilder readOnly(boolean readOnly);

  /**
   * Configures this builder to populate the target question instance with
   * information from the supplied question definition.
   *
   * @param scriptElement the question definition model.
   *
   * @return to facilitate method chaining.
   */
  QuestionBuilder scriptElement(ScriptElement scriptElement);

  /**
   * {@inheritDoc}
   */
  @Override
  Question build() throws AppException, InformationalException;

}
