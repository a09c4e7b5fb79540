/*
 * Models one Bluetooth LE peripheral, identified by its address, and sits between a shared GATT
 * client and a DeviceListener. onServicesDiscovered first runs discoverCharacteristics, which
 * sorts the device into a numeric serviceType from the service UUIDs it reports and keeps a copy
 * of the discovered list. It then runs configureNotifications, which enables the notify
 * characteristics for that type and, for some types, schedules a delayed name or init request.
 * Outgoing text and bytes are cut into blocks of at most blockSize and written to the
 * characteristic picked by serviceType, so a send made before discovery matches no type and
 * returns 1. Incoming values arrive in onDataRead, which hands them to the listener, parses
 * pending name replies and turns battery readings into batteryLevel.
 */
package app.ble;

import app.bluetoothutil.StringUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.garrobex.blelib.ScannerHolder;

import gatt.BleGattClient;
import gatt.CharacteristicUtil;
import gatt.GattService;
import gatt.ModeHandler;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

public class BleDevice {
    boolean hasTruConnect;
    boolean hasOpticon;
    boolean hasSerialIo;
    boolean hasProbe;

    /**
     * Receives every callback this class emits: forwarded data, battery levels, and name and
     * status codes during name or init requests.
     */
    DeviceListener listener = null;

    String address;
    /**
     * Stays -1 until the first battery-level value reaches onDataRead. For type 3, an index
     * outside 0 to 6 leaves the previous value in place, so the listener can be handed -1 or an
     * older reading.
     */
    int batteryLevel = -1;
    /**
     * Set by discoverCharacteristics to -1 or to 0 through 11 or 13; every switch in this class
     * keys on it. No value has a case for 12, so 12 and -1 both fall through each switch
     * untouched.
     */
    int serviceType = -1;
    /**
     * Copy of the last discovered list, searched by isCharacteristicPresent and isServicePresent.
     * While it is null (before discovery, or after a null list), both checks return false and
     * guarded writes and reads are skipped.
     */
    ArrayList<GattService> characteristics = null;
    /**
     * Becomes true only in configureNotifications, and only when the device is found in
     * deviceList; onServicesDiscovered reads it to log a configuration that never started.
     */
    boolean configured = false;
    int blockSize = 20; // maximum number of bytes sent in one BLE write
    int iMaxBleBlockSize=0;
    private int lastStatus= -1;
    boolean has1862;
    boolean hasDisto;
    boolean hasBattery;
    boolean hasButton;
    boolean hasTwn4;
    boolean hasWeightScale;
    boolean hasHm10;
    boolean hasBb2e;
    boolean hasUltraBb2;
    boolean hasUltraRe40;
    BleGattClient gatt;
    ModeHandler modeHandler;
    SerialDeviceManager deviceList;
    SdmHandler licenseChecker;

    /**
     * Stores the address and listener and takes each collaborator from a singleton accessor. gatt
     * and modeHandler are both filled from ScannerHolder.getInstance(). deviceList supplies this
     * device's stored record (bond state, name flag, counter), and licenseChecker decides the
     * result of isGenuine.
     */
    BleDevice(String deviceAddress, DeviceListener itemListener ){
        address = deviceAddress;
        listener = itemListener;
        gatt = ScannerHolder.getInstance();
        modeHandler = ScannerHolder.getInstance();
        deviceList = SerialDeviceManager.getInstance();
        licenseChecker = DeviceManagerHolder.getInstance();
    }

    @Override
    public String toString(){
        return  address;
    }

    /**
     * Callbacks all carry the device address first. onDataReceived gets an empty uuid for a type's
     * main data stream and the characteristic UUID for other characteristics. onNameText and
     * onStatusText get numeric codes: 1 when a request is sent, 4 with the name, 6 afterwards and
     * 0 on an error reply.
     */
    public interface DeviceListener {
        void setNotify2(String address, int delay, boolean setNotification);
        void onDataReceived(String address, String uuid, byte[] value, int iLen);
        void onBatteryLevel(String address, int batteryLevel);
        void onNameText(String address, int Status, String bleName);
        void onStatusText(String address, int Status, String strText);
    }

    /**
     * Run from a main-looper Handler 300 ms after configureNotifications enabled the two type 0
     * notifications, so the name request starts only after those setup calls have been issued.
     */
    private void readTrueBleName(){
        SdmHandler.logger.log("ConfigBLEdevice.postDelayed.run(). Wait for finish of setNotify(300ms). Then start getTruBleName\n");
        modeHandler.getTruBleName(address);
    }

    /**
     * Scheduled 150 ms after type 2 notifications are enabled. The reply comes back through
     * onDataRead, which sends it to parseBleName1862Uhf while the device's need-name flag is above
     * 0. The listener is told with code 1 that the request went out.
     */
    private void sendMemRead(){
        SdmHandler.logger.log("ConfigBLEdevice. delay 150 ms\n");
        sendString(String.format("#@usr_memrd=0,64"));
        listener.onNameText(address, 1, null);
    }

    /**
     * Scheduled 150 ms after type 10 notifications are enabled. Writes the command from
     * BleCommand.getInitCommand() and reports code 1 through onStatusText; the reply is parsed by
     * parseBleNameBB2e.
     */
    private void sendBb2eInit(){
        SdmHandler.logger.log("ConfigBLEdevice. delay 150 ms\n");
        sendString(BleCommand.getInitCommand());
        listener.onStatusText(address, 1, null);
    }

    /**
     * Same steps as sendBb2eInit, used for type 11.
     */
    private void sendUltraBb2Init(){
        SdmHandler.logger.log("ConfigBLEdevice. delay 150 ms\n");
        sendString(BleCommand.getInitCommand());
        listener.onStatusText(address, 1, null);
    }

    /**
     * Same steps as sendBb2eInit, used for type 13.
     */
    private void sendRe40Init(){
        SdmHandler.logger.log("ConfigBLEdevice. delay 150 ms\n");
        sendString(BleCommand.getInitCommand());
        listener.onStatusText(address, 1, null);
    }

    /**
     * Passes empty service and characteristic strings, so only the fixed characteristic of the
     * current type is used; for type 5, sendToBle replaces the empty strings with its defaults.
     */
    public int sendString(String strData){
        return sendToBle("", "", strData);
    }

