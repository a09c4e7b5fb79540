package scanner;

import logging.Logger;
import logging.LoggerFactory;

/**
 * The UHF drivers' name for the device manager's one shared logger (LoggerFactory.getLogger()).
 */
public final class ScannerLog {
    public static final Logger log = LoggerFactory.getLogger();

    private ScannerLog() {
    }
}
