package com.norvalio.smkpro.databases;

import Z1.p_2;
import Z1.r_2;

import d2.h_2;

import dao.ScanDao;
import dao.ScanDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ScansDatabase_Impl extends ScansDatabase {
    private volatile ScanDao scanDao;

    /**
     * Lazily builds one DAO per database instance. The volatile field lets later calls return
     * without locking.
     */
    @Override
    public ScanDao scanDao() {
        ScanDao dao;

        if(this.scanDao != null) {
            return this.scanDao;
        }

        synchronized(this) {
            if(this.scanDao == null) {
                this.scanDao = new ScanDao_Impl(ScansDatabase_Impl.this);
            }
            dao = this.scanDao;
        }
        return dao;
    }

    /**
     * Tracks only the scan_history table, with no shadow tables or views.
     */
    @Override
    protected androidx.room.c_2 g() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new androidx.room.c_2(this, shadowTablesMap, viewTables, "scan_history");
    }

    @Override
    protected h_2 h(Z1.f_2 configuration) {
        // The schema version given here is 1.
        r_2 _openCallback = new r_2(configuration, new r_2.b_2(1) {
            @Override
            public void a(d2.g_2 db) {
                // Column names here are snake_case, such as scan_source_name. ScanFieldFilter
                // matches class field names such as scanSourceName, not these columns. Must stay
                // in step with g().
                db.w("CREATE TABLE IF NOT EXISTS `scan_history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `datetime` TEXT NOT NULL, `scan` TEXT NOT NULL, `scan_source_name` TEXT NOT NULL, `scan_source_addr` TEXT NOT NULL)");
                db.w("CREATE UNIQUE INDEX IF NOT EXISTS `index_scan_history_uid` ON `scan_history` (`uid`)");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must be the same string as the first hash passed to the r_2
                // constructor below. A schema change needs both updated together.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c50f4bb4a27caf801df6f8efdeebe7b9')");
            }

            @Override
            public void b(d2.g_2 db) {
                // The table is dropped before callbacks are notified, so callbacks see it already
                // gone.
                db.w("DROP TABLE IF EXISTS `scan_history`");
                List callbacks = ScansDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.b(db);
                    }
                }
            }

            @Override
            public void c(d2.g_2 db) {
                List callbacks = ScansDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(d2.g_2 db) {
                // The database is stored before u(db) and the callbacks run, so both can rely on
                // it being set.
                ScansDatabase_Impl.this.a = db;
                ScansDatabase_Impl.this.u(db);
                List callbacks = ScansDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.c(db);
                    }
                }
            }

            @Override
            public void e(d2.g_2 db) {
            }

            @Override
            public void f(d2.g_2 db) {
                b2.b_2.a(db);
            }

            @Override
            public r_2.c_2 g(d2.g_2 db) {
                // These five entries mirror the CREATE TABLE and CREATE INDEX statements in a().
                // Any difference from the table on disk returns false with an expected/found
                // message.
                HashMap<String, b2.d_2.a_2> _columnsScanHistory = new HashMap<>(5);
                _columnsScanHistory.put("uid", new b2.d_2.a_2("uid", "INTEGER", false, 1, null, 1));
                _columnsScanHistory.put("datetime", new b2.d_2.a_2("datetime", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan", new b2.d_2.a_2("scan", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan_source_name", new b2.d_2.a_2("scan_source_name", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan_source_addr", new b2.d_2.a_2("scan_source_addr", "TEXT", true, 0, null, 1));
                HashSet<b2.d_2.c_2> _foreignKeysScanHistory = new HashSet<>(0);
                HashSet<b2.d_2.e_2> _indicesScanHistory = new HashSet<>(1);
                _indicesScanHistory.add(new b2.d_2.e_2("index_scan_history_uid", true, Arrays.asList("uid"), Arrays.asList("ASC")));
                b2.d_2 _infoScanHistory = new b2.d_2("scan_history", _columnsScanHistory, _foreignKeysScanHistory, _indicesScanHistory);
                b2.d_2 _existingScanHistory = b2.d_2.a(db, "scan_history");
                if(!_infoScanHistory.equals(_existingScanHistory)) {
                    return new r_2.c_2(false, "scan_history(com.norvalio.smkpro.models.ScanHistory).\n Expected:\n" + _infoScanHistory + "\n Found:\n" + _existingScanHistory);
                }
                return new r_2.c_2(true, null);
            }
        }, "c50f4bb4a27caf801df6f8efdeebe7b9", "f6ab22fd8afa3d8801f4c4b099fa5313");
        h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a).c(configuration.b).b(_openCallback).a();
        return configuration.c.a(_sqliteConfig);
    }

    @Override
    public List<a2.a_2> j(Map<Class<Object>, Object> map) {
        return new ArrayList();
    }

    @Override
    public Set<Class<Object>> o() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // Registers the converters ScanDao_Impl reports as required for ScanDao.
        typeConvertersMap.put(ScanDao.class, ScanDao_Impl.getRequiredConverters());
        return typeConvertersMap;
    }
}
