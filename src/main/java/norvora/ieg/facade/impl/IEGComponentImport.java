package norvora.ieg.facade.impl;

import norvora.ieg.facade.struct.IEGScriptImportDetails;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;

/**
 * API to import the IEG Script files from a given directory.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGComponentImport extends
    norvora.ieg.facade.base.IEGComponentImport {

  private static final String kIegDirectory = "ieg2"; //$NON-NLS-1$

  /** 
   * {@inheritDoc}
   * The IEG Script files are read from the 'ieg2' sub-directory of the
   * given directory, if it exists.
   */
  @Override
  public void importIEGComponent(IEGScriptImportDetails details)
    throws AppException, InformationalException {

    // Validate input directory
    final String directoryName = details.directory;
    // These checks repeat those in IEGDataImport so that a bad parent directory is reported even
    // when it has no 'ieg2' sub-directory.
    if (StringUtil.isNullOrEmpty(directoryName)) {
      throw new AppException(IEG.ID_DIRECTORY_NAME_INVALID);
    }
    final File directory = new File(directoryName);
    if (!directory.exists()) {
      throw new AppException(IEG.ID_DIRECTORY_NOT_FOUND).arg(directoryName);
    }

    // Import the IEG sub-directory, if present
    final File iegDir = new File(directoryName + File.separator + kIegDirectory);
    // A missing 'ieg2' sub-directory is not an error; nothing is imported. Only the overwrite flag
    // is carried over, and the path is passed as absolute.
    if (iegDir.exists()) {
      final IEGScriptImportDetails iegDetails = new IEGScriptImportDetails();
      iegDetails.directory = iegDir.getAbsolutePath();
      iegDetails.overwriteInd = details.overwriteInd;
      final IEGDataImport iegImport = new IEGDataImport();
      iegImport.importIEGData(iegDetails);
    }
  }
}
