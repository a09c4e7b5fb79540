package app.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.filter.FilterTagRow;
import tables.FilterTable;
import tables.FilterType;
import tables.TableDatabase;

/**
 * Applies the enabled tag filter tables (TableDatabase) to scanned tags. The rules are read at getInstance
 * and on reload(): a tag is rejected when an enabled BLOCK rule matches it, or when ALLOW rules exist and
 * none matches it.
 */
public class TagFilterManager {
    private static TagFilterManager instance;
    private final TableDatabase database;
    private final List<FilterTable> tables = new ArrayList<>();
    private final List<List<String>> rules = new ArrayList<>();

    private TagFilterManager(Context context) {
        database = TableDatabase.getInstance(context);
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

    /** Drops the instance; the next getInstance re-reads the tables. */
    public synchronized void close() {
        tables.clear();
        rules.clear();
        synchronized (TagFilterManager.class) {
            instance = null;
        }
    }

    /** 1 while at least one table is in use, else 0. */
    public synchronized int getFilterStoreMode() {
        return tables.isEmpty() ? 0 : 1;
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

    /** Whether an enabled rule of the kind mode (FilterType value) matches tag. */
    public synchronized boolean isFiltered(String tag, int mode) {
        FilterType type = FilterType.fromValue(mode);
        for (int i = 0; i < tables.size(); i++) {
            if (tables.get(i).getType() == type && matchesAny(type, rules.get(i), tag)) {
                return true;
            }
        }
        return false;
    }

    public synchronized boolean isRejected(String tag) {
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
