/*
 * Supplies the page item builders from one shared factory instance. Every create method returns a
 * new builder, so a caller that configures one (as PageBuilderImpl does with locale, response and
 * page) owns that builder's state. Question builders are the only kind picked by input: a question
 * definition with a combo box gets the combo box builder, and any other element gets the plain
 * question builder, both already bound to that element.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.ScriptElement;

/**
 * Default implementation for {@link PageItemBuilderFactory}.
 */
public final class PageItemBuilderFactoryImpl implements
  PageItemBuilderFactory {

  // singleton instance
  private static final PageItemBuilderFactory kInstance =
    new PageItemBuilderFactoryImpl();

  // private constructor
  private PageItemBuilderFactoryImpl() {
    // do nothing
  }

  /**
   * Returns the same instance on every call; it is created once when the class initialises, so no
   * locking is needed.
   */
  public static PageItemBuilderFactory instance() {
    return kInstance;
  }

  @Override
  public QuestionBuilder createQuestionBuilder(ScriptElement scriptElement) {
    // The cast runs only after isQuestion() holds, so an element that is not a question is never
    // cast and falls through to the plain builder.
    if (scriptElement.isQuestion()
      && ((QuestionDefinition) scriptElement).getComboBox() != null) {
      return new ComboBoxQuestionBuilderImpl().scriptElement(scriptElement);
    }
    return new QuestionBuilderImpl().scriptElement(scriptElement);
  }

  @Override
  public ListQuestionBuilder createListQuestionBuilder() {
    return new ListQuestionBuilderImpl();
  }

  @Override
  public ActionLinkBuilder createActionLinkBuilder() {
    return new ActionLinkBuilderImpl();
  }

  @Override
  public ClusterBuilder createClusterBuilder() {
    return new ClusterBuilderImpl();
  }

  @Override
  public ConditionalBuilder createConditionalBuilder() {
    return new ConditionalBuilderImpl();
  }

  @Override
  public ReadOnlyBuilder createReadOnlyBuilder() {
    return new ReadOnlyBuilderImpl();
  }

  @Override
  public MetadataBuilder createMetadataBuilder() {
    return new MetadataBuilderImpl();
  }

  @Override
  public ContainerBuilder createContainerBuilder() {
    return new ContainerBuilderImpl();
  }

  @Override
  public ListBuilder createListBuilder() {
    return new ListBuilderImpl();
  }

  @Override
  public SectionBuilder createSectionBuilder() {
    return new SectionBuilderImpl();
  }

  @Override
  public RelationshipSummaryListBuilder createRelationshipSummaryListBuilder() {
    return new RelationshipSummaryListBuilderImpl();
  }

  @Override
  public ExplainerBuilder createExplainerBuilder() {
    return new ExplainerBuilderImpl();
  }

}
