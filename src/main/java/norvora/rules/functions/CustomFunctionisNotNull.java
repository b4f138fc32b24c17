package norvora.rules.functions;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.CustomFunctor;

/**
 * isNotNull Evaluates an attribute to determine if it has a null value.
 */

public class CustomFunctionisNotNull extends CustomFunctor {


  /**
   * This returns true only when the first parameter adaptor itself is non-null. The value the
   * adaptor wraps is not examined.
   */
  @Override
  public Adaptor getAdaptorValue(final RulesParameters rulesParameters)
    throws AppException, InformationalException {

    // get the first parameter
    final Adaptor parameter = (Adaptor) this.getParameters().get(0);

    boolean ret = false;

    if (parameter != null) {

      ret = true;

    }

    return AdaptorFactory.getBooleanAdaptor(ret);
  }

}
