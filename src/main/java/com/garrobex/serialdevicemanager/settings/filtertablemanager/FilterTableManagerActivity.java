/*
 * Lists the stored filter tables and lets the user create, edit, enable or disable, and delete
 * them. Create and edit both start TableFiltersSettingsActivity for a result. Create uses request
 * code 2 and the create_table extra, and edit uses request code 1 with the table name in
 * edit_table. When either returns, the list is reloaded from TableDatabase and bound to a new
 * TableListAdapter. Each row is a fresh view that reads its table again from the database by name,
 * so the checkbox and tag count show stored values; the checkbox writes straight back, and
 * deletion goes through a confirmation dialog.
 */
package com.garrobex.serialdevicemanager.settings.filtertablemanager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.garrobex.serialdevicemanager.settings.TableFiltersSettingsActivity;

import java.util.ArrayList;

import ui.MainBroadcastActivity;
import ui.DrawableIds;
import ui.ViewResourceIds;
import ui.LayoutIds;

import app.config.AppCore;

import tables.FilterType;
import tables.FilterTable;
import tables.TableDatabase;

public class FilterTableManagerActivity extends MainBroadcastActivity implements
        View.OnLongClickListener,
        AdapterView.OnItemSelectedListener {

    private TableListAdapter adapter = null;
    private ExpandedListView listView;

    /**
     * Returns whichever adapter is bound now, which onActivityResult may have replaced since a row
     * was drawn.
     */
    static TableListAdapter getAdapter(FilterTableManagerActivity activity) {
        return activity.adapter;
    }

    static void editTable(FilterTableManagerActivity activity, String name) {
        activity.launchTableEditor(name);
    }

    private void launchTableEditor(String table) {
        AppCore.logger.log("editWfr: %s\n", table);
        Intent intent = new Intent(getApplicationContext(), TableFiltersSettingsActivity.class);
        intent.putExtra("edit_table", table);
        startActivityForResult(intent, 1);
    }

    private void onCreateTableClick(View view) {
        Intent intent = new Intent(getApplicationContext(), TableFiltersSettingsActivity.class);
        intent.putExtra("create_table", true);
        startActivityForResult(intent, 2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a cancelled editor also triggers the reload.
        switch (requestCode) {
            case 1: {
                ArrayList<FilterTable> tables = TableDatabase.getInstance(this).getAllTables();
                adapter = new TableListAdapter(this, tables);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }

            case 2: {
                ArrayList<FilterTable> tables = TableDatabase.getInstance(this).getAllTables();
                adapter = new TableListAdapter(this, tables);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.filter_table_manager);
        Toolbar toolbar = (Toolbar) findViewById(ViewResourceIds.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(DrawableIds.back_arrow);
        // Set before anything else, so this activity returns RESULT_OK to its caller however it
        // finishes.
        this.setResult(Activity.RESULT_OK);
        final Intent intent = getIntent();
        boolean isMainActivity = intent.getBooleanExtra("is_launched_by_main_activity", false);

        listView = (ExpandedListView) findViewById(ViewResourceIds.table_list);
        TextView emptyText = (TextView) findViewById(android.R.id.empty);
        // The empty-text view is shown in place of the list when there are no tables.
        listView.setEmptyView(emptyText);

        ImageButton createFilterBtn = (ImageButton) findViewById(ViewResourceIds.create_table_button);
        createFilterBtn.setOnClickListener(view -> onCreateTableClick(view));

        adapter = new TableListAdapter(this, TableDatabase.getInstance(this).getAllTables());
        listView.setAdapter(adapter);
    }


    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Keeps the same ArrayList it passes to ArrayAdapter, so removing from tables also removes the
     * row from the adapter's data.
     */
    public class TableListAdapter extends ArrayAdapter<FilterTable> {
        Activity activity;
        ArrayList tables;

        TableListAdapter(Activity a, ArrayList lst) {
            super(a, LayoutIds.filter_table_row, lst);
            activity = a;
            tables = lst;
        }

        private void showDeleteConfirm(int pos, FilterTable table) {
            AlertDialog.Builder ad = new AlertDialog.Builder(activity)
                    .setTitle("Note")
                    .setMessage("Do you want to delete table?");
            ad.setPositiveButton("Delete", (d, w) -> deleteTable(pos, table, d, w));
            ad.setNegativeButton("Cancel", null);

            AlertDialog alertDialog = ad.create();
            alertDialog.show();
        }

        /**
         * Removes the row at the position captured when it was bound, deletes the table by name
         * from the database, then notifies the bound adapter so the list redraws.
         */
        private void deleteTable(int pos, FilterTable table, DialogInterface d, int w) {
            tables.remove(pos);
            TableDatabase.getInstance(activity).deleteTable(table.getName());
            FilterTableManagerActivity.getAdapter(FilterTableManagerActivity.this).notifyDataSetChanged();
        }

        private void onDeleteClick(int pos, FilterTable table, View v) {
            showDeleteConfirm(pos, table);
        }

        private void onEditClick(int pos, View v) {
            FilterTable table = (FilterTable) tables.get(pos);
            FilterTableManagerActivity.editTable(FilterTableManagerActivity.this, table.getName());
        }

        /**
         * The checkbox state is saved to the database as soon as it is clicked, with no
         * confirmation.
         */
        private void onEnabledChanged(FilterTable table, CheckBox checkBox, View v) {
            table.setEnabled(checkBox.isChecked());
            TableDatabase.getInstance(activity).updateTable(table);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterTable spinnerTable = (FilterTable) tables.get(position);
            // A new row is inflated on every call and convertView is not reused, so no listener
            // from an earlier row carries over.
            View view = activity.getLayoutInflater().inflate(LayoutIds.filter_table_row, null);

            TextView tableName = (TextView) view.findViewById(ViewResourceIds.table_name);
            TextView rulesCount = (TextView) view.findViewById(ViewResourceIds.table_type);
            TextView tagCount = (TextView) view.findViewById(ViewResourceIds.tag_count);
            ImageButton deleteButton = (ImageButton) view.findViewById(ViewResourceIds.delete_table_button);
            CheckBox enabledBox = (CheckBox) view.findViewById(ViewResourceIds.table_enabled_box);

            // The row's table is fetched again by name, so the row shows stored values and its
            // handlers act on that fetched object.
            FilterTable table = TableDatabase.getInstance(activity)
                    .findTable(((FilterTable) tables.get(position)).getName());

            enabledBox.setChecked(table.isEnabled());
            enabledBox.setOnClickListener(c -> onEnabledChanged(table, enabledBox, c));

            // The view named rulesCount shows the table type's text, from FilterType.toText of its
            // code.
            rulesCount.setText(FilterType.toText(table.getType().code));
            // The tag count is shown only when the layout has that view and the table has a name,
            // for example "Count of tag:12".
            if (tagCount != null && table.getName() != null) {
                String tags = "Count of tag:" +
                        String.valueOf(TableDatabase.getInstance(activity)
                                .countTags(table.getName()));
                tagCount.setText(tags);
            }
            tableName.setText(table.getName());
            tableName.setOnClickListener(b -> onEditClick(position, b));
            deleteButton.setOnClickListener(b -> onDeleteClick(position, table, b));
            return view;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home arrow acts like back; every item returns false.
        if (id == android.R.id.home) {
            super.onBackPressed();
        }
        return false;
    }
}
