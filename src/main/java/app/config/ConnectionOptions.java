/*
 * Holds six public, freely mutable connection settings; the constructor turns reconnect and notify
 * on, secure, debug and strict off, and leaves the device name empty.
 */
package app.config;

public class ConnectionOptions {
    public boolean autoReconnect;
    public boolean secureMode;
    public boolean notifyEnabled;
    public boolean debugMode;
    public String deviceName;
    public boolean strictMode;

    public ConnectionOptions() {
        autoReconnect = true;
        secureMode = false;
        notifyEnabled = true;
        debugMode = false;
        deviceName = "";
        strictMode = false;
    }
}
