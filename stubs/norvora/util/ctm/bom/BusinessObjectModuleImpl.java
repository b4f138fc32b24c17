// Stand-in for the absent norvora platform: the base class of the business-object modules.
package norvora.util.ctm.bom;

import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectType;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * Base of a business-object module of one type; BusinessObjectHelper.upsertObject calls back
 * setPrimaryKey and upsertEntity, which the modules that upsert override.
 */
public class BusinessObjectModuleImpl {

  /** The business-object type this module handles. */
  private final BusinessObjectType businessObjectType;

  /** The order of this module among the modules of its type. */
  private final int order;

  /**
   * Creates the module.
   *
   * @param businessObjectType the business-object type
   * @param order the order of the module
   */
  public BusinessObjectModuleImpl(final BusinessObjectType businessObjectType, final int order) {
    this.businessObjectType = businessObjectType;
    this.order = order;
  }

  /**
   * Records a key column of an entity row being upserted; does nothing here.
   *
   * @param key the column name
   * @param value the column value
   * @param entityName the entity name
   */
  public void setPrimaryKey(final Object key, final Object value, final String entityName) {
  }

  /**
   * Inserts or updates one entity row; does nothing here.
   *
   * @param entityName the entity name
   * @param entityDtlsObj the filled Dtls struct
   * @throws AppException on failure
   * @throws InformationalException on validation failure
   */
  public void upsertEntity(final String entityName, final Object entityDtlsObj)
    throws AppException, InformationalException {
  }

  /**
   * Returns "type/order".
   *
   * @return the string form
   */
  @Override
  public String toString() {
    return businessObjectType + "/" + order;
  }
}
