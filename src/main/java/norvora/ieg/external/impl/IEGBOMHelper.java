package norvora.ieg.external.impl;

import norvora.ieg.facade.struct.IEGScriptDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectKey;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectType;

public final class IEGBOMHelper {

	private IEGBOMHelper() {
	}
	
	/**
	 * Returns the script details IEGScriptKey from the BusinessObjectKey used to
	 * identify this element
	 * 
	 * @param boKey
	 *            {@link BusinessObjectKey} of the element
	 * @return {@link IEGScriptKey} of the details of the element
	 */
	public static IEGScriptKey getScriptKey(BusinessObjectKey boKey) {
		IEGScriptKey scriptKey = new IEGScriptKey();
		// format of the key: scriptID,scriptVersion,scriptType
		String[] keyParts = boKey.get().split(",");
		// With fewer than three parts this throws ArrayIndexOutOfBoundsException. split drops
		// trailing empties, so "S1,V2," also fails.
		scriptKey.scriptID = keyParts[0];
		scriptKey.scriptVersion = keyParts[1];
		scriptKey.scriptType = keyParts[2];
		return scriptKey;
	}
	
	
	/**
	 * Creates a BusinessObjectKey for IEG scripts, from basic script details
	 * 
	 * @param scriptID
	 *            script ID
	 * @param scriptVersion
	 *            version of script (of specific version of script with that
	 *            ID)
	 * @param scriptType
	 *            type of script
	 * @return a {@link BusinessObjectKey} containing the details
	 */
	public static BusinessObjectKey createIEGKey(String scriptID,
			String scriptVersion, String scriptType) {
		// A comma inside any part breaks the split in getScriptKey. A null part becomes the text
		// "null".
		String keyStr = scriptID + "," + scriptVersion + "," + scriptType;
		BusinessObjectKey boKey = BusinessObjectIdentifierFactoryImpl.get()
				.createBusinessObjectKey(keyStr);
		return boKey;
	}

	/**
	 * Creates a BusinessObjectKey for IEG scripts, from basic script details
	 * 
	 * @param scriptDetails
	 *            script details
	 * @return a {@link BusinessObjectKey} containing the details
	 */
	public static BusinessObjectKey createIEGKey(
			IEGScriptDetails scriptDetails) {

		return createIEGKey(scriptDetails.scriptID, scriptDetails.scriptVersion,
				scriptDetails.scriptType);

	}

	/**
	 * Returns the BusinessObjectIdentifier used to identify this element
	 * 
	 * @param scriptDetails
	 *            IEG script details
	 * @return {@link BusinessObjectIdentifier} of the element
	 */
	public static BusinessObjectIdentifier createIEGIdentifier(
			IEGScriptDetails scriptDetails) {

		// The type is always kBusinessObjectType, paired with the comma-joined key from
		// createIEGKey.
		BusinessObjectType boType = BusinessObjectIdentifierFactoryImpl.get()
				.createBusinessObjectType(
						IEGBOMConstants.kBusinessObjectType);

		return BusinessObjectIdentifierFactoryImpl.get()
				.createBusinessObjectIdentifier(boType,
						createIEGKey(scriptDetails));
	}
	
	
}
