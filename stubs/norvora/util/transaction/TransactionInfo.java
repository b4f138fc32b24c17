// Stand-in for the absent norvora platform: the per-thread transaction context.
package norvora.util.transaction;

import norvora.util.exception.InformationalManager;
import norvora.util.resources.Configuration;

/**
 * The program locale and the informational manager of the current thread.
 */
public final class TransactionInfo {

  /** One informational manager per thread. */
  private static final ThreadLocal<InformationalManager> stManager =
    ThreadLocal.withInitial(InformationalManager::new);

  /**
   * Not instantiated.
   */
  private TransactionInfo() {
  }

  /**
   * Returns the program locale: setting norvora.program.locale, default "en".
   *
   * @return the locale, e.g. "en" or "en_US"
   */
  public static String getProgramLocale() {
    final String locale = Configuration.getProperty("norvora.program.locale");
    return locale == null || locale.isEmpty() ? "en" : locale;
  }

  /**
   * Returns the informational manager of the current thread.
   *
   * @return the manager
   */
  public static InformationalManager getInformationalManager() {
    return stManager.get();
  }
}
