// Stand-in for the absent norvora platform: loads domain definitions from XML.
package norvora.util.common.domain.config;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import norvora.util.common.domain.DefaultDomainFactory;
import norvora.util.common.domain.DefaultDomainOptionsFactory;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.MutableDomains;

/** Parses domain XML (the format of {@link DomainsBuilder}) into a set of domains. */
public final class DomainsController {

  /** Not instantiated. */
  private DomainsController() {
  }

  /** Loads domains. */
  public static void loadDomains(final MutableDomains domains,
    final DefaultDomainFactory domainFactory, final DefaultDomainOptionsFactory optionsFactory,
    final String name, final InputSource source) throws DomainException {
    try {
      final SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      final XMLReader reader = factory.newSAXParser().getXMLReader();
      reader.setContentHandler(new DomainsBuilder(domainFactory, optionsFactory, domains));
      reader.parse(source);
    } catch (final Exception e) {
      final Throwable cause = e instanceof org.xml.sax.SAXException
        && ((org.xml.sax.SAXException) e).getException() != null
        ? ((org.xml.sax.SAXException) e).getException() : e;
      throw new DomainException("Domains " + name + " cannot be loaded: " + cause.getMessage(),
        cause);
    }
  }
}
