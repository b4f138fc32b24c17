package norvora.ieg.definition.impl;

import norvora.ieg.utility.impl.IEGExpressionUtil;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.ieg.validation.impl.ValidationValidator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A class representing a validation that the system carries out for a
 * question, made up of an expression and a message.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(
  name = "validation")
public final class Validation extends ScriptElement implements Validatable {

  /**
   * Localisable message to be returned to the user if the expression answer
   * is invalid
   */
  private Text message;

  /**
   * Expression that is calculated by the system to establish if the provided
   * data is valid or not.
   */
  private String expression;

  /**
   * The validation expression.
   *
   */
  @XmlAttribute
  public String getExpression() {

    // Null until set; may stay null when the attribute is absent from the XML.
    return expression;
  }

  /**
   * Sets the validation expression.
   *
   * @param expression the validation expression
   */
  public void setExpression(final String expression) {

    this.expression = expression;
  }

  /**
   * The validation message.
   *
   */
  @XmlElement
  public Text getMessage() {

    return message;
  }

  /**
   * Sets the validation message.
   *
   * @param message the validation message
   */
  public void setMessage(final Text message) {

    this.message = message;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<DisplayText> getTexts() {

    // The list is built fresh on each call, so callers may change it without affecting this
    // validation.
    final List<DisplayText> returnTexts = new ArrayList<DisplayText>();

    // A validation with no message adds only the texts inherited from the superclass.
    if (this.message != null) {
      returnTexts.add(this.message);
    }

    // This validation's message always comes before the inherited texts.
    returnTexts.addAll(super.getTexts());
    return returnTexts;

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public List<String> getAllExpressionQuestionIDs() throws AppException {

    final List<String> returnExpressions = new ArrayList<String>();

    // Inherited identifiers come first, followed by those from this expression, in the order the
    // utility returns them.
    returnExpressions.addAll(super.getAllExpressionQuestionIDs());

    // A null expression adds nothing, and the mapped entity name is then never looked up.
    if (expression != null) {

      final String entityName = getMappedEntityName();

      final List<String> identifiers =
        IEGExpressionUtil.getExpressionIdentifiers(expression);

      // Unqualified identifiers are prefixed with the mapped entity name.
      for (final String identifier : identifiers) {
        // An identifier without a dot gets the entity name as a prefix. For example, "age" with
        // entity "Person" becomes "Person.age", while "Other.age" is kept as is. Duplicates are
        // not removed.
        if (identifier.indexOf(".") == -1) {
          returnExpressions.add(entityName + "." + identifier);
        } else {
          returnExpressions.add(identifier);
        }
      }
    }

    return returnExpressions;
  }

  /**
   * Get the recorded validation details
   *
   * @return validation details list
   * @throws InformationalException
   */
  @Override
  public List<ValidationError> getValidationDetails() throws AppException,
    InformationalException {

    final List<ValidationError> validationDetailsList =
      new ArrayList<ValidationError>();

    // A new validator is created on every call, and its results are copied into a list this method
    // owns.
    validationDetailsList.addAll(new ValidationValidator()
      .getValidationDetails(this));

    return validationDetailsList;
  }
}
