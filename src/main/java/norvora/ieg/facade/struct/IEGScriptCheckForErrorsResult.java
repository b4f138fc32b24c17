package norvora.ieg.facade.struct;

/**
 * Whether a script has validation errors.
 */
public class IEGScriptCheckForErrorsResult {

  /** The errors flag. */
  public boolean errorsExist;
}
