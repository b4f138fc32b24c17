// Stand-in for the absent norvora platform: a deprecated custom function (named in the deprecation data).
package norvora.rules.functions;

import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.CustomFunctor;

/**
 * isOldFunction(x): true when x is not null. Deprecated in favour of isNotNull.
 */
@Deprecated
public class CustomFunctionisOldFunction extends CustomFunctor {

  /**
   * Returns whether the first parameter has a value.
   *
   * @param rulesParameters the rules context (unused)
   * @return a boolean adaptor
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters rulesParameters) {
    return AdaptorFactory.getBooleanAdaptor(getParameters().get(0) != null);
  }
}
