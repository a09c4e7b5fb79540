/*
 * Edits the tags of one filter table. An "edit_table" extra opens an existing table,
 * "create_table" asks for a name and creates one, and anything else finishes the activity. The
 * spinner sets the table's filter type and saves it. TagFilterAdapter shows the tags, and its
 * listener callbacks write adds, updates and removals to TableDatabase before refreshing the list.
 * While resumed, a receiver on "scan_data_event" opens the add dialog for each new scanned value.
 * The collect checkbox broadcasts whether scans should be delivered, and its flag is kept in
 * default shared preferences across pause and resume.
 */
package com.garrobex.serialdevicemanager.settings;

import app.filter.FilterTagRow;

import app.bluetoothutil.ToastHelper;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.config.SdmHandler;

import tables.FilterTable;
import tables.FilterType;
import tables.TableDatabase;

import ui.ArrayResIds;
import ui.DrawableIds;
import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class TableFiltersSettingsActivity extends MainBroadcastActivity implements TagFilterAdapter.TagFilterListener {
    /**
     * The spinner position is passed to FilterType.fromValue, and positions 0 and 2 are treated as
     * block lists when the checkbox text is chosen.
     */
    public static final String FILTER_TYPES[] = new String[]{"BLOCK", "ALLOW", "BLOCK start with", "ALLOW start with", "ALLOW length == N"};
    List filterTypeNames;
    /**
     * Handed to the adapter, and replaced by the stored tags when an existing table is edited.
     */
    public List tags = new ArrayList<>();
    boolean destroyed = false;
    android.widget.ListView listView;
    FilterTable currentTable;
    TableDatabase tableManager;
    Spinner filterSpinner;
    /**
     * Only used as the initial spinner position when there is no table yet.
     */
    int selectedFilterIndex = FilterType.IGNORE.getValue();
    CheckBox collectCheckBox;
    boolean collectTags;
    private TagFilterAdapter adapter;
    Toolbar toolbar;
    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        private void showDuplicate(String data) {
            ToastHelper.showMessage(TableFiltersSettingsActivity.this, String.format("'%s' is already in list", data), Toast.LENGTH_SHORT);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("scan_data");
            String address = intent.getStringExtra("device_address");
            String name = intent.getStringExtra("device_name");
            // A new value opens the adapter's add dialog with index -1 and the scanned data
            // prefilled. A value the database already has only triggers a toast, which is posted
            // to the main looper.
            boolean exist = TableDatabase.getInstance(TableFiltersSettingsActivity.this).hasTag(data);
            if (!exist) {

                getAdapter(TableFiltersSettingsActivity.this).showEditDialog(-1, data, "", true);

            } else {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> showDuplicate(data));
            }
        }
    };

    static TagFilterAdapter getAdapter(TableFiltersSettingsActivity activity) {
        return activity.adapter;
    }

    /**
     * Placeholder handlers; showCreateTableDialog replaces the real button listeners after the
     * dialog is shown.
     */
    private static void ignoreDialogOk(DialogInterface dialog, int id) {
    }

    private static void ignoreDialogCancel(DialogInterface dialog, int id) {

    }

    private void onCollectToggle(View view) {
        CheckBox cb = (CheckBox) view;
        collectTags = cb.isChecked();
        sendCollectState(cb.isChecked());
        ToastHelper.showMessage(this, "Scan a tag to add to this list.\nWhen dialog appears accept it.", Toast.LENGTH_LONG);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty name and a name already used by another table each produce a toast and keep the
     * dialog open. Otherwise a new IGNORE table is stored, then the adapter and title are set up
     * for it, and the dialog closes.
     */
    private void onCreateTableConfirm(EditText editText, AlertDialog dialog, View view) {
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            FilterTable byName = TableDatabase.getInstance(this).findTable(editText.getText().toString());
            if (byName != null) {
                ToastHelper.showMessage(this, "Error.\nTable with name " + editText.getText().toString() + " already exist!", Toast.LENGTH_LONG);
            } else {

                currentTable = new FilterTable(editText.getText().toString(), FilterType.IGNORE, true);
                TableDatabase.getInstance(this).putTable(currentTable);
                setupAdapter();
                updateTitle();
                dialog.dismiss();
            }
        } else {
            ToastHelper.showMessage(TableFiltersSettingsActivity.this, "Please enter a name of table", Toast.LENGTH_LONG);
        }
    }

    private void showCreateTableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Create new filter table");
        builder.setCancelable(false);


        final EditText editText = new EditText(this);
        builder.setView(editText);
        builder.setMessage("Please enter a name of table");
        builder.setPositiveButton("Ok", (dialog, id) -> ignoreDialogOk(dialog, id));
        builder.setNegativeButton("Cancel", (dialog, id) -> ignoreDialogCancel(dialog, id));
        // getButton only returns the buttons after show(). Replacing the positive listener stops
        // the dialog from closing on its own, so invalid input leaves it open.
        final AlertDialog dialog = builder.show();
        Button buttonOk = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        buttonOk.setOnClickListener(v -> onCreateTableConfirm(editText, dialog, v));

        Button buttonCancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling also closes the activity, because there is no table to edit.
        buttonCancel.setOnClickListener(v -> dismissAndExit(dialog, v));


    }

    private void updateTitle() {
        if (currentTable != null) {
            toolbar.setTitle(currentTable.getName());
        }
    }

    /**
     * The adapter stays null until a table exists, either found by name or created through the
     * dialog.
     */
    private void setupAdapter() {
        if (currentTable != null) {

            adapter = new TagFilterAdapter(this, tags, tableManager, currentTable);
            adapter.setListener(this);
            listView.setAdapter(adapter);
        }
    }

    private void dismissAndExit(AlertDialog dialog, View view) {
        dialog.dismiss();
        this.finish();
    }

    private void onAddTagClick(View view) {
        adapter.showEditDialog(-1, "", "", true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.tableFiltersSettings);
        filterTypeNames = Arrays.asList(getResources().getStringArray(ArrayResIds.filterTypes));
        boolean createTable = getIntent().getBooleanExtra("create_table", false);
        tableManager = TableDatabase.getInstance(this);
        String tableName = getIntent().getStringExtra("edit_table");
        if (tableName != null) {
            currentTable = TableDatabase.getInstance(this).findTable(tableName);
            ArrayList<FilterTagRow> tagDataArray = TableDatabase.getInstance(this).getTags(tableName);
            if (tagDataArray != null) {
                tags = tagDataArray;
            }
        } else if (createTable) {

            showCreateTableDialog();
        } else {
            // finish() does not return early, so the rest of onCreate still runs.
            finish();
        }
        toolbar = (Toolbar) findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        // Throws if the theme and layout give no support action bar.
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.backArrow);
        listView = (ListView) findViewById(ViewResourceIds.filterList);
        // Set default empty list
        TextView emptyView = (TextView) findViewById(android.R.id.empty);
        emptyView.setText(StringIds.noFilterTags);
        listView.setEmptyView(emptyView);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, FILTER_TYPES);

        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filterSpinner = (Spinner) findViewById(ViewResourceIds.filterSpinner);
        filterSpinner.setAdapter(spinnerAdapter);
        filterSpinner.setSelection(currentTable != null ? currentTable.getFilterType().index : selectedFilterIndex);
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView arg0, View view, int pos, long id) {
                SdmHandler.logger.logf("TableFiltersSettingsActivity.filter_spinner. old position=%d new position=%d\n", selectedFilterIndex, pos);
                selectedFilterIndex = pos;
                if (currentTable != null) {
                    currentTable.setFilterType(FilterType.fromValue(pos));
                    saveTable(TableFiltersSettingsActivity.this.currentTable);
                }
                // Positions 0 and 2 are the two BLOCK entries in FILTER_TYPES.
                if ((selectedFilterIndex == 0) || (selectedFilterIndex == 2)) {
                    collectCheckBox.setText("Add tags read to this IGNORE list");
                } else {
                    collectCheckBox.setText("Add tags read to this ALLOW list");
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {
                return;
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(ViewResourceIds.addTagFab);

        fab.setOnClickListener(v -> onAddTagClick(v));
        // Loaded before the checkbox is looked up, so the checkbox starts in the saved state.
        loadCollectPref();
        collectCheckBox = (CheckBox) findViewById(ViewResourceIds.collectCheckBox);
        collectCheckBox.setChecked(collectTags);
        collectCheckBox.setOnClickListener(v -> onCollectToggle(v));
        // Must run after listView is assigned, because setupAdapter attaches the adapter to it.
        setupAdapter();
        updateTitle();


    }

    @Override
    public void onFilterAdded(FilterTagRow filterTagRow) {
        TableDatabase.getInstance(this).addTag(filterTagRow, currentTable);

        refreshList();
    }

    @Override
    public void onFilterUpdated(FilterTagRow filterTagRow) {
        TableDatabase.getInstance(this).updateTag(filterTagRow);
        refreshList();
    }

    @Override
    public void onFilterRemoved(FilterTagRow filterTagRow) {
        TableDatabase.getInstance(this).removeTag(filterTagRow);
        refreshList();
    }

    /**
     * The preference is not written here; onPause saves the cleared flag.
     */
    @Override
    public void onDisableAll() {
        collectCheckBox.setChecked(false);
        collectTags = false;
        sendCollectState(false);
    }

    void sendCollectState(boolean state) {
        Intent intent = new Intent("ability_to_receive_scan_event");
        intent.putExtra("is_can_receive", state);
        intent.putExtra("mode", 2);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The adapter size is only logged. A null table returns without writing anything, otherwise
     * the table is stored through putTable.
     */
    void saveTable(FilterTable table) {
        int size = 0;
        if (adapter != null) {
            List filters = adapter.getFilters();
            size = filters.size();
        }
        SdmHandler.logger.logf("TableFiltersSettingsActivity.UpdateDataFilters. size=%d\n", size);
        if (table == null) {
            return;
        }
        TableDatabase.getInstance(this).putTable(table);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Both the home arrow and the back button store the current table before leaving.
            saveTable(currentTable);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        saveTable(currentTable);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!destroyed) {
            destroyed = true;

        }
    }

    public void pickRingtone() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                RingtoneManager.TYPE_NOTIFICATION);
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            TextView ringtoneText = adapter.soundLabel;
            if (resultCode == RESULT_OK) {
                Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    SdmHandler.logger.logf("ACTIVITY_SET_RINGTONE.sound_file_Iri=%s\n", uri.toString());
                    String path = uri.toString();
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), uri);
                    String name = r.getTitle(getApplicationContext());

                }
                // A null URI, which the picker returns when silence is chosen, is still passed to
                // the adapter. A cancelled pick changes nothing.
                adapter.onRingtoneSelected(uri);

            }
        }
    }

    public void loadCollectPref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        collectTags = preferences.getBoolean("tag_filter_collect_sdm", false);
    }

    public void saveCollectPref() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("tag_filter_collect_sdm", collectTags);
        // commit writes synchronously, so the flag is stored before the pause finishes.
        editor.commit();

    }

    @Override
    protected void onPause() {
        saveCollectPref();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        // Stops scan delivery while the activity is not visible. The saved flag lets onResume turn
        // it back on.
        sendCollectState(false);

        super.onPause();
    }

    @Override
    protected void onResume() {
        // The receiver is registered before collection is re-enabled, so scans sent in reply reach
        // it.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, new IntentFilter("scan_data_event"));
        if (collectTags) {
            sendCollectState(true);
        }
        super.onResume();
    }


}
