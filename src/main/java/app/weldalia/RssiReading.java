package app.weldalia;

/**
 * One tag seen by an LLRP reader: its EPC (hex), TID (hex, "" when not read), the antenna that saw
 * it and the peak RSSI in dBm. Reported to LlrpManager in lists (message arg1 11).
 */
public class RssiReading {
    public String address;
    public String epc;
    public String tid;
    public int antenna;
    public int rssi;

    public RssiReading(String address, String epc, String tid, int antenna, int rssi) {
        this.address = address;
        this.epc = epc;
        this.tid = tid;
        this.antenna = antenna;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return epc;
    }
}
