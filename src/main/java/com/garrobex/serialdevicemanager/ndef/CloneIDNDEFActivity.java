/*
 * Lets the user type or scan an ID, encodes it as an NDEF text record wrapped in a TLV block, and
 * returns the bytes to the caller as the activity result. While the screen is in the foreground it
 * listens for scan broadcasts that overwrite the text field. It also announces when it starts and
 * stops accepting scans, tagged with the connected device address from the launch intent.
 * Confirming calls buildNdefMessage, then putDataToIntent and finish; a null message keeps the
 * screen open.
 */
package com.garrobex.serialdevicemanager.ndef;

import app.bluetoothutil.ToastHelper;
import app.config.SdmHandler;
import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class CloneIDNDEFActivity extends MainBroadcastActivity {
    String connectedAddress;

    /**
     * Replaces the whole text field with the "scan_data" extra of each scan event; it is
     * registered only between onResume and onPause.
     */
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        public void onReceive(Context paramContext, Intent paramIntent) {
            String scanData = paramIntent.getStringExtra("scan_data");
            m_layoutCloneIdScan.setText(scanData);
        }
    };

    EditText m_layoutCloneIdScan;

    Button m_layoutCloneIdBtn;

    /**
     * On an empty field, buildNdefMessage shows its own prompt and returns null, so the generic
     * NDEF error toast is shown here as well.
     */
    private void onConfirmClicked(View paramView) {
        byte[] ndefdata = buildNdefMessage();
        if (ndefdata != null) {
            putDataToIntent(ndefdata, 0);
            finish();
            return;
        }
        SdmHandler.logger.print("CloneIDNDEFActivity Can't create NDEF message2\n");
        ToastHelper.showMessage(this, getResources().getString(StringIds.ndefMessageError), 0);
    }

    /**
     * Result code -1 is Activity.RESULT_OK; the only caller here passes offset 0.
     */
    private void putDataToIntent(byte[] paramArrayOfbyte, int paramInt) {
        SdmHandler.logger.printf("CloneIDNDEFActivity putDataToIntent %s\n", new Object[] { paramArrayOfbyte });
        SdmHandler.logger.dumpBytes(paramArrayOfbyte);
        Intent intent = new Intent();
        intent.putExtra("ndefData", paramArrayOfbyte);
        intent.putExtra("offset", paramInt);
        setResult(-1, intent);
    }

    protected static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();

    /**
     * The text is encoded as UTF-8, made into a text record, serialised and wrapped in a TLV by
     * NdefTlvWriter. Any exception is logged and turned into null, so callers only need a null
     * check.
     */
    public byte[] buildNdefMessage() {
        if (this.m_layoutCloneIdScan != null && this.m_layoutCloneIdScan.getText().
                toString().length() > 0)
            try {
                return NdefTlvWriter.wrapInTlv(NdefRecordFactory.createRecord(this, NdefRecordFactory.RecordType.TextRecord, this.m_layoutCloneIdScan.getText().toString().getBytes(StandardCharsets.UTF_8), null).toByteArray());
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                SdmHandler.logger.printf("CloneIDNDEFActivity Unsupported character set %s\n", new Object[] { localUnsupportedEncodingException.toString() });
                return null;
            } catch (Exception localException) {
                SdmHandler.logger.printf("CloneIDNDEFActivity Exception %s\n", new Object[] { localException.toString() });
                return null;
            }
        ToastHelper.showMessage(this, "Please fill text field", 1);
        return null;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.cloneIdNdefActivity);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, so the window spans the screen
        // but is only as tall as its content.
        getWindow().setLayout(-1, -2);
        // Null if the launcher omitted the extra; it is passed on unchanged in the scan-readiness
        // broadcasts.
        this.connectedAddress = getIntent().getStringExtra("connected_device_address");
        SdmHandler.logger.printf("CloneIDNDEFActivity m_strConnectedDevice %s\n", new Object[]{this.connectedAddress});
        this.m_layoutCloneIdScan = findViewById(ViewResourceIds.cloneIdText);
        this.m_layoutCloneIdBtn= findViewById(ViewResourceIds.cloneIdButton);
        this.m_layoutCloneIdBtn.setOnClickListener(view ->
                onConfirmClicked(view));
    }

    /**
     * Stops listening before announcing that this screen no longer takes scans, the reverse of the
     * order in onResume.
     */
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.scanReceiver);
        Intent intent = new Intent("clone_id_ability_to_receive_scan_event");
        intent.putExtra("is_clone_ndef_receive", false);
        intent.putExtra("address", this.connectedAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onPause();
    }

    /**
     * Registers the receiver before announcing readiness, so scan events sent in reply to the
     * announcement find a listener.
     */
    protected void onResume() {
        LocalBroadcastManager.getInstance(this).registerReceiver( this.scanReceiver, new IntentFilter("scan_data_event"));
        Intent intent = new Intent("clone_id_ability_to_receive_scan_event");
        intent.putExtra("is_clone_ndef_receive", true);
        intent.putExtra("address", this.connectedAddress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        super.onResume();
    }
}
