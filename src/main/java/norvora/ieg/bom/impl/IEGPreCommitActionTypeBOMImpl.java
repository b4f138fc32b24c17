package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.ieg.external.impl.IEGBOMHelper;
import norvora.ieg.facade.fact.IEGScriptAdminFactory;
import norvora.ieg.facade.intf.IEGScriptAdmin;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.PreCommitActionTypeBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifier;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;

/**
 * Names the action an import of an IEG script business object takes when it
 * commits: the script is inserted when it is not stored yet, otherwise
 * updated in place (see IEGReadAndUpsertBOMImpl#upsertEntity).
 */
@Singleton
public class IEGPreCommitActionTypeBOMImpl extends BusinessObjectModuleImpl
  implements PreCommitActionTypeBOM {

  /** The action type of a script that is not stored yet. */
  public static final String kInsert = "INSERT";

  /** The action type of a script that is already stored. */
  public static final String kUpdate = "UPDATE";

  /**
   * The constructor.
   */
  public IEGPreCommitActionTypeBOMImpl() {
    super(
      BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType(
        "IEG", IEG.BOM_INFORMATIONAL_NAME.getMessageText(
          TransactionInfo.getProgramLocale())),
          3);
  }

  /**
   * Returns {@link #kUpdate} when the script the identifier denotes is
   * stored, otherwise {@link #kInsert}.
   *
   * @param boIdentifier the identifier of the script business object.
   * @return the action type.
   * @throws AppException If any exceptions occur.
   * @throws InformationalException If any informational exceptions occur.
   */
  @Override
  public String getPreCommitActionType(BusinessObjectIdentifier boIdentifier)
    throws AppException, InformationalException {

    IEGScriptAdmin iegScriptAdmin = IEGScriptAdminFactory.newInstance();

    return iegScriptAdmin.scriptExists(
      IEGBOMHelper.getScriptKey(boIdentifier.getBusinessObjectKey()))
      .scriptExists ? kUpdate : kInsert;
  }
}
