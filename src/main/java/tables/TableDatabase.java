package tables;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import app.config.DeviceConstants;
import app.filter.FilterTagRow;

/**
 * The tag filter tables and their tags, in the SQLite file DeviceConstants.tableFilterFileName
 * (table_and_tag_filters.sql in the SDM data folder; the app's database folder before SdmHandler.open).
 * A tag is stored once (tags are matched by their value).
 */
public class TableDatabase {
    static final String FILE_NAME = "table_and_tag_filters.sql";
    private static TableDatabase instance;
    private final SQLiteDatabase db;

    private TableDatabase(String path) {
        File dir = new File(path).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        db = SQLiteDatabase.openOrCreateDatabase(path, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS filter_tables (name TEXT PRIMARY KEY, type INTEGER, enabled INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS filter_tags (tag TEXT PRIMARY KEY, sound_uri TEXT, enabled INTEGER, table_name TEXT)");
    }

    public static synchronized TableDatabase getInstance(Context context) {
        if (instance == null || !instance.db.isOpen()) {
            String path = DeviceConstants.tableFilterFileName;
            if (path == null || path.isEmpty()) {
                path = context.getApplicationContext().getDatabasePath(FILE_NAME).getPath();
            }
            instance = new TableDatabase(path);
        }
        return instance;
    }

    public synchronized void close() {
        db.close();
    }

    public FilterTable findTable(String name) {
        try (Cursor c = db.query("filter_tables", null, "name=?", new String[]{name}, null, null, null)) {
            return c.moveToFirst() ? tableFrom(c) : null;
        }
    }

    public ArrayList<FilterTable> getAllTables() {
        ArrayList<FilterTable> list = new ArrayList<>();
        try (Cursor c = db.query("filter_tables", null, null, null, null, null, "name")) {
            while (c.moveToNext()) {
                list.add(tableFrom(c));
            }
        }
        return list;
    }

    /** Inserts the table or replaces the one of the same name. */
    public void putTable(FilterTable table) {
        db.insertWithOnConflict("filter_tables", null, tableValues(table), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateTable(FilterTable table) {
        db.update("filter_tables", tableValues(table), "name=?", new String[]{table.getName()});
    }

    /** Deletes the table and its tags. */
    public void deleteTable(String name) {
        db.delete("filter_tags", "table_name=?", new String[]{name});
        db.delete("filter_tables", "name=?", new String[]{name});
    }

    public ArrayList<FilterTagRow> getTags(String tableName) {
        ArrayList<FilterTagRow> list = new ArrayList<>();
        try (Cursor c = db.query("filter_tags", null, "table_name=?", new String[]{tableName}, null, null, "tag")) {
            while (c.moveToNext()) {
                list.add(FilterTagRow.fromCursor(c));
            }
        }
        return list;
    }

    public long countTags(String tableName) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM filter_tags WHERE table_name=?", new String[]{tableName})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public boolean hasTag(String tag) {
        try (Cursor c = db.query("filter_tags", new String[]{"tag"}, "tag=?", new String[]{tag}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    public void addTag(FilterTagRow row, FilterTable table) {
        ContentValues v = tagValues(row);
        v.put("table_name", table.getName());
        db.insertWithOnConflict("filter_tags", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateTag(FilterTagRow row) {
        db.update("filter_tags", tagValues(row), "tag=?", new String[]{row.getTag()});
    }

    public void removeTag(FilterTagRow row) {
        db.delete("filter_tags", "tag=?", new String[]{row.getTag()});
    }

    private static FilterTable tableFrom(Cursor c) {
        return new FilterTable(c.getString(c.getColumnIndexOrThrow("name")),
                FilterType.fromValue(c.getInt(c.getColumnIndexOrThrow("type"))),
                c.getInt(c.getColumnIndexOrThrow("enabled")) == 1);
    }

    private static ContentValues tableValues(FilterTable table) {
        ContentValues v = new ContentValues();
        v.put("name", table.getName());
        v.put("type", table.getType().code);
        v.put("enabled", table.isEnabled() ? 1 : 0);
        return v;
    }

    private static ContentValues tagValues(FilterTagRow row) {
        ContentValues v = new ContentValues();
        v.put("tag", row.getTag());
        v.put("sound_uri", row.getSoundUri());
        v.put("enabled", row.isEnabled() ? 1 : 0);
        return v;
    }
}
