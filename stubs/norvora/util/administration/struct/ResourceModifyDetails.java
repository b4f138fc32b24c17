// Stand-in for the absent norvora platform: the generated resource-store struct ResourceModifyDetails.
package norvora.util.administration.struct;

import norvora.util.type.Blob;

/**
 * The new values of a resource and the versionNo read before.
 */
public class ResourceModifyDetails {

  /** The resource name. */
  public String name = "";

  /** The locale, "" for none. */
  public String locale = "";

  /** The content. */
  public Blob content = new Blob();

  /** The MIME type. */
  public String contentType = "";

  /** The content disposition ("inline" or "attachment"). */
  public String contentDisposition = "";

  /** Whether the resource is internal. */
  public boolean internal;

  /** The description. */
  public String description = "";

  /** The category code. */
  public String category = "";

  /** The optimistic-lock version. */
  public int versionNo;
}
