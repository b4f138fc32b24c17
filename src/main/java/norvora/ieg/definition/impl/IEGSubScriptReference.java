package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.SubscriptReferenceValidator;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Element representing a reference to a subscript
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
@XmlRootElement(name = "ieg-sub-script")
@XmlType(propOrder = { "startProgress", "endProgress",  "identifier" })
public class IEGSubScriptReference extends ScriptElement {
  
  // Positions bounding this subscript's section of the overall progress bar. Both stay 0 until
  // set.
  private int startProgress;
  private int endProgress;
  private IEGScriptIdentifier scriptIdentifier;  

  /**
   * Sets the identifier of the subscript
   * @param identifier identifier of the subscript
   */
  public void setIdentifier(IEGScriptIdentifier identifier) {
    scriptIdentifier = identifier;
  }


  /**
   * The identifier of the subscript
   * @return identifier of the subscript
   */
  @XmlElement
  public IEGScriptIdentifier getIdentifier() {
    return scriptIdentifier;
  }
  
  @Override
  public List<IEGScriptIdentifier> getAllSubscriptIDs() {
    // Always returns a one-element list holding this reference's identifier.
    final List<IEGScriptIdentifier> returnList = new ArrayList<IEGScriptIdentifier>();
    // The identifier is stamped with this element's internal ID on every call, so the returned
    // object is the stored one, modified. A null identifier throws NullPointerException here.
    scriptIdentifier.setInternalID(getInternalID());
    returnList.add(scriptIdentifier);
    return returnList;
  }

  @Override
  public boolean isSubscript() {
    return true;
  }

  /**
   * @return the start point of the subscript's section of the
   *          overall script's progress bar
   */
  @XmlAttribute(name = "start-progress")
  public int getStartProgress() {
    return startProgress;
  }

  /**
   * Set the start progress value
   * @param startProgress
   */
  public void setStartProgress(int startProgress) {
    this.startProgress = startProgress;
  }

  /**
   * @return the end point of the subscript's section of the
   * overall script's progress bar
   */
  @XmlAttribute(name = "end-progress")
  public int getEndProgress() {
    return endProgress;
  }
  
  /**
   * Sets the end progress value
   * @param endProgress
   */
  public void setEndProgress(int endProgress) {
    this.endProgress = endProgress;
  }
  
  /**
   * Validation details for subscript reference element
   * @return list of {@link ValidationError} error messages
   */
  @Override
  public List<ValidationError> getValidationDetails() throws AppException, InformationalException {
	// The validator's errors are copied into a fresh list, so callers never hold the validator's
	// own list.
	final List<ValidationError> validationDetailsList = new ArrayList<ValidationError>();
	validationDetailsList.addAll(new SubscriptReferenceValidator().getValidationDetails(this));
	return validationDetailsList;
  }
}
