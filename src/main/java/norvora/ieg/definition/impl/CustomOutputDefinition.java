package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.CustomOutputValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 *  Class for the custom output Definition
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "custom-output")
public class CustomOutputDefinition extends ScriptElement implements Validatable{
  // ___________________________________________________________________________
  /**
   * The name of custom renderer class
   */
  private String className;

  /**
   * The name of the data Accessor class
   */
  private String dataAccessor;

  /**
   * To get the class name
   *
   * @return rendererClassName The name of the renderer class
   */
  @XmlAttribute(name = "class-name")
  public String getClassName() {

    return className;
  }

  /**
   * To set the class name
   *
   * @param rendererClassName
   *          The name to set on the renderer class
   */
  public void setClassName(final String rendererClassName) {

    this.className = rendererClassName;
  }

  /**
   * To get the dataAccessor class name
   *
   * @return dataAccessor
   *          The name of the Data Accessor class
   */
  @XmlAttribute(name = "data-accessor")
  public String getDataAccessor() {

    return dataAccessor;
  }

  /**
   * To set the data Accessor class name
   *
   * @param dataAccessorClassName
   *          The name to set on the dataAccessor class
   */
  public void setDataAccessor(final String dataAccessorClassName) {

    this.dataAccessor = dataAccessorClassName;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isCustomOutput() {

    return true;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public List<ValidationError> getValidationDetails() throws AppException,
      InformationalException {

    // Validation is delegated to a new CustomOutputValidator on each call. The list returned
    // belongs to the caller.
    final List<ValidationError> validationDetailsList =
        new ArrayList<ValidationError>();

    validationDetailsList.addAll(new CustomOutputValidator()
        .getValidationDetails(this));

    return validationDetailsList;
  }
}
