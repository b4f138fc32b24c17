package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ScriptElement;

/**
 * Factory interface for {@link PageItemBuilder} instances.
 */
public interface PageItemBuilderFactory {

  /**
   * Creates a {@link QuestionBuilder} for the supplied
   * {@link QuestionDefinition}.
   *
   * @param scriptElement the script element model.
   * @return a new {@link QuestionBuilder}.
   */
  QuestionBuilder createQuestionBuilder(final ScriptElement scriptElement);

  /**
   * Creates a new {@link ListQuestionBuilder}
   *
   * @return a new {@link ListQuestionBuilder}.
   */
  ListQuestionBuilder createListQuestionBuilder();

  /**
   * Creates a new {@link ActionLinkBuilder}
   *
   * @return a new {@link ActionLinkBuilder}.
   */
  ActionLinkBuilder createActionLinkBuilder();

  /**
   * Creates a new {@link ClusterBuilder}
   *
   * @return a new {@link ClusterBuilder}.
   */
  ClusterBuilder createClusterBuilder();

  /**
   * Creates a new {@link ConditionalBuilder}
   *
   * @return a new {@link ConditionalBuilder}
   */
  ConditionalBuilder createConditionalBuilder();

  /**
   * Creates a new {@link ReadOnlyBuilder}
   *
   * @return a new {@link ReadOnlyBuilder}
   */
  ReadOnlyBuilder createReadOnlyBuilder();

  /**
   * Creates a new {@link MetadataBuilder}
   *
   * @return a new {@link MetadataBuilder}
   */
  MetadataBuilder createMetadataBuilder();

  /**
   * Creates a new {@link ContainerBuilder}
   *
   * @return a new {@link ContainerBuilder}
   */
  ContainerBuilder createContainerBuilder();

  /**
   * Creates a new {@link ListBuilder}
   *
   * @return a new {@link ListBuilder}
   */
  ListBuilder createListBuilder();

  /**
   * Creates a new {@link SectionBuilder}
   *
   * @return a new {@link SectionBuilder}
   */
  SectionBuilder createSectionBuilder();

  /**
   * Creates a new {@link RelationshipSummaryListBuilder}
   *
   * @return a new {@link RelationshipSummaryListBuilder}
   */
  RelationshipSummaryListBuilder createRelationshipSummaryListBuilder();

  /**
   * Creates a new {@link ExplainerBuilder}
   *
   * @return a new {@link ExplainerBuilder}
   */
  ExplainerBuilder createExplainerBuilder();

}
