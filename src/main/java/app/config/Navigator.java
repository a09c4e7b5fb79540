package app.config;

/**
 * Takes scan data away from the normal posting path while the app collects scans ("collect_scan_data_sdm");
 * returns true when it consumed the data.
 */
public interface Navigator {
    boolean handleScanData(String address, int dataType, int errCode, int result, int source, Object data);
}
