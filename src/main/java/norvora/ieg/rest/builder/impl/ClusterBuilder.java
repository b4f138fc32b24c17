package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.ClusterDefinition;

/**
 * Interface for streamlining the construction of cluster page item objects.
 */
public interface ClusterBuilder extends PageItemBuilder<ClusterBuilder> {

  /**
   * Set the builder property of cluster.
   *
   * @param clusterDefinition
   * @return
   */
  ClusterBuilder clusterDefinition(ClusterDefinition clusterDefinition);

  /**
   * Set the builder property of readOnly field.
   *
   * @param readOnly
   * @return
   */
  ClusterBuilder readOnly(boolean readOnly);

}
