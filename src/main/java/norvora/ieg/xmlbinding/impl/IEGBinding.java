package norvora.ieg.xmlbinding.impl;

import norvora.ieg.definition.impl.ArgumentDefinition;
import norvora.ieg.definition.impl.Callout;
import norvora.ieg.definition.impl.ClusterDefinition;
import norvora.ieg.definition.impl.ColumnDefinition;
import norvora.ieg.definition.impl.Condition;
import norvora.ieg.definition.impl.ContainerDefinition;
import norvora.ieg.definition.impl.CustomOutputDefinition;
import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.definition.impl.Divider;
import norvora.ieg.definition.impl.ExplainerDefinition;
import norvora.ieg.definition.impl.FooterField;
import norvora.ieg.definition.impl.FooterRowDefinition;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGSubScriptReference;
import norvora.ieg.definition.impl.ListDefinition;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.LoopDefinition;
import norvora.ieg.definition.impl.PageContentDefinition;
import norvora.ieg.definition.impl.QuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.QuickAddListDefinition;
import norvora.ieg.definition.impl.RelationshipPageDefinition;
import norvora.ieg.definition.impl.RelationshipSummaryListDefinition;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.definition.impl.SetAttribute;
import norvora.ieg.definition.impl.SkipField;
import norvora.ieg.definition.impl.SummaryPageDefinition;
import norvora.ieg.definition.impl.Validation;
import norvora.ieg.impl.IEGScriptExecution;
import norvora.ieg.impl.IEGSection;
import norvora.ieg.player.impl.IEGRequest;
import norvora.ieg.player.impl.IEGResponse;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.resources.XMLBinding;
import norvora.util.resources.XMLParserCache;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * This Class contains functionality to marshal/unmarshal between XML and the
 * objects for the various IEG parts: IEG Definition script, IEG Execution,
 * IEG Request, and IEG Response
 */
public abstract class IEGBinding {

  protected IEGBinding() {
    // Instances are only created through the singleton subclasses.
  }

  /** The IEG definition jaxb object class list */
  private final static Class<?>[] kDefinitionClasses = new Class<?>[] {
    IEGScriptDefinition.class, SectionDefinition.class,
    IEGSubScriptReference.class, LoopDefinition.class, Condition.class,
    QuestionPageDefinition.class, SummaryPageDefinition.class,
    RelationshipPageDefinition.class, Callout.class, ClusterDefinition.class,
    ColumnDefinition.class, ContainerDefinition.class, DisplayText.class,
    QuestionDefinition.class,
    ListDefinition.class, ListQuestionDefinition.class,
    QuickAddListDefinition.class, PageContentDefinition.class,
    SkipField.class, Validation.class,
    RelationshipSummaryListDefinition.class, ArgumentDefinition.class,
    SetAttribute.class, Divider.class,
    FooterField.class, FooterRowDefinition.class,
    CustomOutputDefinition.class, ExplainerDefinition.class
  };

  /**
   * Matched by exact class name, so a subclass of IEGScriptDefinition binds with its own class
   * only, not with the full definition class list.
   */
  private static final String kIEGScriptDefinition =
    "norvora.ieg.definition.impl.IEGScriptDefinition";

  /**
   * Marshall an Object using JAXB
   * marshals the given IEG object into XML to a String
   * The XML pretty print flag defaults to set to 'false'.
   * @param obj IEG Object to marshall
   * @return the marshalled String object
   */
  public String getMarshalledObject(final Object obj) throws AppException {
    return marshalObject(obj);
  }

