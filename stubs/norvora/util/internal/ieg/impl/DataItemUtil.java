// Stand-in for the absent norvora platform: helpers about classic data-item types.
package norvora.util.internal.ieg.impl;

import norvora.util.transaction.TransactionInfo;
import norvora.util.type.CodeTable;

/**
 * Helpers about the types of classic data items.
 */
public final class DataItemUtil {

  /**
   * Not instantiated.
   */
  private DataItemUtil() {
  }

  /**
   * Tells whether a type name is the name of a code table with items.
   *
   * @param name the type name
   * @return true when the code-table data has items for it
   */
  public static boolean isCodeTableName(final String name) {
    try {
      return !CodeTable.getAllItems(name, TransactionInfo.getProgramLocale()).isEmpty();
    } catch (final Exception e) {
      return false;
    }
  }
}
