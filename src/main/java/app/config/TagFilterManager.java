package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import app.filter.DuplicateScanFilter;
import app.filter.FilterTagRow;
import app.filter.PersistentDataFilter;
import tables.FilterTable;
import tables.FilterType;
import tables.TableDatabase;

/**
 * Applies the enabled tag filter tables (TableDatabase) to scanned tags while "tag filters" is on. The rules are
 * read at getInstance and on reload(): a tag is rejected when an enabled BLOCK rule matches it, or when ALLOW rules
 * exist and none matches it; with "filter by length" on, a tag of another length than the allowed one is rejected.
 * It also holds the data filter the data filter screen sets: never post a duplicate (the posted scans kept in
 * DeviceConstants.persistentFilterFileName) or see a duplicate as new after N seconds; the same tag from another
 * antenna is no duplicate unless "ignore antenna source" is on.
 */
public class TagFilterManager {
    private static TagFilterManager instance;
    private final TableDatabase database;
    private final List<FilterTable> tables = new ArrayList<>();
    private final List<List<String>> rules = new ArrayList<>();
    private final SharedPreferences prefs;
    private final DuplicateScanFilter recentScans = new DuplicateScanFilter();
    private PersistentDataFilter postedScans;

    private TagFilterManager(Context context) {
        database = TableDatabase.getInstance(context);
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        recentScans.setMode(2);
        reload();
    }

    public static synchronized TagFilterManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagFilterManager(context);
        }
        return instance;
    }

    /** Re-reads the enabled tables and their enabled tags. */
    public synchronized void reload() {
        tables.clear();
        rules.clear();
        for (FilterTable table : database.getAllTables()) {
            if (!table.isEnabled()) {
                continue;
            }
            List<String> tags = new ArrayList<>();
            for (FilterTagRow row : database.getTags(table.getName())) {
                if (row.isEnabled() && row.getTag() != null) {
                    tags.add(row.getTag());
                }
            }
            tables.add(table);
            rules.add(tags);
        }
    }

    /** The rules are written by the table editor as they change; nothing is pending here. */
    public void saveFilters() {
        AppCore.logger.logf("TagFilterManager.saveFilters: %d tables in use\n", tables.size());
    }

    /** Drops the instance and closes the posted scans' file; the next getInstance re-reads the tables. */
    public synchronized void close() {
        tables.clear();
        rules.clear();
        if (postedScans != null) {
            postedScans.reset();
            postedScans = null;
        }
        synchronized (TagFilterManager.class) {
            instance = null;
        }
    }

    /** The data filter's mode: 1 never post a duplicate, 2 see a duplicate as new after N seconds, 0 off. */
    public synchronized int getFilterStoreMode() {
        return prefs.getBoolean("filter_never_post_dup_db_sdm", false) ? 1 : prefs.getBoolean("filter_see_as_new_sdm", false) ? 2 : 0;
    }

    /** The "never post duplicate" list, opened on first use. */
    public synchronized PersistentDataFilter getPostedScans() {
        if (postedScans == null) {
            postedScans = new PersistentDataFilter();
        }
        return postedScans;
    }

    /** Number of enabled tables of this kind. */
    public synchronized long getFilterCount(FilterType type) {
        long n = 0;
        for (FilterTable table : tables) {
            if (table.getType() == type) {
                n++;
            }
        }
        return n;
    }

    /** Number of enabled rules (tags) in the enabled tables of this kind. */
    public synchronized long getFilterTotal(FilterType type) {
        long n = 0;
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getType() == type) {
                n += rules.get(i).size();
            }
        }
        return n;
    }

    /** Whether the data filter drops tag as a duplicate (a passed tag is remembered with its antenna). */
    public synchronized boolean isFiltered(String tag, int antenna) {
        int mode = getFilterStoreMode();
        recentScans.setWindowSeconds(prefs.getInt("filter_see_as_new_value_sdm", 0));
        String scan = prefs.getBoolean("pref_ignore_antenna_source_sdm", false) ? tag : antenna + ":" + tag;
        return mode != 0 && !(mode == 1 ? getPostedScans() : recentScans).acceptScan(scan);
    }

    public synchronized boolean isRejected(String tag) {
        String length = prefs.getString("pref_allow_length_equals", "0");
        if (prefs.getBoolean("pref_tag_enable_filter_by_length", false) && !length.equals("0") && !length.equals("-1")
                && !length.equals(String.valueOf(tag.length()))) {
            return true;
        }
        if (!prefs.getBoolean("pref_tag_type_filters_enable_sdm", false)) {
            return false;
        }
        boolean hasAllow = false;
        boolean allowed = false;
        for (int i = 0; i < tables.size(); i++) {
            FilterType type = tables.get(i).getType();
            boolean match = matchesAny(type, rules.get(i), tag);
            if (type.isBlock()) {
                if (match) {
                    return true;
                }
            } else {
                hasAllow = true;
                allowed |= match;
            }
        }
        return hasAllow && !allowed;
    }

    private static boolean matchesAny(FilterType type, List<String> tags, String tag) {
        for (String rule : tags) {
            if (type.matches(rule, tag)) {
                return true;
            }
        }
        return false;
    }
}
