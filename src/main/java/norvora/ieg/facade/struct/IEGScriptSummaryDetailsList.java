package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of script summaries.
 */
public class IEGScriptSummaryDetailsList {

  /** The IEGScriptSummaryDetails items. */
  public final StructList<IEGScriptSummaryDetails> dtls =
    new StructList<>(IEGScriptSummaryDetails.class);
}
