// Stand-in for the absent norvora platform: the SAX handler that reads domain definitions.
package norvora.util.common.domain.config;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import norvora.util.common.domain.DefaultDomainFactory;
import norvora.util.common.domain.DefaultDomainOptionsFactory;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.MutableDomains;

/**
 * Reads the stand-in's domain XML into a {@link MutableDomains}:
 * <pre>
 * &lt;domains include="norvora/util/bopi-model.xml"&gt;   (include: optional classpath resource read first)
 *   &lt;domain name="IEG_STRING" parent="SVR_STRING"&gt;   (no parent: a root domain)
 *     &lt;option name="max-size" value="256"/&gt;
 *   &lt;/domain&gt;
 * &lt;/domains&gt;
 * </pre>
 * A parent must be defined before its children (in the same file or an included one).
 */
public class DomainsBuilder extends DefaultHandler {

  /** Creates the domains. */
  private final DefaultDomainFactory domainFactory;

  /** Creates the options. */
  private final DefaultDomainOptionsFactory optionsFactory;

  /** Receives the domains. */
  private final MutableDomains domains;

  /** The name of the domain being read, or null. */
  private String name;

  /** The parent name of the domain being read, or null. */
  private String parentName;

  /** The options of the domain being read. */
  private final Map<String, String> options = new LinkedHashMap<>();

  /** Creates the handler. */
  public DomainsBuilder(final DefaultDomainFactory domainFactory,
    final DefaultDomainOptionsFactory optionsFactory, final MutableDomains domains)
    throws DomainException {
    this.domainFactory = domainFactory;
    this.optionsFactory = optionsFactory;
    this.domains = domains;
  }

  /** Handles domains (include), domain and option elements. */
  @Override
  public void startElement(final String uri, final String localName, final String qName,
    final Attributes attributes) throws SAXException {
    final String element = localName == null || localName.isEmpty() ? qName : localName;
    if ("domains".equals(element) && attributes.getValue("include") != null) {
      include(attributes.getValue("include"));
    } else if ("domain".equals(element)) {
      name = attributes.getValue("name");
      parentName = attributes.getValue("parent");
      options.clear();
    } else if ("option".equals(element)) {
      options.put(attributes.getValue("name"), attributes.getValue("value"));
    }
  }

  /** Adds the domain at the end of a domain element. */
  @Override
  public void endElement(final String uri, final String localName, final String qName)
    throws SAXException {
    final String element = localName == null || localName.isEmpty() ? qName : localName;
    if (!"domain".equals(element)) {
      return;
    }
    try {
      final Domain parent = parentName == null ? null : domains.getDomain(parentName);
      domains.addDomain(domainFactory.newDomain(name, parent,
        optionsFactory.newOptions(options, parent)));
    } catch (final DomainException e) {
      throw new SAXException(e);
    }
  }

  /** Reads an included classpath resource into the same domains. */
  private void include(final String resource) throws SAXException {
    try (InputStream in = DomainsBuilder.class.getClassLoader().getResourceAsStream(resource)) {
      if (in == null) {
        throw new SAXException(new DomainException("No domain resource " + resource));
      }
      DomainsController.loadDomains(domains, domainFactory, optionsFactory, resource,
        new InputSource(in));
    } catch (final DomainException | java.io.IOException e) {
      throw new SAXException(e);
    }
  }
}
