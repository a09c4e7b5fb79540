/*
 * Reads a Bluetooth MAC address from the first text record of the first NDEF message in an
 * incoming NFC intent and returns it to the caller. onNewIntent unpacks the messages with
 * getNdefMessages, decodes the record with extractTextPayload and passes the text to
 * handleNfcData. handleNfcData checks the length, puts the address in colon form, and then either
 * returns it as the NFC_RESULT extra and finishes, or reports why it did not. Unless the inherited
 * licensed flag is set, the address must also pass checkDeviceAllowed against the device manager's
 * list. All user feedback goes through sendBluetoothMessage.
 */
package com.garrobex.serialdevicemanager;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import app.bluetoothutil.NamedList;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import ui.LayoutIds;
import ui.ViewResourceIds;

public class NFCBLEConnect extends NfcReaderActivity {

    @Override
    public void sendBluetoothMessage(String str1, String str2) {
        // The message is dropped silently when either the holder instance or its device handler is
        // null, so callers need no null checks of their own.
        SdmHandler sdmHandler = DeviceManagerHolder.getInstance();
        if (sdmHandler != null) {
            DeviceHandler deviceHandler = sdmHandler.getDeviceHandler();
            if (deviceHandler != null) {
                deviceHandler.showMessage(str1, str2);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.nfc_ble_connect);
        Toolbar myChildToolbar = findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(myChildToolbar);
        myChildToolbar.setCollapsible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Returns null for a missing or empty payload, which onNewIntent treats as nothing to do.
     * Example: for the payload {0x02,'e','n','A','A',...}, bit 7 is clear, so the text is UTF-8,
     * and the language length is 2, so the text is read from offset 3 for payload.length - 3
     * bytes.
     */
    private String extractTextPayload(NdefRecord ndefRecord) throws UnsupportedEncodingException {
        String str;
        byte[] payload = ndefRecord.getPayload();
        if (payload == null || payload.length <= 0) {
            return null;
        }
        // First payload byte holds the encoding flag and the language code length
        if ((payload[0] & 0x80) == 0) {
            str = "UTF-8";
        } else {
            str = "UTF-16";
        }
        // Only the low six bits count as the language length; bit 6 is masked away.
        int languageLength = payload[0] & 0x3F;
        return new String(payload, languageLength + 1, (payload.length - languageLength) - 1, str);
    }

    @Override // android.app.Activity
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdmHandler.logger.log("onNewIntent NFCBLEConnect\n");
        NdefMessage[] ndefMessages = getNdefMessages(intent);
        if (ndefMessages != null && ndefMessages.length > 0) {
            // Only the first record of the first message is decoded; any further records or
            // messages on the tag are ignored.
            NdefRecord[] ndefRecords = ndefMessages[0].getRecords();
            if (ndefRecords != null && ndefRecords.length > 0) {
                try {
                    String dataString = extractTextPayload(ndefRecords[0]);
                    if (dataString != null) {
                        handleNfcData(dataString);
                    }
                } catch (UnsupportedEncodingException e) {
                    // A charset failure is only logged; the activity stays open with no result
                    // set.
                    SdmHandler.logger.log("onNewIntent NFCBLEConnect UnsupportedEncodingException\n");
                }
            }
        }
    }

    private NdefMessage[] getNdefMessages(Intent intent) {
        // Returns null rather than an empty array when the intent carries no NDEF messages, which
        // is why onNewIntent checks both null and length.
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra("android.nfc.extra.NDEF_MESSAGES");
        if (rawMsgs == null || rawMsgs.length <= 0) {
            return null;
        }
        int msgsCount = rawMsgs.length;
        NdefMessage[] ndefMessages = new NdefMessage[msgsCount];
        for (int msgIdx = 0; msgIdx < msgsCount; msgIdx++) {
            // Each entry is cast directly, so an entry that is not an NdefMessage would throw
            // ClassCastException here.
            ndefMessages[msgIdx] = (NdefMessage) rawMsgs[msgIdx];
        }
        return ndefMessages;
    }

    private void handleNfcData(String dataString) {
        if (dataString == null) {
            return;
        }
        SdmHandler.logger.logf("NdefReaderTask   onPostExecute %s \n", dataString);
        // Only the length is checked: 12 characters for the bare form and 17 for the colon form.
        // The characters themselves are not validated.
        if (!isValidMacLength(dataString)) {
            sendBluetoothMessage("Please use NFC data like 'AABBCCDDEEFF' or 'AA:BB:CC:DD:EE:FF'", null);
        } else {
            // For 12 characters, the regex adds a colon after each pair that is not at the end, so
            // 'AABBCCDDEEFF' becomes 'AA:BB:CC:DD:EE:FF'. A 17-character string is used as it
            // stands.
            String macAddr = formatMacAddress(dataString);
            // Both success branches send the same message, set RESULT_OK with the formatted
            // address under NFC_RESULT, and finish. The license flag only decides whether
            // checkDeviceAllowed is consulted.
            if (licensed) {
                sendBluetoothMessage("NFC DATA : " + dataString, macAddr);
                setResult(RESULT_OK, new Intent().putExtra("NFC_RESULT", macAddr));
                finish();
            } else if (!checkDeviceAllowed(macAddr)) {
                sendBluetoothMessage("To use RFID-NFC Bluetooth connect option use genuine Zentro brand or Korvex brand device or buy app license key", macAddr);
            } else {
                sendBluetoothMessage("NFC DATA : " + dataString, macAddr);
                setResult(RESULT_OK, new Intent().putExtra("NFC_RESULT", macAddr));
                finish();
            }
        }
    }

    private boolean isValidMacLength(String dataString) {
        return dataString.length() == 12 || dataString.length() == 17;
    }

    private String formatMacAddress(String dataString) {
        if (dataString.length() == 12) {
            return dataString.replaceAll("(.{2})(?!$)", "$1:");
        } else if (dataString.length() == 17) {
            return dataString;
        } else {
            // This branch is not reached from handleNfcData, which calls this method only after
            // the length check.
            return "";
        }
    }

    private boolean checkDeviceAllowed(String macAddr) {
        NamedList<SioDevice> devices = deviceManager.getDevices();
        // An empty device list allows any address, and so does an address that matches no known
        // device. Only a matching device defers to connectDevice's result.
        if (devices.isEmpty()) {
            return true;
        }
        Iterator it = devices.iterator();
        while (it.hasNext()) {
            SioDevice sioDevice = (SioDevice) it.next();
            // String.equals compares exactly, so letter case in the tag text must match the stored
            // address for the device to be found.
            if (sioDevice.getAddress().equals(macAddr)) {
                return connectDevice(deviceManager, sioDevice);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This item id closes the screen without setting a result; every other item goes to the
        // default handling.
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
