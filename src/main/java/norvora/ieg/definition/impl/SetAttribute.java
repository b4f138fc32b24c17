package norvora.ieg.definition.impl;

import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Sets an attribute of the page's entity to the value of an expression when
 * the page is submitted.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "set-attribute")
public class SetAttribute extends ScriptElement {

  /** The attribute ID, optionally qualified by the entity. */
  private String id;

  /** The expression giving the value. */
  private String expression;

  /**
   * Gets the attribute ID.
   *
   * @return the attribute ID.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return id;
  }

  /**
   * Sets the attribute ID.
   *
   * @param id the attribute ID.
   */
  public void setID(final String id) {
    this.id = id;
  }

  /**
   * Gets the expression giving the value.
   *
   * @return the expression.
   */
  @XmlAttribute(name = "expression")
  public String getExpression() {
    return expression;
  }

  /**
   * Sets the expression giving the value.
   *
   * @param expression the expression.
   */
  public void setExpression(final String expression) {
    this.expression = expression;
  }

  /** Returns {@code true}: this is a set-attribute. */
  @Override
  public boolean isSetAttribute() {
    return true;
  }

  /** Returns the attribute ID qualified by the entity. */
  @Override
  public String getFullyQualifiedID() {
    if (id != null && id.indexOf('.') == -1) {
      return getEntityName() + "." + id;
    }
    return id;
  }

  /**
   * Gets the question IDs the expression uses, the unqualified ones
   * qualified by the given entity.
   *
   * @param entityName the entity of the page, or null.
   * @return the question IDs.
   * @throws AppException if the expression cannot be parsed.
   */
  public List<String> getAllExpressionQuestionIDs(final String entityName)
    throws AppException {

    final List<String> ids = new ArrayList<>();
    if (expression != null) {
      for (final String identifier : IEGExpressionUtil
        .getExpressionIdentifiers(expression)) {
        if (identifier.indexOf('.') == -1 && entityName != null) {
          ids.add(entityName + "." + identifier);
        } else {
          ids.add(identifier);
        }
      }
    }
    return ids;
  }
}
