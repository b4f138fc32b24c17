// Stand-in for the absent norvora platform: the evaluation context of the rules engine.
package norvora.util.rules;

/**
 * The context passed to every adaptor evaluation; the engine extends it (IEG2Context).
 */
public class RulesParameters {
}
