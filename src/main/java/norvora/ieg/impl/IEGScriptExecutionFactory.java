package norvora.ieg.impl;

import norvora.ieg.definition.impl.IEGScriptIdentifier;
import norvora.ieg.entity.fact.IEGExecutionStateFactory;
import norvora.ieg.entity.intf.IEGExecutionState;
import norvora.ieg.entity.struct.IEGExecutionStateDtls;
import norvora.ieg.entity.struct.IEGExecutionStateDtlsList;
import norvora.ieg.entity.struct.IEGExecutionStateKey;
import norvora.ieg.xmlbinding.impl.IEGExecutionBinding;
import norvora.intelligentevidencegathering.message.IEG;
import norvora.intelligentevidencegathering.message.impl.IEGExceptionCreator;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.RecordNotFoundException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import org.apache.commons.codec.binary.Base64;
import org.xml.sax.InputSource;

/**
 * A <code>IEGScriptExecutionFactory</code> is used to get a script execution
 * instance that can be used at runtime.
 */
@AccessLevel(AccessLevelType.INTERNAL)
public final class IEGScriptExecutionFactory {

  /** Instance of the <code>IEGScriptExecutionFactory</code> class. */
  private static IEGScriptExecutionFactory stExecutionFactory;

  /** The length of the buffer used to perform compression/decompression. */
  private static int stBufferSize = 1024;

  /**
   * Constructor made private, so that this class can be used as Singleton.
   */
  private IEGScriptExecutionFactory() {

    // Do Nothing.
  }

  /**
   * Get the instance of <code>IEGScriptExecutionFactory</code>.
   *
   * @return Instance of <code>IEGScriptExecutionFactory</code>.
   */
  public static synchronized IEGScriptExecutionFactory getInstance() {

    // Lazily creates the single instance. The synchronized method keeps two threads from each
    // creating one.
    if (stExecutionFactory == null) {
      stExecutionFactory = new IEGScriptExecutionFactory();
    }
    return stExecutionFactory;
  }

  /**
   * Reads the Script Execution state corresponding to the given Execution ID
   * and returns the associated IEGScriptExecution object.
   *
   * @param executionID
   * @return IEGScriptExecution object
   * @throws AppException
   * @throws InformationalException
   */
  public IEGScriptExecution getScriptExecutionObject(final long executionID)
    throws AppException, InformationalException {

    IEGScriptExecution executionObj = null;
    final IEGExecutionState executionState = IEGExecutionStateFactory
      .newInstance();

    final IEGExecutionStateKey executionStateKey = new IEGExecutionStateKey();
    executionStateKey.executionID = executionID;

    IEGExecutionStateDtls executionStateDtls;
    try {
      // A missing row becomes an execution-not-found error carrying the requested ID.
      executionStateDtls = executionState.read(executionStateKey);
    } catch (final RecordNotFoundException e) {
      final AppException ae = IEGExceptionCreator.ID_SCRIPT_EXECUTION_NOT_FOUND(
        Long.toString(executionStateKey.executionID));
      throw ae;
    }

    // Stored XML may be compressed or plain; decompressExecutionXML accepts both.
    if (executionStateDtls.executionXML != null) {

      final String outputString = decompressExecutionXML(
        executionStateDtls.executionXML);

      executionObj = (IEGScriptExecution) IEGExecutionBinding.getInstance()
        .getUnMarshalledExecutionObject(new InputSource(
          new StringReader(outputString)));
    }

    // The script identifier comes from the database row columns, not from the unmarshalled XML, so
    // the row is authoritative for script ID, type and version.
    final IEGScriptIdentifier scriptIdentifier = new IEGScriptIdentifier();
    scriptIdentifier.setScriptID(executionStateDtls.scriptID);
    scriptIdentifier.setType(executionStateDtls.type);
    scriptIdentifier.setScriptVersion(executionStateDtls.scriptVersion);
    executionObj.setScriptIdentifier(scriptIdentifier);
    return executionObj;
  }

