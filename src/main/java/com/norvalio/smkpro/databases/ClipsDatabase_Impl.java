package com.norvalio.smkpro.databases;

import Z1.p_2;
import Z1.r_2;

import d2.g_2;
import d2.h_2;

import dao.ClipDao;
import dao.ClipDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ClipsDatabase_Impl extends ClipsDatabase {
    private volatile ClipDao clipDao;

    /**
     * Lazily builds one DAO per database instance. The volatile field lets later calls return
     * without locking.
     */
    @Override
    public ClipDao clipDao() {
        ClipDao dao;

        if(this.clipDao != null) {
            return this.clipDao;
        }

        synchronized(this) {
            if(this.clipDao == null) {
                this.clipDao = new ClipDao_Impl(ClipsDatabase_Impl.this);
            }
            dao = this.clipDao;
        }
        return dao;
    }

    /**
     * Tracks only the clips table, with no shadow tables or views.
     */
    @Override
    protected androidx.room.c_2 g() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new androidx.room.c_2(this, shadowTablesMap, viewTables, "clips");
    }

    @Override
    protected h_2 h(Z1.f_2 configuration) {
        // The schema version given here is 1.
        r_2 _openCallback = new r_2(configuration, new r_2.b_2(1) {
            @Override
            public void a(g_2 db) {
                // Must stay in step with the expected columns and index in g(). Any difference
                // makes validation fail on open.
                db.w("CREATE TABLE IF NOT EXISTS `clips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)");
                db.w("CREATE UNIQUE INDEX IF NOT EXISTS `index_clips_id` ON `clips` (`id`)");
                db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must be the same string as the first hash passed to the r_2
                // constructor below. A schema change needs both updated together.
                db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af614a2263d4c4176a70e1121a2d16bc')");
            }

            @Override
            public void b(g_2 db) {
                // The table is dropped before callbacks are notified, so callbacks see it already
                // gone.
                db.w("DROP TABLE IF EXISTS `clips`");
                List callbacks = ClipsDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.b(db);
                    }
                }
            }

            @Override
            public void c(g_2 db) {
                List callbacks = ClipsDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.a(db);
                    }
                }
            }

            @Override
            public void d(g_2 db) {
                // The database is stored before u(db) and the callbacks run, so both can rely on
                // it being set.
                ClipsDatabase_Impl.this.a = db;
                ClipsDatabase_Impl.this.u(db);
                List callbacks = ClipsDatabase_Impl.this.h;
                if(callbacks != null) {
                    for(p_2.b_2 callback : (List<p_2.b_2>) callbacks) {
                        callback.c(db);
                    }
                }
            }

            @Override
            public void e(g_2 db) {
            }

            @Override
            public void f(g_2 db) {
                b2.b_2.a(db);
            }

            @Override
            public r_2.c_2 g(g_2 db) {
                // These entries mirror the CREATE TABLE and CREATE INDEX statements in a(). A
                // mismatch with the table on disk returns false with an expected/found message.
                HashMap<String, b2.d_2.a_2> _columnsClip = new HashMap<>(2);
                _columnsClip.put("id", new b2.d_2.a_2("id", "INTEGER", false, 1, null, 1));
                _columnsClip.put("value", new b2.d_2.a_2("value", "TEXT", true, 0, null, 1));
                HashSet<b2.d_2.c_2> _foreignKeysClip = new HashSet<>(0);
                HashSet<b2.d_2.e_2> _indicesClip = new HashSet<>(1);
                _indicesClip.add(new b2.d_2.e_2("index_clips_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
                b2.d_2 _infoClip = new b2.d_2("clips", _columnsClip, _foreignKeysClip, _indicesClip);
                b2.d_2 _existingClip = b2.d_2.a(db, "clips");
                if(!_infoClip.equals(_existingClip)) {
                    return new r_2.c_2(false, "clips(com.norvalio.smkpro.models.Clip).\n Expected:\n" + _infoClip + "\n Found:\n" + _existingClip);
                }
                return new r_2.c_2(true, null);
            }
        }, "af614a2263d4c4176a70e1121a2d16bc", "d722ed03d9b0b7ed20544ec2f4ac8a0d");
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

    /**
     * Registers the converters ClipDao_Impl reports as required for ClipDao.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> p() {
        HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        typeConvertersMap.put(ClipDao.class, ClipDao_Impl.getRequiredConverters());
        return typeConvertersMap;
    }
}
