package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.ieg.external.impl.IEGBOMHelper;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.InformationalBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.transaction.TransactionInfo;

/**
 * Describes an IEG script business object for display: it is shown under the
 * script's name.
 */
@Singleton
public class IEGInformationalBOMImpl extends BusinessObjectModuleImpl
  implements InformationalBOM {

  /**
   * The constructor.
   */
  public IEGInformationalBOMImpl() {
    super(
      BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType(
        "IEG", IEG.BOM_INFORMATIONAL_NAME.getMessageText(
          TransactionInfo.getProgramLocale())),
          3);
  }

  /**
   * Returns the name of the script the identifier denotes; when the script is
   * not stored (yet), its key "scriptID,scriptVersion,scriptType".
   *
   * @param boIdentifier the identifier of the script business object.
   * @return the display name.
   * @throws AppException If any exceptions occur.
   * @throws InformationalException If any informational exceptions occur.
   */
  @Override
  public String getBusinessObjectDisplayName(
    BusinessObjectIdentifier boIdentifier)
    throws AppException, InformationalException {

    IEGScriptKey scriptKey =
      IEGBOMHelper.getScriptKey(boIdentifier.getBusinessObjectKey());
    IEGScriptAdmin iegScriptAdmin = IEGScriptAdminFactory.newInstance();

    if (iegScriptAdmin.scriptExists(scriptKey).scriptExists) {
      String scriptName = iegScriptAdmin.getScript(scriptKey).scriptName;
      if (!StringUtil.isNullOrEmpty(scriptName)) {
        return scriptName;
      }
    }
    return boIdentifier.getBusinessObjectKey().get();
  }
}
