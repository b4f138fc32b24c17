package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of script questions.
 */
public class IEGScriptQuestionDetailsList {

  /** The IEGScriptQuestionDetails items. */
  public final StructList<IEGScriptQuestionDetails> dtls =
    new StructList<>(IEGScriptQuestionDetails.class);
}
