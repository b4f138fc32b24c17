package norvora.ieg.impl;

import norvora.util.message.CatEntry;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

/**
 * An unchecked engine failure carrying a catalog message.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGRuntimeException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  /**
   * Creates the exception with the text of a catalog entry.
   *
   * @param catEntry the catalog entry.
   */
  public IEGRuntimeException(final CatEntry catEntry) {
    super(catEntry.getMessageText());
  }
}
