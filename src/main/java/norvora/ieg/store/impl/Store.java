/*
 * Creates new entities, reads them by numeric ID, and exposes their Schema.
 */
package norvora.ieg.store.impl;

public interface Store {

  public Entity newEntity(String entityName);

  public Entity readEntity(long entityID);

  public long init();

  public Schema getSchema();

}
