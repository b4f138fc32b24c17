// Stand-in for the absent norvora platform: the business-object module that describes a business object for display.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Describes a business object for display.
 */
public interface InformationalBOM {

  /**
   * Returns the name under which the business object is shown.
   *
   * @param boIdentifier the identifier
   * @return the display name
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  String getBusinessObjectDisplayName(BusinessObjectIdentifier boIdentifier)
    throws AppException, InformationalException;
}
