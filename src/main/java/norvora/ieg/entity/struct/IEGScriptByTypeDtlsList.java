package norvora.ieg.entity.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of scripts of a given type.
 */
public class IEGScriptByTypeDtlsList {

  /** The IEGScriptByTypeDtls items. */
  public final StructList<IEGScriptByTypeDtls> dtls =
    new StructList<>(IEGScriptByTypeDtls.class);
}
