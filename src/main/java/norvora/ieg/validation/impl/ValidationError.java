package norvora.ieg.validation.impl;

import norvora.util.exception.AppException;

/**
 * One validation problem, pairing the exception describing it with the element it concerns. An
 * internal ID of 0 or an empty identifier means that part was not supplied. Setters let callers
 * change any field after construction.
 */
public class ValidationError {

  private long internalID;
  private String identifier;
  private AppException validationError;

  /**
   * Constructor for ValidationError
   *
   * @param internalID internal ID of the element that the validation error is
   * being reported for.
   * @param identifier id of the element that the validation error is being
   * reported for.
   * @param validationError AppException
   */
  public ValidationError(final long internalID, final String identifier,
    final AppException validationError) {

    this.internalID = internalID;
    this.identifier = identifier;
    this.validationError = validationError;
  }

  /**
   * Constructor for ValidationError
   *
   * @param internalID internal ID of the element that the validation error is
   * being reported for.
   * @param validationError AppException
   */
  public ValidationError(final long internalID,
    final AppException validationError) {

    // no identifier available, so an empty string is used
    this(internalID, "", validationError);
  }

  /**
   * Constructor for ValidationError
   *
   * @param identifier id of the element that the validation error is being
   * reported for.
   * @param validationError AppException
   */
  public ValidationError(final String identifier,
    final AppException validationError) {

    // no internal ID available, so 0 is used
    this(0, identifier, validationError);
  }

  /**
   * Constructor for ValidationError
   *
   * @param validationError AppException
   */
  public ValidationError(final AppException validationError) {

    // neither identifier nor internal ID available
    this(0, "", validationError);
  }

  /**
   * @return the internalID
   */
  public long getInternalID() {

    return internalID;
  }

  /**
   * @param internalID the internalID to set
   */
  public void setInternalID(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * @return the identifier
   */
  public String getIdentifier() {

    return identifier;
  }

  /**
   * @param identifier the identifier to set
   */
  public void setIdentifier(final String identifier) {

    this.identifier = identifier;
  }

  /**
   * @return the validationError
   */
  public AppException getValidationError() {

    return validationError;
  }

  /**
   * @param validationError the validationError to set
   */
  public void setValidationError(final AppException validationError) {

    this.validationError = validationError;
  }
}
