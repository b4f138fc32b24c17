/*
 * Collects the identifiers of business objects an IEG script depends on: its subscripts, its
 * configuration properties resource and the image resources its definition refers to. The script
 * is loaded through IEGScriptAdmin and its definition XML is unmarshalled. Pages, list questions
 * and top-level sections are then scanned for image names. addImageResourceName accumulates those
 * names in a list with no blanks or repeats, and each name is finally turned into an
 * ImageAppResource identifier in the returned set.
 */
package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IconReference;
import norvora.ieg.definition.impl.ListQuestionDefinition;
import norvora.ieg.definition.impl.QuestionPageDefinition;
import norvora.ieg.definition.impl.ScriptElement;
import norvora.ieg.definition.impl.SectionDefinition;
import norvora.ieg.entity.struct.IEGScriptInfoDtls;
import norvora.ieg.external.impl.IEGBOMHelper;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.GetScriptDetails;
import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.facade.struct.IEGScriptList;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.DependentBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactory;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Dependency Business Object Model technical management.
 * 
 */
@Singleton
public class IEGDependentBOMImpl extends BusinessObjectModuleImpl implements
		DependentBOM {

	/**
	 * IEGDependentBOMImpl default constructor
	 */
	public IEGDependentBOMImpl() {
		// Uses the same business object type "IEG" and constructor arguments as the delete and
		// existence modules.
		super(
				BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType("IEG",
						IEG.BOM_INFORMATIONAL_NAME.getMessageText(TransactionInfo.getProgramLocale())),
				3);
	}

	public Set<BusinessObjectIdentifier> getDependentBusinessObjectIdentifiers(BusinessObjectIdentifier boIdentifier)
			throws AppException, InformationalException {
	
		final BusinessObjectIdentifierFactory boIdentifierFactory = BusinessObjectIdentifierFactoryImpl.get();
		final Set<BusinessObjectIdentifier> dependentBusinessObjectIdentifiers = new HashSet<BusinessObjectIdentifier>();

		//get script for given boIdentifier
		norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectKey boKey = boIdentifier.getBusinessObjectKey();
		// The script key is derived from the business object key; getScript then supplies the
		// stored definition XML that drives the resource scan below.
		IEGScriptKey scriptKey = IEGBOMHelper.getScriptKey(boKey);
		IEGScriptAdmin iegScriptAdminObj = IEGScriptAdminFactory.newInstance();
		GetScriptDetails getScriptDetails =  iegScriptAdminObj.getScript(scriptKey); 
		IEGScriptInfoDtls scriptInfoDtls =  new IEGScriptInfoDtls();
		scriptInfoDtls.scriptID= getScriptDetails.scriptID;
		scriptInfoDtls.scriptVersion= getScriptDetails.scriptVersion;
		scriptInfoDtls.type=getScriptDetails.scriptType;
		scriptInfoDtls.name= getScriptDetails.scriptName;
		scriptInfoDtls.scriptDefinition =getScriptDetails.scriptDefinition;
		scriptInfoDtls.status =getScriptDetails.scriptStatus;
		scriptInfoDtls.versionNo =getScriptDetails.versionNo;
		//get subscripts for parentScriptKey
		IEGScriptList iegScriptList = iegScriptAdminObj.getSubscripts(scriptKey);
		//create identifiers for each script found
		for (IEGScriptDetails ds : iegScriptList.dtls) {
			// Each subscript becomes an IEG identifier in its own right, through
			// IEGBOMHelper.createIEGIdentifier.
			BusinessObjectIdentifier identifier = IEGBOMHelper.createIEGIdentifier(ds);
			dependentBusinessObjectIdentifiers.add(identifier);
		}
		
		//create identifiers for resources such as properties + images
		IEGScriptDefinition eIScriptDefinition = (IEGScriptDefinition) IEGDefinitionBinding
		.getInstance().getUnMarshalledDefinitionObject(new InputSource(
				new StringReader(scriptInfoDtls.scriptDefinition)));

		List<String> imageResourceNames = new ArrayList<String>();

		final String propertiesName = eIScriptDefinition.getConfigProperties();
		// A null or empty configuration properties name adds no PropertiesAppResource identifier.
		if (!StringUtil.isNullOrEmpty(propertiesName)) {
			final BusinessObjectIdentifier propertiesIdentifier = boIdentifierFactory
					.createBusinessObjectIdentifier("PropertiesAppResource", //$NON-NLS-1$
							propertiesName);
			dependentBusinessObjectIdentifiers.add(propertiesIdentifier);
		}

		// Loop over all pages...
		final List<QuestionPageDefinition> qPages = eIScriptDefinition.getAllPages(true);

		for (QuestionPageDefinition qPage : qPages) {
			// Page icon?
			final IconReference icon = qPage.getIconReference();
			// A page without an icon reference adds no page image; a page icon contributes only
			// its single image name.
			if (icon != null) {
				addImageResourceName(imageResourceNames, icon.getImage());
			}

			// Loop over all questions look for list questions that need images
			final List<ScriptElement> questions = qPage.getAllQuestionsInScriptElement(qPage,
					"ListQuestion");
			for (ScriptElement question : questions) {
				// The cast relies on the "ListQuestion" filter returning only list question
				// elements.
				ListQuestionDefinition listQuestion = (ListQuestionDefinition) question;
				// Does it use app-resources?
				final String display = listQuestion.getDisplay();
				final boolean usesAppResource = (display != null && display
						.equals("dropdown"));

				// Dropdown list questions add no images, and a null display counts as not
				// dropdown. For the rest, an entity name other than Person adds two names: for
				// example, entity Income gives "Income_image.png" and "add_Income.png".
				if (!usesAppResource) {
					// Does it use one of our intrinsic DROS?
					final String entityName = listQuestion.getEntityName();

					if (entityName != null && !entityName.equals("Person")) {
						addImageResourceName(imageResourceNames,
								entityName + "_image.png"); //$NON-NLS-1$
						// Name of add image
						addImageResourceName(imageResourceNames,
								"add_" + entityName + ".png"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}

		} // Loop over all pages

		// Loop over all non page sections
		for (ScriptElement scriptElement : eIScriptDefinition.getElements()) {
			// We have a section?
			if (scriptElement.isSection()) {
				// Only sections contribute icons in this loop; other element kinds are skipped.
				SectionDefinition section = (SectionDefinition) scriptElement;

				IconReference icon = section.getIconReference();
				// If the section is using an icon, than
				// 4 images will be referenced
				if (icon != null) {
					// A section icon contributes its current, disabled, enabled and hover images;
					// any blank one is dropped by addImageResourceName.
					addImageResourceName(imageResourceNames,
							icon.getCurrentImage());
					addImageResourceName(imageResourceNames,
							icon.getDisabledImage());
					addImageResourceName(imageResourceNames,
							icon.getEnabledImage());
					addImageResourceName(imageResourceNames,
							icon.getHoverImage());

				}
			}
		}

		// Make the image identifiers
		for (String imageResourceName : imageResourceNames) {
			// Names are processed in first-seen order, and each produces one ImageAppResource
			// identifier keyed by the image name.
			final BusinessObjectIdentifier imageIdentifer = boIdentifierFactory
					.createBusinessObjectIdentifier("ImageAppResource", //$NON-NLS-1$
							imageResourceName);
			dependentBusinessObjectIdentifiers.add(imageIdentifer);

		}

		// The set is empty when the script has no subscripts, no properties name and no image
		// names.
		return dependentBusinessObjectIdentifiers;
	}

	/**
	 * Appends imageName unless it is null, empty or already present, so the list keeps
	 * first-occurrence order with no repeats. For example, adding "a.png", "" and then "a.png"
	 * leaves just ["a.png"].
	 */
	private void addImageResourceName(List<String> resourceNames,
			String imageName) {

		if (StringUtil.isNullOrEmpty(imageName)) {
			return;
		}

		if (!resourceNames.contains(imageName)) {
			resourceNames.add(imageName);
		}

	}

}
