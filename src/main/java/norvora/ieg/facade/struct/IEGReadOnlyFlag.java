package norvora.ieg.facade.struct;

/**
 * Whether a script execution is read only.
 */
public class IEGReadOnlyFlag {

  /** The read-only flag. */
  public boolean readOnlyFlag;
}
