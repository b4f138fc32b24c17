package norvora.ieg.rest.facade.impl;

import norvora.ieg.impl.ServerDomains;
import norvora.ieg.utility.impl.IEGUtil;
import norvora.util.common.domain.Domain;
import norvora.util.common.domain.DomainException;
import norvora.util.common.domain.DomainOptions;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.type.CodeTable;
import norvora.util.type.StringList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps a server domain name to a JSON data type descriptor. One template is cached per domain and
 * locale, and each caller gets a fresh copy of it.
 */
public final class IEGJSONDataTypeMapper {

  /**
   * Key is the data type alone, or "<dataType>_<locale>" when a locale is given (e.g.
   * "SVR_DATE_en"). Entries live until unloadAllDataTypes is called.
   */
  private static Map<String, JSONDataType> dataTypesMap = new ConcurrentHashMap<String, JSONDataType>();

  private IEGJSONDataTypeMapper() {
  }

  /**
   * Synchronized, so the containsKey/put pair below builds each template only once. A null or
   * empty dataType is treated as "SVR_STRING".
   */
  public static synchronized JSONDataType getJSONDataType(String dataType,
    String locale, String configProperties, boolean addBlankEntry)
    throws AppException, InformationalException {
    String dataTyp
        = StringUtil.isNullOrEmpty(dataType) ? "SVR_STRING" : dataType;
    String key = StringUtil.isNullOrEmpty(locale)
        ? dataTyp : dataTyp + "_" + locale;
    // If getValue throws, nothing is stored, so the next call for the same key tries again.
    if (!dataTypesMap.containsKey(key)) {
      dataTypesMap.put(key, getValue(dataTyp, locale, configProperties));
    }

    JSONDataType jsonDataTypeTemplate = dataTypesMap.get(key);
    // Callers get a new object built from the template, so per-call changes such as the blank
    // entry never alter the cached template.
    JSONDataType jsonDataType = new JSONDataType(
      jsonDataTypeTemplate.getType(), jsonDataTypeTemplate.getOptions(),
      jsonDataTypeTemplate.getFormat());
    jsonDataType.setDefaultValue(jsonDataTypeTemplate.getDefaultValue());
    jsonDataType.setCodes(jsonDataTypeTemplate.getCodes());
    jsonDataType.setValues(jsonDataTypeTemplate.getValues());
    jsonDataType.setChildCodes(jsonDataTypeTemplate.getChildCodes());
    jsonDataType.setChildValues(jsonDataTypeTemplate.getChildValues());
    jsonDataType.setChildTable(jsonDataTypeTemplate.getChildTable());
    jsonDataType.setSummaryCodes(jsonDataTypeTemplate.getSummaryCodes());
    jsonDataType.setSummaryValues(jsonDataTypeTemplate.getSummaryValues());
    jsonDataType
        .setSummaryChildCodes(jsonDataTypeTemplate.getSummaryChildCodes());
    jsonDataType
        .setSummaryChildValues(jsonDataTypeTemplate.getSummaryChildValues());
    jsonDataType
        .setCodetableHierarchy(jsonDataTypeTemplate.isCodetableHierarchy());

    // Only templates with both codes and values get the blank entry. It goes first at index 0 in
    // both the code and summary lists, which keeps codes and values aligned by position.
    if (addBlankEntry && null != jsonDataTypeTemplate.getCodes()
        && null != jsonDataTypeTemplate.getValues()) {
      String blankEntryValue = "";
      // If the description property can't be read, the blank entry keeps an empty description
      // instead of failing the lookup.
      try {
        blankEntryValue = IEGScriptJSONParserUtils.getConfigProperty(
          configProperties, "dropdown.list.blank.entry.description", locale);
      } catch (AppException e) {
        // ignore.
      } catch (InformationalException e) {
        // ignore.
      }
      // New lists are filled from the template's lists rather than adding to those lists, so the
      // cached template keeps no blank entry.
      StringList codes = new StringList();
      StringList values = new StringList();
      // for code-table codes.
      codes.add("");
      values.add(blankEntryValue);
      codes.addAll(jsonDataTypeTemplate.getCodes());
      values.addAll(jsonDataTypeTemplate.getValues());
      jsonDataType.setCodes(codes);
      jsonDataType.setValues(values);
      // for summary codes.
      codes = new StringList();
      values = new StringList();
      codes.add("");
      values.add(blankEntryValue);
      codes.addAll(jsonDataTypeTemplate.getSummaryCodes());
      values.addAll(jsonDataTypeTemplate.getSummaryValues());
      jsonDataType.setSummaryCodes(codes);
      jsonDataType.setSummaryValues(values);
    }
    return jsonDataType;
  }

  /**
   * Every later lookup rebuilds its template from the domain and code table.
   */
  public static synchronized void unloadAllDataTypes() {
    dataTypesMap.clear();
  }

