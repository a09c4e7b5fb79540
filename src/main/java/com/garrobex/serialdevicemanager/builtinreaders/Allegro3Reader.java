/*
 * Implements a built-in reader over a UART serial port, using native methods from the
 * rs232_native-lib library. initReader loads port settings from shared preferences, creates a
 * ScannerHandler, then opens and configures the port and starts a receiver thread. That thread
 * reads strings from the port, stores them in the scanner and drains the parsed packets. The
 * packets are posted as messages to messageHandler and passed on through postScanData. isValidEpc
 * reopens the port when its settings changed, registerReceiver closes it, and setMode applies
 * framing preferences to the scanner.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import util.HexUtil;

import app.config.AppCore;

import scanner.ByteBuffer2;
import scanner.ScanDevice;
import scanner.ScannerHandler;
import scanner.ScannerListener;

public class Allegro3Reader extends BuiltInReader {

    // Load native library at app load-time
    static{
        // A missing native library is only logged, and only when a logger exists, so the class
        // still loads; any later native call then fails with UnsatisfiedLinkError.
        try{
            System.loadLibrary("rs232_native-lib");
        } catch (UnsatisfiedLinkError e) {
            if (AppCore.logger != null) {
                AppCore.logger.log("Allegro3Reader.UnsatisfiedLinkError: %s\n", e.getMessage() );
            }
        }
    }

    /**
     * Replaced with a new Thread before each openPort, because openPort calls start and a Thread
     * can be started only once.
     */
    Thread receiverThread;

    ScanDevice scanner = null;

    ScannerCallbacks callbacks = new ScannerCallbacks();

    /**
     * -1 means no open port; volatile because the receiver thread checks it on each loop pass
     * while other threads open and close the port.
     */
    volatile int portHandle = -1;
    int port = 0;
    /**
     * Initial values only: loadSettings overwrites all six from preferences, where the baud
     * default is 9600 instead.
     */
    int baudRate = 115200;
    int stopBits = 1;
    int parity = 0;
    int flowControl = 0;
    int dataBits = 8;
    boolean receiving = true;

    boolean rawMode = false;
    /**
     * Control-character codes as returned by parseControlChar; the defaults are no start byte and
     * CR (0x0d, i.e. 13).
     */
    int startFlag = 0, actionFlag = 0x0d;

    Runnable receiverTask = () -> receiveLoop();

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the reader; the receiver thread reaches it through postRawData.
     */
    Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0: //data received
                    // A single byte is turned into hex text before posting, while a string is
                    // posted as it is; both use 18, the same value the constructor assigns to
                    // type.
                    if( msg.getData().containsKey("GOT_BYTE_FROM_UART") ) {
                        byte b = msg.getData().getByte("GOT_BYTE_FROM_UART");
                        byte[] buf = new byte[1];
                        buf[0] = b;
                        String inText = HexUtil.toHex(buf, 1);
                        AppCore.logger.log("Allegro3Reader receiver:[%d] %s\n", b, buf);
                        postScanData(18, inText);
                    }
                    else if (msg.getData().containsKey("GOT_STRING_FROM_UART"))
                    {
                        String inText = msg.getData().getString("GOT_STRING_FROM_UART");
                        AppCore.logger.log("Allegro3Reader receiver:%s\n", inText);
                        postScanData(18, inText);
                    }
                    break;
            }
        }
    };



    public Allegro3Reader(Context context) {
        super(context);
        type = 18;
        AppCore.logger.log("Allegro3Reader.TYPE: %s\n", 18);
    }

    private void receiveLoop(){

        AppCore.logger.log("Allegro3Reader.recevierThread run() ----\n");

        while(receiving)
        {
            // Reads only while a port is open; once closePort sets the handle to -1, the next pass
            // clears receiving and the thread ends.
            if(portHandle != -1) {
                String str;

                try {
                    str = readUartPortString(portHandle);
                }catch(Exception e){
                    AppCore.logger.log("Allegro3Reader.recevierThread readUartPortString.exception: %s\n", e.getMessage());
                    // A failing read is treated like an empty one: nothing is stored and the loop
                    // reads again.
                    str = "";
                }

                int len = -1;
                if (str != null) {
                    len = str.length();
                } else {
                    str = "";
                }
                AppCore.logger.log("Allegro3Reader.recevierThread readUartPortString: L=%d :%s \n", len, str);
                // Data is stored in the scanner first, then every complete packet it now holds is
                // parsed and posted.
                if(len > 0) {
                    putData(str);
                    drainPackets();
                }
            }
            else{

                receiving = false;

                AppCore.logger.log("Allegro3Reader.recevierThread Exit: %d\n", portHandle );
            }
        }
        AppCore.logger.log("Allegro3Reader.recevierThread End\n");
    }

    private boolean openPort(){

        AppCore.logger.log("***** Allegro3Reader.openPort(Entry): %d\n", portHandle );

        portHandle = openUartPort(port);

        AppCore.logger.log("Allegro3Reader.openPort: %d\n", portHandle);

        if(portHandle != -1)
        {
            // Only a 0 result from configUartPort counts as success; only then is the receiver
            // thread started and true returned.
            if(configUartPort(portHandle, baudRate, dataBits, parity, stopBits, flowControl) == 0)
            {
                AppCore.logger.log("Allegro3Reader.configUartPort:\nportHandle=%d, baud=%d, bits=%d, parity=%d, stop_bits=%d, control_flow=%d\n",
                        portHandle, baudRate, dataBits, parity, stopBits, flowControl);
                receiverThread.start();
                return true;
            }
            else
            {
                AppCore.logger.log("Allegro3Reader.Failed to config UART after it opened\n");
                return false;
            }
        }

        AppCore.logger.log("Allegro3Reader.FFailed to open UART port\n");

        return false;
    }

    private void applyScannerSettings(){
        // Before initReader creates the scanner, the preferences read by readScannerSettings are
        // kept only in the fields.
        if(scanner != null) {
            scanner.setRawMode(rawMode);
            scanner.setStartByte(startFlag);
            scanner.setActionByte(actionFlag);
        }
    }

    private void reopenPort(){
        receiving = true;
        // A fresh Thread is needed because the previous one has already been started.
        receiverThread = new Thread(receiverTask);
        openPort();
    }

    void closePort(){
        AppCore.logger.log("Allegro3Reader closePort:[%d]\n", portHandle);

        int closing_result = 0;
        // Skipped when no port is open; a native exception is only logged, and the handle is still
        // reset to -1, which also ends receiveLoop.
        if(portHandle != -1)
        {
            try {
                closing_result = closeUartPort(portHandle);
            }catch(Exception e){
                AppCore.logger.log("Allegro3Reader.closeUartPort. Exception: %s\n", e.getMessage());
            }
            portHandle = -1;
        }

        AppCore.logger.log("Allegro3Reader closePort:[%d] Result: %d\n", portHandle,
                closing_result);
    }

    /**
     * Maps a preference name to its ASCII code: CR 13, LF 10, ETX 3, STX 2, BUCKS 36, NONE 0; any
     * other name also yields 0, the same as NONE.
     */
    int parseControlChar(String value){

        int result = 0;

        if(value.equals("CR")) result = 13;
        if(value.equals("LF")) result = 10;
        if(value.equals("ETX")) result = 3;
        if(value.equals("NONE")) result = 0;
        if(value.equals("STX")) result = 2;
        if(value.equals("BUCKS")) result = 36;

        return result;
    }

    protected String getScannerName(){
        return BuiltInReader.getLabel(context, this.type);
    }

    public void drainPackets() {
        // Loops until processBuffer returns false, so several packets stored by one read are all
        // posted; empty outputs are skipped. Requires the scanner that initReader creates.
        while(scanner.processBuffer()) {
            ByteBuffer2 retbuf = scanner.getOutputBuffer();
            AppCore.logger.log("Allegro3Reader. packet parsed from scanner %s [L=%d]\n",scanner.getDeviceAddress(), retbuf.size());
            if(retbuf.size() > 0) {
                postRawData(retbuf.toByteArray());
            }
        }
    }

    public void postRawData(byte[] rawData) {
        AppCore.logger.log("Allegro3Reader.ScannerLibCallbacks.MSG_POST_RAWDATA: %s \n", new String(rawData));

        // The bytes are decoded with the platform default charset and handed to messageHandler as
        // a string under GOT_STRING_FROM_UART.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.what = 0;
        bundle.putString("GOT_STRING_FROM_UART", new String(rawData));
        msg.setData(bundle);
        messageHandler.sendMessage(msg);
    }

    public void putData(String data){
        if(data != null && data.length() > 0){
            ByteBuffer2 buf = new ByteBuffer2(0);
            byte[] pattern = data.getBytes();
            buf.write(pattern, 0, pattern.length);
            AppCore.logger.log("Allegro3Reader.putData: %s \n", data);
            scanner.storeData(buf);
        }
    }

    void readScannerSettings() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Defaults apply when a preference is unset: raw mode off, start flag NONE (0) and action
        // byte CR (13).
        rawMode = pref.getBoolean("pref_raw_mode_builtin", false);
        startFlag = parseControlChar(pref.getString("pref_start_flag_builtin", "NONE"));
        actionFlag = parseControlChar(pref.getString("pref_action_byte_builtin", "CR"));

        AppCore.logger.log("Allegro3Reader readScannerSettings: isChanged=%B\n",
                rawMode, startFlag, actionFlag);
    }

    boolean loadSettings(){

        int old_port = port;
        int old_baudRate = baudRate;
        int old_stopBits = stopBits;
        int old_parity = parity;
        int old_flowControl = flowControl;
        int old_dataBits = dataBits;

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Preferences are stored as strings and parsed here; a value that is not an integer throws
        // NumberFormatException out of this method.
        port = Integer.parseInt(pref.getString("allegro3_port_key", "0"));
        baudRate = Integer.parseInt(pref.getString("allegro3_baud_key", "9600"));
        stopBits = Integer.parseInt(pref.getString("allegro3_stopbits_key", "1"));
        parity = Integer.parseInt(pref.getString("allegro3_parity_key", "0"));
        flowControl = Integer.parseInt(pref.getString("allegro3_control_key", "0"));
        dataBits = Integer.parseInt(pref.getString("allegro3_data_bits_key", "8"));

        // True when any of the six port parameters changed. With no stored preferences, the first
        // call returns true because the baud default 9600 differs from the initial 115200.
        boolean isChanged = true;

        if( old_port == port &&
            old_baudRate == baudRate &&
            old_stopBits == stopBits &&
            old_parity == parity &&
            old_flowControl == flowControl &&
            old_dataBits == dataBits )
        {
            isChanged = false;
        }

        AppCore.logger.log("Allegro3Reader readSettings: isChanged=%B\nportHandle=%d, baud=%d, bits=%d, parity=%d, stop_bits=%d, control_flow=%d\n",
                isChanged, portHandle, baudRate, dataBits, parity, stopBits, flowControl );

        return isChanged;
    }

    int writeData(byte[] data){

        // Return codes: 2 when the port is closed or data is null, 0 when the native write reports
        // more than 0 bytes, and 1 otherwise.
        if (portHandle == -1 || data == null) {
            AppCore.logger.log("Allegro3Reader writeData:ART port is closed\n");
            return 2;
        }

        AppCore.logger.log("Allegro3Reader writeData:\n");
        AppCore.logger.logBytes(data);

        if(writeUartPortBinary(portHandle, data) > 0 ){
            return 0;
        }
        else {
            AppCore.logger.log("Allegro3Reader writeData:Failed to send data\n");
            return 1;
        }
    }

    @Override
    protected void setWakeUp(boolean enable) {
    }

    @Override
    protected void startTriggerScan() {
    }

    @Override
    protected String getFirmwareVersion() {
        return null;
    }

    @Override
    protected int getMode() {
        return 0;
    }

    @Override
    protected String getSerialNumber() {
        return null;
    }

    @Override
    protected String getReaderName() {
        return null;
    }

    @Override
    protected int getPower() {
        return 0;
    }

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected void initReader() {
        AppCore.logger.log("Allegro3Reader.initReader\n");
        // The result is ignored here: initReader opens the port every time, whether or not the
        // settings changed.
        loadSettings();
        receiving = true;
        receiverThread = new Thread(receiverTask);
        // The scanner is created before the port opens so the receive thread finds it. connected
        // and enabled are set only when the port opens and configures.
        scanner = new ScannerHandler("Built-in", getScannerName(), "", callbacks, 6, AppCore.logger, context, -1);
        scanner.setStartByte(0);
        scanner.setActionByte(13);
        // If opening or configuring fails, connected and enabled keep their previous values, and
        // the scanner stays without a receiver thread.
        if (openPort()) {
            connected = true;
            enabled = true;
        }
    }

    @Override
    protected boolean supportsPowerLevel() {
        // Reports the enabled state rather than a fixed capability, so it becomes true once
        // initReader has opened and configured the port.
        return enabled;
    }

    @Override
    protected void registerReceiver() {
        AppCore.logger.log("Allegro3Reader.releaseReaderResource\n");
        // Closing sets the handle to -1, so the receive loop stops on its next check; receiving is
        // cleared as well.
        closePort();
        receiving = false;
    }

    @Override
    protected void onTriggerChanged(boolean enable) {
    }

    @Override
    public void setMode(int value) {
        // The value is ignored: the raw-mode and framing preferences are read again and pushed to
        // the scanner.
        readScannerSettings();
        applyScannerSettings();
    }

    @Override
    protected boolean isValidEpc(String region) {
        // The region argument is not used. The call reloads port settings and, only if they
        // changed, closes the port and reopens it 500 ms later on a Handler for the calling
        // thread's looper. It always returns true.
        AppCore.logger.log("Allegro3Reader.setRegion. UpdatePortParameters \n");
        if (loadSettings()) {
            closePort();
            new Handler().postDelayed(() -> reopenPort(), 500L);
        }
        return true;
    }

    @Override
    public void setPower(int level) {
    }

    @Override
    protected void onCModeCommand(boolean enable) {
    }

    @Override
    protected void stopTriggerScan() {
    }

    @Override
    protected void checkBatteryLevel() {
    }

    @Override
    protected void writeEpcTagData(byte[] prefix, byte[] data) {
        // data must be non-null here, because its length is logged before writeData's own null
        // check.
        AppCore.logger.log("Allegro3Reader.writeData [len = %d]\n", data.length);
        writeData(data);
    }

    // Native methods

    public native String readUartPortString(int portHandle);

    public native int openUartPort(int port);

    public native int closeUartPort(int portHandle);

    public native int configUartPort(int portHandle, int baudRate, int dataBits, int parity, int stopBits, int flowControl);

    public native int writeUartPortBinary(int portHandle, byte[] data);

    /**
     * Listener passed to the ScannerHandler; only command 115 is handled, and its byte array is
     * posted through postRawData in the same way as drainPackets does.
     */
    public class ScannerCallbacks implements ScannerListener {

        @Override
        public void onMessage(String addrbuf, int command, int value1, int value2, Object buf) {
            AppCore.logger.log("Allegro3Reader.ScannerLibCallbacks.cmd: %d \n", command);

            switch (command) {

                case 115: // raw data posted

                    postRawData((byte[]) buf);

                    break;

            }
        }

        @Override
        public void onNotify(String label, String content, String device_addr){

        }
    }
}
