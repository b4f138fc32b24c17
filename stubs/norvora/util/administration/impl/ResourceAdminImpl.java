// Stand-in for the absent norvora platform: the resource-store administration over the shared AppResource table.
package norvora.util.administration.impl;

import java.lang.reflect.Field;
import java.util.List;

import norvora.util.administration.intf.ResourceAdmin;
import norvora.util.administration.struct.NewResourceDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.administration.struct.ResourceDetails;
import norvora.util.administration.struct.ResourceDetailsList;
import norvora.util.administration.struct.ResourceFullDetails;
import norvora.util.administration.struct.ResourceFullDetailsList;
import norvora.util.administration.struct.ResourceKey;
import norvora.util.administration.struct.ResourceModifyDetails;
import norvora.util.administration.struct.ResourceName;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.iegtwo.struct.IEGScriptIdentifier;
import norvora.util.internal.resources.impl.AppResourceStore;
import norvora.util.internal.resources.struct.AppResourceDtls;
import norvora.util.message.INFRASTRUCTURE;

/**
 * ResourceAdmin on the AppResource table (see AppResourceStore).
 */
public class ResourceAdminImpl implements ResourceAdmin {

  /** The selection of all rows, in name and locale order. */
  private static final String kAll = "TRUE ORDER BY name, localeIdentifier";

  /**
   * Adds a resource with versionNo 1.
   *
   * @param details the resource
   * @return its new id
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceKey addResource(final NewResourceDetails details) throws AppException, InformationalException {
    final AppResourceDtls row = copy(details, new AppResourceDtls());
    AppResourceStore.insert(row, 0);
    final ResourceKey key = new ResourceKey();
    key.resourceID = row.resourceID;
    return key;
  }

  /**
   * Reads a resource by id.
   *
   * @param key the id
   * @return the resource (RecordNotFoundException when absent)
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceFullDetails readResource(final ResourceKey key) throws AppException, InformationalException {
    return toFull(AppResourceStore.readByID(key.resourceID));
  }

  /**
   * Reads a resource by name and locale.
   *
   * @param key the name and locale
   * @return the resource (RecordNotFoundException when absent)
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceByNameAndLocaleDetails readResourceByNameAndLocale(final ResourceByNameAndLocaleKey key)
    throws AppException, InformationalException {
    return copy(AppResourceStore.readByNameAndLocale(key.name, locale(key)),
      new ResourceByNameAndLocaleDetails());
  }

  /**
   * Reads every locale of a resource.
   *
   * @param name the name
   * @return the resources, by locale
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceFullDetailsList readResourceByName(final ResourceName name)
    throws AppException, InformationalException {
    final ResourceFullDetailsList result = new ResourceFullDetailsList();
    for (final AppResourceDtls row : AppResourceStore.select("name = ? ORDER BY localeIdentifier", name.name)) {
      result.dtls.addRef(toFull(row));
    }
    return result;
  }

  /**
   * Reads the resources of a category.
   *
   * @param category the category
   * @return the resources, by name and locale
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceDetailsList readResourcesByCategory(final String category)
    throws AppException, InformationalException {
    return toList(AppResourceStore.select("category = ? ORDER BY name, localeIdentifier", category));
  }

  /**
   * Reads all resources.
   *
   * @return the resources, by name and locale
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceDetailsList readAllResources() throws AppException, InformationalException {
    return toList(AppResourceStore.select(kAll));
  }

  /**
   * Reads the resources of an IEG script (names starting with id_version_type).
   *
   * @param script the script
   * @return the resources
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public ResourceFullDetailsList readAllResourcesForIEGScript(final IEGScriptIdentifier script)
    throws AppException, InformationalException {
    final ResourceFullDetailsList result = new ResourceFullDetailsList();
    for (final AppResourceDtls row : AppResourceStore.selectForScript(prefix(script))) {
      result.dtls.addRef(toFull(row));
    }
    return result;
  }

  /**
   * Modifies a resource if its versionNo matches; writes the new versionNo back.
   *
   * @param key the id
   * @param details the new values and the versionNo read before
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void modifyResource(final ResourceKey key, final ResourceModifyDetails details)
    throws AppException, InformationalException {
    final AppResourceDtls row = copy(details, new AppResourceDtls());
    AppResourceStore.modify(key.resourceID, row);
    details.versionNo = row.versionNo;
  }

  /**
   * Removes a resource by id (RecordNotFoundException when absent).
   *
   * @param key the id
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void removeResourceByID(final ResourceKey key) throws AppException, InformationalException {
    if (AppResourceStore.remove("resourceID = ?", key.resourceID) == 0) {
      throw notFound("removeResourceByID");
    }
  }

  /**
   * Removes a resource by name and locale (RecordNotFoundException when absent).
   *
   * @param key the name and locale
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void removeResourceByNameAndLocale(final ResourceByNameAndLocaleKey key)
    throws AppException, InformationalException {
    if (AppResourceStore.remove("name = ? AND localeIdentifier = ?", key.name, locale(key)) == 0) {
      throw notFound("removeResourceByNameAndLocale");
    }
  }

  /**
   * Removes the resources of an IEG script.
   *
   * @param script the script
   * @throws AppException on failure
   * @throws InformationalException on failure
   */
  @Override
  public void removeAllResourcesForIEGScript(final IEGScriptIdentifier script)
    throws AppException, InformationalException {
    final String prefix = prefix(script);
    AppResourceStore.remove("name = ? OR LEFT(name, ?) = ?", prefix, prefix.length() + 1, prefix + "_");
  }