  /**
   * Marshals the given IEG object into XML
   *
   * @param obj
   *          IEG object to marshal
   * @return the marshaled object
   * @throws AppException
   */
  private String marshalObject(final Object obj) throws AppException {
    // Runtime sections are flagged only while this call marshals and are reset after it. The flag
    // has to be set before XMLBinding.marshal runs for it to affect the produced XML.
    if (obj instanceof IEGResponse) {
      final IEGResponse response = (IEGResponse) obj;
      for (final IEGSection section : response.getRuntimeSections()) {
        section.setResponseMarshaling(true);
      }
    }
    // Only the player binding sets the player-marshalling flag. Definition and execution bindings
    // marshal scripts with the flag left as it is.
    if (obj instanceof IEGScriptDefinition && this instanceof IEGPlayerBinding) {
      final IEGScriptDefinition script = (IEGScriptDefinition)obj;
      script.setPlayerMarshaling(true);
    }
    final String result;
    // A script definition can hold any of the element types, so JAXB needs the whole
    // kDefinitionClasses list. Every other object is bound with its own class alone, and its
    // nested types are not listed.
    if (obj.getClass().getName().equals(kIEGScriptDefinition)) {
      result = XMLBinding.marshal(obj, false, kDefinitionClasses);
    } else {
      result = XMLBinding.marshal(obj, false, new Class[] {
        obj.getClass()
      });
    }
    // This mirrors the flagging above and must come after marshal has produced the result.
    if (obj instanceof IEGResponse) {
      final IEGResponse response = (IEGResponse) obj;
      for (final IEGSection section : response.getRuntimeSections()) {
        section.setResponseMarshaling(false);
      }
    }
    if (obj instanceof IEGScriptDefinition && this instanceof IEGPlayerBinding) {
      final IEGScriptDefinition script = (IEGScriptDefinition)obj;
      script.setPlayerMarshaling(false);
    }
    return result;
  }

  /**
   * Unmarshals an InputSource into an IEG object.
   * @param inputSource
   *          IEG script definition the inputSource to unmarshal
   * @return The unmarshalled object
   */
  public Object getUnMarshalledDefinitionObject(final InputSource inputSource)
    throws AppException {
    return getUnMarshalledObject(inputSource, IEGScriptDefinition.class);
  }

  /**
   * Unmarshals an InputSource involving an executed IEG object.
   * @param inputSource
   *          IEG execution the inputSource to unmarshal
   * @return The unmarshalled object
   */
  public Object getUnMarshalledExecutionObject(final InputSource inputSource)
    throws AppException {
    return getUnMarshalledObject(inputSource, IEGScriptExecution.class);
  }

  /**
   * Unmarshals an InputSource involving an IEG Request
   * @param inputSource
   *          IEG request the inputSource to unmarshal
   * @return The unmarshalled object
   */
  public Object getUnMarshalledRequestObject(final InputSource inputSource)
    throws AppException {
    return getUnMarshalledObject(inputSource, IEGRequest.class);
  }

  /**
   * Unmarshals an InputSource involving an IEG response
   * @param inputSource
   *          IEG response the inputSource to unmarshal
   * @return The unmarshalled object
   */
  public Object getUnMarshalledResponseObject(final InputSource inputSource)
    throws AppException {
    return getUnMarshalledObject(inputSource, IEGResponse.class);
  }

  /**
   * Unmarshals an InputSource into an IEG object.
   *
   * @param inputSource
   *          IEG object the inputSource to unmarshal
   * @return The unmarshalled object
   * @throws AppException
   */
  private Object getUnMarshalledObject(final InputSource inputSource,
    final Class<?> objectClass) throws AppException {

    final Unmarshaller unmarshaller;
    try {
      // This follows the same rule as marshalling: only IEGScriptDefinition gets the full
      // definition class list, and the other types get just the requested class.
      if (objectClass.getName().equals(kIEGScriptDefinition)) {
        unmarshaller = XMLBinding.getUnmarshaller(kDefinitionClasses);
      } else {
        unmarshaller = XMLBinding.getUnmarshaller(new Class[] {
          objectClass
        });
      }

      // Parsing goes through the reader from XMLParserCache, not JAXB's default parser, so the
      // parser settings come from that cache.
      final XMLReader reader = XMLParserCache.getXMLReader();
      final SAXSource xmlSource = new SAXSource(inputSource);
      xmlSource.setXMLReader(reader);

      return unmarshaller.unmarshal(xmlSource);

    } catch (final JAXBException e) {
      // Only JAXBException is wrapped, with its localized message as the argument. Other
      // exceptions pass through unchanged.
      throw new AppException(IEG.ID_UNMARSHALL_ERROR, e).arg(e.getLocalizedMessage());
    }
  }

}
