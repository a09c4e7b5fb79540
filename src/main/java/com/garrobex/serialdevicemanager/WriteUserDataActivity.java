/*
 * Lets the user type or pick a saved data string, choose HEX or ASCII and an offset, and returns
 * the converted data to the calling activity as the "data" and "offset" extras of a RESULT_OK
 * intent. onCreate restores the last format, data and offset from shared preferences. It then
 * opens or creates the SQLite "user_data" table of earlier strings with their formats and fills
 * three spinners from that table and from the launching intent. Pressing write stores the string,
 * converts it with formatTagData or formatTagDataDx1, and either finishes at once or runs Mifare
 * block-size checks that may ask before finishing. refreshSavedData rebuilds the saved-data
 * spinner and savedFormats together, and both are read by the same position.
 */
package com.garrobex.serialdevicemanager;

import app.bluetoothutil.StringUtils;
import app.bluetoothutil.ToastHelper;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Objects;

import app.config.DeviceConstants;
import app.config.SQLiteHelper;
import app.config.SdmHandler;

import scanner.ScanOptions;
import scanner.ScannerHandler;

import ui.LayoutIds;
import ui.MainBroadcastActivity;
import ui.StringIds;
import ui.ViewResourceIds;

public class WriteUserDataActivity extends MainBroadcastActivity implements AdapterView.OnItemSelectedListener
{
    /**
     * Index 0 (HEX) is the default and is the value compared against throughout. The order must
     * match the formatAdapter positions, because onItemSelected indexes this array by spinner
     * position.
     */
    public static final String[] FORMAT_OPTIONS = { "HEX", "ASCII" };
    /**
     * Static, so the value outlives the activity instance, but loadPreferences replaces it from
     * preferences in every onCreate.
     */
    static String userData = "";

    String selectedFormat = FORMAT_OPTIONS[0];

    /**
     * Holds the format of each saved string, read from the data_format column. Entry i belongs to
     * entry i of savedDataAdapter, so both must come from the same refreshSavedData call.
     */
    String[] savedFormats;

    /**
     * Replaced by the "tag_type" intent extra in onCreate and by tag type spinner choices
     * afterwards.
     */
    String tagType = ScanOptions.mifareTypes[0];

    Spinner savedDataSpinner;
    private Spinner formatSpinner = null;
    private Spinner typeSpinner = null;
    private TextView hintText = null;
    EditText dataInput;

    TextView lengthLabel;
    CheckBox utf8Checkbox;

    Button clearButton;

    String connectedDevice;

    /**
     * Kept as text so an empty field can be rejected before it is parsed as an int for the result.
     */
    String offset = "0";

    /**
     * Set true in onCreate and onResume and false in onPause and onDestroy, tracking whether an
     * instance is in the foreground.
     */
    private static boolean isActive = false;

    /**
     * Comes from the "scanner_type" extra. The value 32 hides the offset field, lists
     * ScanOptions.tagTypes instead of mifareTypes and converts with formatTagDataDx1.
     */
    int scannerType = 0;

    SQLiteHelper db;

    ArrayAdapter<String> savedDataAdapter, formatAdapter;

    private final TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void afterTextChanged(Editable editable) { }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // With the checkbox ticked, the label shows the normalized text's byte count followed
            // by the raw count in parentheses; otherwise it shows only the raw count, e.g. "abc"
            // gives "Length:3 bytes". updateLengthLabel repeats this logic for checkbox clicks.
            boolean convertToUtf8 = utf8Checkbox.isChecked();

