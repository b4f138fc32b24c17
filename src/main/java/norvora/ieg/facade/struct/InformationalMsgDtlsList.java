package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of informational messages.
 */
public class InformationalMsgDtlsList {

  /** The InformationalMsgDtls items. */
  public final StructList<InformationalMsgDtls> dtls =
    new StructList<>(InformationalMsgDtls.class);
}
