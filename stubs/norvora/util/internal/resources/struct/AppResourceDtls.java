// Stand-in for the absent norvora platform: the generated AppResource entity details struct.
package norvora.util.internal.resources.struct;

import norvora.util.type.Blob;

/**
 * One row of the AppResource table.
 */
public class AppResourceDtls {

  /** The unique id. */
  public long resourceID;

  /** The resource name. */
  public String name = "";

  /** The locale, "" for none. */
  public String localeIdentifier = "";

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
