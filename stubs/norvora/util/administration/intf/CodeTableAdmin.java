// Stand-in for the absent norvora platform: the code-table administration interface.
package norvora.util.administration.intf;

import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.administration.struct.CTTranslationSearchKey;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/** Code-table administration. */
public interface CodeTableAdmin {

  /** Returns the display names of a code table. */
  CTDisplayNameDetailsList getTableNameTranslations(CTTranslationSearchKey key)
    throws AppException, InformationalException;
}
