package norvora.ieg.entity.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of IEGScriptInfo rows.
 */
public class IEGScriptInfoDtlsList {

  /** The IEGScriptInfoDtls items. */
  public final StructList<IEGScriptInfoDtls> dtls =
    new StructList<>(IEGScriptInfoDtls.class);
}
