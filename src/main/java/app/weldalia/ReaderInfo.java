/*
 * Per-reader settings. Thresholds and enabled flags are indexed by antenna number 0 to 31,
 * defaulting to -100 and enabled.
 */
package app.weldalia;

import app.config.SdmHandler;

public class ReaderInfo implements Cloneable {
    public String address;
    public ReaderProtocol protocol;
    public LocateMode locateMode;
    public int[] rssiThresholds;
    public boolean[] antennaEnabled;
    public ReaderParams params;

    public ReaderInfo(String address, ReaderProtocol protocol, LocateMode locateMode) {
        this.address = address;
        this.protocol = protocol;
        this.locateMode = locateMode;
        this.rssiThresholds = new int[32];
        this.antennaEnabled = new boolean[32];
        for (int i = 0; i < 32; i++) {
            this.rssiThresholds[i] = -100;
            this.antennaEnabled[i] = true;
        }
        this.params = new ReaderParams();
    }

    /**
     * Copies params and both arrays, so changes made through a clone never reach the original. The
     * catch cannot run, because the class implements Cloneable.
     */
    @Override
    public ReaderInfo clone() {
        try {
            ReaderInfo info = (ReaderInfo) super.clone();
            info.params = this.params.clone();
            info.rssiThresholds = this.rssiThresholds.clone();
            info.antennaEnabled = this.antennaEnabled.clone();
            return info;
        } catch (CloneNotSupportedException e) {
            SdmHandler.logger.print("LLRPReader:create:LlrpParams== null!\n");
            return null;
        }
    }

    @Override
    public String toString() {
        return this.address;
    }
}
