package norvora.ieg.facade.impl;

import norvora.ieg.codetable.impl.IEGSCRIPTSTATUSEntry;
import norvora.ieg.codetable.impl.RESOURCESTORECATEGORYEntry;
import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptDefinition;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.struct.CLIImportScriptDetails;
import norvora.ieg.facade.struct.IEGScriptContentImportDetails;
import norvora.ieg.facade.struct.IEGScriptContentSaveDetails;
import norvora.ieg.facade.struct.IEGScriptImportDetails;
import norvora.ieg.xmlbinding.impl.IEGDefinitionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.administration.fact.ResourceAdminFactory;
import norvora.util.administration.struct.NewResourceDetails;
import norvora.util.administration.struct.ResourceByNameAndLocaleKey;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.tools.util.FileUtils;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Blob;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * This facade class to import either an IEG Script or CLI.
 **/
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGScriptImport extends norvora.ieg.facade.base.IEGScriptImport {

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   ***/
  @Override
  public void importScript(final IEGScriptImportDetails details)
    throws AppException, InformationalException {

    // Get the File name.
    final String fileName = details.fileName;
    // A null or empty name is rejected before any File is built.
    if (StringUtil.isNullOrEmpty(fileName)) {
      throw new AppException(IEG.ID_FILE_NAME_INVALID);
    }

    // Check for correct file.
    final File file = new File(fileName);
    if (!file.exists()) {
      throw new AppException(IEG.ID_SCRIPT_FILE_NOT_FOUND).arg(fileName);
    }

    // File imports always generate properties from the script texts and pass an empty name, so an
    // inserted script is named by its script ID.
    importIEGScript(FileUtils.loadFile(file), "", details.overwriteInd, true,
      false);

  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   ***/
  @Override
  public void importScriptCLI(final CLIImportScriptDetails details)
    throws AppException, InformationalException {

    // Get the File name.
    final String fileName = details.fileName;
    if (StringUtil.isNullOrEmpty(fileName)) {
      throw new AppException(IEG.ID_FILE_NAME_INVALID);
    }

    // Check for correct file.
    final File file = new File(fileName);
    if (!file.exists()) {
      throw new AppException(IEG.ID_SCRIPT_FILE_NOT_FOUND).arg(fileName);
    }

    // The CLI caller decides whether properties are written; when they are, they are built from
    // existing CLI texts.
    importIEGScript(FileUtils.loadFile(file), "", details.overwriteInd,
      details.generateProperties, true);

  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   ***/
  @Override
  public void importScriptContent(final IEGScriptContentImportDetails details)
    throws AppException, InformationalException {

    // Goes to the Blob overload, which always writes resources and keeps the supplied name as
    // given.
    importIEGScript(details.content, details.name, details.overwriteInd);
  }

  // ___________________________________________________________________________
  /**
   * {@inheritDoc}
   ***/
  @Override
  public void saveScript(final IEGScriptContentSaveDetails details)
    throws AppException, InformationalException {

    // Same options as a file import, but the name comes from the caller.
    importIEGScript(details.content, details.name, details.overwriteInd, true,
      false);
  }

  // ___________________________________________________________________________
  /**
   * Import an IEG Script.
   *
   * @param iegScript
   *          the IEG script to import
   * @param name
   *          name name of the ieg script set into scriptdefinition
   * @param overwriteScript
   *          boolean indicating whether to override an existing script
   * @throws AppException
   * @throws InformationalException
   **/
  private void importIEGScript(final Blob iegScript, final String name,
    final boolean overwriteScript) throws AppException, InformationalException {

    // Parsing from bytes lets the XML parser choose the character encoding from the document
    // itself.
    final byte[] iegScriptBytes = iegScript.copyBytes();

    final IEGScriptDefinition script = (IEGScriptDefinition) IEGDefinitionBinding
      .getInstance().getUnMarshalledDefinitionObject(
        new InputSource(new ByteArrayInputStream(iegScriptBytes)));

    // New script
    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();

    // The name and ACTIVE status are set on the identifier before the existence check, so the
    // check and the later store both see the supplied name rather than the one in the XML.
    final IEGScriptIdentifier iegScriptIdentifier = script.getIdentifier();
    iegScriptIdentifier.setName(name);
    iegScriptIdentifier.setStatus(IEGSCRIPTSTATUSEntry.ACTIVE.getCode());

    // check if we are overwriting existing script
    if (scriptCache.iegScriptExists(iegScriptIdentifier)) {
      // if we did not allow for overwriting throw an exception
      if (!overwriteScript) {
        // Nothing is stored when overwriting is not allowed; the message carries the script ID.
        throw new AppException(IEG.ID_SCRIPT_ALREADY_EXISTS)
          .arg(script.getIdentifier().getScriptID());
      }
      scriptCache.modifyQuestionScript(script);
    } else {
      scriptCache.insertQuestionScript(script);
    }

    // This path always writes resources from the script texts (useExistingProperties false), and
    // it does not replace an empty name with the script ID.
    addResource(iegScriptIdentifier, false);

  }

  // ___________________________________________________________________________
  /**
   * Import an IEG Script.
   *
   * @param iegScript
   *          the IEG script to import
   * @param name
   *          name name of the ieg script set into scriptdefinition
   * @param overwriteScript
   *          boolean indicating whether to override an existing script
   * @param generateProperties
   *          boolean indicating whether to generate property files
   * @param useExistingProperties
   *          boolean indicating whether to generate property files based on CLI
   *          elements
   *
   * @throws AppException
   * @throws InformationalException
   **/
  private void importIEGScript(final String iegScript, final String name,
    final boolean overwriteScript, final boolean generateProperties,
    final boolean useExistingProperties)
    throws AppException, InformationalException {

    // The script is parsed from characters, so any encoding named in the XML declaration does not
    // change how the text is decoded.
    final Reader scriptReader = new StringReader(iegScript);

    final IEGScriptDefinition script = (IEGScriptDefinition) IEGDefinitionBinding
      .getInstance()
      .getUnMarshalledDefinitionObject(new InputSource(scriptReader));

    // New script

    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();

    final IEGScriptIdentifier iegScriptIdentifier = script.getIdentifier();
    iegScriptIdentifier.setName(name);
    iegScriptIdentifier.setStatus(IEGSCRIPTSTATUSEntry.ACTIVE.getCode());

    // check if we are overwriting existing script
    if (scriptCache.iegScriptExists(iegScriptIdentifier)) {
      // if we did not allow for overwriting throw an exception
      if (!overwriteScript) {
        throw new AppException(IEG.ID_SCRIPT_ALREADY_EXISTS)
          .arg(script.getIdentifier().getScriptID());
      }
      scriptCache.modifyQuestionScript(script);
    } else {
      // Only a newly inserted script falls back to its script ID as name when none is given. An
      // overwrite keeps the name exactly as supplied, even if empty.
      if (StringUtil.isNullOrEmpty(name)) {
        // if we get here, let's set name to script ID
        iegScriptIdentifier.setName(iegScriptIdentifier.getScriptID());
      }
      scriptCache.insertQuestionScript(script);
    }

    // When this is false, no properties resources are added or removed.
    if (generateProperties) {
      addResource(iegScriptIdentifier, useExistingProperties);
    }

  }

  /**
   * Replaces one default-locale (no locale) properties resource per text group of the stored
   * script: drop it from the cache, remove the stored copy, then add the new content.
   */
  private void addResource(final IEGScriptIdentifier scriptIdentifier,
    final boolean useExistingProperties)
    throws AppException, InformationalException {

    final IEGScriptCache scriptCache = IEGScriptCache.getInstance();

    // Texts are taken from the script read back from the data source, so it must already be
    // inserted or modified before this runs.
    final IEGScriptDefinition script = IEGScriptCache
      .getScriptFromDataSource(scriptIdentifier);
    final PropertiesResourceCache propertiesCache = PropertiesResourceCache
      .getInstance();

    // Add the default (no locale) properties for the entire script

    final Map<String, StringWriter> propertiesResources = useExistingProperties
      ? script.getAllTextsUseExisting()
      : script.getAllTexts();
    final Iterator<String> iter = propertiesResources.keySet().iterator();
    while (iter.hasNext()) {
      final String resourceName = iter.next();
      final StringWriter resourceContents = propertiesResources
        .get(resourceName);

      // Drops the cached copy of this resource name so it is reloaded after the rewrite.
      propertiesCache.resetCache(resourceName);

      Blob resourceBlob;
      try {
        // UTF-8 must match the charset declared in contentType below; every Java platform supports
        // it, so the catch is not reached in practice.
        resourceBlob = new Blob(resourceContents.toString().getBytes("UTF-8"));
      } catch (final UnsupportedEncodingException e) {

        throw new AppException(IEG.ID_IMPORT_FAILED_PARSER, e);
      }
      final norvora.util.administration.intf.ResourceAdmin resourceAdminObj = ResourceAdminFactory
        .newInstance();
      final ResourceByNameAndLocaleKey resourceByNameAndLocaleKey = new ResourceByNameAndLocaleKey();
      resourceByNameAndLocaleKey.name = resourceName;
      // An empty locale identifier selects the default resource, the same one the add below
      // creates without a locale.
      resourceByNameAndLocaleKey.localeIdentifier = "";
      try {
        // Any exception from removal is swallowed so a first import, with no stored resource yet,
        // still reaches the add below.
        resourceAdminObj.removeResourceByNameAndLocale(
          (resourceByNameAndLocaleKey));
      } catch (final Exception e) {
        // ignore, no resource already written
      }

      final NewResourceDetails newResourceDetails = new NewResourceDetails();
      newResourceDetails.name = resourceName;
      newResourceDetails.content = resourceBlob;
      newResourceDetails.contentDisposition = "inline";
      newResourceDetails.contentType = "text/plain;charset=UTF-8";
      newResourceDetails.category =
        RESOURCESTORECATEGORYEntry.RS_PROP.getCode();

      resourceAdminObj.addResource(newResourceDetails);
    }

  }

}
