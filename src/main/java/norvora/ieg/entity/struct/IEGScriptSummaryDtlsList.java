package norvora.ieg.entity.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of script summaries.
 */
public class IEGScriptSummaryDtlsList {

  /** The IEGScriptSummaryDtls items. */
  public final StructList<IEGScriptSummaryDtls> dtls =
    new StructList<>(IEGScriptSummaryDtls.class);
}