  /**
   * The JSON type comes from the root domain. Only date types also carry a format. Unmatched roots
   * become "string".
   */
  private static JSONDataType getValue(String dataType, String locale,
    String configProperties) throws AppException, InformationalException {
    String rootDomainName = "";
    JSONDataType jsonDataType = null;
    /*
     * get the domain from the passed in string/java class
     */
    Domain domain = ServerDomains.getDomain(dataType);
    rootDomainName = domain.getRootDomain().getName();
    /*
     * get the corresponding JSON data type.
     */
    Map<String, Object> options = getDomainOptions(domain);

    if (rootDomainName.equals("SVR_BOOLEAN")) {
      jsonDataType = new JSONDataType("boolean", options);
    } else if (rootDomainName.equals("SVR_DOUBLE")
      || rootDomainName.equals("SVR_MONEY")) {
      jsonDataType = new JSONDataType("number", options);
    } else if (rootDomainName.equals("SVR_FLOAT")) {
      jsonDataType = new JSONDataType("number", options);
    } else if (rootDomainName.equals("SVR_INT8")) {
      jsonDataType = new JSONDataType("integer", options);
    } else if (rootDomainName.equals("SVR_INT16")) {
      jsonDataType = new JSONDataType("integer", options);
    } else if (rootDomainName.equals("SVR_INT32")) {
      jsonDataType = new JSONDataType("integer", options);
    } else if (rootDomainName.equals("SVR_INT64")
      || dataType.equals("IEG_NON_FORMATTED_NUMBER")) {
      jsonDataType = new JSONDataType("integer", options);
    } else if (rootDomainName.equals("SVR_STRING")) {
      jsonDataType = new JSONDataType("string", options);
    } else if (rootDomainName.equals("SVR_CHAR")) {
      jsonDataType = new JSONDataType("string", options);
    } else if (rootDomainName.equals("SVR_DATE")) {
      // dates are JSON strings with an explicit "date" format.
      jsonDataType = new JSONDataType("string", options, "date");
    } else {
      // any other root domain is represented as a JSON string.
      jsonDataType = new JSONDataType("string", options);
    }

    // jsonDataType is always non-null here. For code-table types only the type is carried over.
    // Options and format are replaced by the code-table descriptor.
    if ((jsonDataType != null) && IEGUtil.isCodetableType(dataType)) {
      jsonDataType = buildJSONDataType(dataType, locale, configProperties,
        jsonDataType.getType());
    }

    return jsonDataType;
  }

  /**
   * Converts domain option names to JSON Schema keywords: min-size to minLength, max-size to
   * maxLength. Other options are ignored. With no options plugin the map is empty.
   */
  private static Map<String, Object> getDomainOptions(Domain domain) {
    Map<String, Object> options = new HashMap<String, Object>();
    try {
      DomainOptions domainOptions
          = (DomainOptions) domain.getPlugIn("options");

      String optionName = null;
      String domainOptionValue = null;
      for (String element : domainOptions.getOptionNames()) {
        optionName = element;
        domainOptionValue = domainOptions.getOption(optionName);
        if (optionName.equals("min-size")) {
          options.put("minLength", Integer.parseInt(domainOptionValue));
        } else if (optionName.equals("max-size")) {
          options.put("maxLength", Integer.parseInt(domainOptionValue));
        } else if (optionName.equals("minimum")) {
          options.put("minimum", parseDomainOptValue(domain, domainOptionValue));
        } else if (optionName.equals("maximum")) {
          options.put("maximum", parseDomainOptValue(domain, domainOptionValue));
        } else if (optionName.equals("pattern")) {
          options.put("pattern", domainOptionValue);
        }
      }
    } catch (DomainException e) {
      // no options exist.
    }
    return options;
  }

  /**
   * Floating and money roots give a Double and all others a Long, e.g. "10.5" on SVR_MONEY gives
   * 10.5 and "10" on SVR_INT32 gives 10L.
   */
  private static Number parseDomainOptValue(Domain domain,
    String domainOptionValue) {
    String rootDomainName = domain.getRootDomain().getName();
    if (rootDomainName.equals("SVR_DOUBLE")
      || rootDomainName.equals("SVR_MONEY")
      || rootDomainName.equals("SVR_FLOAT")) {
      return Double.parseDouble(domainOptionValue);
    } else {
      return Long.parseLong(domainOptionValue);
    }
  }

