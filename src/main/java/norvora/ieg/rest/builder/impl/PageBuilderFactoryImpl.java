/*
 * Singleton factory that picks the builder for a question page definition. Relationship pages get
 * a RelationshipPageBuilderImpl. Summary, relationship summary and ordinary pages get a
 * PageBuilderImpl. Any other kind throws IllegalArgumentException.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionPageDefinition;

public final class PageBuilderFactoryImpl implements PageBuilderFactory {

  /**
   * Created eagerly; the private constructor keeps this the only instance, reached through
   * instance().
   */
  private final static PageBuilderFactory kInstance =
    new PageBuilderFactoryImpl();

  private PageBuilderFactoryImpl() {
  }

  @Override
  public PageBuilder createPageBuilder(
    QuestionPageDefinition questionPageDefinition) {

    PageBuilder pageBuilder = null;

    // The relationship check comes first, so it takes precedence if a definition also reports
    // another kind.
    if (questionPageDefinition.isRelationship()) {
      pageBuilder = new RelationshipPageBuilderImpl()
        .questionPageDefinition(questionPageDefinition);
    } else if (questionPageDefinition.isSummaryPage()
      || questionPageDefinition.isRelationshipSummary()
      || questionPageDefinition.isPage()) {
      pageBuilder = new PageBuilderImpl()
        .questionPageDefinition(questionPageDefinition);
    } else {
      throw new IllegalArgumentException();
    }

    return pageBuilder;
  }

  /**
   * Fetches the singleton instance of this factory object.
   *
   * @return a singleton instance of this object.
   */
  public static PageBuilderFactory instance() {
    return kInstance;
  }
}
