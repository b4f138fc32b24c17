// Stand-in for the absent norvora platform: the output format of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom.output;

/**
 * An XML output format, a thin wrapper over a JDOM2 format.
 */
public final class Format {

  /** The wrapped JDOM2 format. */
  private final org.jdom2.output.Format jdom;

  /**
   * Wraps a JDOM2 format.
   *
   * @param jdom the JDOM2 format
   */
  private Format(final org.jdom2.output.Format jdom) {
    this.jdom = jdom;
  }

  /**
   * Returns the wrapped JDOM2 format.
   *
   * @return the JDOM2 format
   */
  org.jdom2.output.Format toJDOM() {
    return jdom;
  }

  /**
   * Returns the indented format.
   *
   * @return the format
   */
  public static Format getPrettyFormat() {
    return new Format(org.jdom2.output.Format.getPrettyFormat());
  }

  /**
   * Returns the unformatted format (whitespace kept as read).
   *
   * @return the format
   */
  public static Format getRawFormat() {
    return new Format(org.jdom2.output.Format.getRawFormat());
  }
}
