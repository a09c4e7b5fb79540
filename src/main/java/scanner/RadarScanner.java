/*
 * Reassembles radar frames from the shared input buffer and decodes three target slots per frame.
 * parsePacketBuffer scans for a 0xAA marker and a length byte, cuts out the payload, keeps the
 * bytes that follow, and hands the payload to updateTargets. updateTargets replaces the targets
 * array and compares each slot with its predecessor to count unchanged repeats. The hex form of
 * each decoded payload is posted through postString, and configuration finishes at once with no
 * commands sent.
 */
package scanner;

public class RadarScanner extends BaseScanner {
    byte[] buffer = new byte[64];

    /**
     * Decoded state of one target slot; x, y, z and speed are raw values, while distance and
     * azimuth are derived from x and y.
     */
    class Target {
        float distance;
        float azimuth;
        int speed;
        boolean valid;
        /**
         * Number of consecutive frames in which this slot kept identical x, y, z and speed.
         */
        int repeatCount;
        int x;
        int y;
        float z;
    }

    /**
     * One entry per target slot; entries are null until the first frame is decoded, after which
     * all three are filled.
     */
    Target[] targets = new Target[3];

    RadarScanner(String macAddress, String name, ScannerListener listener, int id) {
        super(macAddress, name, listener, id);
        this.deviceType = 45;

        AppContext.log.print("RadarScanner object created\n");
    }

    @Override
    public void startConfig() {
        AppContext.log.print("RadarScanner.startConfig\n");
        super.startConfig();
        // No setup commands are sent, so configuration ends as soon as it starts.
        finishConfig();
    }

    /**
     * Each slot occupies 8 bytes starting at offset 2 + 8i, so the last slot's speed ends at byte
     * 25, which is why 26 bytes are required.
     */
    boolean updateTargets(byte[] b) {
        if (b.length < 26)
            return false;

        for (int i = 0; i < 3; i++) {
            int x = readSignedShort(b[2 + i * 8], b[3 + i * 8]);
            int y = readSignedShort(b[4 + i * 8], b[5 + i * 8]);
            int z = readSignedShort(b[6 + i * 8], b[7 + i * 8]);
            // The high byte is not masked, so it sign-extends: bytes 0x10, 0xFF give -240.
            int speed = (b[8 + i * 8] & 0xff) | (b[9 + i * 8] << 8);

            int rx = 0;
            int ry = 0;

            Target t = new Target();
            // All-zero fields mark an empty slot.
            t.valid = !((x == 0) && (y == 0) && (z == 0) && (speed == 0));
            if (t.valid) {
                if (targets[i] != null) {
                    // A slot that repeats the previous frame exactly increments the old count; any
                    // change resets it to 0.
                    if ((x == targets[i].x) && (y == targets[i].y) && (z == targets[i].z) && (speed == targets[i].speed)) {
                        targets[i].repeatCount++;
                    } else {
                        targets[i].repeatCount = 0;
                    }
                    t.repeatCount = targets[i].repeatCount;
                }

                t.x = x;
                t.y = y;
                t.z = z;
                t.speed = speed;

                // After four or more identical repeats the slot stays valid but its distance and
                // azimuth are zeroed. Example: x = 100, y = 100 gives distance about 141.42 and
                // azimuth 45 degrees, measured from the y axis.
                if (t.repeatCount < 4) {
                    rx = (int)t.x;
                    ry = (int)t.y;
                    t.distance = (float)Math.sqrt((float)rx * (float)rx + (float)ry * (float)ry);
                    t.azimuth = (float)(Math.atan2((float)t.x, (float)t.y) * 180 / Math.PI);

                } else {
                    t.distance = 0;
                    t.azimuth = 0;
                }
            } else {
                t.distance = 0;
                t.azimuth = 0;
                t.repeatCount = 0;
            }

            targets[i] = t;
        }

        return true;
    }

    /**
     * Sign-magnitude decode of a little-endian 16-bit value, where a set bit 15 returns the
     * positive magnitude: bytes 0x05, 0x80 give 5 and 0x05, 0x00 give -5.
     */
    int readSignedShort(byte b0, byte b1) {
        int u = (b0 & 0xff) | ((b1 & 0xff) << 8);

        // positive
        if ((u & 0x8000) == 0x8000)
            return u & 0x7fff;

        return -(u & 0x7fff);
    }

