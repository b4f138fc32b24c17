package norvora.ieg.facade.impl;

import norvora.ieg.dataaccess.impl.IEGScriptCache;
import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.facade.struct.IEGScriptImportDetails;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Imports all of the IEG Scripts in the specified directory.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public class IEGDataImport extends norvora.ieg.facade.base.IEGDataImport {

  //filesuffix
  private static final String kScriptFileSuffix = ".sx"; //$NON-NLS-1$

  /**
   * Used to decide whether a referenced sub-script that is not among the files being imported
   * already exists.
   */
  private static final IEGScriptCache kScriptCache =
    IEGScriptCache.getInstance();

  /**
   * Imports all the IEG scripts under the directory provided.
   *
   * @param details
   *          The details of the scripts to be imported
   *
   * @throws AppException
   *           Generic exception.
   * @throws InformationalException
   *           Generic exception
   */
  @Override
  public void importIEGData(IEGScriptImportDetails details)
    throws AppException, InformationalException {

    final String directoryName = details.directory;

    if (StringUtil.isNullOrEmpty(directoryName)) {
      // IEG Directory is blank but still needed
      throw new AppException(IEG.ID_DIRECTORY_NAME_INVALID);
    }

    final File directory = new File(directoryName);
    if (!directory.exists()) {
      // "The directory/file does not exist: {0}."
      throw new AppException(IEG.ID_DIRECTORY_NOT_FOUND).arg(directoryName);
    }

    // Create the import object.
    final IEGScriptImport scriptImport = new IEGScriptImport();

    // The order of this listing does not decide the import order; buildImportQueue derives that
    // from the sub-script references.
    final File[] children = directory.listFiles();
    // Store each IEG Script definition, uniquely identified by its
    // identifier, and their referenced sub scripts.
    final Map<IEGScriptIdentifier, List<IEGScriptIdentifier>> dependencyMap =
      new HashMap<IEGScriptIdentifier, List<IEGScriptIdentifier>>();

    // For each IEG script, store its file location.
    final Map<IEGScriptIdentifier, String> filesMap =
      new HashMap<IEGScriptIdentifier, String>();
    // Create XML Document Builder.
    final DocumentBuilderFactory factory =
      DocumentBuilderFactory.newInstance();
    // The features are set on the factory before any builder is created, so every per-file builder
    // below inherits them. A parser that rejects one of them throws ParserConfigurationException,
    // which is reported as a parser failure.
    try {
      // Do not resolve external entities or DTDs when parsing script files.
      factory.setFeature(
        "http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
      factory.setFeature(
        "http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
      factory.setFeature(
        "http://apache.org/xml/features/nonvalidating/load-external-dtd", //$NON-NLS-1$
        false);
      // For each file in the given directory, if it has valid file type, parse
      // it and per file, retrieve the IEGScript and all of its IEGSubScripts.
      for (int i = 0; i < children.length; i++) {
        // Check valid file suffix
        final String fileName = children[i].getName();
        // Only files ending in ".sx" are parsed; anything else in the directory is skipped
        // silently.
        if (fileName.endsWith(kScriptFileSuffix)) {
          final String file = directory + File.separator + fileName;
          final Document document =
            factory.newDocumentBuilder().parse(new InputSource(file));
          // Get the IEGScript Element.
          NodeList list = document.getElementsByTagName("ieg-script"); //$NON-NLS-1$
          // Only the first ieg-script element and its first identifier element are read. The key
          // is built from the id, scriptversionnumber and type attributes together.
          final Element scriptElement =
            (Element) document.getElementsByTagName("ieg-script").item(0); //$NON-NLS-1$
          final NodeList identifiers =
            scriptElement.getElementsByTagName("identifier"); //$NON-NLS-1$
          final NamedNodeMap attributes =
            identifiers.item(0).getAttributes();
          final IEGScriptIdentifier scriptIdentifier =
            new IEGScriptIdentifier();
          scriptIdentifier.setScriptID(
            attributes.getNamedItem("id").getNodeValue()); //$NON-NLS-1$
          scriptIdentifier.setScriptVersion(
            attributes.getNamedItem("scriptversionnumber").getNodeValue()); //$NON-NLS-1$
          scriptIdentifier.setType(
            attributes.getNamedItem("type").getNodeValue()); //$NON-NLS-1$
          // Store file name against its Identifier.
          filesMap.put(scriptIdentifier, file);
          // If two files produce equal identifiers, both maps keep a single entry, and the file
          // listed later wins.
          final List<IEGScriptIdentifier> subscripts =
            new ArrayList<IEGScriptIdentifier>();
          // Gets all the IEGSubScripts assigned.
          list = document.getElementsByTagName("ieg-sub-script"); //$NON-NLS-1$
          // Store the subscripts in a list.
          for (int j = 0; j < list.getLength(); j++) {
            // This walks every ieg-sub-script in the whole document, in document order. A
            // sub-script that is referenced twice appears twice in the list.
            final Element subscriptElement = (Element) list.item(j);
            final NodeList subscriptIdentifiers =
              subscriptElement.getElementsByTagName("identifier"); //$NON-NLS-1$
            final NamedNodeMap subscriptAttributes =
              subscriptIdentifiers.item(0).getAttributes();
            final IEGScriptIdentifier subscriptIdentifier =
              new IEGScriptIdentifier();
            subscriptIdentifier.setScriptID(
              subscriptAttributes.getNamedItem("id").getNodeValue()); //$NON-NLS-1$
            subscriptIdentifier.setScriptVersion(subscriptAttributes
              .getNamedItem("scriptversionnumber") //$NON-NLS-1$
              .getNodeValue());
            subscriptIdentifier.setType(
              subscriptAttributes.getNamedItem("type").getNodeValue()); //$NON-NLS-1$
            subscripts.add(subscriptIdentifier);
          }
          // Store the Script and its subscripts.
          dependencyMap.put(scriptIdentifier, subscripts);
        }
      }
    } catch (final ParserConfigurationException exp) {
      // Signals a serious configuration problem with the DocumentBuilder.
      throw new AppException(IEG.ID_IMPORT_FAILED_PARSER);
    } catch (final SAXException exp) {
      // Signals an error in the SAX parser.
      throw new AppException(IEG.ID_IMPORT_FAILED_PARSER);
    } catch (final IOException exp) {
      // Signals a I/O problem with the input source given to DocumentBuilder.
      throw new AppException(IEG.ID_IMPORT_FAILED_PARSER);
    }

    // Before building the queue needed to import the IEG Scripts, check that
    // for a given file, any subscript that is referenced but not included in
    // the import has already been imported.
    checkUndefinedScripts(dependencyMap, filesMap);

    // Build the queue, exception thrown if unresolvable references are found.
    final Queue importQueue = new LinkedList();
    // Scripts that other scripts reference are queued before them. Example: A references B and B
    // references C, so the queue is C, B, A.
    buildImportQueue(dependencyMap, importQueue);

    // Absolute file name is required to import the XML, hence, iterate through
    // the queue;
    // Find the filename that corresponds to that unique Identifier, then import
    // that file.
    for (final Object script : importQueue) {
      // The caller's details object is reused. Only fileName changes per script; the directory and
      // overwrite flag apply to every import.
      details.fileName = filesMap.get(script);
      // Import IEG Script.
      scriptImport.importScript(details);
    }
  }

  /**
   * Method to build the queue for importing IEG Scripts. Iterate through the
   * Map of IEG Scripts, when a independent Script is found, i.e., no assigned
   * subscripts, add that to the queue and remove it from the map. Then remove
   * this element where referenced as a subscript from the remaining mappings.
   * Repeat until all mappings have been removed or no independent nodes are
   * found, i.e., a cyclic dependency.
   *
   * @param dependencyMap
   *          the IEG Scripts and their referenced subscripts
   * @param importQueue
   *          the queue used to import IEG Scripts successfully
   * @throws AppException
   *           if a cyclic dependency is found
   */
  private void buildImportQueue(
    final Map<IEGScriptIdentifier, List<IEGScriptIdentifier>> dependencyMap,
    final Queue importQueue)
    throws AppException {

    // Each pass removes exactly one script and rescans the map, so n scripts take n passes, which
    // is O(n²) overall.
    while (!dependencyMap.isEmpty()) {
      final Iterator<Map.Entry<IEGScriptIdentifier, List<IEGScriptIdentifier>>> iter =
        dependencyMap.entrySet().iterator();

      boolean independantNodeFound = false;
      Map.Entry entry = null;
      // The first script with no remaining references wins in HashMap iteration order, so the
      // relative order of independent scripts is unspecified.
      while (iter.hasNext() && !independantNodeFound) {
        entry = iter.next();

        // Stop at the first Script with no subscripts.
        if (((List) entry.getValue()).isEmpty()) {
          independantNodeFound = true;
        }
      }

      // If found no mapping with an empty list, then cyclic dependency.
      if (!independantNodeFound) {
        // This lists every script still left, not only the members of the cycle; scripts that
        // merely depend on a cycle are included too. Example message argument: "[A, B, C]".
        final Object[] cycle = dependencyMap.keySet().toArray();
        final StringBuilder remainingScripts = new StringBuilder("["); //$NON-NLS-1$
        for (int i = 0; i < cycle.length; i++) {
          remainingScripts.append(((IEGScriptIdentifier) cycle[i]).getScriptID());
          // To keep the format cleaner.
          if (i < (cycle.length - 1)) {
            // Add a terminator to separate entries.
            remainingScripts.append(", "); //$NON-NLS-1$
          }
        }
        remainingScripts.append("]"); //$NON-NLS-1$
        final AppException e = new AppException(IEG.ID_IMPORT_FAILED_CYCLE);
        e.arg(remainingScripts.toString());
        throw e;
      }

      // Add Script to queue.
      final IEGScriptIdentifier scriptIdentifier =
        (IEGScriptIdentifier) entry.getKey();
      // The script is queued before its references are removed from the others, so any script that
      // depends on it lands later in the queue.
      importQueue.add(scriptIdentifier);

      // Remove Script to avoid repetition.
      dependencyMap.remove(scriptIdentifier);

      // Remove the Script as a subscript from all other Scripts
      for (final List list : dependencyMap.values()) {
        // Remove dependency.
        while (list.contains(scriptIdentifier)) {
          // List.remove drops only the first occurrence, so the loop repeats until duplicate
          // references are gone.
          list.remove(scriptIdentifier);
        }
      }
    }
  }

  /**
   * Must run before buildImportQueue. It strips references to scripts that already exist from the
   * lists in dependencyMap; otherwise those lists would never become empty and would be reported
   * as a cycle. It stops at the first reference that is neither imported nor existing.
   */
  private void checkUndefinedScripts(
    final Map<IEGScriptIdentifier, List<IEGScriptIdentifier>> dependencyMap,
    final Map<IEGScriptIdentifier, String> filesMap)
    throws AppException, InformationalException {
    // Iterate through the Map of referenced subscripts for a given IEG Script.
    for (final Map.Entry entry : dependencyMap.entrySet()) {

      final IEGScriptIdentifier scriptIdentifier =
        (IEGScriptIdentifier) entry.getKey();

      // If the Subscript not found within the files to be imported
      // and it does not exist within the scripts already imported
      // fail the import of all scripts within the directory.
      final List subscripts = (List) entry.getValue();

      // Check that all undefined references exist already,
      // otherwise the validation will fail at import and
      // result in the script being rejected.
      for (final Iterator<IEGScriptIdentifier> iter =
        subscripts.iterator(); iter.hasNext();) {
        final IEGScriptIdentifier subscriptIdentifier = iter.next();
        // A reference to a script in this import is kept, so that buildImportQueue orders the two
        // scripts.
        if (!filesMap.containsKey(subscriptIdentifier)) {

          // The referenced script was not found to be supplied
          // as part of the import.
          // Check if it exists already, if it does not
          // then throw an exception.
          if (kScriptCache.iegScriptExists(subscriptIdentifier)) {
            // remove undefined reference from list
            // to complete processing for file.
            // (validation of import will assess further
            // if undefined reference will cause failure)
            iter.remove();
          } else {
            // throw exception to fail processing
            // as the subscript could not be found.
            final AppException e =
              new AppException(IEG.ID_IMPORT_FAILED_UNDEFINED);
            // The message takes the referencing script's id first, then the missing sub-script's
            // id.
            e.arg(scriptIdentifier.getScriptID());
            e.arg(subscriptIdentifier.getScriptID());
            throw e;
          }
        }
      }
    }
  }
}
