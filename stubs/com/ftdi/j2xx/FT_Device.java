package com.ftdi.j2xx;

import java.io.ByteArrayOutputStream;

/**
 * STAND-IN for FTDI's D2xx FT_Device (not served): only the members sio/usb/SioUsbDevice calls.
 * The test end ({@link #deviceSends}, {@link #hostWrote}, {@link #getBaudRate}) plays the reader behind the chip.
 */
public class FT_Device {
    private boolean open;
    private boolean inTaskRunning = true;
    private int baudRate;
    private byte latency;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();
    private final ByteArrayOutputStream tx = new ByteArrayOutputStream();

    synchronized void open() {
        open = true;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() {
        open = false;
    }

    public synchronized boolean resetDevice() {
        return open;
    }

    /** purge flags: 1 = rx, 2 = tx. */
    public synchronized boolean purge(byte flags) {
        if ((flags & 1) != 0) {
            rx.reset();
        }
        if ((flags & 2) != 0) {
            tx.reset();
        }
        return true;
    }

    public synchronized void restartInTask() {
        inTaskRunning = true;
    }

    public synchronized void stopInTask() {
        inTaskRunning = false;
    }

    public synchronized boolean setBitMode(byte mask, byte bitMode) {
        return open;
    }

    public synchronized boolean setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        return open;
    }

    public synchronized boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
        return open;
    }

    public synchronized boolean setFlowControl(short flowControl, byte xon, byte xoff) {
        return open;
    }

    public synchronized boolean setLatencyTimer(byte latency) {
        this.latency = latency;
        return open;
    }

    /** Bytes waiting in the receive queue (none while the in-task is stopped). */
    public synchronized int getQueueStatus() {
        return open && inTaskRunning ? rx.size() : 0;
    }

    public synchronized int read(byte[] data, int length) {
        byte[] all = rx.toByteArray();
        int n = Math.min(Math.min(length, data.length), all.length);
        System.arraycopy(all, 0, data, 0, n);
        rx.reset();
        rx.write(all, n, all.length - n);
        return n;
    }

    public synchronized int write(byte[] data, int length) {
        if (!open) {
            return -1;
        }
        tx.write(data, 0, length);
        return length;
    }

    /** Test end: the reader sends these bytes to the host. */
    public synchronized void deviceSends(byte[] data) {
        rx.write(data, 0, data.length);
    }

    /** Test end: what the host has written so far. */
    public synchronized byte[] hostWrote() {
        return tx.toByteArray();
    }

    /** Test end: the baud rate the host configured. */
    public synchronized int getBaudRate() {
        return baudRate;
    }
}
