/*
 * Turns a latitude and longitude into a geo: URI inside an NDEF URI record. The two fields can be
 * typed, restored from preferences, or filled by a button from the device's last known location.
 * That button checks fine-location permission first; without it, the fragment requests the
 * permission with code 1, and onRequestPermissionsResult retries the lookup once it is granted.
 * onPause saves both fields, and buildNdefBytes reads them and returns record bytes, raw for
 * emulation or passed through NdefTlvWriter.wrapInTlv otherwise.
 */
package app.ndef.ui;

import app.bluetoothutil.ToastHelper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import app.config.SdmHandler;
import app.nfc.NdefRecordFactory;
import app.nfc.NdefTlvWriter;

public class NdefGeoFragment extends BaseNdefFragment {

    /**
     * Both fields hold text as typed; buildNdefBytes inserts it into the URI without parsing it as
     * a number.
     */
    EditText latitudeField;
    EditText longitudeField;

    /**
     * Passed to requestPermissions; only fine location is asked for.
     */
    private static final String[] locationPermissions = new String[]{
        Manifest.permission.ACCESS_FINE_LOCATION
    };

    private boolean hasLocationPermission() {
        return isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Callers check hasLocationPermission first. The lint suppression hides the permission warning
     * for getLastKnownLocation.
     */
    @SuppressLint("MissingPermission")
    private void fetchLastLocation() {

        LocationManager locationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Uses the cached fix of the GPS provider, which is null if none is recorded. No new fix
        // is requested.
        Location location = locationManager.getLastKnownLocation("gps");

        // fall back to the network provider
        if (location == null) {
            SdmHandler.logger.log("NDEFGEOFragment doLocationPost GPS_PROVIDER not found \n");
            // The network provider's cached fix is used only when GPS has none.
            location = locationManager.getLastKnownLocation("network");
        }
        // Coordinates are written as decimal strings and replace whatever the fields held. With no
        // fix from either provider, the fields keep their previous text.
        if (location != null) {
            SdmHandler.logger.log("NDEFGEOFragment doLocationPost m_lastLocation found \n");
            latitudeField.setText(String.valueOf(location.getLatitude()));
            longitudeField.setText(String.valueOf(location.getLongitude()));
        }
        else {
            SdmHandler.logger.log("NDEFGEOFragment doLocationPost m_lastLocation NOT found \n");
            ToastHelper.showMessage(appContext, "Can't get current location", Toast.LENGTH_LONG);
        }
    }

    /**
     * Checks against the attached activity; requireActivity throws if the fragment is detached.
     */
    private boolean isPermissionGranted(String permission) {
        return (androidx.core.content.ContextCompat.checkSelfPermission(requireActivity(), permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * If permission is already granted, the fields are filled at once. Otherwise the outcome
     * arrives later in onRequestPermissionsResult.
     */
    private void onLocationButtonClick(View view) {

        if (hasLocationPermission()) {
            SdmHandler.logger.log("NDEFGEOFragment canAccessLocation true \n");
            fetchLastLocation();
        }
        else {
            SdmHandler.logger.log("GEOFragment canAccessLocation false \n");
            // Request code 1 must match the check in onRequestPermissionsResult.
            requestPermissions(locationPermissions, 1);
        }
    }

    /**
     * Returns null with a toast unless both fields are non-empty. With both present, it returns
     * the record bytes, or null after a logged exception without the toast.
     */
    @Override
    public byte[] buildNdefBytes(boolean isEmulationMode) {

        byte[] button1ByteArray = null;
        byte[] ndefMessage = null;
        if (latitudeField != null && latitudeField.getText().toString().length() > 0) {
            if (longitudeField != null && longitudeField.getText().toString().length() > 0) {
                try {
                    // Example: latitude 40.7142700 and longitude -73.985428 give the URI text
                    // geo:40.7142700,-73.985428, encoded as UTF-8.
                    NdefRecord record = NdefRecordFactory.createRecord(appContext,
                        NdefRecordFactory.RecordType.UriRecord, ("geo:" +
                            latitudeField.getText().toString() + "," +
                            longitudeField.getText().toString()).getBytes(StandardCharsets.UTF_8), null);
                    button1ByteArray = record.toByteArray();
                    if (isEmulationMode) {
                        ndefMessage = button1ByteArray;
                    }
                    else {
                        ndefMessage = NdefTlvWriter.wrapInTlv(button1ByteArray);
                    }
                }
                catch (UnsupportedEncodingException e) {
                    SdmHandler.logger.logFormatted("NDEFGEOFragment prepareNdefByteArray Unsupported character set %s\n",
                        e.toString());
                }
                catch (Exception e) {
                    SdmHandler.logger.logFormatted("NDEFGEOFragment prepareNdefByteArray Exception %s\n",
                        e.toString());
                }
                // Returning here keeps the empty-field toast below from showing after a failed
                // build.
                return ndefMessage;
            }
        }

        // Reached when either field is missing or empty.
        ToastHelper.showMessage(appContext, "Please fill empty fields!", Toast.LENGTH_LONG);
        return null;
    }

    /**
     * Re-checks the permission itself instead of reading grantResults; other request codes are
     * ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (hasLocationPermission()) {
                SdmHandler.logger.log("NDEFGEOFragment onRequestPermissionsResult canAccessLocation true \n");
                fetchLastLocation();
            }
            else {
                SdmHandler.logger.log("NDEFGEOFragment onRequestPermissionsResult canAccessLocation false \n");
                ToastHelper.showMessage(appContext,
                    "Permission denied.\nCan't get location data",
                    Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Called at the end of onCreateView, after both fields exist. Missing keys give empty fields.
     */
    void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        latitudeField.setText(preferences.getString("ndef_geo_latitude", ""));
        longitudeField.setText(preferences.getString("ndef_geo_longitude", ""));
    }

    @Override
    public void onPause() {
        savePreferences();
        super.onPause();
    }

    /**
     * Saves both fields with a synchronous commit.
     */
    void savePreferences() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        SharedPreferences.Editor editor = pref.edit();

        //
        // store all values from edit text fields
        //
        editor.putString("ndef_geo_latitude", latitudeField.getText().toString());
        editor.putString("ndef_geo_longitude", longitudeField.getText().toString());
        editor.commit(); // commit changes
    }

    /**
     * Sets the static context shared by every BaseNdefFragment subclass.
     */
    public void setAppContext(Context context) {
        appContext = context;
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

        latitudeField = new EditText(appContext);
        // The latitude field uses the phone input class, while the longitude field uses plain
        // text.
        latitudeField.setInputType(InputType.TYPE_CLASS_PHONE);
        latitudeField.setHint("Type latitude like 40.7142700");
        latitudeField.requestFocus();

        longitudeField = new EditText(getActivity());
        longitudeField.setInputType(InputType.TYPE_CLASS_TEXT);
        longitudeField.setHint("Type longitude like -73.985428");

        // The button sits under both fields; its click runs the permission check and the location
        // lookup.
        Button locationButton = new Button(appContext);
        locationButton.setOnClickListener(v -> onLocationButtonClick(v));
        locationButton.setText("Use current location");

        ll.addView(latitudeField);
        ll.addView(longitudeField);
        ll.addView(locationButton);

        // Restores saved coordinates before any location lookup can run.
        loadPreferences();
        return ll;
    }
}
