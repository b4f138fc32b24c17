// Stand-in for the absent norvora platform: creates domain options for the domain loader.
package norvora.util.common.domain;

import java.util.Map;

/** Creates {@link DomainOptions} objects. */
public class DefaultDomainOptionsFactory {

  /** Creates options. */
  public DomainOptions newOptions(final Map<String, String> options, final Domain parent)
    throws DomainException {
    return new DomainOptions(options,
      parent == null ? null : (DomainOptions) parent.getPlugIn(Domain.kOptionsPlugIn));
  }
}
