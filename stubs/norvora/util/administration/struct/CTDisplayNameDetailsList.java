// Stand-in for the absent norvora platform: the list of a code table's display names.
package norvora.util.administration.struct;

import norvora.util.dataaccess.StructList;

/** Display names of a code table. */
public class CTDisplayNameDetailsList {

  /** The entries. */
  public final StructList<CTDisplayNameDetails> dtls = new StructList<>(CTDisplayNameDetails.class);
}
