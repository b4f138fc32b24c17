// Stand-in for the absent norvora platform: the generated resource-store struct ResourceByNameAndLocaleKey.
package norvora.util.administration.struct;

/**
 * Selects a resource by name and locale.
 */
public class ResourceByNameAndLocaleKey {

  /** The resource name. */
  public String name = "";

  /** The locale. */
  public String localeIdentifier = "";

  /** True to select the resource without locale (also when localeIdentifier is empty). */
  public boolean localeIsNull;
}
