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
     * (nothing is added then). The walk and the set are one step of the list (replaceAll), so an
     * entry removed meanwhile by another thread cannot shift the one replaced.
     */
    public int replace(String key, T item) {
        int[] found = {-1, 0};
        replaceAll(entry -> {
            int i = found[1]++;
            if (found[0] < 0 && key != null && key.equalsIgnoreCase(keyOf(entry))) {
                found[0] = i;
                return item;
            }
            return entry;
        });
        return found[0];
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
