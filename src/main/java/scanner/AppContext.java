package scanner;

import logging.Logger;
import logging.LoggerFactory;

/**
 * The drivers' name for the device manager's one shared logger (LoggerFactory.getLogger()).
 */
public final class AppContext {
    public static final Logger log = LoggerFactory.getLogger();

    private AppContext() {
    }
}
