package norvora.ieg.rest.facade.impl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Codetable data for a field. codes and values are parallel lists, so the value for a code sits at
 * that code's index. In a hierarchy, childCodes and childValues hold parallel lists under the same
 * parent key. The summary maps follow the same rule.
 */
public class JSONDataType implements Serializable {

  private static final long serialVersionUID = -5586510089919681601L;

  private List<String> codes;

  private List<String> summaryCodes;

  /**
   * Transient fields are not serialized; after deserialization defaultValue and options are null.
   */
  private transient Object defaultValue;

  private transient Map<String, Object> options;

  private String format;

  private String type;

  private List<String> values;

  private List<String> summaryValues;

  private boolean isCodetableHierarchy;

  private Map<String, List<String>> childCodes;

  private Map<String, List<String>> childValues;

  private Map<String, List<String>> summaryChildCodes;

  private Map<String, List<String>> summaryChildValues;

  private String childTable;

  private String summaryFormat;

  public JSONDataType () {

  }

  public JSONDataType (String type, Map<String, Object> options) {

    this.type = type;
    this.options = options;
  }

  public JSONDataType (String type, Map<String, Object> options,
    String format) {

    this.type = type;
    this.format = format;
    this.options = options;
  }

  public List<String> getCodes () {

    return codes;
  }

  public Object getDefaultValue () {

    return defaultValue;
  }

  public Map<String, Object> getOptions () {

    return options;
  }

  public String getFormat () {

    return format;
  }

  public String getType () {

    return type;
  }

  public List<String> getValues () {

    return values;
  }

  public String getValue (String code) {

    // Both flat lists must be set even in hierarchy mode, or the lookup returns null.
    if (codes == null || values == null) {
      return null;
    }

    return isCodetableHierarchy() ? getCodetableHierarchyValue(code)
      : getCodetableValue(code);
  }

  protected String getCodetableHierarchyValue (String code) {

    String parentKey = null;
    int childIdx = -1;
    // childCodes must be non-null. The first parent whose list holds the code wins, so for
    // duplicate codes the map's iteration order decides.
    for (Entry<String, List<String>> entry : childCodes.entrySet()) {
      childIdx = entry.getValue()
        .indexOf(code);
      if (childIdx >= 0) {
        parentKey = entry.getKey();
        break;
      }
    }
    // When no parent matched, childIdx is -1 and the check below short-circuits before childValues
    // is touched. A matched parent must also be a key of childValues.
    List<String> childValues = this.childValues.get(parentKey);
    if (childIdx >= 0 && childIdx < childValues.size()) {
      return childValues.get(childIdx);
    } else {
      return null;
    }
  }

  protected String getCodetableValue (String code) {

    int idx = -1;
    idx = codes.indexOf(code);
    // The bound check returns null when values is shorter than codes.
    if (idx >= 0 && idx < values.size()) {
      return values.get(idx);
    } else {
      return null;
    }
  }

  public void setCodes (List<String> codes) {

    this.codes = codes;
  }

  public void setDefaultValue (Object defaultValue) {

    this.defaultValue = defaultValue;
  }

  public void setFormat (String format) {

    this.format = format;
  }

  public void setType (String type) {

    this.type = type;
  }

  public void setValues (List<String> values) {

    this.values = values;
  }

  public boolean isCodetableHierarchy () {

    return isCodetableHierarchy;
  }

  public void setCodetableHierarchy (boolean isCodetableHierarchy) {

    this.isCodetableHierarchy = isCodetableHierarchy;
  }

  public Map<String, List<String>> getChildCodes () {

    return childCodes;
  }

  public void setChildCodes (Map<String, List<String>> childCodes) {

    this.childCodes = childCodes;
  }

  public Map<String, List<String>> getChildValues () {

    return childValues;
  }

  public void setChildValues (Map<String, List<String>> childValues) {

    this.childValues = childValues;
  }

  public String getChildTable () {

    return childTable;
  }

