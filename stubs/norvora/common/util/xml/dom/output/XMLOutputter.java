// Stand-in for the absent norvora platform: the XML writer of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom.output;

import java.io.IOException;
import java.io.Writer;

import norvora.common.util.xml.dom.Document;

/**
 * Writes documents with a JDOM2 outputter.
 */
public class XMLOutputter {

  /** The wrapped JDOM2 outputter. */
  private final org.jdom2.output.XMLOutputter jdom;

  /**
   * Creates an outputter for a format.
   *
   * @param format the format
   */
  public XMLOutputter(final Format format) {
    this.jdom = new org.jdom2.output.XMLOutputter(format.toJDOM());
  }

  /**
   * Writes a document.
   *
   * @param document the document
   * @param out the writer
   * @throws IOException when writing fails
   */
  public void output(final Document document, final Writer out) throws IOException {
    jdom.output(document.toJDOM(), out);
  }
}
