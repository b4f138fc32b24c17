// Stand-in for the absent norvora platform: the business-object module that names the security identifiers of a business object.
package norvora.util.ctm.bom;

import java.util.Set;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Names the security identifiers that guard reading and writing a business object.
 */
public interface SecurityBOM {

  /**
   * Returns the identifiers needed to read the business object.
   *
   * @return the identifiers
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  Set<String> getReadSecurityIdentifier() throws AppException, InformationalException;

  /**
   * Returns the identifiers needed to write the business object.
   *
   * @return the identifiers
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  Set<String> getWriteSecurityIdentifier() throws AppException, InformationalException;
}