  /**
   * Returns the stored locale a key selects.
   *
   * @param key the key
   * @return the locale, "" for none
   */
  private static String locale(final ResourceByNameAndLocaleKey key) {
    return key.localeIsNull ? "" : AppResourceStore.normalise(key.localeIdentifier);
  }

  /**
   * Returns the resource name of a script.
   *
   * @param script the script
   * @return scriptID_scriptVersion_scriptType
   */
  private static String prefix(final IEGScriptIdentifier script) {
    return script.scriptID + "_" + script.scriptVersion + "_" + script.scriptType;
  }

  /**
   * Makes the not-found exception.
   *
   * @param operation the operation
   * @return the exception
   */
  private static RecordNotFoundException notFound(final String operation) {
    final RecordNotFoundException e = new RecordNotFoundException(INFRASTRUCTURE.ID_RECORD_NOT_FOUND);
    e.arg("AppResource").arg(operation);
    return e;
  }

  /**
   * Converts a row to full details.
   *
   * @param row the row
   * @return the details
   */
  private static ResourceFullDetails toFull(final AppResourceDtls row) {
    return copy(row, new ResourceFullDetails());
  }

  /**
   * Converts rows to a details list (without content).
   *
   * @param rows the rows
   * @return the list
   */
  private static ResourceDetailsList toList(final List<AppResourceDtls> rows) {
    final ResourceDetailsList result = new ResourceDetailsList();
    for (final AppResourceDtls row : rows) {
      result.dtls.addRef(copy(row, new ResourceDetails()));
    }
    return result;
  }

  /**
   * Copies the same-named public fields of one resource struct into another; a struct's "locale" is the
   * row's "localeIdentifier".
   *
   * @param from the struct read
   * @param to the struct filled
   * @param <T> the type filled
   * @return the struct filled
   */
  private static <T> T copy(final Object from, final T to) {
    for (final Field field : to.getClass().getFields()) {
      String name = field.getName();
      if (from instanceof AppResourceDtls && name.equals("locale")) {
        name = "localeIdentifier";
      } else if (to instanceof AppResourceDtls && name.equals("localeIdentifier")) {
        name = "locale";
      }
      try {
        field.set(to, from.getClass().getField(name).get(from));
      } catch (final NoSuchFieldException e) {
        // a field the other struct does not have keeps its default
      } catch (final IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    return to;
  }
}
