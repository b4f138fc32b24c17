package norvora.ieg.rest.facade.impl;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.text.RuleBasedNumberFormat;
import com.ibm.icu.util.ULocale;

import norvora.ieg.message.impl.RESTAPIIEGERRORMESSAGESExceptionCreator;
import norvora.ieg.utility.impl.CustomFunctionsUtility;
import norvora.util.common.message.DefaultLocalizedMessage;
import norvora.util.common.message.LocalizedMessage;
import norvora.util.common.message.MessageBuilder;
import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.resources.impl.PropertiesResourceCache;
import norvora.util.type.Date;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Helper class for IEG client &lt;-&gt; server script processing.
 */
public final class IEGScriptJSONParserUtils {

  /**
   * Appended after a truncated word, and counted inside the limit: a cut word keeps maxWordLength
   * - 3 characters plus these three.
   */
  public static final String ELLIPSIS = "..."; //$NON-NLS-1$

  private static final MessageBuilder kMessageBuilder = new IEGRestMessageBuilder();

  private static final String SPELLOUT_ORDINAL = "%spellout-ordinal"; //$NON-NLS-1$

  private static final String SPELLOUT_ORDINAL_MASCULINE = SPELLOUT_ORDINAL
    + "-masculine"; //$NON-NLS-1$

  private static final String ORDINAL = "ordinal"; //$NON-NLS-1$

  private static final String INNER_ORDINAL = "innerOrdinal"; //$NON-NLS-1$

  private static final String OUTER_ORDINAL = "outerOrdinal"; //$NON-NLS-1$

  private static final String INDEX = "index"; //$NON-NLS-1$

  private static final String INNER_INDEX = "innerIndex"; //$NON-NLS-1$

  private static final String OUTER_INDEX = "outerIndex"; //$NON-NLS-1$

  /**
   * Brace contents matched exactly against these names are replaced by spelled-out ordinal text in
   * processText.
   */
  private static final String[] keywords = {
    ORDINAL,
    INNER_ORDINAL, OUTER_ORDINAL,
    INDEX,
    INNER_INDEX, OUTER_INDEX
  };

  /**
   * Hide constructor.
   */
  private IEGScriptJSONParserUtils() {

  }

  /**
   * Truncates a string if any word in this string exceeds the specified
   * maximum length by replacing the characters that exceed the maximum length
   * word size with an ellipses. Note this only truncates strings greater than
   * maxWordLength.
   *
   * @param inputString String to be processed
   * @param maxWordLength The maximum length of any word in the sending string
   *        before it is truncated.
   * @return Truncated string
   */
  public static String getStringMaxWordSize(String inputString,
    int maxWordLength) {

    // The whole string fits, so it is returned untouched, spacing included; a null input throws
    // here.
    if (inputString.length() <= maxWordLength) {
      return inputString;
    }

    StringBuilder returnStringBuf = new StringBuilder();
    // The default delimiters are space, tab, newline, carriage return and form feed. Once
    // truncation applies, runs of whitespace become one space and leading or trailing whitespace
    // is dropped.
    StringTokenizer parser = new StringTokenizer(inputString);
    boolean firstWordProcessed = false;
    while (parser.hasMoreTokens()) {

      if (firstWordProcessed) {
        returnStringBuf.append(" "); //$NON-NLS-1$
      } else {
        firstWordProcessed = true;
      }

      String word = parser.nextToken();
      if (word.length() > maxWordLength) {
        // Needs maxWordLength of at least 3, or the end index is negative and substring throws.
        // With 8, "declaration" becomes "decla...".
        returnStringBuf.append(word.substring(0, maxWordLength - 3));
        returnStringBuf.append(ELLIPSIS);
      } else {
        returnStringBuf.append(word);
      }
    }
    return returnStringBuf.toString();

  }

