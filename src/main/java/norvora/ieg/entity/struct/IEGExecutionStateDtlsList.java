package norvora.ieg.entity.struct;

import norvora.util.dataaccess.StructList;

/**
 * A list of IEGExecutionState rows.
 */
public class IEGExecutionStateDtlsList {

  /** The IEGExecutionStateDtls items. */
  public final StructList<IEGExecutionStateDtls> dtls =
    new StructList<>(IEGExecutionStateDtls.class);
}
