package norvora.ieg.rest.facade.struct;

import norvora.util.dataaccess.StructList;

/**
 * The response to submitted page answers.
 */
public class IEGFormPageAnswersResponse {

  /** The script execution identifier. */
  public long executionId;

  /** The informational messages. */
  public final StructList<IEGInformationalMessage> messages =
    new StructList<>(IEGInformationalMessage.class);
}
