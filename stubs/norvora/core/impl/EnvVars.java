// Stand-in for the absent norvora platform: names of the environment settings.
package norvora.core.impl;

/**
 * Names of settings read through norvora.util.resources.Configuration.
 */
public final class EnvVars {

  /** When true, submitted answers need not match the questions of the current page. */
  public static final String ENV_IEG2_ANSWERS_MUST_MATCH_CURRENT_PAGE_QUESTIONS_DISABLED =
    "norvora.ieg2.answers.must.match.current.page.questions.disabled";

  /**
   * Not instantiated.
   */
  private EnvVars() {
  }
}
