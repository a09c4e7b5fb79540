/*
 * Lets the user type or pick an Android package name and turns it into an NDEF application record.
 * onCreateView builds the text field and a picker button, then restores the last saved name, and
 * onPause stores it again. The picker button starts PackageLoadTask, which loads installed
 * packages off the UI thread and hands them to showPackagePicker through onPackagesLoaded; a tap
 * there copies the chosen name into the field. buildNdefBytes reads that field, so it yields bytes
 * only after the view exists.
 */
package app.ndef.ui;

import app.bluetoothutil.ToastHelper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.nfc.NdefRecord;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import ui.LayoutIds;
import ui.ListItem;
import ui.TagItemAdapter;
import ui.ViewResourceIds;

import app.config.SdmHandler;
import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;

public class NdefAppFragment extends BaseNdefFragment {
    /**
     * Created in onCreateView and null before that, which buildNdefBytes treats like an empty
     * field.
     */
    EditText packageField;

    /**
     * Called from PackageLoadTask.onPostExecute on the UI thread, so building the dialog here is
     * allowed.
     */
    static void onPackagesLoaded(NdefAppFragment fragment, ArrayList<ListItem> packageList) {
        fragment.showPackagePicker(packageList);
    }

    /**
     * Each click creates a new task because an AsyncTask instance can only be executed once.
     */
    private void onSelectPackageClick(View view) {
        PackageLoadTask task = new PackageLoadTask();
        task.execute();
    }

    private void showPackagePicker(ArrayList<ListItem> items) {

        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(appContext);

        LayoutInflater inflater =(LayoutInflater)appContext.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the dialog supplies the layout parameters.
        View pickerView = inflater.inflate(LayoutIds.packagePicker, null, false);

        ListView listView = (ListView) pickerView.findViewById(ViewResourceIds.packageListView);
        // A null list shows no dialog and gives the user no message.
        if (items != null) {
            listView.setAdapter(new TagItemAdapter(appContext, items));
            builder.setView(pickerView);
            builder.create();
            AlertDialog dialog = builder.show();

            // The listener is attached after show() so it can capture the dialog and close it on a
            // tap. The position indexes the same items list that the adapter displays.
            listView.setOnItemClickListener((adapter, v, position, id) -> {
                packageField.setText(items.get(position).getPackageName());
                dialog.cancel();
            });
        }
    }

    /**
     * Returns the application record bytes: raw when isEmulationMode is true, passed through
     * NdefTlvWriter.wrapInTlv otherwise. Returns null after a toast when the field is empty, and
     * null after a log line when record creation throws.
     */
    @Override
    public byte[] buildNdefBytes(boolean isEmulationMode) {

        byte[] button1ByteArray = null;
        byte[] ndefMessage = null;
        if (packageField != null && packageField.getText().toString().length() > 0) {
            try {
                // The package name goes to the factory as UTF-8 bytes with the application record
                // type, and the last argument is null.
                NdefRecord record = NdefRecordFactory.createRecord(appContext,
                    NdefRecordFactory.RecordType.ApplicationRecord, packageField.getText().toString().getBytes(StandardCharsets.UTF_8), null);
                button1ByteArray = record.toByteArray();
                if (isEmulationMode) {
                    ndefMessage = button1ByteArray;
                }
                else {
                    ndefMessage = NdefTlvWriter.wrapInTlv(button1ByteArray);
                }
            }
            catch (UnsupportedEncodingException e) {
                SdmHandler.logger.logFormatted("NDEFELaunchApplicationFragment prepareNdefByteArray Unsupported character set %s\n",
                    e.toString());
            }
            catch (Exception e) {
                SdmHandler.logger.logFormatted("NDEFELaunchApplicationFragment prepareNdefByteArray Exception %s\n",
                    e.toString());
            }
        }
        else {
            ToastHelper.showMessage(appContext, "Field is empty!", Toast.LENGTH_LONG);
        }

        return ndefMessage;
    }

    /**
     * Must run after packageField exists. A missing key yields an empty field.
     */
    void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        packageField.setText(preferences.getString("ndef_app_package", ""));
    }

    /**
     * commit writes synchronously, so the name is stored before onPause continues into
     * super.onPause.
     */
    void savePreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        //
        // store all values from edit text fields
        //
        editor.putString("ndef_app_package", packageField.getText().toString());
        editor.commit(); // commit changes
    }

    @Override
    public void onPause() {
        savePreferences();
        super.onPause();
    }

    public void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * An inner, non-static class, so onPostExecute can reach the enclosing fragment. onPreExecute
     * and onPostExecute run on the UI thread and doInBackground runs on a worker thread.
     */
    public class PackageLoadTask extends AsyncTask<Void, Void, ArrayList<ListItem>> {

        /**
         * Built when the task object is constructed, so getActivity() must already return the
         * attached activity at that point.
         */
        ProgressDialog progressDialog = new ProgressDialog(getActivity());

        @Override
        protected ArrayList<ListItem> doInBackground(Void... params) {
            // Runs off the UI thread and touches no views.
            return new ListItem().loadInstalledPackages(getActivity());
        }

        @Override
        protected void onPostExecute(ArrayList<ListItem> items) {

            super.onPostExecute(items);

            // The guard avoids dismissing a dialog that is no longer showing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            onPackagesLoaded(NdefAppFragment.this, items);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Get packages info...");
            progressDialog.setIndeterminate(true);
            // Not cancelable, so the user waits until the package list arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the layout in code and ignores inflater and container. The field is added before the
     * button so it sits on top.
     */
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

        packageField = new EditText(appContext);
        packageField.setInputType(InputType.TYPE_CLASS_TEXT);
        packageField.setHint("Type packagename");
        packageField.requestFocus();

        Button appChooserButton = new Button(appContext);
        appChooserButton.setOnClickListener(v -> onSelectPackageClick(v));
        appChooserButton.setText("Select installed packagename");

        ll.addView(packageField);
        ll.addView(appChooserButton);

        // Runs last, once packageField exists, so the saved name fills the field.
        loadPreferences();
        return ll;
    }

}
