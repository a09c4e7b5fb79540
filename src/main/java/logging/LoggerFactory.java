package logging;

/**
 * Holds the one shared logger of the device manager. SdmHandler.logger, AppCore.logger, AppContext.log and
 * ScannerLog.log are this instance.
 */
public final class LoggerFactory {
    private static final Logger logger = new Logger();

    private LoggerFactory() {
    }

    public static Logger getLogger() {
        return logger;
    }
}
