package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of question alias texts.
 */
public class IEGQuestionAliasDetailsList {

  /** The IEGQuestionAliasDetails items. */
  public final StructList<IEGQuestionAliasDetails> dtls =
    new StructList<>(IEGQuestionAliasDetails.class);
}
