// Stand-in for the absent norvora platform: the business-object module that exports a business object to XML and imports it back.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import org.w3c.dom.Document;

/**
 * Reads a business object into XML and upserts it from XML.
 */
public interface ReadAndUpsertBOM {

  /**
   * Builds the business-object XML.
   *
   * @param boIdentifier the identifier
   * @return the XML document
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  Document convertBusinessObjectContentToXML(BusinessObjectIdentifier boIdentifier)
    throws AppException, InformationalException;

  /**
   * Inserts or updates the records held in the business-object XML.
   *
   * @param boIdentifier the identifier
   * @param boDocument the business-object XML
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  void upsert(BusinessObjectIdentifier boIdentifier, Document boDocument)
    throws AppException, InformationalException;
}
