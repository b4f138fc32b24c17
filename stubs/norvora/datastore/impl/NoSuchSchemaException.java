// Stand-in for the absent norvora platform: the datastore's "no such schema" error.
package norvora.datastore.impl;

/** Thrown when no DatastoreSchema row has the requested name. */
public class NoSuchSchemaException extends Exception {

  private static final long serialVersionUID = 1L;

  /** Creates the exception. */
  public NoSuchSchemaException(final String schemaName) {
    super("No datastore schema " + schemaName);
  }
}
