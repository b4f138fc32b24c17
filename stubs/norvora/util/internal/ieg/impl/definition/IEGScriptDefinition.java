// Stand-in for the absent norvora platform: a classic IEG script as handed to the migrator.
package norvora.util.internal.ieg.impl.definition;

import java.util.ArrayList;
import java.util.List;

/**
 * A classic script: id, type, names, the names of the RDOs it uses, and its pages.
 */
public class IEGScriptDefinition extends PageContainer {

  /** The script type, or null. */
  private final String type;

  /** The script names. */
  private final MultiLanguageTextList names = new MultiLanguageTextList();

  /** The RDO names. */
  private final List<String> rdos = new ArrayList<>();

  /**
   * Creates the script.
   *
   * @param elementID the script id
   * @param type the script type, or null
   */
  public IEGScriptDefinition(final String elementID, final String type) {
    super(elementID);
    this.type = type;
  }

  /**
   * Returns the script type.
   *
   * @return the type, or null
   */
  public String getType() {
    return type;
  }

  /**
   * Returns the script names (live).
   *
   * @return the names
   */
  public MultiLanguageTextList getNames() {
    return names;
  }

  /**
   * Returns the RDO names (live).
   *
   * @return the RDO names
   */
  public List<String> getRDOs() {
    return rdos;
  }
}
