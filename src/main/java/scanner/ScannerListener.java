/*
 * Callback that receives each scanner's numbered messages and notifications, keyed by device name.
 */
package scanner;

public interface ScannerListener {
    void onMessage(String device, int message, int param, int param1, Object data);
    void onNotify(String device, String title, String data);
}
