package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ContainerDefinition;

/**
 * Builds a container which is a sub-element of a cluster. This also includes
 * building all of its contained ClusterItems.
 */
public interface ContainerBuilder
    extends ClusterItemBuilder<ContainerBuilder> {

  /**
   * Sets the container definition
   *
   * @param containerDefinition The container definition
   * @return this
   */
  public ContainerBuilder containerDefinition(ContainerDefinition containerDefinition);

  /**
   * Builder should build fields of this container as read only.
   *
   * @param isReadOnly boolean
   * @return this
   */
  public ContainerBuilder readOnly(boolean isReadOnly);

}
