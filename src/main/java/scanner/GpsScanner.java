/*
 * Frames GPS sentences that start with '$' and end with LF, turns each one into a GpsParser result
 * and sends it to the listener as message 168. The standard split runs first and then the sentence
 * is parsed. The pass always returns false and clears both buffers, so text after the stop byte is
 * dropped and GPS sentences never advance the genuine count.
 */
package scanner;

import app.nfc.GpsParser;

public class GpsScanner extends BaseScanner {
    GpsScanner (String name, String address, ScannerListener listener, int id) {
        super(name, address, listener, id);
        deviceType = 30;
        // With LF as the stop byte, parseStandardPacket trims a trailing CR from each sentence.
        startByte = 0x24;
        stopByte = 0x0a;
    }

    @Override
    public void startConfig() {
        AppContext.log.log("BlueSnapGPSScanner.startConfig\n");
        // The nonzero type makes super enter mode 3. finishConfig then sends 156 at once and
        // returns to mode 0.
        super.startConfig();
        finishConfig();
    }

    /**
     * Sends 168 only when GpsParser returns non-null. Every path empties the input and output
     * buffers and returns false.
     */
    boolean parseGpsResult (String gpsString) {
        int len = gpsString.length();
        if (gpsString.length() > 0) {
            if (!licensed) {
                AppContext.log.logf("BlueSnapGPSScanner.parseResultGPS. L=%d:\n%s\n", len, "Unlicensed SDM."); // to log file
            } else {
                AppContext.log.logf("BlueSnapGPSScanner.parseResultGPS. L=%d:\n%s\n", len, gpsString); // to log file
                AppContext.log.logHex(null);
            }

            GpsParser gps = new GpsParser();
            if (gps.parse(gpsString) != null) {
                String gpsStr = gps.result.toString();
                if (!licensed) {
                    AppContext.log.logf("BlueSnapGPSScanner.parseResultGPS. Result [Quality: %d]:\n%s\n",
                        gps.result.quality, "Unlicensed SDM.");
                } else {
                    AppContext.log.logf("BlueSnapGPSScanner.parseResultGPS. Result [Quality: %d]:\n%s\n",
                            gps.result.quality, gpsStr);
                }
                sendMessageDefault(168, 0, gps.result);
            } else {
                AppContext.log.log("BlueSnapGPSScanner.parseResultGPS. unknown format\n");
            }
            outputBuffer.reset();
            inputBuffer.reset();
            return false;
        }
        AppContext.log.logf("BlueSnapGPSScanner.parseResultGPS. L=%d  return\n", len); // to log file
        outputBuffer.reset();
        inputBuffer.reset();
        return false;
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 inputDataBuffer) {
        AppContext.log.log("BlueSnapGPSScanner.parsePacket\n"); // to log file
        boolean res = false;

        if (inputDataBuffer != null) {
            // A copy taken before splitting, because parseStandardPacket may replace or clear the
            // input.
            ByteBuffer2 tmpBuffer = new ByteBuffer2(inputDataBuffer.size());
            tmpBuffer.write(inputDataBuffer.toByteArray(), 0, inputDataBuffer.size());
            if (super.parseStandardPacket(inputDataBuffer)) {
                if (tmpBuffer.size() > 1) {
                    // The standard split strips the start flag, so '$' is put back before the
                    // sentence is parsed.
                    res = parseGpsResult("$" + result);
                }
            }
        }
        return res;
    }
}
