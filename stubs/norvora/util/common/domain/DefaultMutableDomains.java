// Stand-in for the absent norvora platform: the default set of domains.
package norvora.util.common.domain;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Domains kept in a map. */
public class DefaultMutableDomains implements MutableDomains {

  /** The domains by name. */
  private final Map<String, Domain> domains = new ConcurrentHashMap<>();

  /** Returns a domain; DomainException when there is none. */
  @Override
  public Domain getDomain(final String name) throws DomainException {
    final Domain domain = name == null ? null : domains.get(name);
    if (domain == null) {
      throw new DomainException("No domain " + name);
    }
    return domain;
  }

  /** Adds (or replaces) a domain. */
  @Override
  public void addDomain(final Domain domain) {
    domains.put(domain.getName(), domain);
  }
}
