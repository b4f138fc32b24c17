// Stand-in for the absent norvora platform: JAXB marshalling helpers of norvora.util.resources.
package norvora.util.resources;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import norvora.util.exception.AppException;

/**
 * Marshals and unmarshals JAXB-bound objects; one JAXB context per set of classes, made once.
 */
public final class XMLBinding {

  /** JAXB contexts by their bound classes. */
  private static final Map<List<Class<?>>, JAXBContext> stContexts = new ConcurrentHashMap<>();

  /**
   * Not instantiated.
   */
  private XMLBinding() {
  }

  /**
   * Marshals an object to XML text.
   *
   * @param object the object
   * @param formatted whether to indent the output
   * @param classes the classes of the JAXB context
   * @return the XML text (UTF-8 declaration included)
   * @throws AppException when the object cannot be marshalled
   */
  public static String marshal(final Object object, final boolean formatted, final Class<?>... classes)
    throws AppException {
    try {
      final Marshaller marshaller = getContext(classes).createMarshaller();
      marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
      marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatted);
      final StringWriter out = new StringWriter();
      marshaller.marshal(object, out);
      return out.toString();
    } catch (final JAXBException e) {
      throw new AppException(RESOURCES.ID_XML_ERROR, e).arg(String.valueOf(e));
    }
  }

  /**
   * Returns an unmarshaller for a set of classes.
   *
   * @param classes the classes of the JAXB context
   * @return a new unmarshaller
   * @throws JAXBException when the context cannot be made
   */
  public static Unmarshaller getUnmarshaller(final Class<?>... classes) throws JAXBException {
    return getContext(classes).createUnmarshaller();
  }

  /**
   * Returns the JAXB context of a set of classes, making it on first use.
   *
   * @param classes the classes
   * @return the context
   * @throws JAXBException when the context cannot be made
   */
  private static JAXBContext getContext(final Class<?>... classes) throws JAXBException {
    final List<Class<?>> key = Arrays.asList(classes.clone());
    JAXBContext context = stContexts.get(key);
    if (context == null) {
      context = JAXBContext.newInstance(classes);
      stContexts.put(key, context);
    }
    return context;
  }
}
