// Stand-in for the absent norvora platform: the XPath of norvora.common.util.xml.dom (JDK XPath over a DOM view of the JDOM2 tree).
package norvora.common.util.xml.dom.xpath;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import norvora.common.util.xml.dom.Attribute;
import norvora.common.util.xml.dom.DOMException;
import norvora.common.util.xml.dom.Document;
import norvora.common.util.xml.dom.Element;

import org.jdom2.JDOMException;
import org.jdom2.output.DOMOutputter;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A compiled XPath 1.0 expression. JDOM2 needs Jaxen for XPath, so the expression runs with the JDK's XPath
 * on a W3C DOM copy of the document whose nodes are mapped back to the JDOM2 nodes.
 */
public class XPath {

  /** The expression text. */
  private final String text;

  /** The compiled expression. */
  private final XPathExpression expression;

  /**
   * Compiles an expression.
   *
   * @param text the expression, e.g. "//question-page/@id"
   * @throws DOMException when the expression is invalid
   */
  public XPath(final String text) throws DOMException {
    this.text = text;
    try {
      this.expression = XPathFactory.newInstance().newXPath().compile(text);
    } catch (final XPathExpressionException e) {
      throw new DOMException("Invalid XPath " + text, e);
    }
  }

  /**
   * Selects the nodes matching the expression.
   *
   * @param <T> the node type the caller expects (Attribute, Element or String for other nodes)
   * @param context a Document, Element or Attribute
   * @return the matches in document order
   * @throws DOMException when the expression cannot be evaluated
   */
  @SuppressWarnings("unchecked")
  public <T> List<T> selectNodes(final Object context) throws DOMException {
    final DOMView view = new DOMView(context);
    try {
      final NodeList nodes = (NodeList) expression.evaluate(view.context, XPathConstants.NODESET);
      final List<T> result = new ArrayList<>();
      for (int i = 0; i < nodes.getLength(); i++) {
        result.add((T) view.wrap(nodes.item(i)));
      }
      return result;
    } catch (final XPathExpressionException e) {
      throw new DOMException("XPath " + text + " cannot be evaluated", e);
    }
  }

  /**
   * Selects the first node matching the expression.
   *
   * @param context a Document, Element or Attribute
   * @return the first match (Attribute, Element or String), or null
   * @throws DOMException when the expression cannot be evaluated
   */
  public Object selectSingleDOMNode(final Object context) throws DOMException {
    final List<Object> nodes = selectNodes(context);
    return nodes.isEmpty() ? null : nodes.get(0);
  }

  /**
   * A W3C DOM copy of a JDOM2 document with the node correspondence both ways.
   */
  private static final class DOMView {

    /** JDOM2 node to DOM node. */
    private final Map<Object, Node> toDOM = new IdentityHashMap<>();

    /** DOM node to JDOM2 node. */
    private final Map<Node, Object> toJDOM = new IdentityHashMap<>();

    /** The DOM node of the context. */
    private final Node context;

    /**
     * Builds the copy for the document of a context node.
     *
     * @param contextNode a Document, Element or Attribute
     * @throws DOMException when the context has no document or cannot be copied
     */
    DOMView(final Object contextNode) throws DOMException {
      final Object jdomContext;
      final org.jdom2.Document jdomDocument;
      if (contextNode instanceof Document) {
        jdomDocument = ((Document) contextNode).toJDOM();
        jdomContext = jdomDocument;
      } else if (contextNode instanceof Element) {
        jdomContext = ((Element) contextNode).toJDOM();
        jdomDocument = ((Element) contextNode).toJDOM().getDocument();
      } else if (contextNode instanceof Attribute) {
        jdomContext = ((Attribute) contextNode).toJDOM();
        jdomDocument = ((Attribute) contextNode).toJDOM().getDocument();
      } else {
        throw new DOMException("Unsupported XPath context " + contextNode, null);
      }
      if (jdomDocument == null) {
        throw new DOMException("The XPath context is not in a document", null);
      }
      try {
        final org.w3c.dom.Document dom = new DOMOutputter().output(jdomDocument);
        toDOM.put(jdomDocument, dom);
        toJDOM.put(dom, jdomDocument);
        map(jdomDocument.getRootElement(), dom.getDocumentElement());
      } catch (final JDOMException e) {
        throw new DOMException("The document cannot be copied for XPath", e);
      }
      context = toDOM.get(jdomContext);
    }

    /**
     * Records the correspondence of an element, its attributes and its descendants.
     *
     * @param jdom the JDOM2 element
     * @param dom the DOM element
     */
    private void map(final org.jdom2.Element jdom, final org.w3c.dom.Element dom) {
      toDOM.put(jdom, dom);
      toJDOM.put(dom, jdom);
      for (final org.jdom2.Attribute attribute : jdom.getAttributes()) {
        final Node attr = dom.getAttributeNode(attribute.getQualifiedName());
        if (attr != null) {
          toDOM.put(attribute, attr);
          toJDOM.put(attr, attribute);
        }
      }
      final List<org.jdom2.Element> children = jdom.getChildren();
      int index = 0;
      for (Node child = dom.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof org.w3c.dom.Element && index < children.size()) {
          map(children.get(index++), (org.w3c.dom.Element) child);
        }
      }
    }

    /**
     * Returns the wrapper of the JDOM2 node matching a DOM node.
     *
     * @param node the DOM node
     * @return an Attribute, Element or Document, or the node's text for other nodes
     */
    Object wrap(final Node node) {
      final Object jdom = toJDOM.get(node);
      if (jdom instanceof org.jdom2.Attribute) {
        return new Attribute((org.jdom2.Attribute) jdom);
      } else if (jdom instanceof org.jdom2.Element) {
        return new Element((org.jdom2.Element) jdom);
      } else if (jdom instanceof org.jdom2.Document) {
        return new Document((org.jdom2.Document) jdom);
      }
      return node.getTextContent();
    }
  }
}
