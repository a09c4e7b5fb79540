package app.bluetoothutil;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

/**
 * Runtime Bluetooth permissions: from Android 12 (API 31) BLUETOOTH_CONNECT and BLUETOOTH_SCAN, before it
 * BLUETOOTH (+ location for discovery). An instance asks for the missing ones for a screen and tells its
 * listener when they are granted.
 */
public final class PermissionHelper {
    /** Request code of the permission request (the screens' onActivityResult also know it). */
    public static final int REQUEST_CODE = 157157;

    public interface PermissionListener {
        void onPermissionsGranted();
    }

    private final Activity activity;
    private final View view;
    private final PermissionListener listener;

    /** view: where a refusal is explained (may be null). */
    public PermissionHelper(Activity activity, View view, PermissionListener listener) {
        this.activity = activity;
        this.view = view;
        this.listener = listener;
    }

    /** True when all are granted; otherwise asks for the missing ones and returns false. */
    public boolean checkPermissions() {
        if (hasBluetoothPermissions(activity)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, requiredPermissions(), REQUEST_CODE);
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            listener.onPermissionsGranted();
        } else if (view != null) {
            Snackbar.make(view, "Bluetooth permissions are needed to find and connect readers", Snackbar.LENGTH_LONG).show();
        }
    }

    private static String[] requiredPermissions() {
        if (Build.VERSION.SDK_INT >= 31) {
            return new String[]{"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"};
        }
        return new String[]{"android.permission.ACCESS_FINE_LOCATION"};
    }

    /** May read bonded devices and connect. */
    public static boolean hasBluetoothPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            return granted(context, "android.permission.BLUETOOTH_CONNECT");
        }
        return granted(context, "android.permission.BLUETOOTH");
    }

    /** May discover devices (classic and BLE). */
    public static boolean hasScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            return granted(context, "android.permission.BLUETOOTH_SCAN");
        }
        return granted(context, "android.permission.BLUETOOTH_ADMIN")
                && granted(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    private static boolean granted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Both: connect and discover. */
    public static boolean hasBluetoothPermissions(Context context) {
        return hasBluetoothPermission(context) && hasScanPermission(context);
    }
}
