/*
 * Builds a `Container` from a container definition. It sets the ID from the internal ID, an
 * optional title, help text (only when container help is shown) and hint text. Each child question
 * is built by a factory-created question builder that shares this builder's cluster, page, locale,
 * response and read-only flag. Each display-text child becomes a divider item, and other element
 * kinds are skipped. The container is marked required when any child question is required.
 * `containerDefinition` must be set before `build()`.
 */
package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.rest.facade.impl.Container;
import norvora.ieg.rest.facade.impl.Question;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Builds a container which is a sub-element of a cluster. This also includes
 * building all of its contained ClusterItems.
 */
public class ContainerBuilderImpl extends ClusterItemBuilderImpl<ContainerBuilder> implements ContainerBuilder {

  /** The container definition */
  private ContainerDefinition containerDefinition;

  /**
   * Defaults to false and is passed to every child question builder.
   */
  private boolean isReadOnly;

  /** Factory for the builders of the contained items */
  private PageItemBuilderFactory pageItemBuilderFactory;

  /**
   * Constructor
   */
  public ContainerBuilderImpl() {
    // Each container builder takes the same factory instance used for cluster children.
    this.pageItemBuilderFactory = PageItemBuilderFactoryImpl.instance();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Container build() throws AppException, InformationalException {

    // Created with `required` set to false; the real value is set only after all children have
    // been built.
    Container container = new Container(
        this.containerDefinition.getInternalID(),
        Long.toString(this.containerDefinition.getInternalID()),
        getTitle(),
        false);
    container.setPage(this.page);

    // Help text needs both a value and the definition's show flag; hint text below needs only a
    // value.
    if ((this.containerDefinition.getHelpText() != null)
        && containerDefinition.getShowContainerHelp()) {
      container.setHelpText(getTextValue(this.containerDefinition.getHelpText()));
    }

    if (this.containerDefinition.getHintText() != null) {
      container.setHintText(getTextValue(this.containerDefinition.getHintText()));
    }

    // The container is required if any of its questions is required
    boolean required = false;
    for (final ScriptElement childrenElement : this.containerDefinition.getElements()) {
      if (childrenElement.isQuestion()) {

        final Question question = ((QuestionBuilder) this.pageItemBuilderFactory.createQuestionBuilder(childrenElement)
            .cluster(this.cluster)
            .page(this.page)
            .locale(locale)
            .iegResponse(this.iegResponse))
            .readOnly(isReadOnly)
            .build();

        // Accumulates with OR, so required flags of false, true, false give true.
        required = question.getRequired() || required;

        container.addContainerItem(question);
      } else if (childrenElement instanceof norvora.ieg.definition.impl.DisplayText) {

        // Every display-text child becomes an item with the divider widget type, so the client can
        // tell it apart from question items.
        final norvora.ieg.rest.facade.impl.DisplayText divider =
            new norvora.ieg.rest.facade.impl.DisplayText(
                childrenElement.getInternalID(),
                Long.toString(childrenElement.getInternalID()),
                getTextValue((norvora.ieg.definition.impl.DisplayText) childrenElement));

        // setting widget type to divider
        divider.setWidgetType("container-divider-widget");
        container.addContainerItem(divider);
      }
    }

    container.setRequired(required);
    container.setLayout(this.buildLayout());

    return container;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContainerBuilder containerDefinition(final ContainerDefinition containerDefinition) {
    this.containerDefinition = containerDefinition;

    return this;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ContainerBuilderImpl readOnly(final boolean isReadOnly) {
    // Returns the concrete type, which callers can chain directly.
    this.isReadOnly = isReadOnly;

    return this;
  }

  private String getTitle() {
    String title = null;
    if (this.containerDefinition.getTitle() != null) {
      title = getTextValue(this.containerDefinition.getTitle());
    }
    return title;
  }

  /**
   * Feeds the container definition's layout into the inherited `buildLayout()`, which returns null
   * when it is absent.
   */
  @Override
  protected final LayoutDefinition getLayoutDefinition() {
    return this.containerDefinition.getLayout();
  }

}
