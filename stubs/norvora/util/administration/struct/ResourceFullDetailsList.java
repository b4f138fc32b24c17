// Stand-in for the absent norvora platform: the generated resource-store struct ResourceFullDetailsList.
package norvora.util.administration.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of ResourceFullDetails.
 */
public class ResourceFullDetailsList {

  /** The items. */
  public final StructList<ResourceFullDetails> dtls = new StructList<>(ResourceFullDetails.class);
}