  /**
   * Returns all Script Execution state(s) and the associated IEGScriptExecution
   * object(s).
   *
   * @return List<IEGScriptExecution> object(s)
   * @throws AppException
   * @throws InformationalException
   */
  public List<IEGScriptExecution> getAllScriptExecutionObjects()
    throws AppException, InformationalException {

    IEGScriptExecution executionObj = null;
    final IEGExecutionState executionState = IEGExecutionStateFactory
      .newInstance();

    final IEGExecutionStateDtlsList executionStateDtlsList = executionState
      .readAll();

    final List<IEGScriptExecution> excutionObjectList = new ArrayList<>();
    final Iterator<IEGExecutionStateDtls> detailsIterator = executionStateDtlsList.dtls
      .iterator();
    while (detailsIterator.hasNext()) {
      final IEGExecutionStateDtls executionStateDtls = detailsIterator.next();
      executionObj = null;
      if (executionStateDtls.executionXML != null) {

        final String outputString = decompressExecutionXML(
          executionStateDtls.executionXML);

        executionObj = (IEGScriptExecution) IEGExecutionBinding.getInstance()
          .getUnMarshalledExecutionObject(new InputSource(
            new StringReader(outputString)));
      }

      if (executionObj == null) {
        continue;
      }
      final IEGScriptIdentifier scriptIdentifier = new IEGScriptIdentifier();
      scriptIdentifier.setScriptID(executionStateDtls.scriptID);
      scriptIdentifier.setType(executionStateDtls.type);
      scriptIdentifier.setScriptVersion(executionStateDtls.scriptVersion);
      executionObj.setScriptIdentifier(scriptIdentifier);
      excutionObjectList.add(executionObj);
    }
    return excutionObjectList;
  }

  /**
   * Creates and returns a new IEGScriptExecution object associated with the
   * given script identifier.
   *
   * @param scriptIdentifier
   *          The script identifier.
   * @return The newly created script execution object.
   * @throws AppException
   * @throws InformationalException
   */
  public IEGScriptExecution createScriptExecutionObject(
    final IEGScriptIdentifier scriptIdentifier)
      throws AppException, InformationalException {

    final IEGScriptExecution executionObj = new IEGScriptExecution(
      scriptIdentifier);
    // The new execution is stored at once, so a later getScriptExecutionObject call with its
    // execution ID finds it.
    saveScriptExecutionObject(executionObj);
    return executionObj;
  }

  /**
   * Creates and returns a new IEGScriptExecution object associated with the
   * given script identifier and root entity.
   *
   * @param scriptIdentifier
   *          The script identifier.
   * @param rootEntityID
   *          The root entity ID.
   * @return The newly created script execution object.
   * @throws AppException
   * @throws InformationalException
   */
  public IEGScriptExecution createScriptExecutionObject(
    final IEGScriptIdentifier scriptIdentifier, final long rootEntityID)
      throws AppException, InformationalException {

    final IEGScriptExecution executionObj = new IEGScriptExecution(
      scriptIdentifier);
    executionObj.setRootEntityID(rootEntityID);
    saveScriptExecutionObject(executionObj);
    return executionObj;
  }

  /**
   * Creates and returns a new IEGScriptExecution object associated with the
   * given script identifier. The locale is not used.
   *
   * @param scriptIdentifier
   *          The script identifier.
   * @return The newly created script execution object.
   * @throws AppException
   * @throws InformationalException
   */
  public IEGScriptExecution createScriptExecutionObject(
    final IEGScriptIdentifier scriptIdentifier, final String locale)
      throws AppException, InformationalException {

    // The locale argument is ignored; this behaves exactly like the one-argument overload.
    return createScriptExecutionObject(scriptIdentifier);
  }

