package norvora.ieg.facade.struct;

/**
 * The details of a resource.
 */
public class ResourceDetails {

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

  /** The URI to download the resource. */
  public String uri = "";

  /** The resource category code. */
  public String category = "";

  /** The resource description. */
  public String description = "";

  /** Whether the resource is internal. */
  public boolean internal;

  /** The optimistic-locking version number. */
  public int versionNo;
}
