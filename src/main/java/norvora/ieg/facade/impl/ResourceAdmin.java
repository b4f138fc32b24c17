/*
 * Adapts the facade's resource structs to the utility administration ResourceAdmin interface. Each
 * method builds its own admin object from a factory, copies fields between the two struct families
 * and delegates, so no state is shared between calls. readResourceByLocale adds a locale fallback
 * chain built on getLocaleWithoutCountryCode: full locale, then language, then default server
 * locale, then no locale. The list reads attach a servlet URI to each resource through
 * getResourceURI. publishResourceChanges reloads the resource cache through CacheAdmin.
 */
package norvora.ieg.facade.impl;

import norvora.ieg.facade.struct.ResourceByNameAndLocaleDetails;
import norvora.ieg.facade.struct.ResourceCategory;
import norvora.ieg.facade.struct.ResourceContent;
import norvora.ieg.facade.struct.ResourceDetailsIn;
import norvora.ieg.facade.struct.ResourceDetailsList;
import norvora.ieg.facade.struct.ResourceFullDetails;
import norvora.ieg.facade.struct.ResourceIDKey;
import norvora.ieg.facade.struct.ResourceModifyDetails;
import norvora.util.administration.fact.CacheAdminFactory;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.intf.CacheAdmin;
import norvora.util.administration.struct.NewResourceDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.administration.struct.ResourceDetails;
import norvora.util.administration.struct.ResourceKey;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.internal.resources.fact.AppResourceFactory;
import norvora.util.internal.resources.intf.AppResource;
import norvora.util.internal.resources.struct.NSResourceDetails;
import norvora.util.internal.resources.struct.NSResourceKey;
import norvora.util.resources.ProgramLocale;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.StringHelper;

