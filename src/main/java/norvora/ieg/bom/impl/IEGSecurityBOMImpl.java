package norvora.ieg.bom.impl;

import com.google.inject.Singleton;

import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.ctm.bom.BusinessObjectModuleImpl;
import norvora.util.ctm.bom.SecurityBOM;
import norvora.util.ctm.bom.businessobjectidentifier.BusinessObjectIdentifierFactoryImpl;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.transaction.TransactionInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Defines security identifiers which control access to IEG scripts
 * in the context of Business Objects
 */
@Singleton
public class IEGSecurityBOMImpl extends BusinessObjectModuleImpl implements SecurityBOM {

  /**
   * The constructor
   */
  public IEGSecurityBOMImpl() {
    // Same type code and arguments as the read and upsert module, so both modules describe the
    // same IEG business object.
    super(
      BusinessObjectIdentifierFactoryImpl.get().createBusinessObjectType(
        "IEG", IEG.BOM_INFORMATIONAL_NAME.getMessageText(
          TransactionInfo.getProgramLocale())),
          3);
  }

  /**
   * Defines the read security identifiers which control access to scripts when
   * read as a business object.
   *
   * @return the set of read identifiers
   * @throws AppException If any exceptions occur.
   * @throws InformationalException If any informational exceptions occur.
   */
  @Override
  public Set<String> getReadSecurityIdentifier()
    throws AppException, InformationalException{
    
    // Sized for the single identifier; a new set is built on each call, so callers may change it
    // without affecting later calls.
    final Set<String> readIdentifiers =
      new HashSet<>(1);
    
    // All reads require getScript rights
     readIdentifiers.add("IEGScriptAdmin.getScript");
      
    return readIdentifiers;
      
  }

  /**
   * Defines the write security identifiers which control access to scripts as
   * part of import when writing the business object.
   *
   * @return the set of write identifiers
   * @throws AppException If any exceptions occur.
   * @throws InformationalException If any informational exceptions occur.
   */
  @Override
  public Set<String> getWriteSecurityIdentifier()
    throws AppException, InformationalException{

    // A new single-entry set is built on each call, as for reads.
    final Set<String> writeIdentifiers =
      new HashSet<>(1);
    
    // All writes require saveScript rights
    writeIdentifiers.add("IEGScriptAdmin.saveScript");
    
    return writeIdentifiers;
      
  }
}