    /**
     * Returns the last write result: 0 means every block went out. Null input returns 1 without
     * writing. An empty string still sends one block holding only the carriage return.
     * writeservice and writechar are used only by types 5 and 9; the other types write to a fixed
     * characteristic UUID.
     */
    public int sendToBle(String writeservice, String writechar, String strData){
        int res = 1;
        String sData = "";
        String lastdata = "";
        if(strData==null) return res;
        int iBlockSize;
        // The carriage return becomes part of the payload, so it counts toward the length and
        // travels in the last block.
        sData = strData + "\r";
        int iLen = sData.length();
        SdmHandler.logger.logf("***LeDevice.SendToBLE_S [L=%d] [addr=%s] [service=%d] [str=%s]\n", iLen,address,serviceType,sData);
        // the data is sent in blocks of at most blockSize characters
        while (sData.length() > 0) {
            // blockSize counts characters here. With blockSize 20 and a 25-character input, sData
            // is 26 characters: the first pass sends characters 0 to 19 and keeps 6 in lastdata,
            // and the second pass sends those 6 and ends the loop.
            if (sData.length() > blockSize) {
                iBlockSize = blockSize;
                lastdata = sData.substring(blockSize);
                sData = sData.substring(0, iBlockSize);
            } else {
                lastdata = "";
            }
            SdmHandler.logger.logf("***LeDevice.SendDataToBLE_S [addr=%s] [%s]\n", address, sData);
            // Each type writes to one characteristic through writeString. Types 5 and 9 instead
            // name service and characteristic explicitly and write only if isCharacteristicPresent
            // finds the pair. A type with no case leaves res unchanged, which is 1 on the first
            // block.
            switch (serviceType) {
                case 0: // TruConnect
                    res = gatt.writeString(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", sData);
                    break;
                case 1: // Opticon OPN2006
                    res = gatt.writeString(address, "708346f9-2a8f-4df6-aba8-b94625aede49", sData);
                    break;
                case 2: // 1862 UHF
                    res = gatt.writeString(address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b", sData);
                    break;
                case 3: // Disto
                    res = gatt.writeString(address, "3ab10109-f831-4395-b29d-570977d5bf94", sData);
                    break;
                case 4: // Serial IO
                    res = gatt.writeString(address, "4965c717-8edf-42fe-9233-16a44f9589b3", sData);
                    break;
                case 5: // iTag button
                    // When the caller gives no service or characteristic, type 5 writes to service
                    // 1802, characteristic 2a06 — the same pair that writeData uses for its Param
                    // 1 alert.
                    if (writeservice == null || writeservice.length()==0 || writechar == null || writechar.length()==0) {
                        writeservice = "00001802-0000-1000-8000-00805f9b34fb";
                        writechar = "00002a06-0000-1000-8000-00805f9b34fb";
                    }
                    if(isCharacteristicPresent(writeservice, writechar, characteristics))
                        res = gatt.writeServiceString(address, writeservice, writechar, sData);
                    break;
                case 6: // TWN4
                    res = gatt.writeString(address, "43c29edf-2f0a-4c43-aa22-489d169ec752", sData);
                    break;
                case 7: // weight scale / UART
                    res = gatt.writeString(address, "6e400002-b5a3-f393-e0a9-e50e24dcca9e", sData);
                    break;
                case 8: // HM10
                    res = gatt.writeString(address, "0000ffe1-0000-1000-8000-00805f9b34fb", sData);
                    break;
                case 9: // Nordic Zhaga probe
                    // The string path has no default pair for type 9, so the caller's service and
                    // characteristic must both match an entry in characteristics or nothing is
                    // written.
                    if(isCharacteristicPresent(writeservice, writechar, characteristics)) {
                        res = gatt.writeServiceString(address, writeservice, writechar, sData);
                    }
                    break;
                case 10: // BB2e Nordic
                    res = gatt.writeString(address, "3cc30002-cb91-4947-bd12-80d2f0535a30", sData);
                    break;
                case 11: // Ultra BB2 Nordic
                    res = gatt.writeString(address, "d7080002-052c-46c4-9978-c0977bebf328", sData);
                    break;
                case 13: // Ultra RE40
                    res = gatt.writeString(address, "c1ff0002-c47e-424d-9495-fb504404b8f5", sData);
                    break;
            }
            // Stops at the first nonzero result, drops the rest of the data, and returns that code
            // to the caller.
            if (res != 0) {
                break;
            }
            sData = lastdata;
        }
        return res;
    }

    /**
     * Byte version of sendToBle, with no carriage return added. A null array returns 1. An empty
     * array skips the loop and also returns 1, since res is never set. Unlike the string path,
     * type 9 falls back to default probe UUIDs.
     */
    public int sendBytesToBle(String writeservice, String writechar, byte[] bData){
        int res = 1;
        int ind=0;
        int iLen=0;
        int iBlockSize;
        int iTotalLen = 0;
        byte[] newData = null;
        if(bData==null) return res;
        iTotalLen = bData.length;
        String sdata="";
        try {
            // The UTF-8 decode only feeds the log line below; the bytes themselves are sent
            // unchanged.
            sdata=new String(bData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SdmHandler.logger.logf("*** LeDevice.SendToBLE_B.[L=%d] [service=%d] Data=%s\n", iTotalLen, serviceType, sdata);
        // ind marks the next unsent byte. With 45 bytes and blockSize 20 the blocks are 20, 20 and
        // 5 bytes, and ind goes 0, 20, 40, 45.
        while (ind < iTotalLen) {
            iLen = iTotalLen-ind;
            if (iLen > blockSize) {
                iBlockSize = blockSize;
            }
            else
            {
                iBlockSize = iLen;
            }
            // A new array holds each block, so the ByteBuffer handed to gatt never covers more
            // than the current block.
            newData = new byte[iBlockSize];
            System.arraycopy(bData, ind, newData, 0, iBlockSize);
            ind = ind + iBlockSize;
            SdmHandler.logger.logf("*** LeDevice.SendToBLE_B [addr=%s] [l=%d]\n", address, iBlockSize);
            switch (serviceType) {
                case 0: // TruConnect
                    res = gatt.writeBytes(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", ByteBuffer.wrap(newData) );
                    break;
                case 1: // Opticon OPN2006
                    res = gatt.writeBytes(address, "708346f9-2a8f-4df6-aba8-b94625aede49", ByteBuffer.wrap(newData) );
                    break;
                case 2: // 1862 UHF
                    res = gatt.writeBytes(address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b", ByteBuffer.wrap(newData) );
                    break;
                case 3: // Disto
                    res = gatt.writeBytes(address, "3ab10109-f831-4395-b29d-570977d5bf94", ByteBuffer.wrap(newData) );
                    break;
                case 4: // Serial IO
                    res = gatt.writeBytes(address, "4965c717-8edf-42fe-9233-16a44f9589b3", ByteBuffer.wrap(newData) );
                    break;
                case 5: // iTag button
                    // Same type 5 fallback as in sendToBle: service 1802, characteristic 2a06.
                    if (writeservice == null || writeservice.length()==0 || writechar == null || writechar.length()==0) {
                        writeservice = "00001802-0000-1000-8000-00805f9b34fb";
                        writechar = "00002a06-0000-1000-8000-00805f9b34fb";
                    }
                    if(isCharacteristicPresent(writeservice, writechar, characteristics))
                        res = gatt.writeServiceBytes(address, writeservice, writechar, ByteBuffer.wrap(newData) );
                    break;
                case 6: // TWN4
                    res = gatt.writeBytes(address, "43c29edf-2f0a-4c43-aa22-489d169ec752", ByteBuffer.wrap(newData) );
                    break;
                case 7: // weight scale / UART
                    res = gatt.writeBytes(address, "6e400002-b5a3-f393-e0a9-e50e24dcca9e", ByteBuffer.wrap(newData) );
                    break;
                case 8: // HM10
                    res = gatt.writeBytes(address, "0000ffe1-0000-1000-8000-00805f9b34fb", ByteBuffer.wrap(newData) );
                    break;
                case 9: // Nordic Zhaga probe
                    if (writeservice == null || writeservice.length()==0 || writechar == null || writechar.length()==0) {
                        // probe service and its reading enable characteristic
                        writeservice = "5347aac0-fb94-11e2-a8e4-f23c91aec05e";
                        writechar = "5347aac6-fb94-11e2-a8e4-f23c91aec05e";
                    }
                    if(isCharacteristicPresent(writeservice, writechar, characteristics))
                        res = gatt.writeServiceBytes(address, writeservice, writechar, ByteBuffer.wrap(newData) );
                    break;
                case 10: // BB2e Nordic
                    res = gatt.writeBytes(address, "3cc30002-cb91-4947-bd12-80d2f0535a30", ByteBuffer.wrap(newData) );
                    break;
                case 11: // Ultra BB2 Nordic
                    res = gatt.writeBytes(address, "d7080002-052c-46c4-9978-c0977bebf328", ByteBuffer.wrap(newData) );
                    break;
                case 13: // Ultra RE40
                    res = gatt.writeBytes(address, "c1ff0002-c47e-424d-9495-fb504404b8f5", ByteBuffer.wrap(newData) );
                    break;
            }
            // The first failed block ends the transfer; bytes after it are not sent and the
            // failing code is returned.
            if (res != 0) {
                break;
            }
        }
        return res;
    }

    /**
     * Only type 5 chooses a target from Param; every other type passes empty strings, so
     * sendBytesToBle writes to that type's fixed characteristic, or to the default probe pair for
     * type 9.
     */
    public int writeData(byte[] value, int Param){
        SdmHandler.logger.logf("LeDevice.writeData.reade_write_service:%d  Param:%d\n", serviceType, Param);
        int res;
        String write_service = "";
        String write_char = "";
        switch (serviceType) {
            case 5: // iTag button: alert level characteristic
                write_char = "00002a06-0000-1000-8000-00805f9b34fb";
                // Param 1 gives service 1802 and Param 2 gives service 1803, both with
                // characteristic 2a06.
                if (Param == 1) { // immediate alert
                    write_service = "00001802-0000-1000-8000-00805f9b34fb";
                }
                else if (Param == 2) { // link loss alert
                    write_service = "00001803-0000-1000-8000-00805f9b34fb";
                }
                else {
                    // Any other Param leaves both strings empty, so sendBytesToBle falls back to
                    // service 1802, characteristic 2a06, the same target as Param 1.
                    write_char = "";
                }
                break;
        }
        res = sendBytesToBle(write_service, write_char, value);
        return res;
    }

    /**
     * Works only for type 0 and returns 33 for any other type without writing. Otherwise it
     * returns the writeBytes result.
     */
    public int setMode(int iMode){
        if(serviceType != 0) return 33;
        String sMode="";
        byte[] MODE_VALUE = new byte[1];
        // iMode 1 writes the byte 3; iMode 0 and any other value write the byte 1.
        switch (iMode)
        {
            case 1: // remote command mode
                MODE_VALUE[0] = 3;
                sMode =String.format("REMOTE_COMMAND_MODE(%d)", MODE_VALUE[0]);
                break;
            case 0: // stream mode
            default:
                MODE_VALUE[0] = 1;
                sMode =String.format("STREAM_MODE(%d)", MODE_VALUE[0]);
                break;
        }
        // The single mode byte goes to the characteristic that configureNotifications also enables
        // for notification on type 0, and onDataRead forwards its values with the UUID attached.
        int res =gatt.writeBytes(address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", ByteBuffer.wrap(MODE_VALUE) );
        SdmHandler.logger.logf("Set mode = %s\n", sMode, res);
        return res;
    }

    /**
     * Delegates to modeHandler with this device's address; the result is not returned here.
     */
    public void readMode(){
        SdmHandler.logger.log("LeDevice.readMode\n");
        if(modeHandler!=null) {
            modeHandler.readMode(address);
        }
        else {
            SdmHandler.logger.log("LeDevice.readMode. Handler is NULL \n");
        }
    }

    public void configureNotifications(){ // sets notify or indicate for the characteristics of the found service
        boolean setNotification=true;
        String serviceUuid;
        // Without a record in deviceList nothing is enabled and configured stays false.
        SioDevice device = deviceList.findDevice(address);
        if(device!=null) {
            // A value above 0 means a name or init request is still pending. Types that schedule
            // one keep this value; the rest set it to 0, and the check after the switch uses it.
            int iGetBleName=device.getNeedBleName();
            SdmHandler.logger.logf("ConfigBLEdevice [%s] NeedBleName:%B type_service:%d\n", address, iGetBleName, serviceType);
            switch (serviceType)
            {
                case 0: // TruConnect
                    serviceUuid= "cacc07ff-ffff-4c48-8fae-a9ef71b75e26";
                    gatt.setNotification(address, serviceUuid, setNotification);
                    serviceUuid="20b9794f-da1a-4d14-8014-a0fb9cefb2f7";
                    gatt.setNotification(address, serviceUuid, setNotification);
                    // Enables both notifications first and then delays the name request by 300 ms
                    // on the main thread.
                    if(iGetBleName>0) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(() -> this.readTrueBleName(), 300);
                    }
                    break;
                case 1: // Opticon OPN2006
                    serviceUuid="720330f4-1db7-4fd7-ae5a-87e5bd942880";
                    gatt.setNotification(address, serviceUuid, setNotification);
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", characteristics)) {
                        serviceUuid="00002a19-0000-1000-8000-00805f9b34fb";
                        gatt.setNotification(address, serviceUuid, setNotification);
                    }
                    // Types that make no name request zero the flag, so setNotify2 is called right
                    // after the switch.
                    iGetBleName=0;
                    break;
                case 2: // 1862 UHF
                    gatt.setNotification(address, "cc330a40-fb09-11e1-a84d-0002a5d5c51b", setNotification);
                    if(iGetBleName>0) {
                        // new Handler() binds to the looper of the calling thread, unlike the
                        // main-looper Handler used for type 0.
                        Handler h_send = new Handler();
                        h_send.postDelayed(() -> this.sendMemRead(), 150);
                    }
                    break;
                case 3: // Disto
                    gatt.setNotification(address, "3ab10101-f831-4395-b29d-570977d5bf94", setNotification);
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", characteristics)) {
                        serviceUuid="00002a19-0000-1000-8000-00805f9b34fb";
                        gatt.setNotification(address, serviceUuid, setNotification);
                        // Enables battery notifications and also reads the battery level once, so
                        // batteryLevel gets a value without waiting for a change.
                        gatt.readCharacteristic(address, serviceUuid);
                    }
                    // This read is issued whether or not the characteristic is listed, unlike the
                    // battery read just above.
                    gatt.readCharacteristic(address, "3ab1010C-f831-4395-b29d-570977d5bf94");
                    iGetBleName=0;
                    break;
                case 4: // Serial IO
                    serviceUuid="208e20a7-a26c-432f-a971-a67e9558a38f";
                    gatt.setNotification(address, serviceUuid, setNotification);
                    iGetBleName=0;
                    break;
                case 5: // iTag button
                    // Notification is set with an explicit service for ffe1, while type 8 enables
                    // the same characteristic UUID without naming a service.
                    gatt.setServiceNotification(address, "0000ffe0-0000-1000-8000-00805f9b34fb", "0000ffe1-0000-1000-8000-00805f9b34fb", setNotification);
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", characteristics)) {
                        serviceUuid="00002a19-0000-1000-8000-00805f9b34fb";
                        gatt.setNotification(address, serviceUuid, setNotification);
                        gatt.readCharacteristic(address, serviceUuid);
                    }
                    iGetBleName=0;
                    break;
                case 6: // TWN4
                    gatt.setNotification(address, "43c29edf-2f0a-4c43-aa22-489d169ec752", setNotification);
                    iGetBleName=0;
                    break;
                case 7: // weight scale / UART
                    gatt.setNotification(address, "00002a9d-0000-1000-8000-00805f9b34fb", setNotification);
                    gatt.setNotification(address, "6e400003-b5a3-f393-e0a9-e50e24dcca9e", setNotification);
                    // The battery notification is requested unconditionally, but the battery read
                    // below runs only if the characteristic is listed.
                    gatt.setNotification(address, "00002a19-0000-1000-8000-00805f9b34fb", setNotification);
                    if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", characteristics)) {
                        gatt.readCharacteristic(address, "00002a19-0000-1000-8000-00805f9b34fb");
                    }
                    iGetBleName=0;
                    break;
                case 8: // HM10
                    gatt.setNotification(address, "0000ffe1-0000-1000-8000-00805f9b34fb", setNotification);
                    iGetBleName=0;
                    break;
                case 9: // Nordic Zhaga probe: reading characteristic
                    serviceUuid="5347aac7-fb94-11e2-a8e4-f23c91aec05e";
                    gatt.setNotification(address, serviceUuid, setNotification);
                    iGetBleName=0;
                    break;
                case 10: // BB2e Nordic
                    gatt.setNotification(address, "3cc30003-cb91-4947-bd12-80d2f0535a30", setNotification);
                    if(iGetBleName>0) {
                        Handler h_send = new Handler();
                        h_send.postDelayed(() -> this.sendBb2eInit(), 150);
                    }
                    break;
                case 11: // Ultra BB2 Nordic
                    gatt.setNotification(address, "d7080003-052c-46c4-9978-c0977bebf328", setNotification);
                    if(iGetBleName>0) {
                        Handler h_send = new Handler();
                        h_send.postDelayed(() -> this.sendUltraBb2Init(), 150);
                    }
                    break;
                case 13: // Ultra RE40
                    gatt.setNotification(address, "c1ff0003-c47e-424d-9495-fb504404b8f5", setNotification);
                    if(iGetBleName>0) {
                        Handler h_send = new Handler();
                        h_send.postDelayed(() -> this.sendRe40Init(), 150);
                    }
                    break;
            }
            // When no delayed request is pending, the listener is called at once with a delay of
            // 500 and a false flag. Types 0, 2, 10, 11 and 13 skip this call while their request
            // is still pending.
            if(iGetBleName==0) {
                listener.setNotify2(address, 500, false);
            }
            // Marks configuration as started even when serviceType matched no case.
            configured=true;
        }
        else
        {
            SdmHandler.logger.logf("----- ConfigBLEdevice. There is no device in device list!!! : %s ------\n", address);
        }
    }

    /**
     * Reads a type 2 name reply. The text ends at the first zero byte; if there is none, trailing
     * 0xFF padding is counted and cut. The text is then split into lines at carriage returns, and
     * each line into comma fields. Each line clears the need-name flag and sends either a name
     * (code 4) or an error (code 0), followed by code 6.
     */
    void parseBleName1862Uhf(String strDeviceAddr, byte[] bLeData, int iDataLen) {
        SdmHandler.logger.logf("LeDevice.ParseBleName1862_UHF [l=%d]\n", iDataLen);
        String sAll = "";
        // The hex dump only feeds the log line below.
        for(int i=0; i<bLeData.length;i++) {
            sAll += String.format(" %02X", (bLeData[i] & 0xFF));
        }
        SdmHandler.logger.logf("Data:%s\n", sAll);
        int indNull = 0;
        // indNull ends at the first zero byte, or at iDataLen when no zero byte exists in the
        // first iDataLen bytes.
        for(indNull=0;indNull<iDataLen;indNull++) {
            if(bLeData[indNull]==0)
                break;
        }
        if(indNull>=iDataLen) {
            indNull=-1; // no zero byte found
        }
        int cntFF = 0;
        if(indNull==-1) {
            // without a terminating zero the trailing 0xFF padding is cut off
            for(int i=(iDataLen-1); i>=0; i--) {
                if ((bLeData[i]&0xFF) != 0xFF) {
                    break;
                } else {
                    cntFF += 1;
                }
            }
            // With 10 bytes whose last 3 are 0xFF, cntFF is 3, byte 7 is set to 0, and indNull
            // becomes 6, so the first 6 bytes form the text.
            if(cntFF>0) {
                bLeData[iDataLen-cntFF] = 0;
            }
            if(cntFF>0) {
                for (int i = 0; i < bLeData.length; i++) {
                    sAll += String.format(" %02X", (bLeData[i] & 0xFF));
                }
                SdmHandler.logger.logf("Updated Data[cntFF=%d]:%s\n", cntFF, sAll);
                indNull = iDataLen-cntFF-1;
            }
        }
        // An empty reply produces no callback and leaves the need-name flag set.
        if(iDataLen>0) {
            String indata = "";
            // indNull is -1 when no terminator was found and no padding was cut, and 0 when the
            // first byte is zero; in both cases the whole array is decoded.
            if (indNull > 0) {
                byte[] indata2 = new byte[indNull];
                System.arraycopy(bLeData, 0, indata2, 0, indNull);
                // new String(byte[]) decodes with the platform default charset, not the UTF-8 used
                // for logging elsewhere.
                indata = new String(indata2);
            } else {
                indata = new String(bLeData);
            }
            SdmHandler.logger.logf("LeDevice.ParseBleName1862_UHF[indNull=%d]: %s\n", indNull, indata);
            int ind = indata.indexOf("\r");
            // Parsing starts only once a carriage return appears after the first character or the
            // reply is longer than 64 bytes. Otherwise the call returns with no callback and the
            // flag stays set.
            if (ind > 0  || iDataLen>64) {
                // split drops trailing empty strings, so "OK,NAME\r" yields a single line. A blank
                // line in the middle has an empty first field and takes the error branch.
                String[] strsData0 = indata.split("\r");
                for (int j=0;j<strsData0.length;j++) {
                    String[] strsData = strsData0[j].split(",");
                    String typeOfData = strsData[0];
                    // Matches the status field without regard to case: "ok" is accepted as well as
                    // "OK".
                    if (typeOfData != null && typeOfData.equalsIgnoreCase("OK")) {
                        String blename = "";
                        SioDevice d = deviceList.findDevice(strDeviceAddr);
                        // Clearing the flag and resetting the device type means that later values
                        // on this characteristic go straight to onDataReceived instead of this
                        // parser.
                        BleStateManager.getInstance().setNeedBleName(d, 0);
                        deviceList.updateDeviceType(d.getKey(), 0);
                        if (strsData.length > 1) {
                            String strData1 = strsData[1];
                            if (strData1 != null) {
                                SdmHandler.logger.logf("--- Data of READ_BLE_NAME: %s\n", strData1);
                                int iLenBleName = strData1.length();
                                // The padding count from earlier is cut from the end of the name
                                // too: with cntFF 3 and a field "ABCDEF", the name becomes "ABC".
                                // If the field is not longer than cntFF, the name stays empty.
                                if (iLenBleName > cntFF) {
                                    blename = strData1.substring(0, iLenBleName - cntFF);
                                }
                                SdmHandler.logger.logf("--- strBLEName=%s\n", blename);
                                SdmHandler.logger.logf("LeDevice.ParseBleName1862_UHF blename[%d]: %s\n", blename.length(), blename);
                            }
                        }
                        if(blename.length()==0) {
                            SdmHandler.logger.log("LeDevice.ParseBleName1862_UHF: BLE NAME IS EMPTY -----\n");
                        }
                        // The name is sent with code 4, with any carriage returns removed, and
                        // then code 6 follows. An empty name is still sent after the log warning.
                        listener.onNameText(strDeviceAddr, 4, blename.replace("\r", ""));
                        listener.onNameText(strDeviceAddr, 6, null);

                    } else {
                        // Any first field other than OK, including ERR and blank lines, clears the
                        // flag, resets the device type and reports code 0 then 6.
                        SioDevice d = deviceList.findDevice(strDeviceAddr);
                        BleStateManager.getInstance().setNeedBleName(d, 0);
                        deviceList.updateDeviceType(d.getKey(), 0);
                        // Only the detail of an ERR reply is logged; the listener gets the same
                        // codes either way.
                        if (strsData[0].startsWith("ERR") && strsData.length > 1) {
                            String strData1 = strsData[1];
                            if (strData1 != null) {
                                SdmHandler.logger.logf("LeDevice.ParseBleName1862_UHF ERR: %s\n", strData1);
                            }
                        }
                        SdmHandler.logger.log("LeDevice.ParseBleName1862_UHF: ERR\n");
                        listener.onNameText(strDeviceAddr, 0, null);
                        listener.onNameText(strDeviceAddr, 6, null);
                    }
                }
            }
        }
    }

    /**
     * Requests a read only when the battery pair is in the discovered list; the value arrives
     * later through onDataRead, which updates batteryLevel and calls onBatteryLevel.
     */
    void readBatteryLevel(){
        SdmHandler.logger.logf("*** LeDevice.ReadBatteryLevel [addr=%s]\n", address);
        if(gatt!=null) {
            if (isCharacteristicPresent("0000180f-0000-1000-8000-00805f9b34fb", "00002a19-0000-1000-8000-00805f9b34fb", characteristics)) {
                gatt.readCharacteristic(address, "00002a19-0000-1000-8000-00805f9b34fb");
            }
        }
    }

    public int getServiceType(){
        return serviceType;
    }

    /**
     * Returns the resulting serviceType, -1 when no known service is found. A null list returns -1
     * and keeps the previous characteristics and flags.
     */
    public int discoverCharacteristics(ArrayList<GattService> gServices) {
        serviceType =-1;
        if(gServices==null) return serviceType;
        // ArrayList.clone is a shallow copy: the list is new, but it holds the same GattService
        // objects as the caller's list.
        characteristics =(ArrayList<GattService>) gServices.clone();
        ArrayList<GattService> gall = characteristics;
        SdmHandler.logger.logf("**** getGattCharacteristics[%s]. Count=%d ****\n", address, gall.size());
        String serviceUUID;
        String characteristicUUID;
        // All flags are reset so that a new discovery does not inherit results from an earlier
        // one.
        hasTruConnect = false;
        hasBattery = false;
        hasOpticon = false;
        has1862 = false;
        hasDisto = false;
        hasSerialIo = false;
        hasButton = false;
        hasTwn4 = false;
        hasWeightScale = false;
        hasHm10 = false;
        hasProbe = false;
        hasBb2e = false;
        hasUltraBb2 = false;
        hasUltraRe40 = false;
        // Each entry is one service and characteristic pair. Every known service overwrites
        // serviceType, except that ffe0 keeps an iTag button type, so otherwise the last known one
        // in list order decides the type. The battery service never sets serviceType.
        for (GattService gatt :gall) {
            // Inside this loop, gatt is the list entry and hides the BleGattClient field of the
            // same name.
            if (gatt == null) continue;
            // An entry whose UUIDs cannot be read is skipped, so one bad entry does not end
            // classification.
            try {
                serviceUUID = gatt.getServiceUuid();
                characteristicUUID = gatt.getCharacteristicUuid();
            }
            catch (Exception err){
                continue;
            }
            SdmHandler.logger.logf("%s\n", String.format("Service:%s\nCharacteristic:%s", CharacteristicUtil.getName(serviceUUID, serviceUUID), CharacteristicUtil.getName(characteristicUUID, characteristicUUID)) );
            // Comparisons are exact and case-sensitive, so a UUID reported in another letter case
            // is not recognised.
            if(serviceUUID.equals("175f8f23-a570-49bd-9627-815a6a27de2a")) {
                serviceType= 0;
                hasTruConnect = true;
                SdmHandler.logger.logf("**** Found TruConnect Services! [reade_write_service=%d]****\n", serviceType);
            }
            else if(serviceUUID.equals("0000180f-0000-1000-8000-00805f9b34fb")) {
                hasBattery = true;
                SdmHandler.logger.log("**** Found Battery Service! ****\n");
            }
            else if(serviceUUID.equals("46409be5-6967-4557-8e70-784e1e55263b")) {
                serviceType= 1;
                hasOpticon = true;
                SdmHandler.logger.log("**** Found OPTICON_OPN2006 Service! ****\n");
            }
            else if(serviceUUID.equals("3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b")) {
                serviceType= 2;
                has1862 = true;
                SdmHandler.logger.log("**** Found 1862_UHF Service! ****\n");
            }
            else if(serviceUUID.equals("3ab10100-f831-4395-b29d-570977d5bf94")) {
                serviceType= 3;
                hasDisto = true;
                SdmHandler.logger.log("**** Found DISTO Service! ****\n");
            }
            else if(serviceUUID.equals("90f17e8c-01ea-4cb1-9822-c0282a797b2f")) {
                serviceType= 4;
                hasSerialIo = true;
                SdmHandler.logger.log("**** Found SERIALIO Service! ****\n");
            }
            else if(serviceUUID.equals("00001802-0000-1000-8000-00805f9b34fb")) {
                serviceType= 5;
                hasButton = true;
                SdmHandler.logger.log("**** Found iTag BUTTON_SERVICE! ****\n");
            }
            else if(serviceUUID.equals("5a44c004-4112-4274-880e-cd9b3daedf8e")) {
                serviceType= 6;
                hasTwn4 = true;
                SdmHandler.logger.log("**** Found TWN4 Service! ****\n");
            }
            else if(serviceUUID.equals("0000181d-0000-1000-8000-00805f9b34fb") || serviceUUID.equals("6e400001-b5a3-f393-e0a9-e50e24dcca9e")) { // weight scale or UART
                serviceType= 7;
                hasWeightScale = true;
                SdmHandler.logger.log("**** Found WEIGHT_SCALE Service! ****\n");
            }
            else if(serviceUUID.equals("0000ffe0-0000-1000-8000-00805f9b34fb") && !hasButton) {
                serviceType= 8;
                hasHm10 = true;
                SdmHandler.logger.log("**** Found HM10 Service! ****\n");
            }
            else if(serviceUUID.equals("5347aac0-fb94-11e2-a8e4-f23c91aec05e")) {
                serviceType= 9;
                hasProbe = true;
                SdmHandler.logger.log("**** Found SERVICE_NORDIC_ZHAGA_UUID! ****\n");
            }
            else if (serviceUUID.equals("3cc30001-cb91-4947-bd12-80d2f0535a30"))
            {
                serviceType= 10;
                hasBb2e = true;
                SdmHandler.logger.logf("**** Found BB2e Nordic Services! [reade_write_service=%d]****\n", serviceType);
            }
            else if (serviceUUID.equals("d7080001-052c-46c4-9978-c0977bebf328"))
            {
                serviceType= 11;
                hasUltraBb2 = true;
                SdmHandler.logger.logf("**** Found Ultra BB2 Nordic Services! [reade_write_service=%d]****\n", serviceType);
            }
            else if (serviceUUID.equals("c1ff0001-c47e-424d-9495-fb504404b8f5"))
            {
                serviceType= 13;
                hasUltraRe40 = true;
                SdmHandler.logger.logf("**** Found ULTRA RE40 Services! [reade_write_service=%d]****\n", serviceType);
            }

            // characteristics of the service found first
            if(hasTruConnect){
                if (characteristicUUID.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_TRUCONNECT_MODE_UUID! ****\n");
                }
                else if(characteristicUUID.equals("1cce1ea8-bd34-4813-a00a-c76e028fadcb")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_TRUCONNECT_PER_RX_UUID! ****\n");
                }
                else if(characteristicUUID.equals("cacc07ff-ffff-4c48-8fae-a9ef71b75e26")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_TRUCONNECT_PER_TX_UUID! ****\n");
                }
            }
            else if (hasBattery) {
                if (characteristicUUID.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got Battery_Level_UUID! ****\n");
                }
            }
            else if (hasOpticon) {
                if (characteristicUUID.equals("708346f9-2a8f-4df6-aba8-b94625aede49")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_OPTICON_OPN2006_WRITE_UUID! ****\n");
                }
                else if (characteristicUUID.equals("720330f4-1db7-4fd7-ae5a-87e5bd942880")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_OPTICON_OPN2006_READ_UUID! ****\n");
                }
            }
            else if (has1862) {
                if (characteristicUUID.equals("cc330a40-fb09-11e1-a84d-0002a5d5c51b")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_1862_UHF_UUID! ****\n");
                }
            }
            else if(hasDisto) {
                if (characteristicUUID.equals("3ab10101-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_DISTANCE! ****\n");
                } else if (characteristicUUID.equals("3ab10102-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT! ****\n");
                } else if (characteristicUUID.equals("3ab10103-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_INCLINATION! ****\n");
                } else if (characteristicUUID.equals("3ab10104-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT! ****\n");
                } else if (characteristicUUID.equals("3ab10105-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION! ****\n");
                } else if (characteristicUUID.equals("3ab10106-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT! ****\n");
                } else if (characteristicUUID.equals("3ab10107-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE! ****\n");
                } else if (characteristicUUID.equals("3ab10108-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_VERTICAL_INCLINE! ****\n");
                } else if (characteristicUUID.equals("3ab10109-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_COMMAND! ****\n");
                } else if (characteristicUUID.equals("3ab1010A-f831-4395-b29d-570977d5bf94")) {
                    SdmHandler.logger.log("**** got DISTO_CHARACTERISTIC_STATE_RESPONSE! ****\n");
                }
            }
            else if (hasSerialIo) {
                if (characteristicUUID.equals("4965c717-8edf-42fe-9233-16a44f9589b3")) {
                    SdmHandler.logger.log("**** got SERIALIO_CHARACTERISTIC_WRITE! ****\n");
                } else if (characteristicUUID.equals("208e20a7-a26c-432f-a971-a67e9558a38f")) {
                    SdmHandler.logger.log("**** got SERIALIO_CHARACTERISTIC_READ! ****\n");
                }
            }
            else if (hasButton) {
                if (characteristicUUID.equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got BUTTON_STATE CHARACTERISTIC! ****\n");
                } else if (serviceUUID.equals("00001802-0000-1000-8000-00805f9b34fb") && characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got IMMEDIATE_ALERT_LEVEL CHARACTERISTIC! ****\n");
                } else if (serviceUUID.equals("00001803-0000-1000-8000-00805f9b34fb") && characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got LINK_LOSS_ALERT_LEVEL CHARACTERISTIC! ****\n");
                }
            }
            else if (hasTwn4) {
                if (characteristicUUID.equals("43c29edf-2f0a-4c43-aa22-489d169ec752")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_TWN4_UUID! ****\n");
                }
            }
            else if (hasWeightScale) {
                if (characteristicUUID.equals("00002a9e-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_WEIGHT_SCALE_FEATURE! ****\n");
                }
                else if (characteristicUUID.equals("00002a9d-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_WEIGHT_SCALE_MEASURE! ****\n");
                }
                else if (characteristicUUID.equals("6e400002-b5a3-f393-e0a9-e50e24dcca9e")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_UART_RX! ****\n");
                }
                else if (characteristicUUID.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_UART_TX! ****\n");
                }
            }
            else if (hasHm10) {
                if (characteristicUUID.equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                    SdmHandler.logger.log("**** got HM10_CHARACTERISTIC! ****\n");
                }
            }
            else if(hasProbe) {
                if (characteristicUUID.equals("5347aac8-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_modes_CHARACTERISTIC! ****\n");
                } else if (characteristicUUID.equals("5347aac2-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_sn_CHARACTERISTIC! ****\n");
                } else if (characteristicUUID.equals("5347aac1-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_probe_type_CHARACTERISTIC! ****\n");
                } else if (characteristicUUID.equals("5347aac7-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_reading_CHARACTERISTIC! ****\n");
                }
                else if(characteristicUUID.equals("5347aac6-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_reading_enable_CHARACTERISTIC! ****\n");
                }
                else if(characteristicUUID.equals("5347aad1-fb94-11e2-a8e4-f23c91aec05e")) {
                    SdmHandler.logger.log("**** got PROBE_UUID_reset_poweroff_CHARACTERISTIC! ****\n");
                }
            }
            else if (hasBb2e) {
                if (characteristicUUID.equals("3cc30002-cb91-4947-bd12-80d2f0535a30")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_BB2e_NORDIC_RX_UUID! ****\n");
                }
                else if (characteristicUUID.equals("3cc30003-cb91-4947-bd12-80d2f0535a30")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_BB2e_NORDIC_TX_UUID! ****\n");
                }
            }
            else if (hasUltraBb2) {
                if (characteristicUUID.equals("d7080002-052c-46c4-9978-c0977bebf328")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_ULTRA_BB2_NORDIC_RX_UUID! ****\n");
                }
                else if (characteristicUUID.equals("d7080003-052c-46c4-9978-c0977bebf328")) {
                    SdmHandler.logger.log("**** got CHARACTERISTIC_ULTRA_BB2_NORDIC_TX_UUID! ****\n");
                }
            }
            else if (hasUltraRe40) {
                if (characteristicUUID.equals("c1ff0002-c47e-424d-9495-fb504404b8f5")) {
                    SdmHandler.logger.log("**** got ULTRA_RE40_RX CHARACTERISTIC! ****\n");
                }
                else if (characteristicUUID.equals("c1ff0003-c47e-424d-9495-fb504404b8f5")) {
                    SdmHandler.logger.log("**** got ULTRA_RE40_TX CHARACTERISTIC! ****\n");
                }
            }
        }
        SdmHandler.logger.logf("type_service: %d\n", serviceType);
        return serviceType;
    }

    /**
     * Returns 0 when the device is not in deviceList. onServicesDiscovered skips configuration
     * only when the value is 11.
     */
    int getBoundState(){
        int iBoundState=0;
        SioDevice device = deviceList.findDevice(address);
        if(device!=null) {
            iBoundState = device.getBoundState();
        }
        return iBoundState;
    }

    /**
     * Searches the given list, not necessarily the field of the same name, and returns false for
     * null. With a non-empty service_uuid, both UUIDs must match in the same entry. With a null or
     * empty service_uuid, any entry with the characteristic is enough. The matches are
     * case-sensitive.
     */
    public boolean isCharacteristicPresent(String service_uuid, String char_uuid, ArrayList<GattService> characteristics){
        boolean isPresentAsCharacteristic = false;
        boolean isServiceMatched = false;
        boolean isPresentAtAll = false;
        boolean bServiceCheckIt=false;
        if(service_uuid!=null && service_uuid.length()>0){
            bServiceCheckIt=true;
        }
        if (characteristics != null) {
            for (GattService characteristic : characteristics) {
                String servuuid=characteristic.getServiceUuid();
                String charuuid= characteristic.getCharacteristicUuid();
                // For the list (1803, 2a06), (1802, 2a06), asking for (1802, 2a06) passes the
                // first entry and matches the second. Asking for (180f, 2a06) returns false even
                // though the characteristic itself was found.
                if (charuuid.equals(char_uuid))
                {
                    isPresentAsCharacteristic = true;
                    if(bServiceCheckIt) {
                        if(servuuid.equals(service_uuid)) {
                            isServiceMatched = true;
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
            }
            // without a service uuid the characteristic alone is enough
            isPresentAtAll = isPresentAsCharacteristic && (isServiceMatched || !bServiceCheckIt);
        }
        SdmHandler.logger.logf("LeDevice.isCharacteristicPresent[serv:%B, char:%B]:res:%B  char: %s\n", isServiceMatched,isPresentAsCharacteristic,isPresentAtAll, CharacteristicUtil.getName(char_uuid,char_uuid));
        return isPresentAtAll;
    }

    /**
     * A device that licenseChecker accepts is treated as genuine. An unlicensed one is rejected
     * only when its stored counter plus one is divisible by 3: counter 2 gives 3 and false,
     * counter 4 gives 5 and true.
     */
    boolean isGenuine(){
        boolean bGenuine=true;
        SioDevice d = deviceList.findDevice(address);
        int genuineCode = d.getDeviceType();
        String sName = d.getName();
        String sNameAlt = d.getMessage();
        // A non-empty message replaces the device name in the licence check.
        boolean bGenName = sNameAlt != null && sNameAlt.length() > 0;
        if(bGenName) {
            sName = sNameAlt;
        }
        boolean bLicensed = licenseChecker.isGenuine(address, sName, genuineCode);
        if(bLicensed==false) {
            // The incremented counter is a local copy used only for the check below; the stored
            // counter is not changed here.
            long scansLocal = d.getCounter();
            scansLocal++;
            // an unlicensed device is rejected on every third scan
            if ((scansLocal % 3) == 0) {
                bGenuine = false;
            }
        }
        SdmHandler.logger.logf("LeDevice.isGenuine[%s] %s  bGenuine=%B scansIndex: %d Result: %B\n", address, sName, bLicensed, d.getCounter(), bGenuine);
        return bGenuine;
    }

    /**
     * True when any entry, at any characteristic, carries this service UUID. Entries with a null
     * service UUID are skipped, and a null list returns false.
     */
    public boolean isServicePresent(String service_uuid){
        boolean isPresentAtAll = false;
        if (characteristics == null)
            return isPresentAtAll;
        for (GattService characteristic : characteristics) {
            String servuuid=characteristic.getServiceUuid();
            if(servuuid!=null && servuuid.equals(service_uuid))
            {
                isPresentAtAll = true;
                break;
            }
        }
        SdmHandler.logger.logf("LeDevice.isServicePresent:res:%B  serv: %s\n", isPresentAtAll, CharacteristicUtil.getName(service_uuid,service_uuid));
        return isPresentAtAll;
    }

    /**
     * Entry point after GATT discovery: classification must run first, because
     * configureNotifications reads serviceType and characteristics. Configuration is skipped when
     * no known service was found or when the bond state is 11.
     */
    public void onServicesDiscovered(ArrayList<GattService> gServices){
        int typeOfDevice = discoverCharacteristics(gServices) ;
        int binded = 0;
        if(typeOfDevice>=0){
            binded = getBoundState();
            if(binded != 11) // not configured while the bond state is 11
                configureNotifications();
        }
        // This log appears for an unknown type, for a bond state of 11, and also when configured
        // is still false after a configuration attempt because the device was missing from
        // deviceList.
        if(configured==false) {
            SdmHandler.logger.logf("*** ConfigBLEdevice is not started!!! [addr=%s]  BoundState=%d \n", address,binded);
        }
    }

    /**
     * A null value is logged and dropped. Otherwise the value is forwarded by serviceType, a
     * pending name reply is parsed, and a battery-level value becomes batteryLevel. The battery
     * step runs for every type.
     */
    public void onDataRead(String characteristicUUID, byte[] value){
        if(value==null){
            SdmHandler.logger.logf("LeDevice.onDataRead[%s] TypeOfDevice:%d Data: null [%s]!!!\n", address, serviceType, CharacteristicUtil.getName(characteristicUUID,characteristicUUID));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(value.length);
        for (byte bData:value)
            stringBuilder.append(String.format("%02X ", bData));
        String sData="";
        try {
            sData=new String(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The licence result only chooses which log line is written; the dispatch below runs
        // either way.
        if(isGenuine()==false) {
            SdmHandler.logger.logf("LeDevice.onDataRead[%s] TypeOfDevice:%d L=%d\n%s_\n", address, serviceType, value.length, "Unlicensed SDM");
        }
        else
        {
            SdmHandler.logger.logf("LeDevice.onDataRead[%s] TypeOfDevice:%d L=%d Characteristic:%s\nSTRdata:%s\nHEXdata:%s\n", address, serviceType, value.length, CharacteristicUtil.getName(characteristicUUID,characteristicUUID), sData, stringBuilder);
        }
        // Main data streams reach the listener with an empty uuid, and other characteristics carry
        // their UUID. Values from characteristics that a type does not list are dropped, apart
        // from the battery step after the switch.
        switch (serviceType){
            case 0: // TruConnect
                if (characteristicUUID.equals("cacc07ff-ffff-4c48-8fae-a9ef71b75e26")){
                    listener.onDataReceived(address,"",value, value.length);
                } else if( characteristicUUID.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7") ){
                    listener.onDataReceived(address,characteristicUUID, value, value.length);
                }
                break;
            case 1: // Opticon OPN2006
                if (characteristicUUID.equals("720330f4-1db7-4fd7-ae5a-87e5bd942880")){
                    listener.onDataReceived(address,"", value, value.length);
                }
                break;
            case 2: // 1862 UHF
                if (characteristicUUID.equals("cc330a40-fb09-11e1-a84d-0002a5d5c51b")){
                    // While the stored need-name flag is above 0, values on this characteristic
                    // are treated as a name reply; after the parser clears the flag they go to the
                    // listener.
                    SioDevice device = deviceList.findDevice(address);
                    if(device!=null && device.getNeedBleName() > 0) {
                        parseBleName1862Uhf(address, value, value.length);
                    }
                    else
                    {
                        listener.onDataReceived(address, "",  value, value.length);
                    }
                }
                break;
            case 3: // Disto
                // Types 3 and 9 forward every characteristic except battery level, each tagged
                // with its UUID.
                if (!characteristicUUID.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
                    listener.onDataReceived(address, characteristicUUID, value, value.length);
                }
                break;
            case 4: // Serial IO
                // Type 4 forwards every value without checking the characteristic.
                listener.onDataReceived(address, "" , value, value.length);
                break;
            case 5: // iTag button
                if(characteristicUUID.equals("0000ffe1-0000-1000-8000-00805f9b34fb")){
                    listener.onDataReceived(address,"" , value, value.length);
                }
                else if (characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb")){
                    listener.onDataReceived(address , characteristicUUID, value,value.length);
                }
                else if (characteristicUUID.equals("00002a06-0000-1000-8000-00805f9b34fb")){
                    listener.onDataReceived(address, characteristicUUID, value, value.length);
                }
                break;
            case 6: // TWN4
                if (characteristicUUID.equals("43c29edf-2f0a-4c43-aa22-489d169ec752"))
                {
                    listener.onDataReceived(address, "" , value, value.length);
                }
                break;
            case 7: // weight scale / UART
                if (characteristicUUID.equals("00002a9d-0000-1000-8000-00805f9b34fb"))
                {
                    listener.onDataReceived(address, characteristicUUID, value, value.length);
                }
                else if (characteristicUUID.equals("6e400003-b5a3-f393-e0a9-e50e24dcca9e"))
                {
                    listener.onDataReceived(address, characteristicUUID, value, value.length);
                }
                else if (characteristicUUID.equals("00002a9e-0000-1000-8000-00805f9b34fb"))
                {
                    listener.onDataReceived(address, characteristicUUID, value, value.length);
                }
                break;
            case 8: // HM10
                if (characteristicUUID.equals("0000ffe1-0000-1000-8000-00805f9b34fb"))
                {
                    listener.onDataReceived(address, "" , value, value.length);
                }
                break;
            case 9: // Nordic Zhaga probe
                if(!characteristicUUID.equals("00002a19-0000-1000-8000-00805f9b34fb"))
                {
                    listener.onDataReceived(address, characteristicUUID , value, value.length);
                }
                break;
            case 10: // BB2e Nordic
            case 11: // Ultra BB2 Nordic
            case 13: // Ultra RE40
                // Types 10, 11 and 13 share this branch, and any of the three notify UUIDs is
                // accepted whichever of them is current.
                if (characteristicUUID.equals("3cc30003-cb91-4947-bd12-80d2f0535a30") || characteristicUUID.equals("d7080003-052c-46c4-9978-c0977bebf328")
                || characteristicUUID.equals("c1ff0003-c47e-424d-9495-fb504404b8f5"))
                {
                    SioDevice device = deviceList.findDevice(address);
                    if(device!=null && device.getNeedBleName() > 0) {
                        parseBleNameBB2e(address, value, value.length);
                    }
                    else
                    {
                        listener.onDataReceived(address, "",  value, value.length);
                    }
                }
                break;
        }
        // Runs after the type dispatch, so a battery value is never sent to onDataReceived by the
        // branches that exclude it, yet it always reaches onBatteryLevel.
        if(characteristicUUID.equals("00002a19-0000-1000-8000-00805f9b34fb")) {
            if(serviceType==3)
            {
                // the Disto reports a battery level index
                switch (value[0]) {
                    // For example, an index of 3 gives 50 and an index of 6 gives 100.
                    case 0:
                        batteryLevel = 0;
                        break;
                    case 1:
                        batteryLevel = 10;
                        break;
                    case 2:
                        batteryLevel = 25;
                        break;
                    case 3:
                        batteryLevel = 50;
                        break;
                    case 4:
                        batteryLevel = 75;
                        break;
                    case 5:
                        batteryLevel = 100;
                        break;
                    case 6:
                        batteryLevel = 100;
                        break;
                }
            }
            else {
                // value[0] is a signed Java byte, copied straight into batteryLevel.
                batteryLevel = value[0];
            }
            listener.onBatteryLevel(address, batteryLevel );
        }
    }

    /**
     * Uses the address passed in, not this device's address field, and returns the client's
     * result.
     */
    public int readCharacteristic(String address, String char_uuid){
        return gatt.readCharacteristic(address, char_uuid);
    }

    /**
     * Delegates to the client for the given address, which need not be this device's address.
     */
    public void setAutoConnect(String addr, boolean bConnected){
        gatt.setAutoConnect(addr, bConnected);
    }

    /**
     * Values below 5 become 5 and values above 20 become 20: 3 gives 5, 100 gives 20, and 12 stays
     * 12. The clamped value takes effect from the next send.
     */
    public void setMaxBlockSize(int iBlockSize) {
        // the block size is kept between 5 and 20
        if(iBlockSize<5) {
            iBlockSize = 5;
        }
        else if(iBlockSize>20){
            iBlockSize = 20;
        }
        SdmHandler.logger.logf("***LeDevice.setMaxBleBlock [iBlockSize=%d] [addr=%s]\n", iBlockSize, address);
        blockSize = iBlockSize;
    }

    /**
     * Handles name and init replies for types 10, 11 and 13. The text ends at the first zero byte
     * and is parsed by BleCommand.parse. An error code of 0 gives the hex-decoded text with code
     * 4; anything else, including a null parse result, gives code 0. Code 6 follows in both cases,
     * and the need-name flag is cleared either way.
     */
    private void parseBleNameBB2e(String strDeviceAddr, byte[] bLeData, int iDataLen) {
        SdmHandler.logger.logf("LeDevice.ParseBleNameBB2eNordic [l=%d]\n", iDataLen);
        String sAll = "";
        for(int i=0; i<bLeData.length;i++) {
            sAll += String.format(" %02X", (bLeData[i] & 0xFF));
        }
        SdmHandler.logger.logf("ParseBleNameBB2eNordic.Data:%s\n", sAll);

        int indNull = 0;
        for(indNull=0;indNull<iDataLen;indNull++) {
            if(bLeData[indNull]==0) {
                break;
            }
        }
        // indNull becomes -1 when no zero byte is in range; the whole array is then decoded below,
        // as it is when the first byte is zero.
        if(indNull>=iDataLen){
            indNull=-1; // no zero byte found
        }
        String indata = "";

        // An empty reply leaves the need-name flag set and sends no status callback.
        if(iDataLen>0) {
            if (indNull > 0) {
                byte[] indata2 = new byte[indNull];
                System.arraycopy(bLeData, 0, indata2, 0, indNull);
                indata = new String(indata2);
            } else {
                indata = new String(bLeData);
            }
            SdmHandler.logger.logf("LeDevice.ParseBleNameBB2eNordic[indNull=%d]: %s\n", indNull, indata);

            // A null result counts as a failure, the same as a nonzero error code.
            BleCommand cmd = BleCommand.parse(indata);
            if (cmd != null && cmd.getErrorCode()==0) {
                String CmdText=cmd.getText();
                // The command text is hex-decoded before it is reported; an empty result is logged
                // but still sent.
                String sHash=StringUtils.decodeHex(CmdText);
                SdmHandler.logger.logf("CMD_READ_BLE_NAME: CmdText=%s\n sHash=%s\n", CmdText, sHash);
                // Lookups here use this device's address field, not strDeviceAddr.
                SioDevice d = deviceList.findDevice(address);
                BleStateManager.getInstance().setNeedBleName(d, 0);
                deviceList.updateDeviceType(d.getKey(), 0);
                if(sHash.length()==0) {
                    SdmHandler.logger.log("LeDevice.ParseBleNameBB2eNordic: BLE NAME IS EMPTY -----\n");
                }
                // Carriage returns are removed before the text is passed on with code 4, and code
                // 6 follows at once.
                listener.onStatusText(address, 4, sHash.replace("\r", ""));
                listener.onStatusText(address, 6, null);
            }
            else
            {
                SioDevice d = deviceList.findDevice(address);
                BleStateManager.getInstance().setNeedBleName(d, 0);
                deviceList.updateDeviceType(d.getKey(), 0);
                // The error text is logged only when a command was parsed; the listener gets codes
                // 0 and 6 in every failure case.
                if (cmd != null) {
                    SdmHandler.logger.logf("LeDevice.ParseBleNameBB2eNordic ERR: %s\n", BleCommand.getErrorText(cmd.getErrorCode()));
                }
                SdmHandler.logger.log("LeDevice.ParseBleNameBB2e_Nordic: ERR\n");
                listener.onStatusText(address, 0, null);
                listener.onStatusText(address, 6, null);
            }
        }
    }
}
