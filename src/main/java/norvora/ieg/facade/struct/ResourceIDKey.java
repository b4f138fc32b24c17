package norvora.ieg.facade.struct;

/**
 * A resource identifier.
 */
public class ResourceIDKey {

  /** The resource identifier. */
  public long resourceID;
}
