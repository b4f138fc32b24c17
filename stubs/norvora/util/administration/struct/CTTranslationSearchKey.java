// Stand-in for the absent norvora platform: the key of a code-table name translation search.
package norvora.util.administration.struct;

/** Code-table name and locale. */
public class CTTranslationSearchKey {

  /** The code table. */
  public String tableName = "";

  /** The locale. */
  public String localeId = "";
}
