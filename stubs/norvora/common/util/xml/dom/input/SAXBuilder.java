// Stand-in for the absent norvora platform: the XML document builder of norvora.common.util.xml.dom (over JDOM2).
package norvora.common.util.xml.dom.input;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;

import org.jdom2.JDOMException;

/**
 * Builds documents with a JDOM2 SAX builder.
 */
public class SAXBuilder {

  /** The wrapped JDOM2 builder. */
  private final org.jdom2.input.SAXBuilder jdom;

  /**
   * Wraps a JDOM2 builder.
   *
   * @param jdom the JDOM2 builder
   */
  public SAXBuilder(final org.jdom2.input.SAXBuilder jdom) {
    this.jdom = jdom;
  }

  /**
   * Reads a document from a file.
   *
   * @param file the file
   * @return the document
   * @throws DOMException when the file cannot be read or parsed
   */
  public Document build(final File file) throws DOMException {
    try {
      return new Document(jdom.build(file));
    } catch (final JDOMException | IOException e) {
      throw new DOMException(file + ": " + e.getMessage(), e);
    }
  }

  /**
   * Reads a document from a text.
   *
   * @param xml the XML text
   * @return the document
   * @throws DOMException when the text cannot be parsed
   */
  public Document build(final String xml) throws DOMException {
    try {
      return new Document(jdom.build(new StringReader(xml)));
    } catch (final JDOMException | IOException e) {
      throw new DOMException(e.getMessage(), e);
    }
  }
}
