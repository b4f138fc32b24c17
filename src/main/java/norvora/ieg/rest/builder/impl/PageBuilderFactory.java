package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;

/**
 *
 * A factory for creating PageBuilder objects.
 *
 */
public interface PageBuilderFactory {

  /**
   * Creates a new PageBuilder object.
   *
   * @param questionPageDefinition a Definition object from a QuestionPage
   * entry within the Intelligent Evidence Gathering Script.
   * @return the page builder
   */
  PageBuilder createPageBuilder(
    QuestionPageDefinition questionPageDefinition);

}
