package norvora.ieg.facade.struct;

/**
 * A validation error of a script.
 */
public class IEGScriptValidationDetails {

  /** The internal identifier of the element in error. */
  public long internalID;

  /** The identifier of the element in error. */
  public String identifier = "";

  /** The validation message. */
  public String validationMessage = "";
}
