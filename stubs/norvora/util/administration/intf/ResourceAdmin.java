// Stand-in for the absent norvora platform: the resource-store administration interface.
package norvora.util.administration.intf;

import norvora.util.administration.struct.NewResourceDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.administration.struct.ResourceDetailsList;
import norvora.util.administration.struct.ResourceFullDetails;
import norvora.util.administration.struct.ResourceFullDetailsList;
import norvora.util.administration.struct.ResourceKey;
import norvora.util.administration.struct.ResourceModifyDetails;
import norvora.util.administration.struct.ResourceName;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.iegtwo.struct.IEGScriptIdentifier;

/**
 * Administration of the resource store (the AppResource table).
 */
public interface ResourceAdmin {

  /**
   * Adds a resource with a new id and versionNo 1.
   *
   * @param details the resource
   * @return the new id
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  ResourceKey addResource(NewResourceDetails details) throws AppException, InformationalException;

  /**
   * Reads a resource by id.
   *
   * @param key the id
   * @return the resource
   * @throws AppException RecordNotFoundException when absent
   * @throws InformationalException on failure
   */
  ResourceFullDetails readResource(ResourceKey key) throws AppException, InformationalException;

  /**
   * Reads a resource by name and locale.
   *
   * @param key the name and locale (localeIsNull or an empty locale: the resource without locale)
   * @return the resource
   * @throws AppException RecordNotFoundException when absent
   * @throws InformationalException on failure
   */
  ResourceByNameAndLocaleDetails readResourceByNameAndLocale(ResourceByNameAndLocaleKey key)
    throws AppException, InformationalException;

  /**
   * Reads the resources of a name in every locale.
   *
   * @param name the name
   * @return the resources
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  ResourceFullDetailsList readResourceByName(ResourceName name) throws AppException, InformationalException;

  /**
   * Reads the resources of a category.
   *
   * @param category the category code
   * @return the resources
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  ResourceDetailsList readResourcesByCategory(String category) throws AppException, InformationalException;

  /**
   * Reads all resources.
   *
   * @return the resources
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  ResourceDetailsList readAllResources() throws AppException, InformationalException;

  /**
   * Reads the resources of an IEG script: names scriptID_scriptVersion_scriptType, alone or followed by "_".
   *
   * @param script the script
   * @return the resources
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  ResourceFullDetailsList readAllResourcesForIEGScript(IEGScriptIdentifier script)
    throws AppException, InformationalException;

  /**
   * Modifies a resource; details.versionNo must be the stored one and becomes the new one.
   *
   * @param key the id
   * @param details the new values
   * @throws AppException RecordNotFoundException when absent; a changed-record error on a stale versionNo
   * @throws InformationalException on failure
   */
  void modifyResource(ResourceKey key, ResourceModifyDetails details)
    throws AppException, InformationalException;

  /**
   * Removes a resource by id.
   *
   * @param key the id
   * @throws AppException RecordNotFoundException when absent
   * @throws InformationalException on failure
   */
  void removeResourceByID(ResourceKey key) throws AppException, InformationalException;

  /**
   * Removes the resources of a name and locale.
   *
   * @param key the name and locale (localeIsNull or an empty locale: the resource without locale)
   * @throws AppException RecordNotFoundException when there is none
   * @throws InformationalException on failure
   */
  void removeResourceByNameAndLocale(ResourceByNameAndLocaleKey key)
    throws AppException, InformationalException;

  /**
   * Removes the resources of an IEG script (none: nothing happens).
   *
   * @param script the script
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  void removeAllResourcesForIEGScript(IEGScriptIdentifier script) throws AppException, InformationalException;
}
