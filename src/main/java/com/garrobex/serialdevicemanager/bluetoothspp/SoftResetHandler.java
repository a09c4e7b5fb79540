/*
 * Drives a soft reset of one SioDevice. startReset creates a temporary ScannerHandler with this
 * object as its listener; after a delay, finishReset starts its configuration and marks the device
 * bound. During the reset, onReceiveData routes incoming bytes for that device into the scanner
 * and runs its parser. onMessage answers the scanner's callbacks by sending data, reading or
 * setting the mode over a BleDevice, or forwarding text info. The rebooting flag is true from
 * startReset until finishReset.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import scanner.ByteBuffer2;
import scanner.ScanDevice;
import scanner.ScannerHandler;
import scanner.ScannerListener;

import app.ble.BleDevice;

import app.config.AppCore;
import app.config.DeviceManagerHolder;
import app.config.CallbackSender;
import app.config.SerialDeviceManager;
import app.config.SioDevice;

class SoftResetHandler implements ScannerListener {

    SioDevice device;
    Context context;
    ScanDevice scanner;
    boolean rebooting = false;

    SoftResetHandler(Context the_context){
        context = the_context;
    }

    private void finishReset(){
        // Must run before scanner is cleared; once it is null, onReceiveData ignores further data.
        scanner.startConfig();
        scanner = null;

        rebooting = false;
        AppCore.logger.log ( "EUB4softReset.reconfigScanner EUB4\n");

        DeviceManagerHolder.getInstance().setBoundState(device.getKey());
    }

    private void scheduleFinish() {
        final SoftResetHandler sh = this;
        // A Handler built without a Looper binds to the current thread's looper; startReset posts
        // this method to the main looper, so the 3000 ms delay runs on the main thread.
        new Handler().postDelayed(() -> sh.finishReset(), (long) 3 * 1000);
    }

    @Override
    public void onMessage(String addrbuf, int command, int value1, int value2, Object buf) {

        AppCore.logger.log("EUB4TruConnectReset.ScannerLibCallbacks.cmd: %d \n", command);
        switch (command) {

            case 115: // raw data posted

                AppCore.logger.log("EUB4softReset.ScannerLibCallbacks.data: %d \n", new String((byte[]) buf, StandardCharsets.UTF_8));
                break;

            case 12: // text info

                CallbackSender.getInstance().sendTextInfoOff(addrbuf, (String) buf);

                break;

            case 103: // send data
                AppCore.logger.log("EUB4softReset.HandleMessage:BluetoothService.MSG_SEND_DATA\n");

                // Send requests are resolved by the callback's address rather than by the device
                // under reset, so they can reach any known device; unknown addresses, null buffers
                // and missing BLE links are skipped.
                SioDevice some_device = SerialDeviceManager.getInstance().findDevice(addrbuf);

                if(some_device != null) {
                    BleDevice bleDev = BluetoothServiceHub.getInstance().getBleDevice(some_device);
                    if (buf != null && bleDev != null) {
                        bleDev.sendString(new String((byte[]) buf, StandardCharsets.UTF_8));
                    }
                }
                break;

            case 181: // get TruConnect mode
                AppCore.logger.log("EUB4softReset.HandleMessage:BluetoothService.MESSAGE_GET_TRUCONNECT_MODE\n");
                if(device != null) {
                    BleDevice bleDev = BluetoothServiceHub.getInstance().getBleDevice(device);
                    if(bleDev != null)
                        bleDev.readMode();
                    else
                        AppCore.logger.log("EUB4softReset.HandleMessage:readMode: bleDev == null\n");
                }
                else{
                    AppCore.logger.log("EUB4softReset.HandleMessage:readMode: device == null\n");
                }
                break;

            case 180: // set TruConnect mode

                AppCore.logger.log("EUB4softReset.HandleMessage:BluetoothService.MESSAGE_SET_TRUCONNECT_MODE: tru_mode:%d\n",
                        value1);

                if(device != null) {
                    BleDevice bleDev = BluetoothServiceHub.getInstance().getBleDevice(device);
                    if(bleDev != null)
                        bleDev.setMode(value1);
                    else
                        AppCore.logger.log("EUB4softReset.HandleMessage:writeMode: bleDev == null\n");
                }
                else{
                    AppCore.logger.log("EUB4softReset.HandleMessage:writeMode: device == null\n");
                }

                // Setting mode 0 also reports connection state 4 for the address, even when no
                // device or BLE link was available to apply the mode.
                if(value1 == 0){
                    CallbackSender.getInstance().sendConnectionState(addrbuf, 4);
                }

                break;
        }
    }

    @Override
    public void onNotify(String label, String msg, String addr){

    }

    boolean isRebooting() {
        return rebooting;
    }

    public void startReset (SioDevice device){
        this.device = device;
        this.rebooting = true;

        AppCore.logger.log("EUB4softReset.makeReset. Create 'EUB4reboot' scanner\n");

        scanner = new ScannerHandler(this.device.getKey(), "EUB4reboot", this.device.getMessage(), this, 2, AppCore.logger, context, this.device.getIndex());
        // release is called on the new scanner at once; finishReset later calls startConfig on the
        // same object.
        scanner.release();

        // Posting to the main looper makes scheduleFinish run on the main thread, whichever thread
        // called startReset.
        new Handler(Looper.getMainLooper()).post( () -> scheduleFinish());
    }

    public void onReceiveData(String key, String uuid, byte[] value) {
        // Data is accepted only for the device under reset, only while a scanner exists and only
        // with a non-null value.
        if(device != null && device.getKey().equals(key) && scanner != null && value != null) {
            ByteBuffer2 buf = new ByteBuffer2(0);
            // Data from this one characteristic UUID is stored through storeAttachData with the
            // UUID's text bytes in front; any other data goes to storeData without a prefix.
            if(uuid.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")){
                byte[] pattern = uuid.getBytes();
                buf.write(pattern, 0, pattern.length);
                buf.write(value, 0, value.length);
                scanner.storeAttachData(buf);
            }
            else {
                buf.write(value, 0, value.length);
                scanner.storeData(buf);
            }
            String text = new String(value);
            if(text.length() > 0){
                String[] tokens = text.split("\n");
                int len = tokens.length;
                AppCore.logger.log("EUB4softReset.onReceiveBluetoothData[L=%d]:%s\n", len, text);
                // The parser runs once per newline-separated token and at least once: "A\nB" gives
                // 2 tokens and 2 passes; "\n" gives 0 tokens, the do-while still runs once, and
                // --len then yields -1.
                do {
                    scanner.processBuffer();
                }
                while(--len > 0);
            }
        }
        AppCore.logger.log("EUB4softReset.onReceiveBluetoothData. return false\n");
    }

}
