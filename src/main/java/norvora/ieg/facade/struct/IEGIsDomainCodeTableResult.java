package norvora.ieg.facade.struct;

/**
 * Whether a domain is a code table.
 */
public class IEGIsDomainCodeTableResult {

  /** The code-table flag. */
  public boolean isDomainCodeTable;
}
