package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.rest.facade.impl.PageDefinition;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 *
 *  API for building intelligent evidence gathering pages.
 *
 */
public interface PageBuilder extends ScriptItemBuilder<PageBuilder> {

  /**
   * Builds the page definition.
   *
   * @return the page definition
   * @throws AppException application exception
   * @throws InformationalException informational exception
   */
  @Override
  PageDefinition build() throws AppException, InformationalException;

  /**
   * Sets the question page definition the page is built from.
   *
   * @param questionPageDefinition the question page definition
   * @return this builder
   */
  PageBuilder
    questionPageDefinition(QuestionPageDefinition questionPageDefinition);
}
