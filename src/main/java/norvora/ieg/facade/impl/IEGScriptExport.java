package norvora.ieg.facade.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.dataaccess.impl.IEGScriptRelationshipsAccessor;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.struct.IEGScriptContent;
import norvora.ieg.facade.struct.IEGScriptExportDetails;
import norvora.ieg.facade.struct.IEGScriptKey;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.StringUtil;
import norvora.util.resources.Trace;
import norvora.util.tools.util.FileUtils;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.util.List;

/**
 * Facade that allows a user to export definition in the XML format.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGScriptExport extends
    norvora.ieg.facade.base.IEGScriptExport {

  /**
   * The .sx file suffix.
   */
  private static final String kSubscriptFileSuffix = ".sx";

  /**
   * The .xml file suffix.
   */
  private static final String kScriptFileSuffix = ".xml";

  /**
   * The underscore(_) character.
   */
  private static final String kUnderscore = "_";

  /**
   * Exports the IEG script for the specified script ID and type to a Path in
   * the file system.
   *
   * @param details The Script Details.
   *
   * @throws AppException Generic exceptions from framework code.
   * @throws InformationalException Generic warnings from framework code.
   */
  @Override
  public void exportScript(IEGScriptExportDetails details)
    throws AppException,
    InformationalException {

    String fileName = details.fileName;
    // Verify that the file name has been supplied.
    if (StringUtil.isNullOrEmpty(fileName)) {
      // The name is rejected when null or empty.
      throw new AppException(IEG.ID_FILE_NAME_INVALID).arg(fileName);
    }

    File scriptFile = new File(fileName);
    IEGScriptIdentifier scriptIdentifier = new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(details.scriptID);
    scriptIdentifier.setScriptVersion(details.scriptVersion);
    scriptIdentifier.setType(details.scriptType);
    String xml = exportIEGScript(scriptIdentifier);

    // The main script is written before any subscript. A later failure leaves this file already in
    // place.
    FileUtils.writeFile(xml, scriptFile);

    if (details.exportFullScriptInd) {
      // This keeps everything up to and including the last "/". For "/tmp/out/main.xml" that is
      // "/tmp/out/". With no "/" at all, lastIndexOf gives -1, so the result is "" and subscripts
      // go to the working directory.
      String outputDir =
        fileName.substring(0, fileName.lastIndexOf("/") + 1);
      List<IEGScriptIdentifier> associatedData =
        IEGScriptRelationshipsAccessor.getInstance()
          .listSubscriptsForScript(scriptIdentifier);
      // Export all the associated data
      for (IEGScriptIdentifier subscriptIdentifier : associatedData) {
        // The parts are joined with no separator. ID "S1", version "2" and type "T" give
        // "S12T.sx".
        String subscriptOutPutFileName =
          outputDir + subscriptIdentifier.getScriptID()
            + subscriptIdentifier.getScriptVersion()
            + subscriptIdentifier.getType() + kSubscriptFileSuffix;

        File outPutFile = new File(subscriptOutPutFileName);
        // An existing read-only file is skipped with a warning. That subscript and its own
        // subscripts are not exported. Files that do not exist yet are written.
        if (outPutFile.exists() && !outPutFile.canWrite()) {
          Trace.kRulesLogger.warn(new LocalisableString(
            IEG.ID_SUBSCRIPT_FILE_READ_ONLY)
              .arg(subscriptOutPutFileName).getMessage());
          continue;
        }

        IEGScriptExportDetails subscriptDetail =
          new IEGScriptExportDetails();
        subscriptDetail.scriptID = subscriptIdentifier.getScriptID();
        subscriptDetail.scriptVersion =
          subscriptIdentifier.getScriptVersion();
        subscriptDetail.scriptType = subscriptIdentifier.getType();
        subscriptDetail.fileName = subscriptOutPutFileName;
        // Exporting recursively with the flag set also exports nested subscripts. They land in the
        // same directory because fileName already starts with outputDir.
        subscriptDetail.exportFullScriptInd = true;
        exportScript(subscriptDetail);
      }
    }
  }

  /**
   * Export supplied Script in XML format.
   *
   * @param key Key to Script entity.
   *
   * @return XML version of Script along with suggested file name.
   *
   * @throws AppException Generic exceptions from framework code.
   * @throws InformationalException Generic warnings from framework code.
   */
  @Override
  public IEGScriptContent exportScriptContent(IEGScriptKey key)
    throws AppException,
    InformationalException {

    IEGScriptIdentifier iegScriptIdentifier = new IEGScriptIdentifier();
    IEGScriptContent iegScriptContent = new IEGScriptContent();

    String scriptID = key.scriptID;
    String scriptVersion = key.scriptVersion;
    String scriptType = key.scriptType;

    iegScriptIdentifier.setScriptID(scriptID);
    iegScriptIdentifier.setScriptVersion(scriptVersion);
    iegScriptIdentifier.setType(scriptType);

    iegScriptContent.content = exportIEGScript(iegScriptIdentifier);

    // For ID "S1", version "2" and type "T" the name is "S1_2_T.xml".
    iegScriptContent.fileName =
      scriptID + kUnderscore + scriptVersion + kUnderscore + scriptType
        + kScriptFileSuffix;

    iegScriptContent.contentType = "text/xml;charset=utf-8"; //$NON-NLS-1$

    return iegScriptContent;
  }

  /**
   * Export supplied Script in XML format with internal ID attribute.
   *
   * @param key Key to Script entity.
   *
   * @return XML version of Script along with suggested file name.
   *
   * @throws AppException Generic exceptions from framework code.
   * @throws InformationalException Generic warnings from framework code.
   */
  @Override
  public IEGScriptContent exportScriptContentWithInternalIds(
    IEGScriptKey key) throws AppException, InformationalException {

    IEGScriptIdentifier iegScriptIdentifier = new IEGScriptIdentifier();
    IEGScriptContent iegScriptContent = new IEGScriptContent();

    String scriptID = key.scriptID;
    String scriptVersion = key.scriptVersion;
    String scriptType = key.scriptType;

    iegScriptIdentifier.setScriptID(scriptID);
    iegScriptIdentifier.setScriptVersion(scriptVersion);
    iegScriptIdentifier.setType(scriptType);

    IEGScriptDefinition script =
      IEGScriptCache.getInstance().getScriptFromDataSource(
        iegScriptIdentifier);

    IEGUtil.integrateProperties(script);

    // Unlike exportScriptContent, the marshalled XML goes through getRawXML instead of
    // prettyPrintXML.
    iegScriptContent.content =
      IEGUtil.getRawXML(IEGDefinitionBinding.getInstance()
        .getMarshalledObject(script));

    iegScriptContent.fileName =
      scriptID + kUnderscore + scriptVersion + kUnderscore + scriptType
        + kScriptFileSuffix;

    iegScriptContent.contentType = "text/xml;charset=utf-8";

    return iegScriptContent;
  }

  /**
   * Exports the IEG script for the specified script ID and type to XML.
   *
   * @param scriptIdentifier a script identifier.
   *
   * @return the pretty-printed XML of the script.
   *
   * @throws AppException Generic exceptions from framework code.
   * @throws InformationalException Generic warnings from framework code.
   */
  private String exportIEGScript(IEGScriptIdentifier scriptIdentifier)
    throws AppException,
    InformationalException {

    IEGScriptCache iegScriptCache = IEGScriptCache.getInstance();
    IEGScriptDefinition script =
      iegScriptCache.getScriptFromDataSource(scriptIdentifier);

    // This must run before marshalling, because the XML is produced from the definition as it
    // stands after this call.
    IEGUtil.integrateProperties(script);

    String xml =
      IEGDefinitionBinding.getInstance().getMarshalledObject(script);

    return IEGUtil.prettyPrintXML(xml);
  }

}
