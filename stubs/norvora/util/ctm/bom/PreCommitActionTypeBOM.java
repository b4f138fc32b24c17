// Stand-in for the absent norvora platform: the business-object module that names the action to take before an import commits.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Names the action to take on a business object before an import commits.
 */
public interface PreCommitActionTypeBOM {

  /**
   * Returns the pre-commit action type of the business object.
   *
   * @param boIdentifier the identifier
   * @return the action type
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  String getPreCommitActionType(BusinessObjectIdentifier boIdentifier)
    throws AppException, InformationalException;
}
