package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The full details of a resource, with its content.
 */
public class ResourceFullDetails {

  /** The resource identifier. */
  public long resourceID;

  /** The resource name. */
  public String name = "";

  /** The resource locale. */
  public String locale = "";

  /** The content disposition. */
  public String contentDisposition = "";

  /** The content MIME type. */
  public String contentType = "";

  /** The resource category code. */
  public String category = "";

  /** The resource description. */
  public String description = "";

  /** The resource content. */
  public Blob content = new Blob();

  /** Whether the resource is internal. */
  public boolean internal;

  /** The optimistic-locking version number. */
  public int versionNo;
}
