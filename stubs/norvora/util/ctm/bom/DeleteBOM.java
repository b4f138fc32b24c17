// Stand-in for the absent norvora platform: the business-object module that deletes a business object.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import org.w3c.dom.Document;

/**
 * Deletes a business object of one type.
 */
public interface DeleteBOM {

  /**
   * Deletes the business object.
   *
   * @param boIdentifier the identifier
   * @param boDocument the business-object XML
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  void delete(BusinessObjectIdentifier boIdentifier, Document boDocument)
    throws AppException, InformationalException;
}
