// Stand-in for the absent norvora platform: the server's default locale.
package norvora.util.resources;

/**
 * The server's default locale: the setting norvora.program.locale, default "en".
 */
public final class ProgramLocale {

  /**
   * Not instantiated.
   */
  private ProgramLocale() {
  }

  /**
   * Returns the default server locale.
   *
   * @return the locale, e.g. "en"
   */
  public static String getDefaultServerLocale() {
    final String locale = Configuration.getProperty("norvora.program.locale");
    return locale == null || locale.isEmpty() ? "en" : locale;
  }
}
