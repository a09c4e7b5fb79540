/*
 * Writes a Bluetooth MAC address onto an NFC tag as an NDEF text record in the layout that
 * NFCBLEConnect decodes. The address comes from addressField, either typed in or filled from the
 * known-device chooser; for an unlicensed user, the chooser fills it only when connectDevice
 * accepts the device. When a tag-discovered intent arrives, onNewIntent stores the tag in nfcTag
 * and, if the field holds 12 or 17 characters, starts WriteTagTask. The task reads nfcTag on a
 * worker thread and writes or formats the tag, and onPostExecute reports the outcome through
 * sendBluetoothMessage.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import app.bluetoothutil.NamedList;
import app.config.DeviceManagerHolder;
import app.config.SdmHandler;
import app.config.SioDevice;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.ViewResourceIds;

public class NFCBLEConnectSetup extends NfcReaderActivity {
    Button writeButton;
    EditText addressField;
    /**
     * Set by onNewIntent and read by WriteTagTask when its background work runs. A newer tag
     * intent replaces it, so a task that has not yet read the field uses the newer tag.
     */
    Tag nfcTag;

    @Override
    public void sendBluetoothMessage(String str1, String str2) {
        // Same routing as in NFCBLEConnect: the message is dropped when no holder instance or
        // device handler is available.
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

        setContentView(LayoutIds.nfc_ble_connect_setup);
        Toolbar myChildToolbar = findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(myChildToolbar);
        myChildToolbar.setCollapsible(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.home_indicator);
        // Declared final so that the anonymous TextWatcher below can capture it.
        final TextView informationText = findViewById(ViewResourceIds.information_text);
        addressField = findViewById(ViewResourceIds.address_edit);
        addressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hint shows only while the text has a MAC-address length, the same 12-or-17
                // rule that onNewIntent applies before writing. The rule also fires when the
                // chooser fills the field.
                if (s.length() == 12 || s.length() == 17) {
                    informationText.setVisibility(View.VISIBLE);
                } else {
                    informationText.setVisibility(View.GONE);
                }
            }
        });
        writeButton = findViewById(ViewResourceIds.device_button);
        // The button only opens the known-device chooser; writing starts later, when a tag is
        // presented.
        writeButton.setOnClickListener(view -> showPairedDevices(view));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        SdmHandler.logger.log("onNewIntent NFC\n");
        // Only ACTION_TAG_DISCOVERED intents are handled. Any other action, including NDEF- or
        // tech-discovered ones, gets the 'Tag not supported' message.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            SdmHandler.logger.log("onNewIntent NFC2\n");
            // A missing tag extra is only logged, and the user sees no message.
            if (nfcTag == null) {
                SdmHandler.logger.log("onNewIntent NFC tag null\n");
                return;
            }
            // The field is read at the moment the tag arrives, so the text it holds then is what
            // gets written.
            boolean isMacAddressSet = (addressField.getText().toString().length() == 12
                    | addressField.getText().toString().length() == 17);
            if (isMacAddressSet) {
                new WriteTagTask().execute(addressField.getText().toString());
            } else {
                sendBluetoothMessage("Please enter correct Bluetooth address", null);
            }
        } else {
            sendBluetoothMessage("Tag not supported", null);
        }
    }

    private class WriteTagTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... data) {
            // Builds a single-record message. The tag is tried first as an already NDEF-formatted
            // tag, then as a formattable one.
            NdefRecord[] records = new NdefRecord[1];
            SdmHandler.logger.logf("WriteTagTask data %s\n", data[0]);

            try {
                records[0] = createTextRecord(data[0]);
                NdefMessage ndefMessage = new NdefMessage(records);
                Ndef ndef = Ndef.get(NFCBLEConnectSetup.this.nfcTag);
                if (ndef != null) {
                    SdmHandler.logger.log("WriteTagTask   ndef.connect(); \n");
                    // The finally block closes the connection even when the write throws. The
                    // exception then reaches the outer catches, and the task returns false.
                    ndef.connect();
                    try {
                        ndef.writeNdefMessage(ndefMessage);
                    } finally {
                        ndef.close();
                    }
                    return true;
                }
                SdmHandler.logger.log("WriteTagTask  NdefFormatable.get(tagFromIntent); \n");
                // Ndef.get returned null, so the tag is not NDEF-formatted. NdefFormatable formats
                // the tag and writes the message in the single format call.
                NdefFormatable ndefFormatable = NdefFormatable.get(nfcTag);
                if (ndefFormatable == null) {
                    SdmHandler.logger.log("WriteVecinityTagTask Cant get NDEF FORMATABLE \n");
                    return false;
                }
                SdmHandler.logger.log("WriteTagTask  ndefFormatable.connect(); \n");
                try {
                    ndefFormatable.connect();
                    ndefFormatable.format(ndefMessage);
                    try {
                        // An error while closing after a successful format is logged and turns the
                        // result into false.
                        ndefFormatable.close();
                    } catch (Exception ex) {
                        SdmHandler.logger.logf("WriteVecinityTagTask IOException ndefFormatable.close%s\n",
                                ex.getMessage());
                        return false;
                    }
                } catch (Throwable th) {
                    // After any failure in connect or format, close is attempted first. If close
                    // also fails, false is returned at once; otherwise the original exception is
                    // rethrown into the outer catches, which also return false.
                    try {
                        ndefFormatable.close();
                    } catch (Exception ex4) {
                        SdmHandler.logger.logf("WriteVecinityTagTask IOException ndefFormatable.close%s\n",
                                ex4.getMessage());
                        return false;
                    }
                    throw th;
                }
                return true;
            } catch (IOException e1) {
                SdmHandler.logger.logf("WriteVecinityTagTask IOException %s\n", e1.getMessage());
                e1.printStackTrace();
                return false;
            } catch (FormatException e2) {
                SdmHandler.logger.logf("WriteVecinityTagTask FormatException %s\n", e2.getMessage());
                e2.printStackTrace();
                return false;
            } catch (Exception eg) {
                SdmHandler.logger.logf("WriteVecinityTagTask Exception %s\n", eg.getMessage());
                eg.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean bool) {
            super.onPostExecute(bool);
            // Runs on the main thread once doInBackground finishes; its Boolean result picks the
            // message shown.
            String str = bool ? "NFC: WRITE OK" : "NFC: WRITE ERROR";
            sendBluetoothMessage(str, null);
        }
    }

    // WriteTagTask からしか読んでいない
    private NdefRecord createTextRecord(String str) throws UnsupportedEncodingException {
        // Builds the payload that NFCBLEConnect.extractTextPayload parses: a status byte holding
        // the language length with bit 7 clear, then the ASCII code "en", then the text bytes. For
        // 'AA:BB:CC:DD:EE:FF', that is 20 bytes, {2,'e','n', then 17 text bytes}, and the reader
        // starts at offset 3. getBytes() without an argument uses the default charset, which is
        // UTF-8 on Android.
        byte[] bytes = str.getBytes();
        byte[] bytesEN = "en".getBytes("US-ASCII");
        int lengthEN = bytesEN.length;
        byte[] temp = new byte[(lengthEN + 1) + bytes.length];
        temp[0] = (byte) lengthEN;
        System.arraycopy(bytesEN, 0, temp, 1, lengthEN);
        System.arraycopy(bytes, 0, temp, lengthEN + 1, bytes.length);
        // The record gets an empty id array; the payload carries the language prefix built above.
        return new NdefRecord((short) 1, NdefRecord.RTD_TEXT, new byte[0], temp);
    }

    private void showPairedDevices(View view) {
        // The device list is copied into an ArrayList for the adapter. With no known devices, only
        // a message is shown and no dialog opens.
        NamedList<SioDevice> devices = deviceManager.getDevices();
        if (devices.size() > 0) {
            showDeviceChooser(new ArrayList<>(devices));
        } else {
            sendBluetoothMessage("No known devices found", null);
        }
    }

    private void showDeviceChooser(ArrayList arrayList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select Bluetooth device");
        final DeviceListAdapter adapter = new DeviceListAdapter(this, arrayList);
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // On selection, a licensed user gets the address filled in directly. Otherwise
        // connectDevice must return true; a false result closes the screen through
        // showErrorAndFinish instead of filling the field.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                SioDevice device = (SioDevice) adapter.getItem(i);
                if (licensed) {
                    addressField.setText(device.getAddress());
                    dialogInterface.dismiss();
                } else if (connectDevice(deviceManager, device)) {
                    addressField.setText(device.getAddress());
                    dialogInterface.dismiss();
                } else {
                    showErrorAndFinish("To use RFID-NFC Bluetooth connect option use " +
                            "genuine Zentro brand or Korvex brand device or buy app license key");
                }
            }
        });
        builder.show();
    }

    private class DeviceListAdapter extends ArrayAdapter<SioDevice> {
        ArrayList devices;

        public DeviceListAdapter(Context context, ArrayList arrayList) {
            // Rows use the platform two-line list layout, with the name on the first line and the
            // address on the second.
            super(context, android.R.layout.simple_list_item_2, arrayList);
            devices = arrayList;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SioDevice item = (SioDevice) getItem(i);
            // A recycled row view is reused as passed in; a new one is inflated only when none is
            // given.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, (ViewGroup) null);
            }
            ((TextView) view.findViewById(16908308)).setText(item.getName());
            ((TextView) view.findViewById(16908309)).setText(item.getAddress());
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // This item id finishes the screen without starting any write.
        if (menuItem.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
