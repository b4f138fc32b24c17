package norvora.ieg.facade.struct;

/**
 * Whether a script exists.
 */
public class IEGScriptExists {

  /** The exists flag. */
  public boolean scriptExists;
}
