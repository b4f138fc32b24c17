// Stand-in for the absent norvora platform: the datastore's "no such attribute" error (unchecked).
package norvora.datastore.impl;

/** Thrown when an entity type has no attribute of the given name. */
public class NoSuchAttributeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /** Creates the exception. */
  public NoSuchAttributeException(final String entityType, final String attributeName) {
    super("Entity type " + entityType + " has no attribute " + attributeName);
  }
}
