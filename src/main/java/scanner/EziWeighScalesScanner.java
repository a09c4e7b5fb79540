/*
 * Drives a set of weighing scales. Commands are fixed byte strings sent raw, and every incoming
 * buffer, whether it arrives as a response or unprompted, goes through parseWeightPacket. That
 * method expects a 36-character UUID text prefix naming the payload's source. It decodes a weight
 * for only one of the two UUIDs it checks and leaves the formatted text in outputBuffer.
 * Configuration finishes as soon as it starts, since no setup exchange is sent.
 */
package scanner;

public class EziWeighScalesScanner extends BaseScanner {

    EziWeighScalesScanner(
            String    deviceName,
            String    deviceAddress,
            ScannerListener listener,
            int       firmWareVersion) {

        super(deviceName, deviceAddress, listener, firmWareVersion);
        deviceType      = 39;
        startByte       = 0;
        stopByte        = startByte;
        log.print("EziWeighScalesScanner object created\n");
    }

    /**
     * Indexed by the number passed to sendCommand; index 0 is empty and getWeight uses index 6.
     * sendCommand passes these bytes on with no added checksum.
     */
    private static final byte commands[][] = new byte[][] {
            new byte[]{},
            new byte[]{ 0x7B, 0x5A, 0x41, 0x31, 0x7D },
            new byte[]{ 0x7B, 0x56, 0x41, 0x7D },
            new byte[]{ 0x7B, 0x56, 0x53, 0x7D },
            new byte[]{ 0x7B, 0x42, 0x56, 0x7D },
            new byte[]{ 0x7B, 0x5A, 0x5A, 0x7D },
            new byte[]{ 0x7B, 0x52, 0x57, 0x7D }
    };

    private static boolean isBitSet(byte value, int bit) {
        return (value & (1 << bit)) != 0;
    }

    @Override
    public void startConfig() {
        log.print("EziWeighScalesScanner.startConfig\n");
        super.startConfig();
        finishConfig();
    }

    /**
     * Little-endian, so bytes {0x10, 0x27, 0x00, 0x00} give 10000. A set top bit in bytes[3] makes
     * the result negative.
     */
    int bytesToWeight(byte bytes[]) {
        int res;
        res = (bytes[3] & 0xFF) << 24;
        res |= (bytes[2] & 0xFF) << 16;
        res |= (bytes[1] & 0xFF) << 8;
        res |= (bytes[0] & 0xFF);
        return res;
    }

    public void getWeight() {
        log.print("EziWeighScalesScanner.getWeight\n");
        sendCommand(6);
    }

    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 buffer) {
        log.print("EziWeighScalesScanner.parsePacket\n");
        return parseWeightPacket(buffer);
    }

    String parseWeightScale(byte[] data) {
        byte[] weightBytes;
        String result = "";

        StringBuilder sb = new StringBuilder(data.length);
        for (byte byteChar : data) {
            sb.append(String.format("%02X ", (byte)(byteChar & 0xff)));
        }
        if(!licensed) {
            log.printf("parseWeightScale:\n[L:%d] %s\n", sb.length(), "Unlicensed SDM.");
        } else {
            log.printf("parseWeightScale:\n[L:%d] %s\n", sb.length(), sb.toString());
        }

        // Needs at least 15 payload bytes. Bit 0 of byte 0 selects pounds, bytes 1 to 4 hold the
        // raw weight, and a nonzero byte 10 marks the reading unstable. The step is 0.1 lb or 0.05
        // kg, so a raw 1000 gives "50.00 kg", or "100.00 lb" in pounds. Shorter input gives an
        // empty string.
        if(data.length >= 15) {
            boolean imperial = isBitSet(data[0], 0);
            String units = (imperial) ? "lb" : "kg";
            String unstableSymbol = (data[10] != 0) ? " (unstable)" : "";   // data[10]
            weightBytes = new byte[4];
            System.arraycopy(data, 1, weightBytes, 0, weightBytes.length);
            double weight = bytesToWeight(weightBytes) * ((imperial) ? 0.1 : 0.05);
            result = String.format("%.2f %s%s", weight, units, unstableSymbol);
        }
        return result;
    }

    boolean parseWeightPacket(ByteBuffer2 buffer) {
        byte[] packet;
        byte[] remaining;
        String result = "";
        String referenceUuidStr = "";
        int    dataLength       = 36;

        packet = buffer.toByteArray();
        // The first 36 bytes are read as the UUID text and the rest as payload. A buffer of 36
        // bytes or fewer has no payload, so both buffers are cleared and false is returned.
        if (buffer.size() > dataLength) {
            referenceUuidStr = new String(buffer.toByteArray()).substring(0,36);
            remaining = new byte[packet.length - dataLength];
            System.arraycopy(packet, dataLength, remaining, 0, remaining.length);
            log.printf("EziWeighScalesScanner.parseWeithScale. L=%d UUID=%s data[%d]:\n", packet.length, referenceUuidStr, remaining.length);
            if(licensed) {
                log.dump(remaining);
            }
            if(referenceUuidStr.equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
                // A payload shorter than 15 bytes from this UUID returns false with both buffers
                // left as they are. Any other UUID leaves the result empty but still returns true.
                if (remaining.length < 15) {
                    return false;
                }
                result = parseWeightScale(remaining);
            } else if(referenceUuidStr.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
            }
            if(!licensed) {
                log.printf("EziWeighScalesScanner.parseWeithScale. Result:\n%s\n", "Unlicensed SDM.");
            } else {
                log.printf("EziWeighScalesScanner.parseWeithScale. Result:\n%s\n", result);
            }
            // Both buffers are cleared before the result is written, so outputBuffer holds only
            // this reading's text.
            outputBuffer.reset();
            inputBuffer.reset();
            outputBuffer.write(result.getBytes(), 0, result.length());
            return true;
        } else {
            log.printf("EziWeighScalesScanner.parseWeithScale. L=%d  return\n", packet.length);
            outputBuffer.reset();
            inputBuffer.reset();
            return false;
        }
    }

    @Override
    protected boolean handleResponse(ByteBuffer2 buffer) {
        log.print("EziWeighScalesScanner.processCommandResponse\n");
        return parseWeightPacket(buffer);
    }

    @Override
    protected void sendCommand(int command) {
        log.printf("EziWeighScalesScanner.sendCommand[%d]\n", command);
        log.dumpBytes(commands[command]);
        onRawData(commands[command]);
    }

}
