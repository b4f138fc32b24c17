package norvora.ieg.validation.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.List;

/**
 * Base interface for validating objects parsed from the IEG XML script
 */
public interface Validator {

  /**
   * Validates an object and returns a list of {@link ValidationError}'s.
   *
   * @param objectToValidate
   * @return a list of ValidationError
   */
  List getValidationDetails(Object objectToValidate) throws AppException,
    InformationalException;
}
