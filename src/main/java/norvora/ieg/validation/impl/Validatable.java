package norvora.ieg.validation.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.List;

/**
 * Validatable interface which provides a facility that applies validators to
 * the classes that implement it.
 *
 */
public interface Validatable {

  /**
   * This will be used get the list of validation errors for the defined object.
   * @return the list of validation errors
   * @throws InformationalException 
   * @throws AppException 
   */
  public List getValidationDetails() throws AppException, InformationalException;
}