  public void setChildTable (String childTable) {

    this.childTable = childTable;
  }

  /**
   * Gets the summary codes for this data type if they are specified,
   * otherwise the raw codes.
   * @return The summary codes, or the raw codes if no summary codes are set.
   */
  public List<String> getSummaryCodes () {

    return this.summaryCodes != null ? this.summaryCodes : this.codes;
  }

  /**
   * Gets the summary values for this data type if they are specified,
   * otherwise the translated values.
   * @return The summary values, or the translated values if no summary values
   *         are set.
   */
  public List<String> getSummaryValues () {

    return this.summaryValues != null ? this.summaryValues : this.values;
  }

  /**
   * Sets the summary codes for this data type.
   *
   * @param codes The summary codes for this data type.
   */
  public void setSummaryCodes (List<String> codes) {

    this.summaryCodes = codes;
  }

  /**
   * Sets the summary values for this data type.
   *
   * @param values The summary values for this data type.
   */
  public void setSummaryValues (List<String> values) {

    this.summaryValues = values;
  }

  public Map<String, List<String>> getSummaryChildCodes () {

    return summaryChildCodes;
  }

  public void setSummaryChildCodes (Map<String, List<String>> childCodes) {

    this.summaryChildCodes = childCodes;
  }

  public Map<String, List<String>> getSummaryChildValues () {

    return summaryChildValues;
  }

  public void setSummaryChildValues (Map<String, List<String>> childValues) {

    this.summaryChildValues = childValues;
  }

  /**
   * Gets the summary value for the given raw code, falling back to the
   * translated value when no summary codes and values are set.
   * @param code The raw code to get a translation for.
   * @return The summary value for the given raw code.
   */
  public String getSummaryValue (String code) {

    // Summary lookup needs both summary lists set; otherwise it falls back to the raw lists. In
    // hierarchy mode the summary child maps must then be set too.
    if (summaryCodes != null && summaryValues != null) {
      return isCodetableHierarchy() ? getSummaryCodetableHierarchyValue(code)
        : getSummaryCodetableValue(code);
    } else if (codes != null && values != null) {
      return isCodetableHierarchy() ? getCodetableHierarchyValue(code)
        : getCodetableValue(code);
    }
    return null;
  }

  /**
   * Gets the summary value for a hierarchical codetable, given the raw code.
   * @param code The raw code to get the summary value for.
   * @return The summary value for a hierarchical codetable, given the raw code.
   */
  protected String getSummaryCodetableHierarchyValue (String code) {

    String parentKey = null;
    int childIdx = -1;
    // Same rules as getCodetableHierarchyValue, applied to the summary child maps.
    for (Entry<String, List<String>> entry : summaryChildCodes.entrySet()) {
      childIdx = entry.getValue()
        .indexOf(code);
      if (childIdx >= 0) {
        parentKey = entry.getKey();
        break;
      }
    }
    List<String> childValues = summaryChildValues.get(parentKey);
    if (childIdx >= 0 && childIdx < childValues.size()) {
      return childValues.get(childIdx);
    } else {
      return null;
    }
  }

  /**
   * Gets the summary value for a non-hierarchical codetable, given the raw code.
   * @param code The raw code to get a summary value for.
   * @return The summary value for a non-hierarchical codetable, given the raw code.
   */
  protected String getSummaryCodetableValue (String code) {

    int idx = -1;
    idx = summaryCodes.indexOf(code);
    if (idx >= 0 && idx < summaryValues.size()) {
      return summaryValues.get(idx);
    } else {
      return null;
    }
  }

  /**
   * Sets the summary format of this data type.
   *
   * @param format The summary format of this data type.
   */
  public void setSummaryFormat (String format) {

    this.summaryFormat = format;
  }

  /**
   * Gets the summary format of this data type.
   *
   * @return The summary format of this data type.
   */
  public String getSummaryFormat () {

    return this.summaryFormat;
  }

}
