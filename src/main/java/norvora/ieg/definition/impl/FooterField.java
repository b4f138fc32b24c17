package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.FooterFieldValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A field of a list footer row whose value an expression computes, such as
 * a total.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "footer-field")
public class FooterField extends ScriptElement implements Validatable {

  /** The field ID. */
  private String id;

  /** The expression computing the value. */
  private String expression;

  /** The data type of the value. */
  private String type;

  /**
   * Gets the field ID.
   *
   * @return the field ID.
   */
  @XmlAttribute(name = "id")
  public String getID() {
    return id;
  }

  /**
   * Sets the field ID.
   *
   * @param id the field ID.
   */
  public void setID(final String id) {
    this.id = id;
  }

  /**
   * Gets the expression computing the value.
   *
   * @return the expression.
   */
  @XmlAttribute(name = "expression")
  public String getExpression() {
    return expression;
  }

  /**
   * Sets the expression computing the value.
   *
   * @param expression the expression.
   */
  public void setExpression(final String expression) {
    this.expression = expression;
  }

  /**
   * Gets the data type of the value, such as IEG_MONEY.
   *
   * @return the data type.
   */
  @XmlAttribute(name = "type")
  public String getType() {
    return type;
  }

  /**
   * Sets the data type of the value.
   *
   * @param type the data type.
   */
  public void setType(final String type) {
    this.type = type;
  }

  /** Returns {@code true}: this is a footer field. */
  @Override
  public boolean isFooterField() {
    return true;
  }

  /** {@inheritDoc} */
  @Override
  public List<ValidationError> getValidationDetails()
    throws AppException, InformationalException {
    return new FooterFieldValidator().getValidationDetails(this);
  }
}
