/*
 * Event data passed to onReportEvent and onLocationReport; toString returns its message.
 */
package app.weldalia;

import java.util.Date;

public class ReaderEvent2 {
    public String source;
    public Date timestamp;
    public int type;
    public int antenna;
    public int rssi;
    public String message;

    @Override
    public String toString() {
        return message;
    }
}
