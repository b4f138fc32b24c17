// Stand-in for the absent norvora platform: the base of custom rules functions.
package norvora.util.rules.functor;

import java.util.ArrayList;
import java.util.List;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

/**
 * A function whose value is computed from its parameter adaptors. A call name(args) in an expression
 * instantiates norvora.rules.functions.CustomFunction&lt;name&gt;; each parameter is the argument's value
 * adaptor, or null when the argument's value is null.
 */
public abstract class CustomFunctor extends Adaptor {

  /** The argument value adaptors. */
  private List<Adaptor> parameters = new ArrayList<>();

  /**
   * Returns the argument value adaptors.
   *
   * @return the parameters (an element is null for a null argument)
   */
  public List<Adaptor> getParameters() {
    return parameters;
  }

  /**
   * Sets the argument value adaptors (the evaluator does this before each call).
   *
   * @param parameters the parameters
   */
  public void setParameters(final List<Adaptor> parameters) {
    this.parameters = parameters;
  }

  /**
   * Computes the function's value.
   *
   * @param rulesParameters the evaluation context
   * @return the value adaptor
   * @throws AppException if the evaluation fails
   * @throws InformationalException if the evaluation reports informationals
   */
  @Override
  public abstract Adaptor getAdaptorValue(RulesParameters rulesParameters)
    throws AppException, InformationalException;
}
