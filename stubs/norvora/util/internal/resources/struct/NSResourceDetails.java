// Stand-in for the absent norvora platform: the generated AppResource content-and-locale struct.
package norvora.util.internal.resources.struct;

import norvora.util.type.Blob;

/**
 * The content and locale of a resource.
 */
public class NSResourceDetails {

  /** The content. */
  public Blob content = new Blob();

  /** The locale, "" for none. */
  public String localeIdentifier = "";
}
