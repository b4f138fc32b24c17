// Stand-in for the absent norvora platform: XML document helpers of norvora.util.resources.
package norvora.util.resources;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.util.exception.AppRuntimeException;

import org.jdom2.input.DOMBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Conversions between XML text, W3C DOM and norvora.common.util.xml.dom documents.
 */
public final class XMLUtil {

  /**
   * Not instantiated.
   */
  private XMLUtil() {
  }

  /**
   * Parses XML text (no DOCTYPE allowed).
   *
   * @param xml the XML text
   * @return the document
   * @throws AppRuntimeException when the text cannot be parsed
   */
  public static Document convertStringToDOMDocument(final String xml) {
    try {
      return XMLParserCache.getSAXBuilderDisallowAllDTD().build(xml);
    } catch (final DOMException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Converts a W3C DOM document.
   *
   * @param document the W3C document
   * @return the document
   */
  public static Document convertDOMDocumentToJDOM(final org.w3c.dom.Document document) {
    return new Document(new DOMBuilder().build(document));
  }

  /**
   * Writes a document to a file, indented, in UTF-8.
   *
   * @param file the file
   * @param document the document
   * @throws AppRuntimeException when the file cannot be written
   */
  public static void saveXMLDocumentToFile(final File file, final Document document) {
    try (OutputStream out = Files.newOutputStream(file.toPath())) {
      new XMLOutputter(Format.getPrettyFormat()).output(document.toJDOM(), out);
    } catch (final IOException e) {
      throw new AppRuntimeException(e);
    }
  }
}
