// Stand-in for the absent norvora platform: the trace loggers of norvora.util.resources.
package norvora.util.resources;

/**
 * The platform's loggers, over java.util.logging: plain messages on the console, as the platform's log shows them.
 */
public final class Trace {

  /** The rules logger (script validation and export messages). */
  public static final Logger kRulesLogger = new Logger("norvora.rules");

  /** The top-level logger. */
  public static final Logger kTopLevelLogger = new Logger("norvora");

  /**
   * Not instantiated.
   */
  private Trace() {
  }

  /**
   * A logger with three levels.
   */
  public static final class Logger {

    /** The java.util.logging logger. */
    private final java.util.logging.Logger logger;

    /**
     * Creates a logger.
     *
     * @param name the java.util.logging logger name
     */
    Logger(final String name) {
      this.logger = java.util.logging.Logger.getLogger(name);
      final java.util.logging.Handler console = new java.util.logging.ConsoleHandler();
      console.setFormatter(new java.util.logging.Formatter() {
        @Override
        public String format(final java.util.logging.LogRecord record) {
          return formatMessage(record) + System.lineSeparator();
        }
      });
      logger.addHandler(console);
      logger.setUseParentHandlers(false);
    }

    /**
     * Logs an information message.
     *
     * @param message the message
     */
    public void info(final String message) {
      logger.info(message);
    }

    /**
     * Logs a warning.
     *
     * @param message the message
     */
    public void warn(final String message) {
      logger.warning(message);
    }

    /**
     * Logs an error.
     *
     * @param message the message
     */
    public void error(final String message) {
      logger.severe(message);
    }
  }
}
