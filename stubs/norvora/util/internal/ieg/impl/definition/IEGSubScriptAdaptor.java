// Stand-in for the absent norvora platform: a classic sub-script reference within a script.
package norvora.util.internal.ieg.impl.definition;

/**
 * A sub-script in place: its id is the sub-script's id, its children the sub-script's pages.
 */
public class IEGSubScriptAdaptor extends PageContainer {

  /**
   * Creates the adaptor.
   *
   * @param elementID the sub-script id
   */
  public IEGSubScriptAdaptor(final String elementID) {
    super(elementID);
  }
}
