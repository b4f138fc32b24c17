/*
 * Resolves expression identifiers by first checking a caller-supplied map of item values and
 * falling back to the inherited IEGResolver lookup when the key is absent. Both resolve and
 * isResolvable go through resolveIdentifier. isResolvable turns an AppException into false, while
 * resolve lets it propagate to the caller.
 */
package norvora.ieg.impl;

import norvora.util.exception.AppException;
import norvora.util.rules.FixedNumericFormatConversion;
import norvora.util.rules.ItemBase;
import norvora.util.type.AccessLevel;
import norvora.util.type.AccessLevelType;
import norvora.util.type.Date;

import java.util.Locale;
import java.util.Map;

/**
 * This class contains methods for resolving the IEG items for the expression
 * engine.
 */
@AccessLevel(AccessLevelType.RESTRICTED)
public class IEGExpressionResolver extends IEGResolver {

  private static final String kExpressionResolver =
    "IEG_EXPRESSION_RESOLVER";

  private Map<String, Object> identifiers;

  private Locale locale;

  public IEGExpressionResolver(Map<String, Object> expressionItems,
    Locale locale) {
    super();

    // The map is kept by reference, not copied, so entries the caller adds or removes later change
    // what resolves.
    identifiers = expressionItems;
    this.locale = locale;
  }

  @Override
  public String getName() {
    return kExpressionResolver;
  }

  @Override
  public boolean isResolvable(String identifier) {
    try {
      // A null result also counts as unresolvable, whether it came from the map or from the
      // inherited lookup.
      return this.resolveIdentifier(identifier) != null;
    } catch (AppException e) {
      // Ignore identifiers that we might not be able to resolve
    }

    return false;
  }

  @Override
  public Object resolve(String identifier) throws AppException {

    return resolveIdentifier(identifier);

  }

  /**
   * Gets the identifier, any application scripts currently being run should
   * have their input fields added to the identifiers map, any other identifier
   * will be resolved using super.resolve
   *
   * @return The identifier value
   */
  protected Object resolveIdentifier(String identifier)
    throws AppException {

    // containsKey is used rather than a null check, so a key mapped to null returns null here and
    // never reaches super.resolve.
    if (identifiers.containsKey(identifier)) {
      return identifiers.get(identifier);
    } else {
      // Any AppException from the inherited lookup passes straight through to resolve's caller.
      return super.resolve(identifier);
    }
  }

  private Object getTypedValue(ItemBase dataItem) {

    String value = null;
    try {
      value = dataItem.getStringValueNoLoad();
    } catch (NullPointerException ne) {
      value = null;
    }

    if (value == null) {
      return null;
    } else {
      String type = dataItem.getType();
      if (type.endsWith(IEGConstants.kUnderscore + IEGConstants.kBoolean)) {
        return Boolean.parseBoolean(value);
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kInt8)) {
        return Byte.parseByte(String.valueOf(value));
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kInt16)) {
        return Short.parseShort(String.valueOf(value));
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kInt32)) {
        return Integer.parseInt(String.valueOf(value));
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kInt64)) {
        return Long.parseLong(String.valueOf(value));
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kFloat)) {
        return FixedNumericFormatConversion.convertToFloat(value, locale);
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kDouble)) {
        return FixedNumericFormatConversion.convertToDouble(value, locale);
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kMoney)) {
        return FixedNumericFormatConversion.convertToDouble(value, locale);
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kString)) {
        return String.valueOf(value);
      } else if (type
        .endsWith(IEGConstants.kUnderscore + IEGConstants.kDateUpper)) {
        return Date.getDate(value);
      } else {
        return String.valueOf(value);
      }
    }
  }
}
