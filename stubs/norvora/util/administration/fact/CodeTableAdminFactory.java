// Stand-in for the absent norvora platform: the factory of CodeTableAdmin.
package norvora.util.administration.fact;

import norvora.util.administration.intf.CodeTableAdmin;
import norvora.util.administration.struct.CTDisplayNameDetails;
import norvora.util.administration.struct.CTDisplayNameDetailsList;
import norvora.util.type.CodeTable;

/** Creates the {@link CodeTableAdmin} over {@link CodeTable}. */
public final class CodeTableAdminFactory {

  /** Not instantiated. */
  private CodeTableAdminFactory() {
  }

  /** Returns a code-table administration whose display names come from the code-table data file. */
  public static CodeTableAdmin newInstance() {
    return key -> {
      final CTDisplayNameDetailsList list = new CTDisplayNameDetailsList();
      final String name = CodeTable.getTableDisplayName(key.tableName);
      if (name != null) {
        final CTDisplayNameDetails details = new CTDisplayNameDetails();
        details.localeIdentifier = key.localeId;
        details.text = name;
        list.dtls.addRef(details);
      }
      return list;
    };
  }
}
