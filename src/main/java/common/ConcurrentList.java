package common;

import android.bluetooth.BluetoothDevice;

import java.util.concurrent.CopyOnWriteArrayList;

import com.garrobex.blelib.AutoConnectDevice;

/**
 * A list that the scan, GATT and main threads may read and change at once. Entries are keyed by
 * their device address.
 */
public class ConcurrentList<T> extends CopyOnWriteArrayList<T> {

    /**
     * The first entry whose address equals key, ignoring case; null when there is none.
     */
    public T findByKey(String key) {
        if (key == null) {
            return null;
        }
        for (T item : this) {
            if (key.equalsIgnoreCase(keyOf(item))) {
                return item;
            }
        }
        return null;
    }

    public T findByAddress(String address) {
        return findByKey(address);
    }

    public T find(String key) {
        return findByKey(key);
    }

    /**
     * Puts item in place of the first entry keyed key; returns its index, or -1 when there is none
     * (nothing is added then).
     */
    public int replace(String key, T item) {
        for (int i = 0; i < size(); i++) {
            if (key != null && key.equalsIgnoreCase(keyOf(get(i)))) {
                set(i, item);
                return i;
            }
        }
        return -1;
    }

    private static String keyOf(Object item) {
        if (item instanceof BluetoothDevice) {
            return ((BluetoothDevice) item).getAddress();
        }
        if (item instanceof AutoConnectDevice) {
            return ((AutoConnectDevice) item).getAddress();
        }
        return String.valueOf(item);
    }
}
