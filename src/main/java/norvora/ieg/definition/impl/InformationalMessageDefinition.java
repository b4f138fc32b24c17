/*
 * Describes an informational message inside a script: an image name and an expression read from
 * XML attributes, and the message text read from a child element. It adds its own message text to
 * the display texts gathered by the inherited element logic, and it hands validation to a new
 * InformationalMessageValidator on each call.
 */
package norvora.ieg.definition.impl;

import norvora.ieg.validation.impl.InformationalMessageValidator;
import norvora.ieg.validation.impl.Validatable;
import norvora.ieg.validation.impl.ValidationError;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * DTO object for the informational-message element
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class InformationalMessageDefinition extends ScriptElement implements Validatable{

	private String informationalMessageImage;
	
	private Text informationalMessageText;
	
	private String informationalMessageExpression;

    @XmlAttribute(name = "image")
    public String getInformationalMessageImage() {
		return informationalMessageImage;
	}

	public void setInformationalMessageImage(String informationalMessageImage) {
		this.informationalMessageImage = informationalMessageImage;
	}

	/**
	 * Unlike the image and expression, which are attributes, the message is bound as a child
	 * element named message.
	 */
	@XmlElement(name = "message")
	public Text getInformationalMessageText() {
		return informationalMessageText;
	}

	public void setInformationalMessageText(Text informationalMessageText) {
		this.informationalMessageText = informationalMessageText;
	}

    @XmlAttribute(name = "expression")
    public String getInformationalMessageExpression() {
		return informationalMessageExpression;
	}

	public void setInformationalMessageExpression(
			String informationalMessageExpression) {
		this.informationalMessageExpression = informationalMessageExpression;
	}
	
	@Override
	public List<DisplayText> getTexts() {
		final List<DisplayText> retrunTexts = new ArrayList<DisplayText>();
		// A null message is skipped, so the returned list holds no null entry for it; when present
		// it comes before the inherited texts.
		if (informationalMessageText != null) {
			retrunTexts.add(informationalMessageText);
		}
		retrunTexts.addAll(super.getTexts());
		return retrunTexts;
	}
	
	/**
	 * Callback method for informational message definition validation
	 */
	@Override
	public List<ValidationError> getValidationDetails() throws AppException, InformationalException {
		  final List<ValidationError> validationDetailsList = new ArrayList<ValidationError>();
		  // The validator's errors are copied into a new list, so the result is a separate list
		  // from the one the validator returned.
		  validationDetailsList.addAll(new InformationalMessageValidator().getValidationDetails(this));
		  return validationDetailsList;
	}

}
