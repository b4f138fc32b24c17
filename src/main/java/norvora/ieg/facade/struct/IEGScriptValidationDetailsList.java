package norvora.ieg.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * The validation errors and warnings of a script.
 */
public class IEGScriptValidationDetailsList {

  /** The IEGScriptValidationDetails items. */
  public final StructList<IEGScriptValidationDetails> dtls =
    new StructList<>(IEGScriptValidationDetails.class);

  /** The warning messages. */
  public InformationalMsgDetails message = new InformationalMsgDetails();
}