  /**
   * Builds JSON Object for code-table.
   *
   * @param dataType Java class/domain of type code-table.
   * @param locale - locale
   * @param typeOpt - type is an optional argument. If not provide type
   * 'string' is returned.
   * @return {JSONDatatype Object}
   */
  protected static JSONDataType buildJSONDataType(String dataType,
    String locale, String configProperties, String... typeOpt) {

    JSONDataType jsonDataType = new JSONDataType();
    String codeTableName = null;
    String format = null;
    // Type defaults to "string" when no type argument is given.
    String type = (typeOpt.length > 0) ? typeOpt[0] : "string";
    StringList codes = new StringList();
    StringList values = new StringList();
    StringList summaryCodes = new StringList();
    StringList summaryValues = new StringList();

    // Any failure in this block, such as a data type with no code table, turns the result into
    // type "string". Lists keep whatever was added before the failure.
    try {
      codeTableName = getCodeTableName(dataType);
      // Codes & Values
      LinkedHashMap<String, String> enabledItems
          = CodeTable.getAllEnabledItems(codeTableName, locale);
      LinkedHashMap<String, String> allItems
          = CodeTable.getAllItems(codeTableName, locale);
      // hierarchical codetable
      if (CodeTable.isHierarchy(codeTableName)) {
        jsonDataType.setCodetableHierarchy(true);
        // child-codes & values
        Map<String, java.util.List<String>> childCodes
            = new LinkedHashMap<String, java.util.List<String>>();
        Map<String, java.util.List<String>> childValues
            = new LinkedHashMap<String, java.util.List<String>>();
        Map<String, java.util.List<String>> summaryChildCodes
            = new LinkedHashMap<String, java.util.List<String>>();
        Map<String, java.util.List<String>> summaryChildValues
            = new LinkedHashMap<String, java.util.List<String>>();

        LinkedHashMap<String, String> parentEnabledItems
            = CodeTable.getAllEnabledItems(
              CodeTable.getParentCodeTable(codeTableName), locale);
        LinkedHashMap<String, String> parentAllItems
            = CodeTable.getAllItems(
              CodeTable.getParentCodeTable(codeTableName), locale);
        java.util.List<String> parentCodes
            = new ArrayList<String>();
        java.util.List<String> summaryParentCodes
            = new ArrayList<String>();
        parentCodes.addAll(parentEnabledItems.keySet());
        summaryParentCodes.addAll(parentAllItems.keySet());

        // child codetable codes and values.
        for (String currentCode : parentCodes) {
          java.util.List<String> codeList
              = new ArrayList<>();
          java.util.List<String> valueList
              = new ArrayList<>();
          // Every child item is scanned once per parent code.
          for (Map.Entry<String, String> entry : enabledItems.entrySet()) {
            if (currentCode.equals(
              CodeTable.getParentCode(codeTableName, entry.getKey()))) {
              codeList.add(entry.getKey());
              valueList.add(entry.getValue());
            }
          }
          childCodes.put(currentCode, codeList);
          childValues.put(currentCode, valueList);
        }
        // child summary codetable codes and values.
        for (String currentCode : summaryParentCodes) {
          java.util.List<String> codeList
              = new ArrayList<>();
          java.util.List<String> valueList
              = new ArrayList<>();
          for (Map.Entry<String, String> entry : allItems.entrySet()) {
            if (currentCode.equals(
              CodeTable.getParentCode(codeTableName, entry.getKey()))) {
              codeList.add(entry.getKey());
              valueList.add(entry.getValue());
            }
          }
          summaryChildCodes.put(currentCode, codeList);
          summaryChildValues.put(currentCode, valueList);
        }

        // add parent codes & values.
        summaryCodes.addAll(parentAllItems.keySet());
        summaryValues.addAll(parentAllItems.values());

        jsonDataType.setSummaryChildCodes(summaryChildCodes);
        jsonDataType.setSummaryChildValues(summaryChildValues);

        codes.addAll(parentEnabledItems.keySet());
        values.addAll(parentEnabledItems.values());

        jsonDataType.setChildCodes(childCodes);
        jsonDataType.setChildValues(childValues);
        jsonDataType.setChildTable(codeTableName);
      } else {
        codes.addAll(enabledItems.keySet());
        values.addAll(enabledItems.values());

        summaryCodes.addAll(allItems.keySet());
        summaryValues.addAll(allItems.values());
      }
    } catch (Exception e) {
      type = "string";
    }
    // Format is always null for code-table descriptors.
    jsonDataType.setCodes(codes);
    jsonDataType.setFormat(format);
    jsonDataType.setType(type);
    jsonDataType.setValues(values);
    jsonDataType.setSummaryCodes(summaryCodes);
    jsonDataType.setSummaryValues(summaryValues);

    return jsonDataType;
  }

  /**
   * Gets the codetable name associated to the domain/java class.
   *
   * @param dataType - java Class or domain as a string
   * @return - name of the codetable name, or "" if not found
   */
  protected static String getCodeTableName(String dataType)
    throws AppException {
    String codetableName = "";
    Domain domain = ServerDomains.getDomain(dataType);
    if (!dataType.equals(domain.getRootDomain().getName())) {
      DomainOptions parentOptions;
      try {
        parentOptions
            = (DomainOptions) domain.getPlugIn("options");

        String name = parentOptions
            .getOption("code-table-name");
        if (!StringUtil.isNullOrEmpty(name)) {
          codetableName = name;
        }
      } catch (DomainException e) {
        // plugin doesn't exist.
      }
    }
    return codetableName;
  }
}
