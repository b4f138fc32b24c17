// Stand-in for the absent norvora platform: the AppResource entity over the shared resource table.
package norvora.util.internal.resources.impl;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.internal.resources.intf.AppResource;
import norvora.util.internal.resources.struct.AppResourceDtls;
import norvora.util.internal.resources.struct.NSResourceDetails;
import norvora.util.internal.resources.struct.NSResourceKey;

/**
 * AppResource operations on the AppResource table (see AppResourceStore).
 */
public class AppResourceImpl implements AppResource {

  /**
   * Inserts a row, keeping a free non-zero resourceID.
   *
   * @param details the row
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void insert(final AppResourceDtls details) throws AppException, InformationalException {
    AppResourceStore.insert(details, details.resourceID);
  }

  /**
   * Reads a row by name and locale (RecordNotFoundException when absent).
   *
   * @param key the name and locale
   * @return its content and locale
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public NSResourceDetails readByNameAndLocale(final NSResourceKey key)
    throws AppException, InformationalException {
    final AppResourceDtls row = AppResourceStore.readByNameAndLocale(key.name,
      key.localeIsNull ? "" : key.localeIdentifier);
    final NSResourceDetails result = new NSResourceDetails();
    result.content = row.content;
    result.localeIdentifier = row.localeIdentifier;
    return result;
  }
}
