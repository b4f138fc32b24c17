package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The exported content of a resource.
 */
public class ResourceContent {

  /** The resource content. */
  public Blob content = new Blob();

  /** The file name. */
  public String fileName = "";
}
