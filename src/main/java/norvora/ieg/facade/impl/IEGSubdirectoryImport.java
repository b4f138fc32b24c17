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
 * This facade class imports IEG Scripts into an IEG program using data from all
 * ieg2 sub-directories.
 **/
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGSubdirectoryImport
  extends norvora.ieg.facade.base.IEGSubdirectoryImport {

  /**
   * Name of the subdirectory searched for inside each direct child of the given directory.
   */
  final static private String kIegDirectory = "ieg2";

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   ***/
  @Override
  public void importIEGSubDirectories(final IEGScriptImportDetails details)
    throws AppException, InformationalException {

    // Get the Directory name.
    final String directoryName = details.directory;
    if (StringUtil.isNullOrEmpty(directoryName)) {
      throw new AppException(IEG.ID_DIRECTORY_NAME_INVALID);
    }

    // Check for correct directory.
    final File directory = new File(directoryName);
    if (!directory.exists()) {
      throw new AppException(IEG.ID_DIRECTORY_NOT_FOUND).arg(directoryName);
    }

    // Check list of file
    final File[] children = directory.listFiles();

    // One importer instance serves every matched subdirectory.
    final IEGDataImport iegImport = new IEGDataImport();

    // Only one level is searched: child/ieg2 is imported, but the top directory's own ieg2 is not.
    for (int i = 0; i < children.length; i++) {
      // Get next filename from list and check valid
      if (children[i].isDirectory()) {
        // Found possible sub-dir.
        final File iegDir = new File(
          children[i].getAbsolutePath() + File.separator + kIegDirectory);
        if (iegDir.exists()) {
          // It exists, so use this directory
          details.directory = iegDir.getAbsolutePath();
          iegImport.importIEGData(details);
        }
      }
    }

  }

}
