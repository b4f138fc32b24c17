package norvora.ieg.definition.impl;

import norvora.ieg.entity.fact.IEGScriptInfoFactory;
import norvora.ieg.entity.struct.IEGScriptInfoKey;
import norvora.ieg.entity.struct.IEGScriptName;
import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.DatabaseException;
import norvora.util.resources.StringUtil;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.NotFoundIndicator;
import norvora.util.type.UniqueID;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * This class models an IEG script identification. It contains the IEG ID, the
 * script type and script version.
 *
 */
@AccessLevel(AccessLevelType.INTERNAL)
@XmlType(propOrder = {"scriptID","scriptVersion","type"})
public class IEGScriptIdentifier {

  /**
   * The script ID.
   */
  private String scriptID;

  /**
   * The internal ID.
   */
  private long internalID;

  /**
   * The type of the script.
   */
  private String type;

  /**
   * The script version.
   */
  private String scriptVersion;

  /**
   * The status in case this identifier is loaded from the database. It is not
   * included in identifier identification.
   */
  private String status;

  /**
   * The name in case this identifier is loaded from the database. It is not
   * included in identifier identification.
   */
  private String name;

  /**
   * Constructor which builds the identifier with empty fields (String
   * identifiers are not null, instead they default to blank string values).
   */
  public IEGScriptIdentifier() {

    // Blank strings rather than nulls keep equals and hashCode free of null checks.
    this.scriptID = "";
    this.type = "";
    this.scriptVersion = "";
    this.status = "";
    this.name = "";
  }

  /**
   * Constructor which builds a specific script identifier.
   *
   * @param scriptID
   *          The script ID
   * @param type
   *          The script type
   * @param scriptVersion
   *          The script version
   */
  public IEGScriptIdentifier(final String scriptID, final String type,
    final String scriptVersion) {

    // The setters turn null into "". Status and name are not set here and stay null until their
    // setters run.
    this.setScriptID(scriptID);
    this.setType(type);
    this.setScriptVersion(scriptVersion);
  }

  /**
   * Returns the resource identifier for the script. Occasionally it is necessary
   * to find a particular resource given only the identifier; this method
   * formulates the required resource ID using only the information stored in
   * this identifier.
   *
   * @return the resource ID which will be constructed
   */
  public String getResourceIdentifier() {

    // Underscore-joined as ID, version and type; for example "S1", "2" and "Q" give "S1_2_Q".
    final StringBuffer resourceIdentifier = new StringBuffer();

    resourceIdentifier.append(getScriptID());
    resourceIdentifier.append("_");
    resourceIdentifier.append(getScriptVersion());
    resourceIdentifier.append("_");
    resourceIdentifier.append(getType());

    return resourceIdentifier.toString();
  }

  /**
   * Computes the cache key for an IEG script definition from the script ID,
   * version and type.
   *
   * @return the cache key
   */
  public String getCacheKey() {

    // Same order as the resource identifier but joined with slashes, giving "S1/2/Q" for the same
    // values.
    final StringBuffer resourceIdentifier = new StringBuffer();

    resourceIdentifier.append(getScriptID());
    resourceIdentifier.append("/");
    resourceIdentifier.append(getScriptVersion());
    resourceIdentifier.append("/");
    resourceIdentifier.append(getType());

    return resourceIdentifier.toString();

  }

  /**
   * Sets the identifier for the script.
   *
   * @param scriptId
   *          The new identifier
   */
  public void setScriptID(final String scriptId) {

    // Null is stored as "" so that equals and hashCode never see null.
    if (scriptId == null) {
      this.scriptID = "";
    } else {
      this.scriptID = scriptId;
    }
  }

  /**
   * Gets the identifier for the script.
   *
   * @return The scripts identifier
   */
  @XmlAttribute(name = "id")
  public String getScriptID() {

    return scriptID;
  }

  /**
   * Sets an explicit internal ID for the script.
   *
   * @param internalID
   *          the explicit internal ID for the script
   */
  public void setInternalID(final long internalID) {

    this.internalID = internalID;
  }

