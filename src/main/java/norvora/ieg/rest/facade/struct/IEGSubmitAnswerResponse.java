package norvora.ieg.rest.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * The response to submitted answers.
 */
public class IEGSubmitAnswerResponse {

  /** The informational messages. */
  public final StructList<IEGInformationalMessage> messages =
    new StructList<>(IEGInformationalMessage.class);
}
