// Stand-in for the absent norvora platform: creates domain options for the domain loader.
package norvora.util.common.domain;

import java.util.Map;

/**
 * Creates {@link DomainOptions} objects.
 */
public class DefaultDomainOptionsFactory {

  /**
   * Creates options.
   *
   * @param options the domain's own options
   * @param parent the parent domain, or null
   * @return the options, inheriting the parent's
   * @throws DomainException declared by the platform API
   */
  public DomainOptions newOptions(final Map<String, String> options, final Domain parent)
    throws DomainException {
    return new DomainOptions(options,
      parent == null ? null : (DomainOptions) parent.getPlugIn(Domain.kOptionsPlugIn));
  }
}
