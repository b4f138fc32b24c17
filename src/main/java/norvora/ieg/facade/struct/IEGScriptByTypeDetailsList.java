package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of scripts of a given type.
 */
public class IEGScriptByTypeDetailsList {

  /** The IEGScriptByTypeDetails items. */
  public final StructList<IEGScriptByTypeDetails> dtls =
    new StructList<>(IEGScriptByTypeDetails.class);
}
