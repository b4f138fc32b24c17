// Stand-in for the absent norvora platform: the business-object module that lists the business objects one depends on.
package norvora.util.ctm.bom;

import java.util.Set;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Lists the business objects that a business object depends on.
 */
public interface DependentBOM {

  /**
   * Returns the identifiers of the business objects this one depends on.
   *
   * @param boIdentifier the identifier
   * @return the dependencies
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  Set<BusinessObjectIdentifier> getDependentBusinessObjectIdentifiers(
    BusinessObjectIdentifier boIdentifier) throws AppException, InformationalException;
}
