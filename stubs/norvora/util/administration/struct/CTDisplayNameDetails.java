// Stand-in for the absent norvora platform: a code table's display name in one locale.
package norvora.util.administration.struct;

/** Display name of a code table in a locale. */
public class CTDisplayNameDetails {

  /** The locale. */
  public String localeIdentifier = "";

  /** The display name. */
  public String text = "";
}
