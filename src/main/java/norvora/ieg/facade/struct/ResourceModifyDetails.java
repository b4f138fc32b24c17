package norvora.ieg.facade.struct;

import norvora.util.type.Blob;

/**
 * The modified details of a resource.
 */
public class ResourceModifyDetails {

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

  /** Whether the resource is internal. */
  public boolean internal;

  /** The optimistic-locking version number. */
  public int versionNo;

  /** The new content, empty to keep the original. */
  public Blob newContent = new Blob();

  /** The original content. */
  public Blob originalContent = new Blob();
}
