package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of resources.
 */
public class ResourceDetailsList {

  /** The ResourceDetails items. */
  public final StructList<ResourceDetails> dtls = new StructList<>(ResourceDetails.class);
}
