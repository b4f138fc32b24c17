// Stand-in for the absent norvora platform: the generated catalog of the resource and XML stand-ins' own messages.
package norvora.util.resources;

import norvora.util.message.CatEntry;
import norvora.util.message.MessageCatalog;

/**
 * Messages of the resource and XML stand-ins; texts in RESOURCES.properties beside this class.
 */
public final class RESOURCES {

  /** The catalog. */
  private static final MessageCatalog stCatalog =
    new MessageCatalog("norvora/util/resources/RESOURCES");

  /** XML could not be marshalled or parsed (detail). */
  public static final CatEntry ID_XML_ERROR = stCatalog.entry("ID_XML_ERROR");

  /** A properties resource is absent in every locale (resource, locale). */
  public static final CatEntry ID_PROPERTIES_RESOURCE_NOT_FOUND =
    stCatalog.entry("ID_PROPERTIES_RESOURCE_NOT_FOUND");

  /**
   * Not instantiated.
   */
  private RESOURCES() {
  }
}
