package com.garrobex.genuine.utils;

/**
 * MD5 (RFC 1321) whose four chaining words start from the caller's key instead of the standard
 * constants. Input and output bytes are carried in shorts holding 0..255.
 */
public class MD5 {
    private static final int[] S = {
            7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
            5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
            4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
            6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21};
    private static final int[] T = new int[64];

    static {
        for (int i = 0; i < 64; i++) {
            T[i] = (int) (long) (Math.abs(Math.sin(i + 1)) * 4294967296.0);
        }
    }

    private final int[] state = new int[4];
    private final byte[] block = new byte[64];
    private int blockLen;
    private long count;

    public MD5(int[] key) {
        reset(key);
    }

    /**
     * Starts a new hash from the given four key words.
     */
    public void reset(int[] key) {
        System.arraycopy(key, 0, state, 0, 4);
        blockLen = 0;
        count = 0;
    }

    /**
     * Adds the low byte of each of the first len values.
     */
    public void update(short[] data, int len) {
        for (int i = 0; i < len; i++) {
            add((byte) data[i]);
        }
    }

    /**
     * Pads, finishes the hash and returns its 16 bytes as values 0..255.
     */
    public short[] digest() {
        long bits = count * 8;
        add((byte) 0x80);
        while (blockLen != 56) {
            add((byte) 0);
        }
        for (int i = 0; i < 8; i++) {
            add((byte) (bits >>> (8 * i)));
        }
        short[] out = new short[16];
        for (int i = 0; i < 16; i++) {
            out[i] = (short) ((state[i / 4] >>> (8 * (i % 4))) & 0xFF);
        }
        return out;
    }

    private void add(byte b) {
        block[blockLen++] = b;
        count++;
        if (blockLen == 64) {
            transform();
            blockLen = 0;
        }
    }

    private void transform() {
        int[] x = new int[16];
        for (int i = 0; i < 16; i++) {
            x[i] = (block[4 * i] & 0xFF) | ((block[4 * i + 1] & 0xFF) << 8)
                    | ((block[4 * i + 2] & 0xFF) << 16) | ((block[4 * i + 3] & 0xFF) << 24);
        }
        int a = state[0], b = state[1], c = state[2], d = state[3];
        for (int i = 0; i < 64; i++) {
            int f, g;
            if (i < 16) {
                f = (b & c) | (~b & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | (~d & c);
                g = (5 * i + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | ~d);
                g = (7 * i) % 16;
            }
            int tmp = d;
            d = c;
            c = b;
            b = b + Integer.rotateLeft(a + f + T[i] + x[g], S[i]);
            a = tmp;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
    }
}
