// Stand-in for the absent norvora platform: the XML parser factory of norvora.util.resources.
package norvora.util.resources;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import norvora.common.util.xml.dom.input.SAXBuilder;
import norvora.util.exception.AppRuntimeException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Hands out namespace-aware XML parsers.
 */
public final class XMLParserCache {

  /** The SAX feature that makes a parser refuse any DOCTYPE. */
  private static final String kDisallowDoctype = "http://apache.org/xml/features/disallow-doctype-decl";

  /**
   * Not instantiated.
   */
  private XMLParserCache() {
  }

  /**
   * Returns a new namespace-aware SAX parser factory (callers may configure it).
   *
   * @return the factory
   */
  public static SAXParserFactory getSAXParserFactory() {
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    return factory;
  }

  /**
   * Returns a new namespace-aware XML reader.
   *
   * @return the reader
   * @throws AppRuntimeException when no parser can be made
   */
  public static XMLReader getXMLReader() {
    try {
      return getSAXParserFactory().newSAXParser().getXMLReader();
    } catch (final ParserConfigurationException | SAXException e) {
      throw new AppRuntimeException(e);
    }
  }

  /**
   * Returns a document builder that refuses documents with a DOCTYPE.
   *
   * @return the builder
   */
  public static SAXBuilder getSAXBuilderDisallowAllDTD() {
    final org.jdom2.input.SAXBuilder builder = new org.jdom2.input.SAXBuilder();
    builder.setFeature(kDisallowDoctype, true);
    builder.setExpandEntities(false);
    return new SAXBuilder(builder);
  }
}
