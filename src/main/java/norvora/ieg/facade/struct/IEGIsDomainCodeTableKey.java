package norvora.ieg.facade.struct;

/**
 * The key to check whether a domain is a code table.
 */
public class IEGIsDomainCodeTableKey {

  /** The domain name. */
  public String questionDataType = "";
}
