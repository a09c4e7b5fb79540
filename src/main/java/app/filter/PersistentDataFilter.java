/*
 * Keeps scanned values with their timestamps in an SQLite table named main, so duplicate checks
 * are not limited to one filter instance. The constructor opens the database file, creating it
 * with the N, scan and timestamp columns when it is not open; acceptScan, the timestamp lookups
 * and size then query that table, while clear empties it and reset closes the helper.
 */
package app.filter;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Calendar;

import app.config.DeviceConstants;
import app.config.SQLiteHelper;
import app.config.SdmHandler;

public class PersistentDataFilter extends DuplicateScanFilter {
    private SQLiteHelper db = null;

    public PersistentDataFilter() {
        String[] fieldNames = new String[3];
        String[] fieldTypes = new String[3];
        SdmHandler.logger.print("PersistentDataFilter\n");
        fieldNames[0] = "N";
        fieldNames[1] = "scan";
        fieldNames[2] = "timestamp";
        fieldTypes[0] = "INTEGER PRIMARY KEY AUTOINCREMENT";
        fieldTypes[1] = "VARCHAR";
        fieldTypes[2] = "int";
        db = new SQLiteHelper(DeviceConstants.persistentFilterFileName, false, true);
        // Only a helper that failed to open gets a fresh database and table; an already open file
        // keeps its rows.
        if (!db.isOpen()) {
            db.createDatabase(DeviceConstants.persistentFilterFileName);
            db.createTableFromArrays("main", fieldNames, fieldTypes);
        }
    }

    // Doubles single quotes so the value stays inside the SQL string literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    protected Long findTimestamp(String key) {
        SdmHandler.logger.printf("PersistentDataFilter getFilterTime for %s\n", key);

        String where = "scan LIKE '" + escapeQuotes(key) + "'";
        ArrayList<String[]> value = db.selectRows("main", "timestamp", where, false);

        // A null result from the helper means the key was never stored; otherwise the first column
        // of the first row is parsed with Long.decode, so a stored 12345 returns 12345L.
        if (value != null) {
            SdmHandler.logger.printf("found timestamp %s, %d\n", value.get(0)[0], Long.decode(value.get(0)[0]));
            return Long.decode(value.get(0)[0]);
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        SdmHandler.logger.print("PersistentDataFilter.clearFilter\n");
        if (db.isOpen()) {
            db.emptyTable("main");
        }
    }

    @Override
    protected void insertTimestamp(String mac, long timestamp) {
        SdmHandler.logger.print("PersistentDataFilter insertData\n");

        ContentValues values = new ContentValues();

        values.put("scan", mac);
        values.put("timestamp", timestamp);

        db.insertRowId("main", values);
        SdmHandler.logger.print("key is inserted\n");
    }

    @Override
    public void reset() {
        SdmHandler.logger.print("closeFilter\n");
        if (db.isOpen()) {
            db.closeDatabase();
        }
    }

    @Override
    protected void replaceTimestamp(String key, long timestamp) {
        SdmHandler.logger.printf("PersistentDataFilter updateFilterTime: %s\n", key);
        String where = "scan LIKE '" + escapeQuotes(key) + "'";
        db.updateLongValue("main", "timestamp", timestamp, where);
    }

    /**
     * Accepts a scan only if it is not yet stored, and stores it.
     *
     * @param scan the scanned value
     * @return TRUE if the record is accepted, FALSE otherwise
     */
    @Override
    public synchronized boolean acceptScan(String scan) {
        // The method is synchronized so the lookup and the insert run as one step per instance,
        // and two threads cannot both see the same scan as new.
        boolean b_accepted = false;

        // The match is exact on the escaped value; a null or empty result means the scan is new,
        // so it is stored with the current time in epoch milliseconds and accepted, while any
        // stored match rejects it.
        String where = "scan='"+escapeQuotes(scan)+"'";
        ArrayList<String[]> foundnames = db.selectRows("main", "*", where, false);
        if (foundnames == null || foundnames.size()<=0) {
            insertTimestamp(scan, Calendar.getInstance().getTimeInMillis());
            b_accepted = true;	// record can be added
        }
        return b_accepted;
    }

    @Override
    public int size() {
        int result = 0;
        // Reports 0 when the helper is missing or closed, for example after reset; the long row
        // count is cast to int.
        if ((db != null) && (db.isOpen())) {
            long test = db.countRows("main");
            result = (int) test;
        }
        return result;
    }

}
