// Stand-in for the absent norvora platform: the generated resource-store struct ResourceDetailsList.
package norvora.util.administration.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of ResourceDetails.
 */
public class ResourceDetailsList {

  /** The items. */
  public final StructList<ResourceDetails> dtls = new StructList<>(ResourceDetails.class);
}
