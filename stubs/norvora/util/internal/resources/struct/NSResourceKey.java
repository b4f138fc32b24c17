// Stand-in for the absent norvora platform: the generated AppResource name-and-locale key struct.
package norvora.util.internal.resources.struct;

/**
 * Selects a resource by name and locale.
 */
public class NSResourceKey {

  /** The resource name. */
  public String name = "";

  /** The locale. */
  public String localeIdentifier = "";

  /** True to select the resource without locale. */
  public boolean localeIsNull;
}
