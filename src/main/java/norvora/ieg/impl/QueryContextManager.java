package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

/**
 * Manages QueryContext across multiple threads to provide temporary cache
 * of retrieved data.
 *
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public interface QueryContextManager {

  public List<QueryContext> getQueryContexts();

}
