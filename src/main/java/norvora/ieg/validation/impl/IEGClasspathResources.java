package norvora.ieg.validation.impl;

import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.XMLParserCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class provides methods to access the XML resources and schema used for
 * IEG Script parsing validation. There are java methods to read them and
 * instantiate XMLReaders.
 * 
 */
public final class IEGClasspathResources {

  /**
   * JAXP property names that turn on XSD validation; the language property must be set before the
   * schema source, because JAXP rejects a schema source given without a schema language.
   */
  private static final String kJaxpSchemaLanguage = "http://java.sun.com/xml/jaxp/properties/schemaLanguage"; //$NON-NLS-N$

  private static final String kW3cXmlSchema = "http://www.w3.org/2001/XMLSchema"; //$NON-NLS-N$

  private static final String kJaxpSchemaSource = "http://java.sun.com/xml/jaxp/properties/schemaSource"; //$NON-NLS-N$

  private static final String kIEGScriptSchemaFile = "norvora/ieg/xmlbinding/impl/xmlresources/IEGScriptSchema.xsd"; //$NON-NLS-N$

  /**
   * The resource is copied in chunks of at most 1000 bytes per read.
   */
  private static final int kByteBufferSize = 1000;

  /**
   * This is only the starting capacity; the output stream grows for larger schemas.
   */
  private static final int kByteOutputStreamSize = 10000;

  /** XML reader for xsd schema */
  private static ThreadLocal<XMLReader> stIEGScripSchemaReader = new ThreadLocal<XMLReader>() {

    // XMLReader instances are not thread-safe, so each thread builds its own on first use. A null
    // result from a failed build is stored for that thread and never retried.
    @Override
    protected synchronized XMLReader initialValue() {
      return getXMLReader(kIEGScriptSchemaFile);
    }
  };

  private IEGClasspathResources() {
    super();
  }

  /**
   * Returns an IEGScript schema XMLReader
   * 
   * @return XMLReader XMLReader object for the schema.
   */
  public static XMLReader getIEGScriptSchemaReader() {

    // Repeated calls on one thread return the same reader instance, or null if building it failed.
    return stIEGScripSchemaReader.get();
  }

  /**
   * Builds an reader which can be used for validation of an XML file. If
   * exception is encountered it will return null.
   * 
   * @param file - the classpath filename relative
   * @return XMLReader
   */
  protected static XMLReader getXMLReader(String file) {

    XMLReader reader = null;

    // The whole schema is read into memory before the parser exists, so an unreadable resource
    // fails here with AppRuntimeException.
    InputSource iegSchemaInputSource = new InputSource(getResource(file));
    SAXParserFactory factory = XMLParserCache.getSAXParserFactory();

    // Both flags are set on the factory from XMLParserCache rather than on a private copy.
    factory.setNamespaceAware(true);
    // validation is required for schemas
    factory.setValidating(true);

    try {
      SAXParser saxParser = factory.newSAXParser();

      // The language must be set first; see the property names above.
      saxParser.setProperty(kJaxpSchemaLanguage, kW3cXmlSchema);
      saxParser.setProperty(kJaxpSchemaSource, iegSchemaInputSource);

      reader = saxParser.getXMLReader();

    } catch (ParserConfigurationException e) {
    } catch (SAXException e) {
    }
    return reader;
  }

  /**
   * Returns a character stream corresponding to a document located in a
   * classpath relative resource. Currently it assumes the resources have been
   * encoded in UTF-8.
   * 
   * @param resourceName
   * @return StringReader
   */
  private static StringReader getResource(String resourceName) {

    String resource = null;
    try {
      InputStream inputStream = IEGClasspathResources.class.getClassLoader()
          .getResourceAsStream(resourceName);

      // copy the inputStream to a String.
      ByteArrayOutputStream out = new ByteArrayOutputStream(
          kByteOutputStreamSize);
      byte[] buffer = new byte[kByteBufferSize];

      // k holds the byte count of each read, and -1 marks end of stream.
      for (int k = 0; (k = inputStream.read(buffer)) != -1;) {

        out.write(buffer, 0, k);
      }
      // Bytes are decoded only after the copy finishes, so a multi-byte UTF-8 character split
      // across two 1000-byte chunks still decodes correctly.
      resource = out.toString("UTF-8"); //$NON-NLS-1$
      inputStream.close();
    } catch (IOException e) {
      throw new AppRuntimeException(e);
    }
    return new StringReader(resource);
  }
}
