// Stand-in for the absent norvora platform: the generated AppResource entity interface.
package norvora.util.internal.resources.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.resources.struct.AppResourceDtls;
import norvora.util.internal.resources.struct.NSResourceDetails;
import norvora.util.internal.resources.struct.NSResourceKey;

/**
 * The AppResource entity of the resource store.
 */
public interface AppResource {

  /**
   * Inserts a resource. A zero or already used resourceID is replaced by a new one; versionNo becomes 1.
   * Both are written back into the details.
   *
   * @param details the resource
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  void insert(AppResourceDtls details) throws AppException, InformationalException;

  /**
   * Reads the content of a resource by name and locale.
   *
   * @param key the name and locale (localeIsNull or an empty locale: the resource without locale)
   * @return the content and locale
   * @throws AppException RecordNotFoundException when absent
   * @throws InformationalException on failure
   */
  NSResourceDetails readByNameAndLocale(NSResourceKey key) throws AppException, InformationalException;
}