  /**
   * Truncates a string if it exceeds the specified maximum length by replacing
   * the characters that exceed the maximum length with an ellipses. Note this
   * only truncates strings greater than maxLength.
   *
   * @param inputString String to be processed
   * @param maxLength The maximum length of any string
   * @return Truncated string
   */
  public static String truncateStringMaxSize(String inputString, int maxLength) {
    if (inputString.length() <= maxLength) {
      return inputString;
    }

    StringBuilder returnStringBuf = new StringBuilder();
    // With maxLength below 3 there is no room for the ellipsis, so the string is returned whole.
    // With 10, "Application form" becomes "Applica...".
    if (inputString.length() > maxLength && maxLength >= 3) {
      returnStringBuf.append(inputString.substring(0, maxLength - 3));
      returnStringBuf.append(ELLIPSIS);
    } else {
      returnStringBuf.append(inputString);
    }

    return returnStringBuf.toString();
  }

  /**
   * Given a pattern that includes index variables {0}, {1}, etc.., replaces
   * the appropriate index variables from the args with the values provided.
   * 
   * @param text The pattern to utilize
   * @param locale The locale to use for formatting
   * @param args The argument list values
   * @return The pattern with the substitutions performed.
   */
  public static String substituteArgs(String text, Locale locale,
    String... args) {
    // A null or empty argument list, or null text, returns the text unchanged.
    if (args != null && args.length > 0 && null != text) {
      LocalizedMessage message = new DefaultLocalizedMessage(0, args, text, locale);
      try {
        return kMessageBuilder.substituteArguments(message).getMessage();
      } catch (Exception e) {
        return text;
      }
    } else {
      return text;
    }

  }

  /**
   * Gets a string representation of the Person's age, given a DOB.
   *
   * @param dateOfBirth The date of birth.
   * @param localeStr The locale identifier in string form.
   * @return The age represented as a string.
   * @see CustomFunctionsUtility#getPersonAge(Date, String)
   */
  public static String getPersonAge(Date dateOfBirth, String localeStr) {

    return CustomFunctionsUtility.getPersonAge(dateOfBirth, localeStr);

  }

  /**
   * Gets a string representation of the Person's age, given a date of birth as
   * a String.
   * 
   * @param dateOfBirth The date of birth as a string.
   * @param localeStr The locale identifier in string form.
   * @return The age represented as a string.
   * @see CustomFunctionsUtility#getPersonAge(String, String)
   */
  public static String getPersonAge(String dateOfBirth, String localeStr) {

    return CustomFunctionsUtility.getPersonAge(dateOfBirth, localeStr);

  }

  /**
   * Gets the localized text according to the specified locale, falling back
   * to the default IEG config properties when the property is not found.
   *
   * @param configProperties The name of the properties file.
   * @param propertyName The key to the property name to return.
   * @param locale The locale to return the value in.
   * @return The localized version of the given key.
   * @throws AppException
   * @throws InformationalException
   */
  public static String getConfigProperty(String configProperties,
    String propertyName, String locale)
    throws AppException, InformationalException {

    Locale localeObj = new Locale(locale);

    String configProp = configProperties;

    // A null or empty bundle name means the default IEG bundle.
    if (StringUtil.isNullOrEmpty(configProperties)) {
      configProp = "ieg-config-properties";
    }

    String value = (String) PropertiesResourceCache.getInstance()
      .getProperties(configProp, localeObj).get(propertyName);

    // The second lookup is skipped when the default bundle was already read. The result is null
    // when neither bundle has the key.
    if (value == null && !configProp.equals("ieg-config-properties")) {
      return (String) PropertiesResourceCache.getInstance()
        .getProperties("ieg-config-properties", localeObj).get(propertyName);
    }
    return value;
  }

