package norvora.ieg.rest.builder.impl;

import norvora.ieg.definition.impl.DisplayText;
import norvora.ieg.impl.ServerDomains;
import norvora.ieg.message.RESTAPIIEGERRORMESSAGES;
import norvora.ieg.player.impl.Argument;
import norvora.ieg.player.impl.IEGAnswer;
import norvora.ieg.player.impl.IEGResponse;
import norvora.ieg.rest.facade.impl.IEGScriptJSONParserUtils;
import norvora.ieg.rest.facade.impl.JSONDataType;
import norvora.util.common.domain.Domain;
import norvora.util.exception.AppException;
import norvora.util.resources.StringUtil;
import norvora.util.type.StringList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

/**
 * Abstracts the script item builder. Allow subclasses to parametrize the fully
 * quantified type of the derived subtype implementations {@link ScriptItemBuilder T}.
 */
public abstract class AbstractScriptItemBuilder<T extends ScriptItemBuilder<T>>
    implements ScriptItemBuilder<T> {

  /**
   * IEG date normal format.
   */
  protected final DateFormat iegDateFormatter =
      new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
  /**
   * Date ISO 8601 format.
   */
  protected final DateFormat isoDateFormatter =
      new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
  
  /**
   * Locale from the request.
   */
  protected String locale;

  protected IEGResponse iegResponse;
  
  /**
   * Get the translatable text string with arguments substituted. 
   * Fill the text with arguments.
   * @param text
   * @return
   */
  protected String getTextValue(DisplayText text) {
    // locale must be set through locale(...) first, because new Locale(null) throws
    // NullPointerException.
    Locale localObj = new Locale(locale);
    String textValue = ""; //$NON-NLS-1$
    StringList args = new StringList();
    // A null text yields an empty string rather than null.
    if (null != text) {
      // Without a response or its arguments, the text is substituted with an empty argument list.
      if (null != iegResponse && null != iegResponse.getArguments()) {
        Collection<Argument> arguments = getResponseArguments(text.getID());
        for (Argument argument: arguments) {
          args.add(argument.getValue());
        }
      }
      textValue = IEGScriptJSONParserUtils.substituteArgs(text.getValue(),
          localObj, args.items());
    }
    return textValue;
  }
  /**
   * Get the response arguments. Filter the response arguments based on the
   * text id.  
   * @param textId
   * @return
   */
  protected Collection<Argument> getResponseArguments(final String textId) {
    // Only arguments whose text ID equals textId are kept, in the response's order, which becomes
    // the substitution order.
    return CollectionUtils.select(iegResponse.getArguments(),
        new Predicate<Argument>() {
          @Override
          public boolean evaluate(final Argument argument) {
            return argument.getTextID().equals(textId);
          }
        });
  }
  
  /**
   * Set the builder property of iegResponse.
   *
   * @param iegResponse
   * @return
   */
  @Override
  public T iegResponse(IEGResponse iegResponse) {
    this.iegResponse = iegResponse;
    return (T) this;
  }
  
  /**
   * Set the builder property of locale object.
   *
   * @param locale
   * @return
   */
  @Override
  public T locale(String locale) {
    this.locale = locale;
    return (T) this;
  }
  
  /**
   * Get the formatted answer value in the ISO format
   * 
   * @param iegAnswer
   * @param jsonDataType
   * @return the answer value formatted in ISO format.
   * @throws AppException
   */
  protected String getAnswerFormattedValue(IEGAnswer iegAnswer,
      JSONDataType jsonDataType) throws AppException {
    return getAnswerFormattedValue(iegAnswer.getQuestionID(),
        iegAnswer.getValue(), jsonDataType);
  }
  
  /**
   * Get the formatted answer value in the ISO format
   * 
   * @param questionID
   * @param value
   * @param jsonDataType
   * @return the answer value formatted in ISO format.
   * @throws AppException
   */
  protected String getAnswerFormattedValue(String questionID, String value,
      JSONDataType jsonDataType) throws AppException {
    String formattedDateValue = value;
    try {
      // Only an 8-character value with the date format is converted, from yyyyMMdd to yyyy-MM-dd;
      // any other length passes through unchanged. Parsing is lenient by default, so out-of-range
      // fields roll over rather than fail.
      if ("date".equals(jsonDataType.getFormat())
          && formattedDateValue.length() == 8) {
        formattedDateValue = isoDateFormatter
            .format(iegDateFormatter.parse(formattedDateValue));

      }
    } catch (Exception e) {
      // Any failure, including a null value with the date format, is reported as an incorrect
      // value for the question.
      AppException appException =
          new AppException(RESTAPIIEGERRORMESSAGES.ERR_QUESTION_INCORRECT_VALUE);
      appException.arg(questionID);
      throw appException;
    }
    return formattedDateValue;
  }
  
  /**
   * Returns the value format for question representation in the context of 
   * data field input.
   * @param dataType
   * @throws AppException
   */
  protected String getQuestionSummaryFormat(String dataType)
      throws AppException {
    
    if (!StringUtil.isNullOrEmpty(dataType)) {
      Domain domain = ServerDomains.getDomain(dataType);
      String rootDomainName = domain.getRootDomain().getName();
      String baseDomainName = ServerDomains.getBaseDomain(domain).getName();
      
      // Checks run in order: money comes before the other numerics. The obscured base domain is
      // checked only after every root-domain check, so a numeric or date root wins over it.
      if (rootDomainName.equals("SVR_MONEY")) {
        return "currency";
      }
      if (rootDomainName.equals("SVR_DOUBLE") || 
          rootDomainName.equals("SVR_FLOAT") ) {
        return "number";
      }
      if (rootDomainName.equals("SVR_INT8") || 
          rootDomainName.equals("SVR_INT16") || 
          rootDomainName.equals("SVR_INT32") || 
          rootDomainName.equals("SVR_INT64") ) {
        return "integer";
      }
      if (rootDomainName.equals("SVR_DATE")) {
        return "date";
      }
      if (baseDomainName.equals("IEG_OBSCURED")) {
        return "password";
      }
     
    }
    // Returns null for an empty data type or an unmatched domain.
    return null;
  }
 
}