/**
 * Implementation class for ResourceAdmin facade.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class ResourceAdmin extends norvora.ieg.facade.base.ResourceAdmin {

  /**
   * Copies all eight input fields into the utility struct and returns only the generated resource
   * ID, wrapped in the facade's key type.
   */
  @Override
  public ResourceIDKey addResource(final ResourceDetailsIn details)
    throws AppException, InformationalException {

    final norvora.util.administration.intf.ResourceAdmin resourceAdmin = ResourceAdminFactory.newInstance();

    final NewResourceDetails newResourceDtls = new NewResourceDetails();
    ResourceKey resourceKey = new ResourceKey();
    final ResourceIDKey resourceIDKey = new ResourceIDKey();

    newResourceDtls.name = details.name;
    newResourceDtls.locale = details.locale;
    newResourceDtls.contentDisposition = details.contentDisposition;
    newResourceDtls.contentType = details.contentType;
    newResourceDtls.content = details.content;
    newResourceDtls.internal = details.internal;
    newResourceDtls.category = details.category;
    newResourceDtls.description = details.description;

    resourceKey = resourceAdmin.addResource(newResourceDtls);

    resourceIDKey.resourceID = resourceKey.resourceID;
    return resourceIDKey;
  }

  /**
   * Resolves a resource by name, stepping through a chain of less specific locales until one read
   * succeeds or the no-locale read has also failed.
   */
  @Override
  public ResourceByNameAndLocaleDetails readResourceByLocale(
    final norvora.ieg.facade.struct.ResourceKey resourceKey)
    throws AppException, InformationalException {

    final ResourceByNameAndLocaleKey resKey = new ResourceByNameAndLocaleKey();
    final ResourceByNameAndLocaleDetails returnDetails = new ResourceByNameAndLocaleDetails();
    final norvora.util.administration.intf.ResourceAdmin resourceAdmin = ResourceAdminFactory.newInstance();

    resKey.name = resourceKey.name;

    // A null or empty locale sets localeIsNull, so the first read already targets the no-locale
    // resource, and a miss there ends the search at once.
    if (resourceKey.locale != null && resourceKey.locale.length() != 0) {
      // e.g. resourceKey.locale = en_UK
      resKey.localeIdentifier = resourceKey.locale;
    } else {
      resKey.localeIsNull = true;
      resKey.localeIdentifier = "";
    }

    try {
      norvora.util.administration.struct.ResourceByNameAndLocaleDetails dtls = null;

      // Each RecordNotFoundException either breaks out or moves to the next locale. For example,
      // with requested locale en_GB and default server locale fr_FR, the reads try en_GB, then en,
      // then fr_FR, then fr, and finally no locale.
      while (dtls == null) {
        try {
          // Try and find a matching resource. On the first iteration through
          // the loop attempt to find a resource with a locale code of the
          // format language_country: e.g en_UK. If this fails drop the country
          // code and attempt to find a matching resource with a locale code of
          // the form language: e.g. en. If this fails return the default
          // locale file.
          // e.g. resource files with -
          // 1) en_UK locale code will be loaded for resource requests where
          // resKey.localeIdentifier = en_UK
          // 2) en locale code for resource requests where
          // resKey.localeIdentifier = en_GB.
          // 3) Default locale file for resource requests where
          // resKey.localeIdentifier = fr_Fr
          dtls = resourceAdmin.readResourceByNameAndLocale(resKey);
        } catch (RecordNotFoundException e) {
          // The no-locale read has already failed, so the loop stops with dtls still null.
          if (resKey.localeIsNull) {
            break;
          }
          // Cut off the country code appended to the locale code.
          resKey.localeIdentifier = getLocaleWithoutCountryCode(
            resKey.localeIdentifier);
          // A null from getDefaultServerLocale also counts as no locale, so the next read targets
          // the default resource.
          resKey.localeIsNull = resKey.localeIdentifier == null
            || resKey.localeIdentifier.length() == 0;
        }
      }

      // dtls is null only when every read in the chain failed. The caller then gets a details
      // struct whose content and locale are left unset.
      if (dtls != null) {
        returnDetails.content = dtls.content;
        returnDetails.locale = dtls.locale;
      }

    } catch (final AppException e) {
      // Not-found errors are handled inside the loop. Any other checked failure from the read is
      // rethrown unchecked, wrapped in AppRuntimeException.
      throw new AppRuntimeException(e);
    } catch (final InformationalException e) {
      throw new AppRuntimeException(e);
    }
    return returnDetails;
  }

  // Return locale without country code
  private String getLocaleWithoutCountryCode(final String locale) {
    // if locale is null or empty string, return empty string;
    if (locale == null || locale.length() == 0) {
      // An empty result tells the caller to flag the key as having no locale.
      return "";
    }
    // look for "_" character
    final int underScore = locale.indexOf("_");

    // Only the first underscore counts, so en_UK and en_UK_x both reduce to en.
    if (underScore != -1) {
      // there is "_" character thus, there is country code, so cut it off
      return locale.substring(0, underScore);
    }
    // there is no country code
    final String defaultLocale = ProgramLocale.getDefaultServerLocale();
    // A bare language falls back to the default server locale only when it is neither that locale
    // nor its language. For example, with a default of en_US, de gives en_US, while en or en_US
    // gives an empty string.
    if (!locale.equals(defaultLocale)
      && (defaultLocale == null || !defaultLocale.startsWith(locale + "_"))) {
      // Lastly, attempt to load default locale
      return ProgramLocale.getDefaultServerLocale();
    } else {
      // default for default locale is an empty string
      return "";
    }
  }

  /**
   * Reads the full record by ID and copies every field across. resourceID is first set from the
   * input and then replaced by the stored record's ID.
   */
  @Override
  public ResourceFullDetails readResource(final ResourceIDKey resourceIDKey)
    throws AppException, InformationalException {

    final norvora.util.administration.intf.ResourceAdmin resourceAdminObj = ResourceAdminFactory
      .newInstance();

    final ResourceKey resourceKey = new ResourceKey();
    norvora.util.administration.struct.ResourceFullDetails allResourceDetails = new norvora.util.administration.struct.ResourceFullDetails();

    resourceKey.resourceID = resourceIDKey.resourceID;

    allResourceDetails = resourceAdminObj.readResource(resourceKey);

    final ResourceFullDetails resourceFullDetails = new ResourceFullDetails();

    resourceFullDetails.resourceID = resourceIDKey.resourceID;
    resourceFullDetails.category = allResourceDetails.category;
    resourceFullDetails.content = allResourceDetails.content;
    resourceFullDetails.contentDisposition = allResourceDetails.contentDisposition;
    resourceFullDetails.contentType = allResourceDetails.contentType;
    resourceFullDetails.description = allResourceDetails.description;
    resourceFullDetails.resourceID = allResourceDetails.resourceID;
    resourceFullDetails.internal = allResourceDetails.internal;
    resourceFullDetails.locale = allResourceDetails.locale;
    resourceFullDetails.name = allResourceDetails.name;
    resourceFullDetails.versionNo = allResourceDetails.versionNo;

    return resourceFullDetails;
  }

  /**
   * Copies the metadata across and keeps versionNo, which the utility modify call receives along
   * with the key.
   */
  @Override
  public void modifyResource(
    final ResourceModifyDetails resourceModifyDetailsIn)
    throws AppException, InformationalException {

    final norvora.util.administration.intf.ResourceAdmin resourceAdminObj = ResourceAdminFactory
      .newInstance();

    final ResourceKey resourceKey = new ResourceKey();
    final norvora.util.administration.struct.ResourceModifyDetails resourceModifyDetails = new norvora.util.administration.struct.ResourceModifyDetails();

    resourceKey.resourceID = resourceModifyDetailsIn.resourceID;

    resourceModifyDetails.category = resourceModifyDetailsIn.category;
    resourceModifyDetails.contentDisposition = resourceModifyDetailsIn.contentDisposition;
    resourceModifyDetails.contentType = resourceModifyDetailsIn.contentType;
    resourceModifyDetails.description = resourceModifyDetailsIn.description;
    resourceModifyDetails.internal = resourceModifyDetailsIn.internal;
    resourceModifyDetails.locale = resourceModifyDetailsIn.locale;
    resourceModifyDetails.name = resourceModifyDetailsIn.name;
    resourceModifyDetails.versionNo = resourceModifyDetailsIn.versionNo;

    // An empty newContent keeps originalContent. newContent must not be null, because its length
    // is read here.
    if (resourceModifyDetailsIn.newContent.length() != 0) {
      resourceModifyDetails.content = resourceModifyDetailsIn.newContent;
    } else {
      resourceModifyDetails.content = resourceModifyDetailsIn.originalContent;
    }

    resourceAdminObj.modifyResource(resourceKey, resourceModifyDetails);

  }

  /**
   * Converts every stored resource into a facade row with a servlet URI. Unlike
   * readResourcesByCategory, description is not copied here.
   */
  @Override
  public ResourceDetailsList readAllResources()
    throws AppException, InformationalException {

    final ResourceDetailsList result = new ResourceDetailsList();

    final norvora.util.administration.intf.ResourceAdmin resourceAdmin = ResourceAdminFactory.newInstance();

    final norvora.util.administration.struct.ResourceDetailsList resourceDetailsList = resourceAdmin
      .readAllResources();

    final int listSize = resourceDetailsList.dtls.size();
    for (int i = 0; i < listSize; i++) {

      final norvora.util.administration.struct.ResourceDetails resourceDtls = resourceDetailsList.dtls
        .item(i);

      final norvora.ieg.facade.struct.ResourceDetails resourceDetails = new norvora.ieg.facade.struct.ResourceDetails();

      resourceDetails.resourceID = resourceDtls.resourceID;
      resourceDetails.name = resourceDtls.name;
      resourceDetails.locale = resourceDtls.locale;
      resourceDetails.contentDisposition = resourceDtls.contentDisposition;
      resourceDetails.contentType = resourceDtls.contentType;
      resourceDetails.internal = resourceDtls.internal;
      resourceDetails.uri = getResourceURI(resourceDtls);
      resourceDetails.category = resourceDtls.category;
      resourceDetails.versionNo = resourceDtls.versionNo;

      result.dtls.addRef(resourceDetails);
    }

    return result;
  }

  /**
   * Reads through the AppResource lookup rather than the admin interface, and derives a file name
   * from the locale of the record actually found.
   */
  @Override
  public ResourceContent exportResource(
    final norvora.ieg.facade.struct.ResourceKey resourceKey)
    throws AppException, InformationalException {
    final AppResource appResource = AppResourceFactory.newInstance();

    final NSResourceKey nsResourceKey = new NSResourceKey();

    nsResourceKey.name = resourceKey.name;
    nsResourceKey.localeIdentifier = resourceKey.locale;
    // A null or empty locale is sent as localeIsNull true, while the identifier passes through
    // unchanged.
    nsResourceKey.localeIsNull = (resourceKey.locale == null
      || "".equals(resourceKey.locale)) ? true : false;

    final NSResourceDetails nsResourceDetails = appResource
      .readByNameAndLocale(nsResourceKey);
    // For example, a resource named Labels that is stored under locale en exports as Labels_en.
    // One stored with an empty locale exports as plain Labels.
    final String appendLocale = "".equals(nsResourceDetails.localeIdentifier)
      ? ""
      : "_" + nsResourceDetails.localeIdentifier;

    final ResourceContent resourceContent = new ResourceContent();
    resourceContent.content = nsResourceDetails.content;
    resourceContent.fileName = resourceKey.name + (appendLocale);

    return resourceContent;
  }

  /**
   * Same mapping as readAllResources, for one category, and this one also copies description.
   */
  @Override
  public ResourceDetailsList readResourcesByCategory(
    final ResourceCategory resourceCategory)
    throws AppException, InformationalException {

    final ResourceDetailsList result = new ResourceDetailsList();

    final norvora.util.administration.intf.ResourceAdmin resourceAdmin = ResourceAdminFactory.newInstance();

    final norvora.util.administration.struct.ResourceDetailsList resourceDetailsList = resourceAdmin
      .readResourcesByCategory(resourceCategory.category);

    final int listSize = resourceDetailsList.dtls.size();
    for (int i = 0; i < listSize; i++) {

      final norvora.util.administration.struct.ResourceDetails resourceDtls = resourceDetailsList.dtls
        .item(i);

      final norvora.ieg.facade.struct.ResourceDetails resourceDetails = new norvora.ieg.facade.struct.ResourceDetails();

      resourceDetails.resourceID = resourceDtls.resourceID;
      resourceDetails.name = resourceDtls.name;
      resourceDetails.locale = resourceDtls.locale;
      resourceDetails.contentDisposition = resourceDtls.contentDisposition;
      resourceDetails.contentType = resourceDtls.contentType;
      resourceDetails.internal = resourceDtls.internal;
      resourceDetails.uri = getResourceURI(resourceDtls);
      resourceDetails.category = resourceDtls.category;
      resourceDetails.description = resourceDtls.description;
      resourceDetails.versionNo = resourceDtls.versionNo;

      result.dtls.addRef(resourceDetails);
    }

    return result;
  }

  /**
   * Removes by name and locale. The locale passes through as given, and localeIsNull is not set on
   * this key.
   */
  @Override
  public void removeResource(
    final norvora.ieg.facade.struct.ResourceKey resourceKey)
    throws AppException, InformationalException {
    final norvora.util.administration.intf.ResourceAdmin resourceAdminObj = ResourceAdminFactory
      .newInstance();

    final ResourceByNameAndLocaleKey resourceByNameAndLocaleKey = new ResourceByNameAndLocaleKey();

    resourceByNameAndLocaleKey.name = resourceKey.name;
    resourceByNameAndLocaleKey.localeIdentifier = resourceKey.locale;

    resourceAdminObj.removeResourceByNameAndLocale(resourceByNameAndLocaleKey);
  }

  /**
   * Removes the single record identified by resourceID.
   */
  @Override
  public void removeResourceByID(final ResourceIDKey resourceIDKey)
    throws AppException, InformationalException {
    final norvora.util.administration.intf.ResourceAdmin resourceAdminObj = ResourceAdminFactory
      .newInstance();

    final ResourceKey resourceKey = new ResourceKey();

    resourceKey.resourceID = resourceIDKey.resourceID;

    resourceAdminObj.removeResourceByID(resourceKey);

  }

  /**
   * Reloads the resource cache through CacheAdmin.
   */
  @Override
  public void publishResourceChanges()
    throws AppException, InformationalException {
    final CacheAdmin cacheAdmin = CacheAdminFactory.newInstance();
    cacheAdmin.reloadResourceCache();
  }

  /**
   * @param resourceDtls
   *          Used in generating specific URL for a resource.
   *
   * @return URI used to locate the resource.
   */

  private String getResourceURI(final ResourceDetails resourceDtls) {
    // Builds a relative servlet link. For example, name Labels and locale en give
    // ../servlet/resource?r=Labels&l=en&d=a.
    final StringBuilder uri = new StringBuilder(64);

    // Define the query argument names
    final String resourceNameParam = "r";
    final String localeCodeParam = "l";
    final String dispositionParam = "d";

    // Define the default disposition code
    final char dispositionType = 'a';

    uri.append("../servlet/resource?").append(resourceNameParam).append('=')
      .append(resourceDtls.name).append('&');

    // An empty locale drops the l parameter entirely, giving ../servlet/resource?r=Labels&d=a.
    if (!StringHelper.isEmpty(resourceDtls.locale)) {
      uri.append(localeCodeParam).append('=').append(resourceDtls.locale)
        .append('&');
    }

    // The d parameter always carries the fixed code a and comes last, so no trailing ampersand is
    // left.
    uri.append(dispositionParam).append('=').append(dispositionType);

    return uri.toString();
  }

}
