package norvora.ieg.rest.builder.impl;

import norvora.ieg.rest.facade.impl.Cluster;

/**
 * Builds a {@link Cluster} item.
 */
public interface ClusterItemBuilder<T extends ClusterItemBuilder<T>>
    extends PageItemBuilder<T> {

  /**
   * Sets the cluster that this item belongs to.
   *
   * @param cluster cluster to which this item belongs to.
   * @return this
   */
  public T cluster(Cluster cluster);

}
