package norvora.ieg.impl;

import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * QueryContext Manager class is used throughout the engine
 * to store all of the QueryContext instances
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class QueryContextManagerImpl implements QueryContextManager {

  /**
   * Synchronized so threads can add and remove concurrently. Iterating still requires holding the
   * list's own lock.
   */
  private List<QueryContext> queryContexts =
    Collections.synchronizedList(new LinkedList<QueryContext>());

  /**
   * Public interface function which should be used to
   * retrieve the query contexts.
   *
   * @return The synchronized list of query contexts.
   */
  public List<QueryContext> getQueryContexts() {
    // Returns the live list, not a copy, so changes made by callers are shared.
    return queryContexts;
  }
}
