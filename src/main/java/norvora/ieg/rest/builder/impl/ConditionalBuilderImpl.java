package norvora.ieg.rest.builder.impl;

import norvora.ieg.player.impl.IEGConditionalElement;
import norvora.ieg.rest.facade.impl.Cluster;
import norvora.ieg.rest.facade.impl.Conditional;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;

/**
 * Builds a conditional JSON object
 */
public class ConditionalBuilderImpl
    extends AbstractPageItemBuilder<ConditionalBuilder>
    implements ConditionalBuilder {

  private IEGConditionalElement conditionalElement;

  /**
   * {@inheritDoc}
   */
  @Override
  public ConditionalBuilder conditionalElement(final IEGConditionalElement conditionalElement) {
    this.conditionalElement = conditionalElement;
    return this;
  }

  /**
   * Builds the conditional object
   *
   * @return the conditional, or null if the element has no function
   * @throws InformationalException
   * @throws AppException
   */
  @Override
  public Conditional build() throws AppException, InformationalException {

    Conditional conditional = null;

    // Returns null when the element has no function, so callers must expect null.
    if (!StringUtil.isNullOrEmpty(this.conditionalElement.getFunction())) {
      conditional = new Conditional();
      conditional.setPage(this.page);
      conditional.setExpression(this.conditionalElement.getFunction());
      // The cluster ID is the element's internal ID. That ID is also used to find the bound
      // cluster on the page below.
      conditional.setClusterId(Long.toString(this.conditionalElement.getInternalID()));
      conditional.setInitiallyDisplayed(this.conditionalElement.isInitiallyDisplayed());

      // if the conditional is bound to a cluster then the cluster inherits
      // the value of initiallyDisplayed
      final Cluster cluster = this.page.getCluster(conditional.getClusterId());
      if (cluster != null) {
        cluster.setInitiallyDisplayed(this.conditionalElement.isInitiallyDisplayed());
      }
    }

    return conditional;
  }
}
