// Stand-in for the absent norvora platform: the generated constants of the Gender code table.
package norvora.codetable;

/** Codes of the Gender code table (norvora/util/type/codetables.txt). */
public final class GENDER {

  /** Male. */
  public static final String MALE = "SX1";

  /** Female. */
  public static final String FEMALE = "SX2";

  /** Not instantiated. */
  private GENDER() {
  }
}
