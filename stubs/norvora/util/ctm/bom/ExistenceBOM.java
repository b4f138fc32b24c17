// Stand-in for the absent norvora platform: the business-object module that checks whether a business object exists.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import org.w3c.dom.Document;

/**
 * Tells whether a business object of one type exists.
 */
public interface ExistenceBOM {

  /**
   * Tells whether every record of the business object exists.
   *
   * @param boIdentifier the identifier
   * @param boDocument the business-object XML
   * @return true when it exists
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  boolean isBusinessObjectExist(BusinessObjectIdentifier boIdentifier, Document boDocument)
    throws AppException, InformationalException;
}
