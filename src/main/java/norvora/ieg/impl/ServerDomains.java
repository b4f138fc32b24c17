package norvora.ieg.impl;

import norvora.ieg.rest.facade.impl.IEGJSONDataTypeMapper;
import norvora.ieg.store.impl.Schema;
import norvora.ieg.store.impl.SchemaFactory;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.common.domain.DefaultDomainFactory;
import norvora.util.common.domain.DefaultDomainOptionsFactory;
import norvora.util.common.domain.DefaultMutableDomains;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.MutableDomains;
import norvora.util.common.domain.config.DomainsBuilder;
import norvora.util.common.domain.config.DomainsController;
import norvora.util.common.plugin.PlugInException;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * IEG server domains.
 * </p>
 * Exposes the top-level domains in the application - not potential children
 * of these domains.
 *
 * This is required because the domain API is unable
 * to load domains defined in different files or inject an incremental change
 * to an existing top level domain.
 *
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class ServerDomains {

  /** Mutable BOPI domains. */
  private static MutableDomains stApplicationDomains;

  /** Mutable AppInf domains. */
  private static MutableDomains stAppInfDomains;

  /** Mutable dynamic domains. */
  private static volatile MutableDomains stDynamicDomains;

  /**
   * Domain loader.
   *
   */
  static {

    // Runs when the class loads. A failure becomes an AppRuntimeException, so class initialization
    // fails and later uses of the class throw NoClassDefFoundError.
    try {

      loadDomains();

    } catch (final AppException ae) {

      throw new AppRuntimeException(
        IEG.ID_DOMAIN_INITIALIZATION_FAILED, ae);
    }
  }

  /**
   * Private constructor.
   */
  private ServerDomains() {

  }

  /**
   * Returns the domain with the given name.
   *
   * @param name
   *          Name of the domain to be retrieved.
   * @return The domain.
   *
   * @throws AppException
   *           If the value was not found.
   */
  public static Domain getDomain(final String name) throws AppException {

    try {

      // Dynamic domains load lazily on first lookup and are checked first. A dynamic domain
      // therefore hides an application or AppInf domain with the same name.
      if (stDynamicDomains == null) {

        loadDynamicDomains();
      }

      return stDynamicDomains.getDomain(name);

    } catch (DomainException e) {

      // Continue checking other domains.

    } catch (PlugInException e) {

      // Continue checking other domains.

    } catch (InformationalException e) {

      // Continue checking other domains.
    }

    // Lookup order is dynamic, then application, then AppInf. Only a miss in AppInf is reported.
    try {

      return stApplicationDomains.getDomain(name);

    } catch (DomainException e) {

      try {

        return stAppInfDomains.getDomain(name);

      } catch (DomainException e1) {

        // Value not found so throw an exception.
        throw new AppException(IEG.ID_DOMAIN_INITIALIZATION_FAILED);
      }
    }
  }

  /**
   * Removes the loaded domains. After this method has been invoked all
   * variables will be {@code null} as a way to indicate that the domain files
   * are not loaded.
   */
  private static void unLoadDomains() {

    stApplicationDomains = null;
    stAppInfDomains = null;
    stDynamicDomains = null;
  }

  /**
   * Creates the domains and then loads domain data using information from the
   * various XML files.
   *
   * @throws AppException
   *           Generic Exception Signature.
   */
  private static void loadDomains() throws AppException {

    try {

      // The Domain API does not allow two top level domains to overlap -
      // they have to be in the same file. This means we can not combine
      // our BOPI and AppInf domains together in the one file.
      stApplicationDomains = new DefaultMutableDomains();
      stAppInfDomains = new DefaultMutableDomains();

      // Load BOPI XML
      XMLReader reader = DomainUtils.createReader();

      // The class-path file norvora/util/bopi-model.xml fills stAppInfDomains.
      reader.setContentHandler(
        new DomainsBuilder(new DefaultDomainFactory(),
          new DefaultDomainOptionsFactory(), stAppInfDomains));

      reader.parse(DomainUtils
        .createInputSource("norvora/util/bopi-model.xml"));

      // Load Application XML
      reader = DomainUtils.createReader();

      // The second file fills stApplicationDomains through a new reader and builder.
      reader.setContentHandler(
        new DomainsBuilder(new DefaultDomainFactory(),
          new DefaultDomainOptionsFactory(), stApplicationDomains));

      // Location for XML.
      final String path =
        Configuration.getProperty("norvora.project.name").replace('.', '/');

      // A project name "a.b.c" gives the resource path "a/b/c/bopi-model.xml".
      reader.parse(
        DomainUtils.createInputSource(path + "/bopi-model.xml"));

    } catch (final DomainException e) {

      // Reset the domain configuration so that another attempt can be
      // made to load this at a later stage.
      unLoadDomains();

      // Create the exception from the data source throwing the exception.
      throw new AppException(IEG.ID_DOMAIN_INITIALIZATION_FAILED, e)
        .arg(e.getMessage());

    } catch (final Exception e) {

      // Reset the domain configuration.
      unLoadDomains();

      // Create the exception from the data source throwing the exception.
      throw new AppException(IEG.ID_DOMAIN_INITIALIZATION_FAILED, e)
        .arg(e.getMessage());
    }
  }

  /**
   * Loads the dynamic domains from the domain XML of the all-domains schema.
   */
  public static void loadDynamicDomains() throws AppException,
    InformationalException, DomainException, PlugInException {

    Schema schema;
    try {
      // Any failure to get the schema is rethrown unchecked, not as one of the declared
      // exceptions.
      schema = SchemaFactory.newInstance().getSchema("_ALL_DOMAINS");
    } catch (Exception e) {
      throw new AppRuntimeException(IEG.RUN_IOEXCEPTION, e);
    }
    InputSource domains =
      new InputSource(new StringReader(schema.getDomainXML()));
    // Load the domains.
    final MutableDomains dynamicDomains = new DefaultMutableDomains();
    DomainsController.loadDomains(dynamicDomains,
      new DefaultDomainFactory(), new DefaultDomainOptionsFactory(),
      "dynamic-domains", domains);
    // The field is assigned only once the domains are fully built, and it is volatile, so readers
    // never see a partly loaded set. If two threads load at once, the later assignment wins.
    // Cached data types are unloaded after the swap, so any that are rebuilt see the new domains.
    stDynamicDomains = dynamicDomains;
    /**
     * Ensure any cached data types that reference dynamic
     * domains are unloaded.
     */
    IEGJSONDataTypeMapper.unloadAllDataTypes();

  }

  /**
   * Convenience wrapper around domain I/O.
   *
   */
  static final class DomainUtils {

    /**
     * Private constructor.
     */
    private DomainUtils() {

      // Empty
    }

    /**
     * Creates a new instance of an input source initialised with the
     * specified resource file.
     *
     * @param resource
     *          Path to the resource to be loaded.
     * @return InputSource used by reader to load XML.
     */
    public static InputSource createInputSource(final String resource) {

      // Resources resolve against the class loader, so paths have no leading slash. A missing
      // resource gives a null stream.
      return new InputSource(DomainUtils.class.getClassLoader()
        .getResourceAsStream(resource));
    }

    /**
     * Creates a new XML reader configured as recommended by OWASP.
     *
     * @return The XML reader.
     *
     * @throws SAXException
     *           If any required features can't be set.
     */
    public static XMLReader createReader() throws SAXException {

      final XMLReader reader = XMLReaderFactory.createXMLReader();

      // OWASP recommendations against XML external entities
      reader.setFeature("http://xml.org/sax/features/namespaces",
        true);

      // Any DOCTYPE is rejected, so domain files must not contain a document type declaration.
      reader.setFeature(
        "http://apache.org/xml/features/disallow-doctype-decl", true);

      reader.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd",
        false);

      reader.setFeature(
        "http://xml.org/sax/features/external-general-entities", false);

      reader.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false);

      return reader;
    }
  }

  /**
   * Function scours the IEG domain list to return the base domain rather than
   * a domain belonging to a Event Service Provider, or the IEG domain rather
   * than a client extracted domain.
   *
   * @param iegDomain
   *          Domain which has switched to ESP or client extract domain.
   * @return Domain attached to IEG.
   */
  public static Domain getBaseDomain(Domain iegDomain) {

    // Walks up until the parent is the root domain or there is no parent, which returns the root's
    // direct child. For R > D > E, starting at E or D returns D, and starting at R returns R.
    String rootDomainName = iegDomain.getRootDomain().getName();

    Domain parentRootDomain = iegDomain;

    while ((parentRootDomain.getParent() != null
      && !((Domain) parentRootDomain.getParent()).getName()
        .equals(rootDomainName))) {

      parentRootDomain = (Domain) parentRootDomain.getParent();
    }

    return parentRootDomain;
  }
}
