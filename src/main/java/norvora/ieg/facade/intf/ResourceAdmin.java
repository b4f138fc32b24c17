package norvora.ieg.facade.intf;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.BizInterface;
import norvora.util.type.BizInterfaceType;

/**
 * Admin interface for IEG Resources.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@BizInterface(BizInterfaceType.FACADE)
public interface ResourceAdmin {
  /**
   * Add a resource to the database.
   *
   */
  public norvora.ieg.facade.struct.ResourceIDKey addResource(
    norvora.ieg.facade.struct.ResourceDetailsIn resourceDetails)
    throws AppException, InformationalException;

  /**
   * Reads all resources and returns them as a list.
   *
   */
  public norvora.ieg.facade.struct.ResourceDetailsList readAllResources()
    throws AppException, InformationalException;

  /**
   * Removes an existing resource.
   *
   */
  public void removeResource(
    norvora.ieg.facade.struct.ResourceKey resourceKey)
    throws AppException, InformationalException;

  /**
   * Force the publication of any resource changes.
   *
   */
  public void publishResourceChanges() throws AppException, InformationalException;

  /**
   * Reads the resources in the specified category and returns them as a list.
   *
   */
  public norvora.ieg.facade.struct.ResourceDetailsList readResourcesByCategory(
    norvora.ieg.facade.struct.ResourceCategory resourceCategory)
    throws AppException, InformationalException;

  /**
   * Exports the resource.
   *
   *
   */
  public norvora.ieg.facade.struct.ResourceContent exportResource(
    norvora.ieg.facade.struct.ResourceKey resourceKey)
    throws AppException, InformationalException;

  /**
   * Read a resource based upon resource ID.
   *
   */
  public norvora.ieg.facade.struct.ResourceFullDetails readResource(
    norvora.ieg.facade.struct.ResourceIDKey resourceIDKey)
    throws AppException, InformationalException;

  /**
   * Modify a resource.
   *
   */
  public void modifyResource(
    norvora.ieg.facade.struct.ResourceModifyDetails resourceDetails)
    throws AppException, InformationalException;

  /**
   * Removes a resource identified by its ID.
   *
   */
  public void removeResourceByID(
    norvora.ieg.facade.struct.ResourceIDKey resourceIDKey)
    throws AppException, InformationalException;

  /**
   * Reads a resource based on name and locale.
   *
   */
  public norvora.ieg.facade.struct.ResourceByNameAndLocaleDetails
    readResourceByLocale(
      norvora.ieg.facade.struct.ResourceKey resourceKey)
      throws AppException, InformationalException;

}