  /**
   * Creates and returns a new IEGScriptExecution object associated with the
   * given script identifier and root entity. The locale is not used.
   *
   * @param scriptIdentifier
   *          The script identifier.
   * @param rootEntityID
   *          The root entity ID.
   * @return The newly created script execution object.
   * @throws AppException
   * @throws InformationalException
   */
  public IEGScriptExecution createScriptExecutionObject(
    final IEGScriptIdentifier scriptIdentifier, final String locale,
    final long rootEntityID) throws AppException, InformationalException {

    // The locale argument is ignored; this behaves exactly like the overload without it.
    return createScriptExecutionObject(scriptIdentifier, rootEntityID);
  }

  /**
   * Saves the state of the script execution passed in to a database. If the
   * state already exists, it is updated else a new record is created.
   *
   * @param executionObj
   * @throws AppException
   * @throws InformationalException
   */
  public void saveScriptExecutionObject(
    final IEGScriptExecution executionObj)
      throws AppException, InformationalException {

    final IEGExecutionState executionState = IEGExecutionStateFactory
      .newInstance();

    final IEGExecutionStateKey executionStateKey = new IEGExecutionStateKey();
    executionStateKey.executionID = executionObj.getExecutionID();

    IEGExecutionStateDtls executionStateDtls = null;
    boolean found = true;
    try {
      // A read decides between insert and modify. RecordNotFoundException is the only signal for a
      // new record.
      executionStateDtls = executionState.read(executionStateKey);
    } catch (final RecordNotFoundException e) {
      found = false;
    }

    final String executionXML = IEGExecutionBinding.getInstance()
      .getMarshalledObject(executionObj);

    final IEGScriptIdentifier scriptIdentifier = executionObj
      .getScriptIdentifier();

    if (!found) {
      executionStateDtls = new IEGExecutionStateDtls();
      executionStateDtls.executionID = executionObj.getExecutionID();
      executionStateDtls.scriptID = scriptIdentifier.getScriptID();
      executionStateDtls.type = scriptIdentifier.getType();
      executionStateDtls.scriptVersion = scriptIdentifier.getScriptVersion();
      // This method always writes the compressed form, whatever form the row held before.
      executionStateDtls.executionXML = compressExecutionXML(executionXML);
      executionStateDtls.scriptCompleted = executionObj.getScriptCompleted();
      // Execution ID is set only on insert; on modify the key identifies the row.
      executionState.insert(executionStateDtls);
    } else {
      executionStateDtls.scriptID = scriptIdentifier.getScriptID();
      executionStateDtls.type = scriptIdentifier.getType();
      executionStateDtls.scriptVersion = scriptIdentifier.getScriptVersion();
      executionStateDtls.executionXML = compressExecutionXML(executionXML);
      executionStateDtls.scriptCompleted = executionObj.getScriptCompleted();
      executionState.modify(executionStateKey, executionStateDtls);
    }
  }

  /**
   * Removes the Script Execution state corresponding to the given Execution ID.
   *
   * @param executionID
   * @throws AppException
   * @throws InformationalException
   */
  public void removeScriptExecutionObject(final long executionID)
    throws AppException, InformationalException {

    final IEGExecutionState executionState = IEGExecutionStateFactory
      .newInstance();

    final IEGExecutionStateKey executionStateKey = new IEGExecutionStateKey();
    executionStateKey.executionID = executionID;

    try {
      // Removing an ID with no row is reported as a delete error rather than passing silently.
      executionState.remove(executionStateKey);
    } catch (final RecordNotFoundException e) {
      throw new AppException(IEG.ID_EXECUTION_OBJECT_DELETE_ERROR);
    }
  }

