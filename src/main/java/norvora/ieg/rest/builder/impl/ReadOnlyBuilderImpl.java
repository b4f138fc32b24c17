package norvora.ieg.rest.builder.impl;

import norvora.ieg.player.impl.IEGReadOnlyElement;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.ClusterItem;
import norvora.ieg.rest.facade.impl.Question;
import norvora.ieg.rest.facade.impl.ReadOnly;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

/**
 * Read Only element implementation class.
 *
 */
public class ReadOnlyBuilderImpl
  extends AbstractPageItemBuilder<ReadOnlyBuilder> implements ReadOnlyBuilder {

  private IEGReadOnlyElement readOnlyElement;

  /**
   * @see norvora.ieg.rest.builder.impl.ReadOnlyBuilder#readOnlyElement(norvora.ieg.player.impl.IEGReadOnlyElement)
   */
  @Override
  public ReadOnlyBuilder readOnlyElement(
    IEGReadOnlyElement readOnlyElement) {
    this.readOnlyElement = readOnlyElement;
    return this;
  }

  @Override
  public ReadOnly build() throws AppException, InformationalException {
    // If function is null or empty then ignore
    ReadOnly readOnly = null;
    // An element with no function yields null. readOnlyElement must be set before build, or this
    // line throws.
    if (!StringUtil.isNullOrEmpty(readOnlyElement.getFunction())) {

      readOnly = new ReadOnly();
      readOnly.setPage(page);

      // Set expression as it is, without changing its case
      readOnly.setExpression(readOnlyElement.getFunction());

      // For a non-cluster element, every cluster on the page is searched for an item with the
      // element's ID. A matching item must be a Question for the cast below.
      if (!readOnlyElement.getType().equals("cluster")) {

        // Set question ID
        String questionId = readOnlyElement.getID();
        readOnly.setQuestionId(questionId);

        // look in pages for the question ID and set the cluster ID
        boolean questionFound = false;
        for (Cluster cluster : page.getClusters()) {
          for (ClusterItem item : cluster.getClusterItems()) {
            if (item.getId().equals(questionId)) {
              questionFound = true;
              ((Question) item)
                .setInitiallyDisabled(!readOnlyElement.isInitiallyEnabled());
              // This leaves only the inner loop. questionFound stops the outer loop, so the first
              // matching cluster supplies the cluster id.
              break;
            }
          }
          if (questionFound) {
            readOnly.setClusterId(cluster.getId());
            break;
          }
        }

        // If Cluster for question is not found, then ignore read only tag as
        // there is no such question element present
        if (!questionFound) {
          // Null tells the caller there is no read-only rule, because the question is not on this
          // page.
          return null;
        }

      } else {
        // Set Cluster ID
        readOnly.setClusterId(Long.toString(readOnlyElement.getInternalID()));

        // Set value for initiallyDisabled
        Cluster cluster = page.getCluster(readOnly.getClusterId());

        // If the cluster is not on the page, the rule is still returned with its id, but no
        // cluster flag is set.
        if (cluster != null) {
          cluster.setInitiallyDisabled(!readOnlyElement.isInitiallyEnabled());
        }
      }

      // Set value for flag initiallyEnabled
      readOnly.setInitiallyEnabled(readOnlyElement.isInitiallyEnabled());
    }

    return readOnly;
  }

}