  /**
   * Replaces the index and ordinal keywords in the given text with the values
   * for the given inner and outer indexes. An ordinal keyword may be followed
   * by a rule name enclosed in '#' characters.
   *
   * @param text The text to process.
   * @param innerIndex The inner index.
   * @param outerIndex The outer index.
   * @param locale The locale used for formatting.
   * @return The processed text, or null if the text is null.
   */
  public static String processText(String text, int innerIndex, int outerIndex,
    String locale) {

    Map<String, Object> args = new HashMap<String, Object>();
    // Raw numbers are used by placeholders not matched as keywords, such as "{outerIndex,number}".
    // A keyword found in the text overwrites its entry with spelled-out text.
    args.put(OUTER_INDEX, outerIndex);
    args.put(INNER_INDEX, innerIndex);
    args.put(INDEX, outerIndex);

    // Built even when text is null; an unknown locale affects which ordinal rule sets exist.
    RuleBasedNumberFormat rbnf = new RuleBasedNumberFormat(new Locale(locale),
      RuleBasedNumberFormat.SPELLOUT);

    if (text != null) {

      int startBraceIndex = text.indexOf("{");
      while (startBraceIndex >= 0) {
        int endBraceIndex = text.indexOf("}", startBraceIndex);
        String keyword = text.substring(startBraceIndex + 1, endBraceIndex);

        // Only a brace whose whole content equals a keyword matches; "{0}" or "{index,number}" is
        // left for MessageFormat.
        if (Arrays.asList(keywords).contains(keyword)) {

          String ruleName;

          // Check if a specific rule name has been passed.  Otherwise,
          // use the default rule name.
          boolean explicitRuleNameSpecified = text.substring(endBraceIndex + 1)
            .startsWith("#");

          if (explicitRuleNameSpecified) {
            // The rule name runs from just after the '#' following the brace up to the next '#'.
            // "{ordinal}#feminine#" gives "%spellout-ordinal-feminine"; a name starting with '%'
            // is used as is.
            String userRuleName = text.substring(endBraceIndex + 2,
              text.indexOf("#", endBraceIndex + 2));
            if (!userRuleName.startsWith("%")) {
              ruleName = SPELLOUT_ORDINAL + "-" + userRuleName;
            } else {
              ruleName = userRuleName;
            }
          } else {
            ruleName = getOrdinalRuleName(rbnf);
          }

          // Only innerOrdinal counts from innerIndex; every other matched keyword uses outerIndex.
          // The value is the index plus one, so index 0 spells the first ordinal.
          int ordinalValue = keyword.equals(INNER_ORDINAL) ? innerIndex + 1
            : outerIndex + 1;

          args.put(keyword, rbnf.format(ordinalValue, ruleName));

          // Resumes after the closing brace so the rule-name segment is not rescanned as a
          // placeholder.
          startBraceIndex = text.indexOf("{", endBraceIndex);
        } else {
          startBraceIndex = text.indexOf("{", startBraceIndex + 1);
        }
      }

      // Keeping only even-numbered parts drops every "#rule#" segment. "The {ordinal}#feminine#
      // one" becomes "The {ordinal} one". Any other '#' in the text also removes what follows it
      // up to the next '#'.
      String[] parts = text.split("#");
      StringBuilder format = new StringBuilder("");
      for (int i = 0; i < parts.length; i = i + 2) {
        format.append(parts[i]);
      }
      // ICU MessageFormat accepts a map, so placeholders are resolved by name from args.
      MessageFormat mf = new MessageFormat(format.toString(),
        new Locale(locale));

      return mf.format(args);
    }
    return null;
  }

  /**
   * Finds the ordinal rule name for the given rule based number format.
   *
   * @param rbnf The rule based number format.
   * @return The ordinal rule name for the given rule based number format.
   */
  private static String getOrdinalRuleName(RuleBasedNumberFormat rbnf) {

    // Preference order: the plain ordinal set, then the masculine one, then the first set with the
    // ordinal prefix in the order the formatter lists them.
    List<String> l = Arrays.asList(rbnf.getRuleSetNames());
    if (l.contains(SPELLOUT_ORDINAL)) {
      return SPELLOUT_ORDINAL;
    } else if (l.contains(SPELLOUT_ORDINAL_MASCULINE)) {
      return SPELLOUT_ORDINAL_MASCULINE;
    } else {

      for (String string : l) {
        if (string.startsWith(SPELLOUT_ORDINAL)) {
          return string;
        }
      }
    }

    // Reached when the locale has no spelled ordinal rule set; processText does not catch this.
    throw new UnsupportedOperationException(
      RESTAPIIEGERRORMESSAGESExceptionCreator
        .ERR_LOCALE_DOES_NOT_SUPPORT_ORDINAL_SPELLING(rbnf
          .getLocale(ULocale.ACTUAL_LOCALE).toString())
        .getMessage());
  }
}