  /**
   * Returns the internal ID of the identifier. If no internal ID value is set,
   * a new unique ID is generated. The internal ID is not part of
   * {@link #equals(Object)} or {@link #hashCode()}.
   *
   * @return the internal ID of the identifier
   */
  @XmlTransient
  public long getInternalID() {

    // Zero means unset, and the value is assigned on first read. If allocation fails the ID stays
    // 0 and is returned, and the next call tries again.
    if (internalID == 0) {
      try {
        internalID = UniqueID.nextUniqueID();
      } catch (final DatabaseException e) {
        // the ID stays unset
      } catch (final AppRuntimeException e) {
        // the ID stays unset
      } catch (final AppException e) {
        // the ID stays unset
      }
    }
    return internalID;
  }

  /**
   * Returns the type of the script.
   *
   * @return the type of the script
   */
  @XmlAttribute
  public String getType() {

    return type;
  }

  /**
   * Sets the new type of the script.
   *
   * @param type
   *          The new type of the script
   */
  public void setType(final String type) {

    if (type == null) {
      this.type = "";
    } else {
      this.type = type;
    }
  }

  /**
   * Returns the version of the script.
   *
   * @return the version of the script
   */
  @XmlAttribute(name = "scriptversionnumber")
  public String getScriptVersion() {

    return scriptVersion;
  }

  /**
   * Sets the version of the script.
   *
   * @param scriptVersion
   *          the version of the script
   */
  public void setScriptVersion(final String scriptVersion) {

    if (scriptVersion == null) {
      this.scriptVersion = "";
    } else {
      this.scriptVersion = scriptVersion;
    }
  }

  /**
   * Returns the status of the script from the database or an empty string if
   * this info is not available. It is not included in XML output or
   * equals/hashCode.
   *
   * @return the status of the script
   */
  @XmlTransient
  public String getStatus() {

    return status;
  }

  /**
   * Sets the status of the IEG script.
   *
   * @param status
   *          The new status of the IEG script.
   */
  public void setStatus(final String status) {

    if (status == null) {
      this.status = "";
    } else {
      this.status = status;
    }
  }

  /**
   * Returns the name of the script, reading it from the database if not yet
   * known; it is blank if no info is obtained. It is not included in XML output
   * or equals/hashCode.
   *
   * @return the name of the script
   */
  @XmlTransient
  public String getName() {

    // The name is looked up when it is null or empty. A failed lookup yields "", so later calls
    // repeat the read.
    if (StringUtil.isNullOrEmpty(name))
      name = getScriptName(this.scriptID, this.type, this.scriptVersion);
    return name;
  }

  /**
   * Reads the name of a script from the database.
   *
   * @return the script name, or an empty string if it cannot be read
   */
  public static final String getScriptName(final String scriptID,
    final String type, final String version) {

    final IEGScriptInfoKey key = new IEGScriptInfoKey();
    key.scriptID = scriptID;
    key.type = type;
    key.scriptVersion = version;
    final NotFoundIndicator nfi = new NotFoundIndicator();

    IEGScriptName scriptName = null;
    // Any exception from the read is swallowed and leads to the empty answer.
    try {
      scriptName = IEGScriptInfoFactory.newInstance().readName(nfi, key);
    } catch (final Exception e) {
      // a failed read results in an empty name
    }
    String answer = "";
    if (scriptName != null)
      answer = scriptName.name;
    return answer;
  }

  /**
   * Sets the name of the IEG script.
   *
   * @param name
   *          The new name of the IEG script.
   */
  public void setName(final String name) {

    if (name == null) {
      this.name = "";
    } else {
      this.name = name;
    }
  }

  @Override
  public boolean equals(final Object obj) {

    // Only ID, version and type take part in equality; internal ID, status and name are ignored.
    if (obj instanceof IEGScriptIdentifier) {
      final IEGScriptIdentifier identifier = (IEGScriptIdentifier)obj;

      return this.scriptID.equals(identifier.scriptID)
        && this.scriptVersion.equals(identifier.scriptVersion)
        && this.type.equals(identifier.type);
    }

    return false;
  }

  @Override
  public int hashCode() {

    // Summing the three hashes is consistent with equals. Identifiers with the same values in
    // swapped fields get the same hash.
    return this.scriptID.hashCode() + this.scriptVersion.hashCode()
      + this.type.hashCode();
  }
}
