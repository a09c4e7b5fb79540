/*
 * Base screen that takes NFC tags while it is in front. When NFC is present and enabled, onCreate
 * builds a pending intent back to this activity and filters for tag and NDEF discovery, and
 * onResume and onPause switch foreground dispatch on and off. When NFC is off or missing, it sends
 * a message through the device handler and finishes. onCreate also caches the shared SdmHandler,
 * the licence flag and whether devices exist for the last address. connectDevice and
 * showErrorAndFinish are helpers for subclasses.
 */
package com.garrobex.serialdevicemanager;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

import scanner.ScannerHandler;

import ui.MainBroadcastActivity;

import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;

public class NfcReaderActivity extends MainBroadcastActivity
{
    SdmHandler app;
    /** The same engine under the name the NFC connect screens use. */
    SdmHandler deviceManager;
    /** A registration key (any licence level) is in force: the NFC connect screens then skip the device check. */
    boolean licensed;
    /**
     * True when at least one stored device has the last address the handler remembers.
     */
    boolean hasDevices;
    NfcAdapter nfcAdapter;
    PendingIntent pendingIntent;
    IntentFilter[] intentFilters;


    /**
     * The message is dropped without notice when there is no handler instance or it has no device
     * handler.
     */
    public void sendBluetoothMessage(final String message, final String data) {
        SdmHandler handler = DeviceManagerHolder.getInstance();
        DeviceHandler deviceHandler;
        if (handler != null && (deviceHandler = handler.getDeviceHandler()) != null) {
            deviceHandler.showMessage(message, data);
        }
    }

    /**
     * Connects by key and type. The name defaults to the device name and is swapped for the
     * message text in the BLE case below; the result of connectWithId is returned unchanged.
     */
    protected boolean connectDevice(SdmHandler handler, SioDevice device) {
        String id = device.getName();
        String name = id;
        int scannerType = ScannerHandler.getScannerType(id, true, device.getIndex());
        // BLE devices other than scanner types 21 and 41 connect by their message text
        if( device.getDeviceType() == 2 &&
                scannerType != 21 &&
                scannerType != 41
        ) {
            name = device.getMessage();
        }

        return handler.connectWithId(device.getKey(), name, device.getDeviceType());
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it, and OK always finishes the activity.
     */
    public void showErrorAndFinish(String message) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

        alertBuilder.setMessage(message);

        alertBuilder.setCancelable(false);

        alertBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });

        alertBuilder.show();
    }
    @Override
    public void onCreate(Bundle savedBundle)
    {
        super.onCreate(savedBundle);

        app = DeviceManagerHolder.getInstance();
        deviceManager = app;
        licensed = app.getRegisterLevel() > 0;

        String lastAddress = app.getLastAddress();

        hasDevices = app.countByAddress(lastAddress) > 0;

        NfcManager nfcManager = (NfcManager) getSystemService(NFC_SERVICE);

        nfcAdapter = nfcManager.getDefaultAdapter();

        if( nfcAdapter != null && nfcAdapter.isEnabled() ) {
            // From Android 12 a pending intent must declare its mutability; it is mutable here so
            // the NFC system can add the tag extras to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // FLAG_ACTIVITY_SINGLE_TOP sends a tag to the running instance through onNewIntent
                // instead of starting a new activity.
                pendingIntent =
                        PendingIntent.getActivity(this, 0,
                                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            else {
                pendingIntent =
                        PendingIntent.getActivity(this, 0,
                                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                                PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Only tag and NDEF discovery are dispatched to this activity.
            intentFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
            };

        }
        else if( nfcAdapter != null && !nfcAdapter.isEnabled() ) {
            sendBluetoothMessage("Please enable NFC", null);
            finish();
        }
        else {
            sendBluetoothMessage("NFC not supported", null);
            finish();
        }
    }

    /**
     * Foreground dispatch may only be active while the activity is resumed, so it is turned off
     * here and back on in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if( nfcAdapter != null )
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if( nfcAdapter != null )
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, null);
    }


}
