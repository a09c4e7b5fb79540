/*
 * Holds one reader's settings (a private ReaderInfo copy) and the handler that receives its
 * messages. run starts the session for the reader's protocol, and stop ends it. LlrpManager's
 * ConnectTask calls run on a background thread and calls stop when it ends.
 */
package app.weldalia;

import android.os.Handler;

import app.config.SdmHandler;

public class ReaderConnection {
    ReaderInfo info;
    LlrpTask llrpTask;
    public Handler handler;

    public ReaderConnection(Handler handler, ReaderInfo readerInfo) {
        // The reader keeps its own copy: its arrays are indexed by antenna number (1 to 31), the
        // device's settings from 0 (manager.LlrpManager.setThresholds copies them over on connect).
        this.info = readerInfo.clone();
        this.handler = handler;
        SdmHandler.logger.printf("LLRPhelper:Constructor: addr:%s  Type:%s\n", this.info.address, this.info.protocol.name());
    }

    public int setAntennaEnabled(int ant, boolean enable) {
        SdmHandler.logger.printf("LLRPhelper:enableAntenna: antenna:%d enable:%B\n", ant, enable);
        // Only antennas 1 to 31 can be set and return 0; index 0 keeps its default. Anything else
        // returns 3 and changes nothing.
        if (ant > 0 && ant < 32) {
            info.antennaEnabled[ant] = enable;
            return 0;
        }
        return 3;
    }

    public int setParams(ReaderParams params) {
        this.info.params = params.clone();
        return 0;
    }

    public int run() {
        int status;
        if (this.info.protocol == ReaderProtocol.LLRP) {
            // Each run builds a fresh LlrpTask. The handler is registered with
            // HANDLEMESSAGE_REPORT before pollStatus, so the connection states posted during it
            // reach LlrpManager.
            llrpTask = new LlrpTask(this.info.address);
            status = -1;
            llrpTask.addHandler(this.handler, LlrpManager.HANDLEMESSAGE_REPORT);
            try {
                status = llrpTask.pollStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // -1 when pollStatus throws, otherwise its 0 or 2.
            return status;
        }
        // Other protocols return 0 without connecting, so ConnectTask just waits until it is
        // cancelled.
        return runNonLlrp(this.info.address, this.info.params);
    }

    public void stop() {
        if (this.info.protocol == ReaderProtocol.LLRP) {
            if (llrpTask != null) {
                llrpTask.stop();
                // The handler is detached after the session closes, so this task posts nothing
                // more to it.
                llrpTask.removeHandler(this.handler);
            }
        } else {
            stopOther();
        }
    }

    void stopOther() {
    }

    private int runNonLlrp(String address, ReaderParams params) {
        if (params == null) {
            params = new ReaderParams();
        }

        return 0;
    }

    public int setRssiThreshold(int ant, int thresholdRssi) {
        SdmHandler.logger.printf("LLRPhelper:ThresholdRSSI: numAnt:%d ValueRSSI:%d\n", ant, thresholdRssi);
        if (ant > 0 && ant < 32) {
            this.info.rssiThresholds[ant] = thresholdRssi;
            return 0;
        }
        return 3;
    }

    @Override
    public String toString() {
        if (this.info != null) {
            return this.info.address;
        }
        return "";
    }
}
