package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The content of a resource in a locale.
 */
public class ResourceByNameAndLocaleDetails {

  /** The resource content. */
  public Blob content = new Blob();

  /** The locale the content was found for. */
  public String locale = "";
}
