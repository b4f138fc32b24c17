package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.LayoutDefinition;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.Layout;

/**
 * Partial builder implementation for {@link Cluster} items.
 *
 */
public abstract class ClusterItemBuilderImpl<T extends ClusterItemBuilder<T>> extends AbstractPageItemBuilder<T> implements ClusterItemBuilder<T> {

  /** Parent cluster */
  protected Cluster cluster;

  /**
   * {@inheritDoc}
   */
  @Override
  public T cluster(final Cluster cluster) {
    this.cluster = cluster;
    // This unchecked cast holds only if each subclass is itself the T it declares.
    return (T) this;
  }

  /**
   * Build the layout items for this cluster item.
   *
   * @return the built layout.
   */
  protected final Layout buildLayout() {
    // Returns null when the subclass gives no layout definition. A missing width or column count
    // stays null.
    LayoutDefinition layout = getLayoutDefinition();
    if (layout != null) {
      final String labelWidth = layout.getLabelWidth() == null ? null : layout.getLabelWidth().toString();
      final String numCols = layout.getNumberOfColumns() == null ? null : layout.getNumberOfColumns().toString();
      return new Layout(numCols, labelWidth, layout.getClassNames());
    }

    return null;
  }

  /**
   * Get the {@link LayoutDefinition}
   *
   * @return layout definition for this cluster item
   */
  protected abstract LayoutDefinition getLayoutDefinition();

}
