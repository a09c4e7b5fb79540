package app.config;

import logging.Logger;
import logging.LoggerFactory;

/**
 * App-wide holder: {@link #logger} is the device manager's one shared logger (LoggerFactory.getLogger()).
 */
public final class AppCore {
    public static final Logger logger = LoggerFactory.getLogger();

    private AppCore() {
    }
}
