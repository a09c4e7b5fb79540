/*
 * Callbacks through which LlrpManager passes on reader states, report events, location reports and
 * filtered RSSI readings.
 */
package app.weldalia;

import java.util.ArrayList;

public interface LlrpListener {

    void onReaderEvent(String readerName, int connectState, String info);

    void onReportEvent(ReaderEvent2 readerEvent);

    void onLocationReport(ReaderEvent2 report);

    void onConnectionState(String readerName, int connectState, String error);

    void onRssiReports(ArrayList<RssiReading> reports);
}
