package norvora.ieg.facade.struct;

/**
 * The domain definitions of a datastore schema.
 */
public class IEGDomainHierarchy {

  /** The domain XML document. */
  public String document = "";
}
