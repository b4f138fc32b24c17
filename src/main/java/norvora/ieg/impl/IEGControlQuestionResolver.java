package norvora.ieg.impl;

import norvora.expression.impl.Resolver;
import norvora.util.exception.AppException;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

import java.util.Map;

/**
 * Resolver for expression of control question. For multiple control questions,
 * the item dotted path will be passed including the loop index, so we will find
 * the most middle one of the questions with whole dotted path. “
 * agegroup[0]:q1[1]:q2[1] ” will be matched dotted path “ agegroup[0]:q1[1]:q2
 * ” The second-most middle one of the questions will be “ agegroup[0]:q1 ” The
 * most high one of the questions will be “ agegroup[0] ”
 * 
 * If the loop index in dotted path will be changed per executed record, So the
 * selected item will be following this.
 *
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGControlQuestionResolver implements Resolver {

  private static final String kControlQuestionResolver =
    "CONTROL_QUESTION_RESOLVER";

  private Map<String, ControlQuestionValue> controlQuestions;

  /**
   * This is a string of bracketed loop indices that gets appended to the identifier, such as
   * "[0][1]".
   */
  private String loopIndices;

  public IEGControlQuestionResolver(
    Map<String, ControlQuestionValue> controlQuestions, String loopIndices) {
    this.controlQuestions = controlQuestions;
    this.loopIndices = loopIndices;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return kControlQuestionResolver;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isResolvable(String identifier) {
    return resolveIdentifier(identifier) != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object resolve(String identifier) {

    return resolveIdentifier(identifier);

  }

  /**
   * Gets the typed value of the matching control question.
   * 
   * @return The control question value, or null if none matches.
   */
  protected Object resolveIdentifier(String identifier) {

    ControlQuestionValue cqv = null;

    // loopIndices must be non-null. It must also be empty or start each part with "[": a non-empty
    // value with no "[" makes substring throw. For example, "q" with "[0][1]" tries "q[0][1]",
    // then "q[0]", then plain "q".
    String currentIndices = loopIndices;
    // try to find which question choice is matched in the list based on control
    // question's full dotted path
    while (!currentIndices.equals(IEGConstants.kEmpty)) {
      if (controlQuestions.containsKey(identifier + currentIndices)) {
        cqv = controlQuestions.get(identifier + currentIndices);
        break;
      }
      currentIndices = currentIndices.substring(0,
        currentIndices.lastIndexOf(IEGConstants.kOpenSquareBracket));
    }

    // try to find which question choice is matched in the list based on control
    // question identifier
    if (cqv == null && controlQuestions.containsKey(identifier)) {
      cqv = controlQuestions.get(identifier);
    }

    return getTypedValue(cqv);
  }

  private Object getTypedValue(ControlQuestionValue cqv) {

    String rootDomain;

    if (cqv != null) {
      String value = cqv.getValue();
      String type = cqv.getType();
      try {
        // An unknown domain falls back to the type name itself, so an SVR_ name given directly
        // still converts.
        rootDomain = ServerDomains.getDomain(type).getRootDomain().getName();
      } catch (AppException e) {
        rootDomain = type;
      }
      // Parse failures are not caught. For example, "abc" under SVR_INT32 throws
      // NumberFormatException out of both resolve and isResolvable. Boolean parsing never throws,
      // and anything other than "true" (ignoring case) gives false.
      if (rootDomain.equals(IEGConstants.kBaseBooleanType)) {
        return Boolean.parseBoolean(value);
      } else if (rootDomain.equals(IEGConstants.kBaseInt8Type)) {
        return Byte.parseByte(value);
      } else if (rootDomain.equals(IEGConstants.kBaseInt16Type)) {
        return Short.parseShort(value);
      } else if (rootDomain.equals(IEGConstants.kBaseInt32Type)) {
        return Integer.parseInt(value);
      } else if (rootDomain.equals(IEGConstants.kBaseInt64Type)) {
        return Long.parseLong(value);
      } else if (rootDomain.equals(IEGConstants.kBaseFloatType)) {
        return Float.parseFloat(value);
      } else if (rootDomain.equals(IEGConstants.kBaseDoubleType)
        || rootDomain.equals(IEGConstants.kBaseMoneyType)) {
        return Double.parseDouble(value);
      } else if (rootDomain.equals(IEGConstants.kBaseStringType)) {
        return String.valueOf(value);
      } else if (rootDomain.equals(IEGConstants.kBaseDateType)) {
        // The value must be in ISO 8601 form.
        return Date.fromISO8601(value);
      } else {
        // Unrecognised domains give the raw value as a string.
        return String.valueOf(value);
      }
    }

    return null;
  }
}