  /**
   * Decompresses an execution XML that has been stored in the database. If the
   * given XML string does not appear to be compressed, it is returned in its
   * original form.
   *
   * @param compressedString
   *          String containing the (possibly compressed) execution XML.
   *
   * @return Decompressed string, or the original string if it was not
   *         compressed.
   */
  private String decompressExecutionXML(final String compressedString)
    throws AppException {

    // Compressed values are Base64 text, and the Base64 alphabet has no '<'. So a leading '<' can
    // only be plain XML stored without compression, and it is returned unchanged.
    if (compressedString.startsWith("<")) {
      return compressedString;
    }

    byte[] bytesToDecompress = null;
    // Base64 text is ASCII, so the default charset used by getBytes gives the same bytes on any
    // platform.
    bytesToDecompress = Base64.decodeBase64(compressedString.getBytes());

    final Inflater decompresser = new Inflater();
    decompresser.setInput(bytesToDecompress, 0, bytesToDecompress.length);
    // Output is drained in 1024-byte chunks. For example, 2500 inflated bytes take three inflate
    // calls: 1024, 1024 and 452.
    final byte[] result = new byte[stBufferSize];
    // Create an expandable byte array to hold the decompressed data
    final ByteArrayOutputStream bos = new ByteArrayOutputStream(
      bytesToDecompress.length);
    int offset = 0;

    while (!decompresser.finished()) {
      try {
        final int count = decompresser.inflate(result);
        // With nothing produced and more input or a preset dictionary needed, the data is
        // truncated or unusable. Without this check the loop would never see finished() and would
        // spin forever. The Inflater is ended before throwing so its native memory is released.
        if (count == 0
          && (decompresser.needsInput() || decompresser.needsDictionary())) {
          decompresser.end();
          throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_READABLE);
        }
        bos.write(result, 0, count);
        offset += count;
      } catch (final DataFormatException e) {
        throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_READABLE, e);
      }
    }

    // Releases the Inflater's native resources; it is not reused.
    decompresser.end();

    // Get the decompressed data
    final byte[] decompressedData = bos.toByteArray();
    String outputString;
    try {
      // Closing a ByteArrayOutputStream has no effect, and the data has already been copied out.
      bos.close();
      outputString = null;
    } catch (final IOException e) {
      throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_READABLE, e);
    }

    try {
      // UTF-8 must match the encoding used in compressExecutionXML, or non-ASCII text in the XML
      // would be corrupted.
      outputString = new String(decompressedData, 0, decompressedData.length,
        "UTF-8");

      return outputString;
    } catch (final UnsupportedEncodingException e) {
      throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_READABLE, e);
    }

  }

  /**
   * Compresses an execution XML before writing to a database. Uses the ZLIB
   * compression through the <code>Deflater</code> class in the
   * <code>java.util.zip</code> package, and Base64-encodes the result.
   *
   * @param inputString
   *          String containing the execution XML.
   *
   * @return Compressed string.
   */
  private String compressExecutionXML(final String inputString)
    throws AppException {

    byte[] input = null;
    try {
      // Encoded as UTF-8 to match decompressExecutionXML.
      input = inputString.getBytes("UTF-8");
    } catch (final UnsupportedEncodingException e) {
      throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_WRITABLE, e);
    }

    final byte[] output = new byte[stBufferSize];

    final Deflater compresser = new Deflater();
    compresser.setInput(input);
    // finish() must be called before the loop; otherwise finished() never becomes true and deflate
    // keeps waiting for more input.
    compresser.finish();

    final ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

    int offset = 0;
    while (!compresser.finished()) {
      // Each call fills at most 1024 bytes. For example, 3000 bytes of compressed output take
      // three calls: 1024, 1024 and 952.
      final int count = compresser.deflate(output);
      bos.write(output, 0, count);
      offset += count;
    }

    // Releases the Deflater's native resources.
    compresser.end();

    final byte[] compressedData = bos.toByteArray();
    try {
      bos.close();
    } catch (final IOException e) {
      throw new AppException(IEG.ID_SCRIPT_EXECUTION_NOT_WRITABLE, e);
    }

    // Base64 makes the binary ZLIB data storable as text and grows it by a third. For example, 300
    // compressed bytes become 400 characters.
    final String compressedString = new String(
      Base64.encodeBase64(compressedData));

    return compressedString;
  }
}
