/*
 * Abstract base that adds a per-format input history, stored in an SQLite table, to an NDEF input
 * fragment. onCreateView builds an input field, a clear button and a spinner, then opens or
 * creates the history table. Subclasses then call loadHistory to fill the spinner with the entries
 * of one format. Choosing a spinner entry copies it into the input field, and saveHistory adds new
 * rows. The clear button asks for confirmation before deleting rows and reloading.
 */
package app.ndef.ui;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import app.config.DeviceConstants;
import app.config.SQLiteHelper;

import ui.StringIds;

public abstract class NdefHistoryFragment extends BaseNdefFragment {

    /**
     * Set by createHistoryTable. loadHistory and saveHistory use it, so they must run after
     * onCreateView.
     */
    SQLiteHelper historyDb;
    /**
     * Rebuilt on every loadHistory call and null until the first one, which subclasses check
     * before using it.
     */
    protected ArrayAdapter historyAdapter;
    protected Spinner historySpinner;

    String selectedFormat;
    EditText inputField;
    Button clearButton;

    /**
     * Asks for confirmation; only the positive button deletes anything.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(appContext);
        builder.setTitle(appContext.getString(StringIds.dialogTitle));
        builder.setMessage("Delete NDEF history?");
        builder.setPositiveButton(appContext.getString(android.R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // As an SQL condition, "1" matches every row. The spinner is then reloaded.
                historyDb.deleteRows("ndef_history", "1");
                loadHistory(selectedFormat);
            }
        });

        builder.setNegativeButton(appContext.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**
     * Opens the history database. If it is not open afterwards, creates the database file and the
     * ndef_history table with an autoincrement id plus two required text columns for value and
     * format.
     */
    private void createHistoryTable() {

        historyDb = new SQLiteHelper(DeviceConstants.ndefHistoryFileName, false, false);
        if (!historyDb.isOpen()) {
            historyDb.createDatabase(DeviceConstants.ndefHistoryFileName);

            ArrayList<String> columns = new ArrayList<String>();
            ArrayList<String> columnTypes = new ArrayList<String>();
            columns.add("id");
            columns.add("ndef_data_value");
            columns.add("ndef_format");
            columnTypes.add("INTEGER PRIMARY KEY AUTOINCREMENT");
            columnTypes.add("TEXT NOT NULL");
            columnTypes.add("TEXT NOT NULL");

            historyDb.createTable("ndef_history", columns, columnTypes);
        }
    }

    /**
     * Returns the current input text, used to keep the spinner on the typed value.
     */
    String getInputText() {
        return inputField.getText().toString();
    }

    static void handleClearClick(NdefHistoryFragment fragment) {
        fragment.showClearDialog();
    }

    /**
     * Fills the spinner with every stored value of the given format; does nothing when the
     * database is not open.
     */
    void loadHistory(String format) {

        if (historyDb.isOpen()) {

            String[] history = historyDb.selectColumn("ndef_history", "ndef_data_value", "ndef_format = '" + format + "'");
            // With no rows, an empty list is used, the spinner stops reacting to clicks and the
            // clear button is hidden. The spinner's visibility is left unchanged here.
            if (history == null) {
                history = new String[0];
                historySpinner.setClickable(false);
                setClearButtonEnabled(false);
            }
            else {
                historySpinner.setVisibility(View.VISIBLE);
                setClearButtonEnabled(true);
            }

            // A new adapter is built each time, so the list reflects rows added since the last
            // call.
            historyAdapter = new ArrayAdapter<String>(appContext, android.R.layout.simple_spinner_item, history);
            historyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            historySpinner.setAdapter(historyAdapter);

            // Selects the entry equal to the current input, otherwise the last entry. For history
            // ["111", "222"], input "222" selects index 1; input "333" also selects index 1, which
            // is count minus one. With an empty list the index is -1.
            if (historyAdapter.getPosition(getInputText()) != AdapterView.INVALID_POSITION) {
                int index = historyAdapter.getPosition(getInputText());
                historySpinner.setSelection(index);
            }
            else {
                int index = historyAdapter.getCount() - 1;
                historySpinner.setSelection(index);
            }
        }
    }

    /**
     * Adds one row, and the id column fills itself. No duplicate check is made here, so callers
     * filter duplicates themselves.
     */
    protected void saveHistory(String data, String format) {

        ContentValues values = new ContentValues();
        values.put("ndef_data_value", data);
        values.put("ndef_format", format);
        historyDb.insertRowId("ndef_history", values);
    }

    /**
     * GONE also removes the button's space from the layout.
     */
    void setClearButtonEnabled(boolean enabled) {
        clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        clearButton.setEnabled(enabled);
    }

    @Override
    public View onCreateView(
        final LayoutInflater inflater,
        final ViewGroup container,
        final Bundle savedInstanceState
    )
    {
        LinearLayout ll = new LinearLayout(appContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp);
        ll.setOrientation(LinearLayout.VERTICAL);

        clearButton = new Button(appContext);
        clearButton.setText("Clear history");
        // Hidden until loadHistory finds stored rows.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClearClick(NdefHistoryFragment.this);
            }
        });

        historySpinner = new Spinner(appContext);
        // Any selection, including one made by loadHistory, overwrites the input field with the
        // chosen entry.
        historySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    String selectedItem = adapterView.getItemAtPosition(i).toString();
                    inputField.setText(selectedItem);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        historySpinner.setVisibility(View.GONE);

        inputField = new EditText(getActivity());
        inputField.setInputType(InputType.TYPE_CLASS_TEXT);
        inputField.setHint("Type text here");
        inputField.requestFocus();

        // On-screen order is input field, clear button, then spinner.
        ll.addView(inputField);
        ll.addView(clearButton);
        ll.addView(historySpinner);

        // Runs last, so the database is open by the time a subclass's onCreateView calls
        // loadHistory.
        createHistoryTable();
        return ll;
    }
}
