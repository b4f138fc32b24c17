package norvora.ieg.entity.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of IEGScriptRels rows.
 */
public class IEGScriptRelsDtlsList {

  /** The IEGScriptRelsDtls items. */
  public final StructList<IEGScriptRelsDtls> dtls =
    new StructList<>(IEGScriptRelsDtls.class);
}
