// Stand-in for the absent norvora platform: the "options" plug-in of a domain.
package norvora.util.common.domain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Named option values of a domain; an option absent here is looked up in the parent domain's options. */
public class DomainOptions {

  /** The domain's own options. */
  private final Map<String, String> options;

  /** The parent domain's options, or null. */
  private final DomainOptions parent;

  /** Creates the options. */
  public DomainOptions(final Map<String, String> options, final DomainOptions parent) {
    this.options = new LinkedHashMap<>(options);
    this.parent = parent;
  }

  /** Returns an option (own or inherited), or null when not set. */
  public String getOption(final String name) throws DomainException {
    final String value = options.get(name);
    if (value == null && parent != null) {
      return parent.getOption(name);
    }
    return value;
  }

  /** Returns the names of all options, own and inherited. */
  public List<String> getOptionNames() throws DomainException {
    final List<String> names = parent == null ? new ArrayList<>() : parent.getOptionNames();
    for (final String name : options.keySet()) {
      if (!names.contains(name)) {
        names.add(name);
      }
    }
    return names;
  }
}
