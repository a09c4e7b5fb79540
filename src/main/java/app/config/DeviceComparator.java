/*
 * Sorts SioDevice objects by idle time in descending order, largest idle time first.
 */
package app.config;

import java.util.Comparator;

public class DeviceComparator implements Comparator<SioDevice> {
	@Override
	public int compare(SioDevice sio1, SioDevice sio2) {
		Long l1 = sio1.getIdleTime();
		Long l2 = sio2.getIdleTime();
		return l2.compareTo(l1);
	}
}