    /**
     * Convert a byte array to string holding hex values
     * @param bytes byte array to convert to string
     * @return string holding hex values
     */
    public String toHexString(byte bytes[]) {
        String s = "";

        // Two uppercase hex digits per byte, with negative bytes shown unsigned: {0x0A, -1} gives
        // "0AFF".
        for (int i = 0; i < bytes.length; i++)
            s += String.format("%02X", bytes[i]);

        return s;
    }

    /**
     * Works on inputBuffer rather than the data argument and returns true on every exit.
     */
    @Override
    protected boolean parsePacketBuffer(ByteBuffer2 data) {
        AppContext.log.print("RadarScanner.parsePacket\n");

        int index = 0;
        while (true) {
            // search index of 0xAA
            index = inputBuffer.indexOf(index, (byte) 0xAA);
            AppContext.log.printf("AA found at %d\n", index);
            AppContext.log.printf("buffer length: %d\n", inputBuffer.size());
            // Three bytes from the marker must be buffered to read the length byte at index + 2;
            // otherwise it waits for more data.
            if (index < 0 || inputBuffer.size() <= index + 2) {
                AppContext.log.print("packet length is small\n");
                return true;
            }
            AppContext.log.printf("ff position byte: %d\n", (byte) inputBuffer.byteAt(index + 1));

            // The 0xFF search starts at the marker itself, not at index + 1, so a 0xFF anywhere
            // from there on satisfies it.
            int ff_index = inputBuffer.indexOf(index, (byte)0xff);
            if (ff_index >= 0) {
                AppContext.log.print("AAFF found\n");

                // The length counts the bytes after the length byte, of which the last two are not
                // copied into the payload. Example: length 28 needs index + 31 bytes buffered and
                // yields a 26-byte payload, exactly the minimum updateTargets accepts.
                int packetLength = inputBuffer.byteAt(index + 2);
                AppContext.log.printf("radar packet length: %d\n", packetLength);
                if (packetLength < 2) {
                    AppContext.log.print("radar packet length is invalid\n");
                    index += 1;
                } else if (inputBuffer.size() >= index + packetLength + 3) {
                    byte[] packets = new byte[packetLength - 2];
                    System.arraycopy(inputBuffer.toByteArray(), index + 3, packets, 0, packetLength - 2);
                    // Bytes before the marker are dropped with the packet; only the bytes after it
                    // are written back to the start of inputBuffer, and scanning restarts at 0.
                    int rest_buffer_size = inputBuffer.size() - (index + packetLength + 3);
                    if (rest_buffer_size > 0) {
                        byte[] rest_buffer = new byte[rest_buffer_size];
                        System.arraycopy(inputBuffer.toByteArray(), index + packetLength + 3, rest_buffer, 0, rest_buffer_size);

                        inputBuffer.reset();
                        inputBuffer.write(rest_buffer, 0, rest_buffer_size);
                        index = 0;
                        AppContext.log.printf("saved rest buffer length: %d\n", rest_buffer_size);
                    }
                    else {
                        inputBuffer.reset();
                    }

                    AppContext.log.print("radar packet: ");
                    AppContext.log.printBytes(packets);
                    String p_str = toHexString(packets);
                    AppContext.log.printf("radar packet string: %s\n", p_str);

                    // Only payloads of 26 bytes or more update the targets and get posted.
                    if (updateTargets(packets)) {
                        AppContext.log.print("target detected \n");
                        for (int i = 0; i < 3; i++) {
                            AppContext.log.printf("raw x: %d\n", targets[i].x);
                            AppContext.log.printf("raw y: %d\n", targets[i].y);

                            if (targets[i].valid) {
                                AppContext.log.printf("Distance to target%d: %.02f\n", i, targets[i].distance);
                                AppContext.log.printf("Azimuth of target%d: %.02f\u00B0\n", i, targets[i].azimuth);
                            }
                        }

                        // Posts the hex string of the raw payload, not the decoded targets.
                        postString(p_str);
                    }
                } else {
                    // Leaves the buffer untouched until the rest of the packet arrives.
                    AppContext.log.print("buffer is not full\n");
                    return true;
                }
            } else {
                AppContext.log.print("FF not found\n");
                index += 1;
            }
            if(index < 0)
                break;
        }

        return true;
    }
}
