/*
 * An activity that lets the user set an RSSI threshold and an on/off flag for each of four
 * antennas of one LLRP reader, and shows a live list of tag readings that pass those settings. The
 * reader is chosen by the "address" intent extra. Tag events arrive as local "llrp_tag_data_event"
 * broadcasts and update tagList, which is keyed by EPC; refreshRows then resizes rows and notifies
 * rowAdapter. Seek bar and antenna-button changes are written into params and sent to LlrpManager,
 * and saveSettings persists them. onResume and onPause announce "ability_to_receive_llrp_data"
 * with is_opened true or false.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.NamedList;
import app.config.SdmHandler;
import app.config.SerialDeviceManager;
import app.config.SioDevice;
import app.weldalia.LocateMode;
import app.weldalia.ReaderInfo;
import app.weldalia.ReaderProtocol;
import app.weldalia.RssiReading;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import bluetooth.BluetoothService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ui.ArrayResIds;
import ui.LayoutIds;
import manager.LlrpManager;
import ui.MainBroadcastActivity;
import ui.ViewResourceIds;

public class ThresholdLlrpRSSI extends MainBroadcastActivity implements
        android.widget.SeekBar.OnSeekBarChangeListener,
        View.OnClickListener {
    /**
     * Spinner labels; a spinner position is the 0-based antenna index used by every per-antenna
     * array here.
     */
    String[] antennaNames = { "ANT #1", "ANT #2", "ANT #3", "ANT #4" };
    /**
     * Indexed by 0-based antenna; background is green when that antenna is enabled and white when
     * it is not.
     */
    TextView[] antennaButtons;
    /**
     * Indexed by 0-based antenna; each shows that antenna's threshold as "N dBm", and the selected
     * one is drawn in green.
     */
    TextView[] valueViews;
    SimpleAdapter rowAdapter;
    /**
     * Set in onCreate to 0 and -100, so seek bar progress 0..100 maps to thresholds -100..0 dBm.
     */
    private int maxRssi;
    private int minRssi;
    private SeekBar rssiSeekBar;
    ListView tagListView;
    /**
     * Readings are found, replaced and removed by EPC, so each tag's latest accepted reading
     * replaces its earlier one.
     */
    NamedList tagList;
    /**
     * Backs rowAdapter only for its size; getView fills each row from tagList at the same
     * position, not from these maps.
     */
    ArrayList rows;
    /**
     * 0-based index of the antenna the seek bar edits, persisted under "current_antenna".
     */
    int selectedAntenna;
    /**
     * Holds the rssiThresholds and antennaEnabled arrays read by the receiver, refreshRows and the
     * listeners; must be non-null before any of them runs, which onCreate ensures.
     */
    ReaderInfo params;

    /**
     * Filled from the intent in onCreate; every tag event's "address" extra must equal it to be
     * used.
     */
    String address = "";
    int antennaCount = 4;

    ReaderProtocol llrpType = ReaderProtocol.LLRP;

    LocateMode octaneType = LocateMode.Direction;

    private BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String onDeviceName = intent.getStringExtra("address");
            if ("llrp_tag_data_event".equals(action)
                    && onDeviceName.equals(address)) {
                String EPC = intent.getStringExtra("epc");
                int rssi = intent.getIntExtra("rssi", 0);
                // The event's antenna number is 1-based; a missing extra becomes -1 and is dropped
                // by the range check below.
                int antennaId = intent.getIntExtra("antenna", 0) - 1;

                if (antennaId >= 0 && antennaId < 4) {
                    // add, update or drop the reading depending on the
                    // threshold of its antenna
                    if (params.antennaEnabled[antennaId]) {
                        RssiReading reading = (RssiReading) tagList.findByName(EPC);
                        if (reading != null) {
                            // A known tag at or below threshold is removed, otherwise replaced;
                            // with threshold -60, rssi -60 removes it and -59 replaces it.
                            if (rssi <= params.rssiThresholds[antennaId]) {
                                tagList.removeByName(EPC);
                            } else {
                                reading = new RssiReading("", EPC, "", antennaId, rssi);
                                tagList.setByName(EPC, reading);
                            }
                        } else {
                            // An unknown tag is added only strictly above the threshold, so with
                            // -60 a first reading of -60 is ignored.
                            if (rssi > params.rssiThresholds[antennaId]) {
                                tagList.add(new RssiReading("", EPC, "", antennaId, rssi));
                            }
                        }
                        SdmHandler.logger.printf("ThresholdRSSI.Message(size:%d) tag:%s rssi:%d[%d] antenna:%d\n",
                                tagList.size(), EPC, rssi, params.rssiThresholds[antennaId], antennaId);
                        refreshRows();
                    }
                }
            }
        }
    };

    /**
     * Caches a row's four text views in the row's tag so recycled rows skip findViewById.
     */
    static class RowViewHolder {
        private TextView indexView;
        private TextView epcView;
        private TextView rssiView;
        private TextView antennaView;
    }

    /**
     * Replaces SimpleAdapter's map binding: rows decides how many rows there are, and tagList
     * supplies what each row shows.
     */
    private class RssiRowAdapter extends SimpleAdapter {

        public RssiRowAdapter(Context aContext, List data, final int rowViewId, final String[] fields, final int[] viewIds) {
            super(aContext, data, rowViewId, fields, viewIds);
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            RowViewHolder holder; // to reference the child views for later actions

            // Only a fresh row is inflated and given a holder; a recycled row reuses the holder
            // stored in its tag.
            if (row == null) { // inflate it
                LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                row = inflator.inflate(LayoutIds.threshold_rssi_row, parent, false);

                holder = new RowViewHolder();
                holder.indexView = row.findViewById(ViewResourceIds.rowNumberText);
                holder.epcView = row.findViewById(ViewResourceIds.rowEpcText);
                holder.rssiView = row.findViewById(ViewResourceIds.rowRssiText);
                holder.antennaView = row.findViewById(ViewResourceIds.rowAntennaText);

                row.setTag(holder); // store the holder with the view
            }
            holder = (RowViewHolder) row.getTag();

            if (tagList != null && tagList.size() > 0 &&
                    position <= tagList.size()) {
                RssiReading reading =
                        (RssiReading) tagList.get(position);
                if (reading != null)
                {
                    // Row number and antenna are shown 1-based, the antenna undoing the -1 applied
                    // in the receiver.
                    holder.indexView.setText(
                            String.format("%d", position + 1));
                    holder.epcView.setText(
                            String.format("%s", reading.epc));
                    holder.rssiView.setText(
                            String.format("%d", reading.rssi));
                    holder.antennaView.setText(
                            String.format("%d", reading.antenna + 1));
                }

            }
            return row;
        }
    }

    /**
     * Sets the action bar title to the device name in green, then a space, then its Bluetooth
     * connection state in brackets at 8 px.
     */
    private void showTagInfo(SioDevice aDevice)
    {
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        String deviceName = String.format("%s", aDevice.getName());
        SpannableString s1 =new SpannableString(deviceName);
        s1.setSpan(new ForegroundColorSpan(0xFF00FF00),0,s1.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String connectionState =
                String.format("[%s]",
                        BluetoothService.stateName(aDevice.getConnectionState()));
        SpannableStringBuilder builder= new SpannableStringBuilder(connectionState);
        builder.setSpan(new AbsoluteSizeSpan(8),0, connectionState.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Spanned finalText = (Spanned) TextUtils.concat(s1, " ", builder);
        actionBar.setTitle(finalText);
    }

    /**
     * Rebuilds the rows from tagList, last entry first, and drops readings now below their
     * antenna's threshold or from a disabled antenna. With an empty tagList the rows are cleared
     * and the adapter notified.
     */
    private void refreshRows() {
        if (tagList.size() > 0) {
            // reflect addition of this reading
            rows.clear();

            // Walking downward lets the loop drop the current entry without skipping one still to
            // be visited, as long as removal only shifts later entries.
            for (int i = tagList.size()-1; i > -1; i--) {
                RssiReading reading = (RssiReading) tagList.get(i);
                // Keeps readings at or above threshold from enabled antennas; with threshold -60 a
                // reading of -60 stays here.
                if (reading.rssi >= params.rssiThresholds[reading.antenna] && params.antennaEnabled[reading.antenna]) {
                    HashMap row = new HashMap();
                    rows.add(row);
                }
                else {
                    tagList.removeByName(reading.epc);
                }
            }
            rowAdapter.notifyDataSetChanged();
        } else {
            rows.clear();
            rowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a single-choice dialog of the formats from data_post_formats and preselects the stored
     * "data_post_format_llrp_rssi" value (default "HEX"). A stored value missing from the list
     * gives index -1, so nothing is preselected. OK stores the checked format and updates the
     * label.
     */
    private void showFormatDialog() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String format = prefs.getString("data_post_format_llrp_rssi", "HEX");
        final String[] formats = getResources().getStringArray(ArrayResIds.data_post_formats);
        int selected = java.util.Arrays.asList(formats).indexOf(format);

        new AlertDialog.Builder(this)
                .setSingleChoiceItems(formats, selected, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int selected = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        String format = formats[selected];
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ThresholdLlrpRSSI.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("data_post_format_llrp_rssi", format).apply();
                        ((TextView) findViewById(ViewResourceIds.dataPostFormat)).setText("Data post format\rValue: " + format);
                    }
                })
                .show();
    }

    /**
     * antennaNumber is 1-based; callers pass the 0-based index plus one.
     */
    void setAntennaThreshold(int antennaNumber, int threshold) {
        LlrpManager aReaderDevice = LlrpManager.peekInstance();
        aReaderDevice.setRssiThreshold(address, antennaNumber, threshold);
    }

    void setAntennaEnabled(int antennaNumber, boolean enabled) {
        LlrpManager aReaderDevice = LlrpManager.peekInstance();
        aReaderDevice.enableAntenna(address, antennaNumber, enabled);
    }

    /**
     * Must run after address is set, since params is looked up by it; a null result is replaced in
     * onCreate.
     */
    public void loadSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        selectedAntenna = settings.getInt("current_antenna",0);

        params = LlrpManager.peekInstance().findReaderParams(address);
    }

    public void saveSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("current_antenna", selectedAntenna);
        // commit writes synchronously, so the selected antenna is on disk before LlrpManager saves
        // the reader parameters.
        editor.commit();
        LlrpManager.peekInstance().saveLlrpParams();
    }

    /**
     * Saves, then unregisters the receiver and nulls it so onOptionsItemSelected will not
     * unregister it a second time.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SdmHandler.logger.print("ThresholdRSSI.onBackPressed\n");
        saveSettings();
        if (tagReceiver != null) {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(tagReceiver);
            tagReceiver = null;
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = -1;
        try {
            // The button's tag string is parsed as the 0-based antenna index; a tag that does not
            // parse leaves id at -1 and the click does nothing.
            id = Integer.decode((String) view.getTag());
        } catch (NumberFormatException e) {
        }

        if (id >= 0) {
            boolean wasEnabled = params.antennaEnabled[id];
            params.antennaEnabled[id] = !wasEnabled;
            if (!wasEnabled) { // now it is
                antennaButtons[id].setBackgroundColor(0xFF00FF00);
            } else
                antennaButtons[id].setBackgroundColor(0xFFFFFFFF);
            // The reader takes a 1-based antenna number.
            setAntennaEnabled(id + 1, params.antennaEnabled[id]);
            // Re-filtering drops the readings of an antenna that was just disabled.
            refreshRows();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.threshold_llrp_rssi);

        // enable action bar
        Toolbar myToolbar = findViewById(ViewResourceIds.toolbar);
        // The action bar must exist before showTagInfo sets its title further down.
        this.setSupportActionBar(myToolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Register the receiver for LLRP tag data
        IntentFilter filter = new IntentFilter("llrp_tag_data_event");
        // Events arriving before address is read are compared against the empty initial address.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(tagReceiver, filter);

        address = getIntent().getStringExtra("address");

        final int llrpID = getIntent().getIntExtra("llrptype", 0);
        // The extras carry enum ordinals; a missing extra selects the first constant.
        llrpType = ReaderProtocol.values()[llrpID];

        int octaneID = getIntent().getIntExtra("octanetype", 0);
        octaneType = LocateMode.values()[octaneID];

        TextView dataFormat = (TextView)findViewById(ViewResourceIds.dataPostFormat);
        String format = PreferenceManager.getDefaultSharedPreferences(this).getString("data_post_format_llrp_rssi", "HEX");
        dataFormat.setText("Data post format\rValue: " + format);
        dataFormat.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                showFormatDialog();
            }
        });

        SdmHandler.logger.printf("ThresholdRSSI.onCreate. Address: %s\n", address);

        // Needs address, so this must follow reading the intent.
        showTagInfo(SerialDeviceManager.getInstance().findDevice(address));

        loadSettings();

        if (params == null) {
            SdmHandler.logger.printf("ThresholdRSSI.onCreate. mLlrpParams == null !!!!\n", address);
            // Without stored parameters a fresh ReaderInfo is used, so the arrays below are never
            // read from null.
            params = new ReaderInfo(address, llrpType, octaneType);
        }

        tagList = new NamedList();

        valueViews = new TextView[antennaCount];
        valueViews[0] = findViewById(ViewResourceIds.antennaThreshold1);
        valueViews[1] = findViewById(ViewResourceIds.antennaThreshold2);
        valueViews[2] = findViewById(ViewResourceIds.antennaThreshold3);
        valueViews[3] = findViewById(ViewResourceIds.antennaThreshold4);

        antennaButtons = new TextView[antennaCount];
        antennaButtons[0] = findViewById(ViewResourceIds.antennaToggle1);
        antennaButtons[1] = findViewById(ViewResourceIds.antennaToggle2);
        antennaButtons[2] = findViewById(ViewResourceIds.antennaToggle3);
        antennaButtons[3] = findViewById(ViewResourceIds.antennaToggle4);

        antennaButtons[0].setOnClickListener(this);
        antennaButtons[1].setOnClickListener(this);
        antennaButtons[2].setOnClickListener(this);
        antennaButtons[3].setOnClickListener(this);

        maxRssi = 0;
        minRssi = -100;

        rssiSeekBar = (SeekBar) findViewById(ViewResourceIds.rssiSeekBar);
        rssiSeekBar.setMax(maxRssi - minRssi);
        // Example: a -70 dBm threshold gives progress -70 - (-100) = 30.
        rssiSeekBar.setProgress(params.rssiThresholds[selectedAntenna] - minRssi);
        rssiSeekBar.setOnSeekBarChangeListener(this);

        rows = new ArrayList();
        // Only the count of rows is used, because RssiRowAdapter.getView fills every row itself
        // instead of binding these keys to these ids.
        String[] dataKeys = new String[] { "N", "EPC", "RSSI", "ANTENNA" };
        int[] ids = new int[] { ViewResourceIds.numberColumn, ViewResourceIds.epcColumn,
                ViewResourceIds.rssiColumn, ViewResourceIds.antennaColumn };
        rowAdapter = new RssiRowAdapter(this, rows, LayoutIds.threshold_rssi_row, dataKeys, ids);
        tagListView = (ListView) findViewById(ViewResourceIds.tagListView);
        tagListView.setAdapter(rowAdapter);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_spinner_item, antennaNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spinner = (Spinner) findViewById(ViewResourceIds.antennaSpinner);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setPrompt("Antenna");
        // Spinner reports this initial selection to the listener once laid out, which highlights
        // the antenna's value and sets the seek bar.
        spinner.setSelection(selectedAntenna);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int pos,
                                       long id) {
                selectedAntenna = pos;
                valueViews[0].setTextColor(0xFF000000);
                valueViews[1].setTextColor(0xFF000000);
                valueViews[2].setTextColor(0xFF000000);
                valueViews[3].setTextColor(0xFF000000);

                valueViews[selectedAntenna].setTextColor(0xFF00FF00);
                valueViews[selectedAntenna].setText(String.format("%d dBm", params.rssiThresholds[selectedAntenna]));

                // setProgress calls onProgressChanged when the progress differs, which rewrites
                // the same threshold and sends it to the reader.
                rssiSeekBar.setProgress(params.rssiThresholds[selectedAntenna] - minRssi);
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
                // do nothing
            }
        });

        // Shows every antenna's stored threshold and colours each button by its enabled flag.
        for (int i = 0; i < antennaCount; i++) {
            valueViews[i].setText(String.format("%d dBm", params.rssiThresholds[i]));
            if (params.antennaEnabled[i])
                antennaButtons[i].setBackgroundColor(0xFF00FF00);
            else
                antennaButtons[i].setBackgroundColor(0xFFFFFFFF);
        }
    }

    @Override
    public void onDestroy() {
        SdmHandler.logger.print("ThresholdRSSI.onDestroy\n");
        saveSettings();

        // Unregister since the activity is about to be closed.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(tagReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            saveSettings();
            if (tagReceiver != null) {
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(tagReceiver);
                tagReceiver = null;
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells listeners of "ability_to_receive_llrp_data" that this screen no longer takes data for
     * this reader; onResume sends true.
     */
    @Override
    protected void onPause() {
        SdmHandler.logger.print("ThresholdRSSI.onPause\n");
        super.onPause();
        Intent intent = new Intent("ability_to_receive_llrp_data");
        intent.putExtra("is_opened", false);
        intent.putExtra("address", address);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for programmatic changes too, since fromUser is not checked; progress 35 gives 35 +
        // (-100) = -65 dBm, sent to the reader at once.
        params.rssiThresholds[selectedAntenna] = progress + minRssi;
        valueViews[selectedAntenna].setText(String.format("%d dBm", params.rssiThresholds[selectedAntenna]));
        setAntennaThreshold(selectedAntenna + 1, params.rssiThresholds[selectedAntenna]);
    }

    @Override
    protected void onResume() {
        SdmHandler.logger.print("ThresholdRSSI.onResume\n");
        super.onResume();
        Intent intent = new Intent("ability_to_receive_llrp_data");
        intent.putExtra("is_opened", true);
        intent.putExtra("address", address);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        /* nothing, already have the initial value */
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only when the drag ends are settings saved and the list re-filtered against the new
        // threshold.
        saveSettings();

        refreshRows();
    }
}
