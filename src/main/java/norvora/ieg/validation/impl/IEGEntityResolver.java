/*
 * Resolves SAX entities by taking the file name at the end of the system ID and loading a resource
 * of that name from the classpath root; the public ID is unused.
 */
package norvora.ieg.validation.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Entity resolver is required for sax validation of the DTD in the schema.
 */
public class IEGEntityResolver implements EntityResolver {

  @Override
  public InputSource resolveEntity(String publicId, String systemId)
      throws SAXException, IOException {

    InputSource inputSource = null;
    URL url = new URL(systemId);
    String filename = url.getFile();

    File file = new File(filename);
    // For example, "file:/a/b/IEGScript.dtd" becomes "/IEGScript.dtd"; the leading slash makes
    // lookup start at the classpath root rather than this class's package.
    InputStream inputStream = getClass().getResourceAsStream(
        "/" + file.getName()); //$NON-NLS-1$
    inputSource = new InputSource(inputStream);

    return inputSource;
  }
}
