package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.rest.facade.impl.Metadata;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * API for building intelligent evidence gathering metadata
 *
 */
public interface MetadataBuilder extends PageItemBuilder<MetadataBuilder> {

  /**
   * Builds the metadata
   *
   * @return Metadata
   *
   * @throws AppException application exception
   * @throws InformationalException informational exception
   */
  @Override
  Metadata build() throws AppException, InformationalException;

  /**
   * Sets the question page definition the metadata is built for.
   *
   * @param pageDefinition the question page definition
   * @return this builder
   */
  MetadataBuilder
    questionPageDefinition(QuestionPageDefinition pageDefinition);

}
