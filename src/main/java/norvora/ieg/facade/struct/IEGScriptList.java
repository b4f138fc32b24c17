package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of scripts.
 */
public class IEGScriptList {

  /** The IEGScriptDetails items. */
  public final StructList<IEGScriptDetails> dtls =
    new StructList<>(IEGScriptDetails.class);
}
