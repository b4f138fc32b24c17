package norvora.ieg.facade.struct;

/**
 * The root datastore entity of a script execution.
 */
public class IEGRootEntityID {

  /** The root entity identifier. */
  public long entityID;
}
