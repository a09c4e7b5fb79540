package app.bluetoothutil;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime Bluetooth permissions: from Android 12 (API 31) BLUETOOTH_CONNECT and BLUETOOTH_SCAN, before it
 * BLUETOOTH (+ location for discovery).
 */
public final class PermissionHelper {
    private PermissionHelper() {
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