            if (!TextUtils.isEmpty(s))
            {
                if (convertToUtf8)
                {
                    int len = Objects.requireNonNull(StringUtils.normalizeText(s.toString())).getBytes().length;
                    lengthLabel.setText(String.format("Length:%d (%s) bytes", len, s.toString().getBytes().length));
                }
                else
                {
                    lengthLabel.setText(String.format("Length:%d bytes", s.toString().getBytes().length));
                }
            }
            else
            {
                lengthLabel.setText("Length:0 bytes");
            }
        }
    };
    /**
     * Loaded by loadPreferences and applied to the checkbox in onCreate.
     */
    boolean convertUtf8 = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_write_user_data);

        lengthLabel = findViewById(ViewResourceIds.text_length);
        utf8Checkbox = findViewById(ViewResourceIds.checkbox_utf8);

        // Must run before initDatabase and the spinner setup, which read the selectedFormat,
        // userData and offset restored here.
        loadPreferences();

        // User Data Spinner
        savedDataSpinner = findViewById(ViewResourceIds.spinner_user_data);
        // Picking a saved string copies it into the data field and switches the format spinner to
        // the format stored at the same position.
        savedDataSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String selected = parent.getItemAtPosition(position).toString();
                dataInput.setText(selected);
                if(savedFormats != null)
                {
                    String dataFormat = savedFormats[position];
                    if(dataFormat != null)
                    {
                        formatSpinner.setSelection(formatAdapter.getPosition(dataFormat));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        utf8Checkbox.setChecked(convertUtf8);

        // Ticking the checkbox changes no text, so the watcher does not fire and the label is
        // recomputed directly.
        utf8Checkbox.setOnClickListener(this::updateLengthLabel);

        initDatabase();

        SdmHandler.logger.debug("use old selected format %s\n", selectedFormat);

        final Intent pickTag = getIntent();
        connectedDevice = pickTag.getStringExtra("connected_device");

        tagType = pickTag.getStringExtra("tag_type");

        scannerType = pickTag.getIntExtra("scanner_type", 0);

        hintText = findViewById(ViewResourceIds.text_offset);
        TextView tv = findViewById(ViewResourceIds.text_user_data_label);
        // Scanner type 32 takes no offset, so the offset hint and field are hidden.
        if(scannerType == 32)
        {
            hintText.setVisibility(View.GONE);
            findViewById(ViewResourceIds.edit_offset).setVisibility(View.GONE);
            tv.setText("Enter User Data: new string - new page(64bit Data). Max 17 pages");
        }

        typeSpinner = findViewById(ViewResourceIds.spinner_tag_type);
        typeSpinner.setOnItemSelectedListener(this);

        ArrayAdapter<String> adapter;

        if(scannerType == 32)
        {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ScanOptions.tagTypes);
        }
        else
        {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ScanOptions.mifareTypes);
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        typeSpinner.setAdapter(adapter);
        typeSpinner.setSelection(adapter.getPosition(tagType));
        // The tag type can only be changed for devices that ScannerHandler.isRs4 accepts.
        typeSpinner.setEnabled(ScannerHandler.isRs4(connectedDevice));

        formatSpinner = findViewById(ViewResourceIds.spinner_format);
        formatSpinner.setOnItemSelectedListener(this);

        formatAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, FORMAT_OPTIONS);

        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        formatSpinner.setAdapter(formatAdapter);
        formatSpinner.setSelection(formatAdapter.getPosition(selectedFormat));
        // End format spinner

        // Data
        dataInput = findViewById(ViewResourceIds.edit_user_data);
        // The restored data is set before the watcher is attached, so the length label is not
        // computed for it until the first edit.
        dataInput.setText(userData);
        dataInput.addTextChangedListener(textWatcher);
        // End data

        // offset
        EditText offsetInput = findViewById(ViewResourceIds.edit_offset);
        offsetInput.setText(offset);

        clearButton = findViewById(ViewResourceIds.button_clear);
        // The clear button opens the confirmation dialog that deletes the saved strings;
        // onHelpClicked only calls showHelpDialog.
        clearButton.setOnClickListener(this::onHelpClicked);

        Button setButton = findViewById(ViewResourceIds.button_write);
        // The offset field is passed in because it is a local of onCreate, not a field.
        setButton.setOnClickListener(view -> onWriteClicked(offsetInput, view));

        // Default result, so leaving by back or without a successful write reports
        // RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        isActive = true;

        // Runs after the format spinner exists, because it may reselect the format of the selected
        // saved string.
        refreshSavedData();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        isActive = false;
    }

    /**
     * Shared by the format and tag type spinners, which are told apart by view id.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id)
    {
        if(adapter.getId() == ViewResourceIds.spinner_format)
        {
            selectedFormat = FORMAT_OPTIONS[position];
            SdmHandler.logger.debug("selected format %s\n", selectedFormat);
        }

        // With scanner type 32 the list holds tagTypes, so indexing mifareTypes by position is
        // skipped.
        if(adapter.getId() == ViewResourceIds.spinner_tag_type && scannerType != 32)
        {
            tagType = ScanOptions.mifareTypes[position];
            // The offset hint text differs between the first Mifare type and all others.
            if (tagType.equalsIgnoreCase(ScanOptions.mifareTypes[0]))
            {
                hintText.setText(getString(StringIds.offset_hint_default));
            }
            else
            {
                hintText.setText(getString(StringIds.offset_hint_other));
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onPause()
    {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        isActive = true;
    }

    private void acceptClear(DialogInterface dialog, int id)
    {
        // Passes "1" as the row condition for user_data, then rebuilds the spinner, which disables
        // the clear button when no rows come back.
        db.deleteRows("user_data",  "1");
        refreshSavedData();
    }

    private void onHelpClicked(View v)
    {
        showHelpDialog();
    }

    /**
     * Reads the offset, data and format, optionally normalizes the data, and rejects an empty
     * offset. It then stores or updates the string in the table and converts it. Finally it either
     * returns the result at once or continues to the Mifare block-size checks further down.
     */
    private void onWriteClicked(EditText temp, View view)
    {
            offset = temp.getText().toString();

            userData = dataInput.getText().toString();

        // save selected format
            selectedFormat = formatSpinner.getSelectedItem().toString();

            boolean convertToUtf8 = utf8Checkbox.isChecked();

            // Normalized text replaces the typed text only when normalization produced something,
            // so the normalized value is what gets stored, converted and saved to preferences.
            if (!TextUtils.isEmpty(userData) && convertToUtf8)
            {
                String encodedText = StringUtils.normalizeText(userData);

                if(!TextUtils.isEmpty(encodedText))
                {
                    SdmHandler.logger.debug("btnWriteTag:Length:%d (%s) bytes", encodedText.getBytes().length, userData.getBytes().length);
                    userData = encodedText;
                }
                else
                {
                    SdmHandler.logger.error("btnWriteTag:convertUnicodeToUTF8 error");
                }
            }

            if(TextUtils.isEmpty(offset))
            {
                ToastHelper.showResMessage(getApplicationContext(), StringIds.offset_empty, Toast.LENGTH_SHORT);
                return;
            }
            else
            {
                // Looks for an exact match among saved strings. A new string is inserted with its
                // format and the list is reloaded so it becomes the selection. An existing one
                // only has its stored format updated when it differs.
                int i = savedDataAdapter.getPosition(userData);
                if (i == -1)
                {
                    saveUserData(userData, selectedFormat); // Add new item with its format

                    refreshSavedData();
                }
                else
                {
                    if (savedFormats != null && savedFormats[i] != null && !selectedFormat.equals(savedFormats[i]))
                    {
                        updateDataFormat(userData, selectedFormat);
                    }
                }

                Intent data = new Intent();
                String formatted;
                if (scannerType == 32)
                    formatted = formatTagDataDx1(userData);
                else
                    formatted = formatTagData(userData);

                // Non-RS4 devices return immediately. RS4 devices with valid data fall through to
                // the checks below, which convert again with formatTagData whatever the scanner
                // type.
                if (formatted != null && !ScannerHandler.isRs4(connectedDevice))
                {
                    SdmHandler.logger.debug("btnWriteTag:Length:%d bytes. Data:\n%s", formatted.getBytes().length, formatted);

                    SdmHandler.logger.dumpBytes(formatted.getBytes());

                    savePreferences();

                    data.putExtra("data", formatted);
                    data.putExtra("offset", Integer.parseInt(offset));

                    setResult(RESULT_OK, data);

                    finish();
                    return;
                }
                else if (formatted == null)
                {
                    // Only formatTagData returns null, when a HEX pair does not parse.
                    ToastHelper.showResMessage(getApplicationContext(), StringIds.wrong_data_format, Toast.LENGTH_SHORT);
                    return;
                }
            }

        // Handle pop-up display
        String formatted = formatTagData(userData);
        if(formatted == null)
        {
            ToastHelper.showMessage(getApplicationContext(), "Wrong text format", Toast.LENGTH_SHORT);
            return;
        }

        // Mifare types 1 and 2 are written in 16- and 4-byte blocks
        if(selectedFormat.equalsIgnoreCase(FORMAT_OPTIONS[0]))
        {
            // Length here is the character count of the converted string. For example, 20
            // characters with the second Mifare type is not a multiple of 16, so the user is asked
            // before finishing.
            if (tagType.equalsIgnoreCase(ScanOptions.mifareTypes[1]) && formatted.length() % 16 != 0 )
            {
                showPaddingDialog(offset, formatted, 16);
                return;
            }

            if (tagType.equalsIgnoreCase(ScanOptions.mifareTypes[2]) && formatted.length() % 4 != 0 )
            {
                showPaddingDialog(offset, formatted, 4);
                return;
            }
        }
        else if(tagType.equalsIgnoreCase(ScanOptions.mifareTypes[1]) || tagType.equalsIgnoreCase(ScanOptions.mifareTypes[2]))
        {
            // ASCII data for the two block-based Mifare types only gets a notice, not a dialog.
            ToastHelper.showMessage(getApplicationContext(), "Write will be padded", Toast.LENGTH_SHORT);
        }

        // Reached for HEX data already aligned to its block size, for ASCII data, and for other
        // tag types.
        finishWithData(offset, formatted);
    }

    /**
     * Shared final step. It also saves preferences, so the next launch restores this data, format
     * and offset.
     */
    private void finishWithData(String offs, final String formattedData)
    {
        Intent data = new Intent();
        if(formattedData != null)
        {
            savePreferences();

            data.putExtra("data", formattedData);
            // The offset is parsed as a decimal int here; onWriteClicked has already rejected an
            // empty offset.
            data.putExtra("offset", Integer.parseInt(offs));

            setResult(RESULT_OK, data);

            finish();
            return;
        }
        ToastHelper.showMessage(getApplicationContext(), "Error: inappropriated format selected", Toast.LENGTH_SHORT);
    }

    /**
     * Yes hands the formatted data to finishWithData. No just closes the dialog and leaves the
     * activity open for editing.
     */
    private void showPaddingDialog(String offs, final String formattedData, int length)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle("Write User Data");
        alertDialogBuilder.setMessage(String.format("Mifare requires %d byte blocks. Do you want to pad your write with zero values?", length));

        alertDialogBuilder.setPositiveButton(android.R.string.yes, (dialog, id) -> onPaddingConfirmed(offs, formattedData, dialog, id));

        alertDialogBuilder.setNegativeButton(android.R.string.no, WriteUserDataActivity::onPaddingDeclined);

        alertDialogBuilder.show();
    }

    private void onPaddingConfirmed(String offs, final String formattedData, DialogInterface dialog, int id)
    {
        finishWithData(offs, formattedData);
    }

    /**
     * Toggles only the clear button, according to whether the table returned any rows.
     */
    private void setWriteEnabled(boolean enabled)
    {
        clearButton.setEnabled(enabled);
    }

    private void saveDataFormat()
    {
        // Adds the data_format column to an existing user_data table, passing the current format
        // along with the column type.
        db.addColumn("user_data", "data_format", "TEXT", selectedFormat);
    }

    private static void onDialogCancel(DialogInterface dialog, int id)
    {
        dialog.cancel();
    }

    /**
     * Empty: declining only lets the dialog close.
     */
    private static void onPaddingDeclined(DialogInterface dialog, int id)
    {

    }

    /**
     * In HEX mode, spaces are removed and each pair of hex digits becomes one byte, e.g. "0A 1b"
     * gives bytes 0x0A and 0x1B, which are then turned back into a String. ASCII text is returned
     * unchanged, and any other format gives an empty string.
     */
    private String formatTagData(String data)
    {
        byte[] tag;
        SdmHandler.logger.debug("formatTag: %s (%s)\n", data, selectedFormat);
        if(selectedFormat.contentEquals(FORMAT_OPTIONS[0]))
        {
            data = data.replace(" ", "");
            // Integer division: with an odd digit count the last digit is never read, so "ABC"
            // yields the single byte 0xAB.
            tag = new byte[data.length() / 2];
            for(int i = 0; i < tag.length; i++)
            {
                String byteString = data.substring(2 * i, 2 * (i + 1));
                try
                {
                    // A pair that is not hex throws, and the method returns null, which callers
                    // report as a wrong format.
                    int intVal = Integer.parseInt(byteString, 16) & 0xFF;
                    tag[i] = (byte)intVal;
                }
                catch(NumberFormatException e)
                {
                    return null;
                }
            }
            data = new String(tag);
        }
        else if(!selectedFormat.contentEquals(FORMAT_OPTIONS[1]))
        {
            data = "";
        }

        SdmHandler.logger.debug("formatted tag: %s\n", data);
        return data;
    }

    /**
     * Used for scanner type 32. HEX text passes through as typed, and ASCII text is turned into
     * hex digits by toHexString, so this path never returns null.
     */
    private String formatTagDataDx1(String data)
    {
        SdmHandler.logger.debug("formatted tag DX1[in]: %s\n", data);
        if(selectedFormat.contentEquals(FORMAT_OPTIONS[0]))
        {
            // data not changed
        }
        else if(selectedFormat.contentEquals(FORMAT_OPTIONS[1]))
        {
            data = toHexString(data);
        }
        else
        {
            data = "";
        }
        SdmHandler.logger.debug("formatted tag DX1[out]: %s\n", data);
        return data;
    }

    private void refreshSavedData()
    {
        if(db.isOpen())
        {
            // The two columns are read in separate queries and matched by position.
            String[] items = db.selectColumn("user_data", "user_data_value", null);

            savedFormats = db.selectColumn("user_data", "data_format", null);

            // A null result leaves the spinner empty and not clickable.
            if(items == null)
            {
                items = new String[]{};
                savedDataSpinner.setClickable(false);
                setWriteEnabled(false);
            }
            else
            {
                setWriteEnabled(true);
            }

            savedDataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, items);
            savedDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            savedDataSpinner.setAdapter(savedDataAdapter);

            // Prefers the current userData. Otherwise it picks the last row, which after
            // saveUserData is the newly inserted string.
            int pos;
            if (savedDataAdapter.getPosition(userData) != -1)
            {
                pos = savedDataAdapter.getPosition(userData);
                savedDataSpinner.setSelection(pos);
            }
            else
            {
                pos = savedDataAdapter.getCount() - 1;
                savedDataSpinner.setSelection(pos);
            }

            if(savedFormats != null && savedFormats[pos] != null)
            {
                formatSpinner.setSelection(formatAdapter.getPosition(savedFormats[pos]));
            }
        }
    }

    /**
     * Each byte of the String's getBytes encoding becomes two uppercase hex digits, while newline
     * bytes stay newlines, so "AB\nC" gives "4142\n43". Null or one-character input yields an
     * empty string.
     */
    private String toHexString(String bytes)
    {
        StringBuilder sb = new StringBuilder();

        if(bytes != null && bytes.length() > 1)
        {
            byte[] data = bytes.getBytes();
            for (int i = 0; i < data.length; i++)
            {
                if (data[i] == '\n')
                {
                    sb.append("\n");
                }
                else
                {
                    sb.append(String.format("%02X", data[i]));
                }
            }
        }
        return sb.toString();
    }

    /**
     * A database that does not open is created with a three-column table and seeded with six
     * default strings tagged with the current format. An open one only gets the data_format column
     * added when it is missing.
     */
    private void initDatabase()
    {
        db = new SQLiteHelper(DeviceConstants.userDataFileName, false, false);

        if(!db.isOpen())
        {
            //create db
            db.createDatabase(DeviceConstants.userDataFileName);

            //create table
            ArrayList<String> columnNames = new ArrayList<>();
            ArrayList<String> columnTypes = new ArrayList<>();

            columnNames.add("id");
            columnNames.add("user_data_value");
            columnNames.add("data_format");

            columnTypes.add("INTEGER PRIMARY KEY AUTOINCREMENT");
            columnTypes.add("TEXT NOT NULL");
            columnTypes.add("TEXT NOT NULL");

            db.createTable("user_data", columnNames, columnTypes);

            // store default values
            saveUserData(getString(StringIds.default_user_data_1), selectedFormat);
            // selectedFormat here already holds the value restored by loadPreferences, so every
            // default string gets that format.
            saveUserData(getString(StringIds.default_user_data_2), selectedFormat);
            saveUserData(getString(StringIds.default_user_data_3), selectedFormat);
            saveUserData(getString(StringIds.default_user_data_4), selectedFormat);
            saveUserData(getString(StringIds.default_user_data_5), selectedFormat);
            saveUserData(getString(StringIds.default_user_data_6), selectedFormat);
        }
        else
        {
            if(!isFormatStored())
            {
                saveDataFormat();
            }
        }
    }

    private boolean isFormatStored()
    {
        return db.isColumnExist("user_data", "data_format");
    }

    private void saveUserData(String userData, String format)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_data_value", userData);
        contentValues.put("data_format", format);

        // The id is left to the INTEGER PRIMARY KEY AUTOINCREMENT column.
        db.insertRowId("user_data", contentValues);
    }

    /**
     * Asks before clearing the saved strings. Yes runs acceptClear, and cancel only closes the
     * dialog.
     */
    private void showHelpDialog()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(StringIds.clear_user_data_title));
        alertDialogBuilder.setMessage(getString(StringIds.clear_user_data_message));
        alertDialogBuilder.setPositiveButton(getString(android.R.string.yes), (dialog, id) -> acceptClear(dialog, id));
        alertDialogBuilder.setNegativeButton(getString(android.R.string.cancel), WriteUserDataActivity::onDialogCancel);
        alertDialogBuilder.show();
    }

    private void updateLengthLabel(View v)
    {
        boolean convertToUtf8 = utf8Checkbox.isChecked();
        String str = dataInput.getText().toString();

        if (!TextUtils.isEmpty(str))
        {
            if(convertToUtf8)
            {
                int len = Objects.requireNonNull(StringUtils.normalizeText(str)).getBytes().length;
                lengthLabel.setText(String.format("Length:%d (%s) bytes", len, str.getBytes().length));
            }
            else
            {
                lengthLabel.setText(String.format("Length:%d bytes", str.getBytes().length));
            }
        }
        else
        {
            lengthLabel.setText("Length:0 bytes");
        }
    }


    /**
     * Sets the stored format of every row whose value equals data exactly.
     */
    public void updateDataFormat(String data, String format)
    {
        if(db.isOpen())
        {
            // quotes are doubled so the value stays inside the SQL string literal
            String escaped = data != null ? data.replace("'", "''") : null;
            // For data it's, the condition becomes user_data_value='it''s'.
            db.updateStringValue("user_data", "data_format", format, "user_data_value" + "='" + escaped + "'");
        }
    }

    /**
     * Missing keys fall back to the current format, empty data, offset "0" and an unticked
     * conversion checkbox.
     */
    public void loadPreferences()
    {
        SharedPreferences preferences = this.getSharedPreferences("SDM-prefs", Context.MODE_PRIVATE);
        selectedFormat = preferences.getString("write_userdata_format", selectedFormat);
        userData = preferences.getString("write_userdata_sdm", "");
        offset = preferences.getString("write_userdata_offset", "0");
        convertUtf8 = preferences.getBoolean("convert_utf8", false);
    }

    /**
     * commit writes synchronously, so the values are stored before finish is called.
     */
    public void savePreferences()
    {
        SharedPreferences.Editor editor = getSharedPreferences("SDM-prefs", MODE_PRIVATE).edit();
        editor.putString("write_userdata_format", selectedFormat);
        editor.putString("write_userdata_sdm", userData);
        editor.putString("write_userdata_offset", offset);
        editor.commit();
    }
}
