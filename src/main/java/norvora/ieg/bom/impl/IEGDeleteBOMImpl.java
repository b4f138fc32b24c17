/*
 * Deletes an IEG script business object identified by its business object key. The script key is
 * derived from that key and the script must exist. Its child relationships, the script itself and
 * its resources are then removed, in that order. If the existence check fails, an error is raised
 * before anything is removed.
 */
package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.ieg.entity.fact.IEGScriptRelsFactory;
import norvora.ieg.entity.intf.IEGScriptRels;
import norvora.ieg.external.impl.IEGBOMHelper;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.intf.ResourceAdmin;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.DeleteBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.iegtwo.struct.IEGScriptIdentifier;
import norvora.util.transaction.TransactionInfo;

import org.w3c.dom.Document;

/**
 * Delete Business Object Model technical management.
 */
@Singleton
public class IEGDeleteBOMImpl
 extends BusinessObjectModuleImpl implements DeleteBOM {
  /**
   * IEGDeleteBOMImpl default constructor
   */
  public IEGDeleteBOMImpl() {
    // Registers the module under business object type "IEG", with a display name localised to the
    // program locale.
    super(
      BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType("IEG",
        IEG.BOM_INFORMATIONAL_NAME.getMessageText(TransactionInfo.getProgramLocale())),
      3);
  }

  public void delete(
    BusinessObjectIdentifier boIdentifier,
    Document boDocument) throws AppException, InformationalException {
	// delete script and child records
    IEGScriptKey scriptKey = IEGBOMHelper.getScriptKey(boIdentifier.getBusinessObjectKey()); 
	IEGScriptAdmin iegScriptAdmin = IEGScriptAdminFactory.newInstance();
	// A missing script raises ERR_BOM_DOES_NOT_EXIST, so no relationship or resource rows are
	// touched for an unknown key.
	if(!iegScriptAdmin.scriptExists(scriptKey).scriptExists) {
		AppException e = new AppException(IEG.ERR_BOM_DOES_NOT_EXIST);
		throw e;
	}
    // A failure in any of these three steps propagates out of delete, and the later steps are then
    // not run.
    deleteRelationships(scriptKey);
    iegScriptAdmin.removeScript(scriptKey);
	deleteScriptProperties(scriptKey);
  }


   /**
    * Remove child references for parent
    */
  private void deleteRelationships(IEGScriptKey scriptKey) throws AppException, InformationalException {
	IEGScriptRels iegScriptRelsObj = IEGScriptRelsFactory.newInstance();
	try {
		// RecordNotFoundException is swallowed so that a script with no child relationships can
		// still be deleted.
		iegScriptRelsObj.removeChildrenForParent(scriptKey);
	}
	catch(RecordNotFoundException ignoreError) {	
	}
  }

  /**
    * Remove script properties
    */
  private void deleteScriptProperties(IEGScriptKey scriptKey) throws AppException, InformationalException {
    ResourceAdmin resAdmin = ResourceAdminFactory.newInstance();
	// The resource removal takes the same id, version and type triple as the script key, copied
	// field by field.
	IEGScriptIdentifier identifier = new IEGScriptIdentifier();
	identifier.scriptID = scriptKey.scriptID;
    identifier.scriptVersion = scriptKey.scriptVersion;
    identifier.scriptType = scriptKey.scriptType;
	resAdmin.removeAllResourcesForIEGScript(identifier);
  }

} // class
