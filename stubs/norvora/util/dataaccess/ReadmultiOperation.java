// Stand-in for the absent norvora platform: the callback that receives each row of a readmulti.
package norvora.util.dataaccess;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Receives the rows of a readmulti one by one.
 *
 * @param <T> the row struct type
 */
public interface ReadmultiOperation<T> {

  /**
   * Receives one row.
   *
   * @param dtls the row
   * @return true to go on, false to stop reading
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  boolean operation(T dtls) throws AppException, InformationalException;
}
