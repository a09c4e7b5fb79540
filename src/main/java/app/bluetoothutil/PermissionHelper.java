package app.bluetoothutil;

import android.content.Context;
import android.os.Build;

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
            return BluetoothUtils.hasPermission(context, "android.permission.BLUETOOTH_CONNECT");
        }
        return BluetoothUtils.hasPermission(context, "android.permission.BLUETOOTH");
    }

    /** May discover devices (classic and BLE). */
    public static boolean hasScanPermission(Context context) {
        if (Build.VERSION.SDK_INT >= 31) {
            return BluetoothUtils.hasPermission(context, "android.permission.BLUETOOTH_SCAN");
        }
        return BluetoothUtils.hasPermission(context, "android.permission.BLUETOOTH_ADMIN")
                && BluetoothUtils.hasPermission(context, "android.permission.ACCESS_FINE_LOCATION");
    }

    /** Both: connect and discover. */
    public static boolean hasBluetoothPermissions(Context context) {
        return hasBluetoothPermission(context) && hasScanPermission(context);
    }
}
