/*
 * Implements ClipsDatabase as the concrete Room database with one clips table holding an
 * autoincrement id and a non-null text value. createOpenHelper wires a RoomOpenHelper delegate
 * that creates or drops the schema, checks an existing file against the expected table layout, and
 * forwards create, open and destructive migration events to the registered callbacks. The DAO is
 * built lazily and shared, the invalidation tracker watches the clips table, and clearAllTables
 * deletes all rows and then compacts the file. The schema is version 1 and there are no
 * auto-migrations.
 */
package com.norvalio.smkpro.databases;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
    /**
     * Volatile so the unlocked fast path in getDao sees only a fully constructed DAO.
     */
    private volatile ClipDao clipDao;

    @Override
    public ClipDao getDao() {
        ClipDao dao;

        // Fast path without locking; only early calls reach the synchronized block, where the
        // second null check keeps it to one ClipDao_Impl per database.
        if(this.clipDao != null) {
            return this.clipDao;
        }

        synchronized(this) {
            if(this.clipDao == null) {
                this.clipDao = new ClipDao_Impl(ClipsDatabase_Impl.this);
            }
            // Read inside the lock so the value returned is the one stored, whether this thread or
            // another created it.
            dao = this.clipDao;
        }
        return dao;
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No shadow tables or views, so observers are notified only for changes to the clips
        // table.
        return new androidx.room.InvalidationTracker(this, shadowTablesMap, viewTables, "clips");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1 goes to the delegate; the two strings after it are the identity hash
        // and legacy hash that RoomOpenHelper checks against room_master_table on open.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is declared without NOT NULL, which matches the notNull false given for id in
                // onValidateSchema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `clips` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `value` TEXT NOT NULL)");
                // Unique index over the primary key; it is also listed in onValidateSchema, and
                // the two must match or validation fails.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_clips_id` ON `clips` (`id`)");
                // room_master_table stores the identity hash, in the single row with id 42, which
                // Room reads on open to spot a schema change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must be the same string as the first hash passed to the RoomOpenHelper
                // constructor below. A schema change needs both updated together.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af614a2263d4c4176a70e1121a2d16bc')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only clips; each registered callback is then told the data was destroyed.
                db.execSQL("DROP TABLE IF EXISTS `clips`");
                List callbacks = ClipsDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Runs only when the file is first created, after createAllTables, and passes that
                // database to each callback.
                List callbacks = ClipsDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The connection is stored and tracking set up before user callbacks run, so
                // callbacks work against a ready database.
                ClipsDatabase_Impl.this.mDatabase = db;
                ClipsDatabase_Impl.this.internalInitInvalidationTracker(db);
                List callbacks = ClipsDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS content sync triggers before any migration runs.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsClip = new HashMap<>(2);
                // Arguments are name, type, notNull, primary key position (1 for id, 0 for other
                // columns), default value and created-from flag.
                _columnsClip.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsClip.put("value", new androidx.room.util.TableInfo.Column("value", "TEXT", true, 0, null, 1));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysClip = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesClip = new HashSet<>(1);
                // Expected as unique over id ascending, matching the CREATE UNIQUE INDEX in
                // createAllTables.
                _indicesClip.add(new androidx.room.util.TableInfo.Index("index_clips_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo _infoClip = new androidx.room.util.TableInfo("clips", _columnsClip, _foreignKeysClip, _indicesClip);
                // Reads the actual columns, foreign keys and indices from the opened file.
                androidx.room.util.TableInfo _existingClip = androidx.room.util.TableInfo.read(db, "clips");
                // Any difference fails validation; a file whose value column allowed null would
                // fail here, and the message shows both expected and found layouts.
                if(!_infoClip.equals(_existingClip)) {
                    return new RoomOpenHelper.ValidationResult(false, "clips(com.norvalio.smkpro.models.Clip).\n Expected:\n" + _infoClip + "\n Found:\n" + _existingClip);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "af614a2263d4c4176a70e1121a2d16bc", "d722ed03d9b0b7ed20544ec2f4ac8a0d");
        // Hands the database name and the RoomOpenHelper callback to the helper factory chosen in
        // the configuration.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Empties the table in one transaction, then checkpoints and vacuums unless a transaction is
     * still open.
     */
    @Override
    public void clearAllTables() {
        // Must run off the main thread.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `clips`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint runs after the transaction has ended, moving write-ahead log content
            // into the main file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> map) {
        // No auto-migrations exist, so an empty list is returned and no specs are required below.
        return new ArrayList();
    }

    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> typeConvertersMap = new HashMap<>();
        // Maps the DAO class to the type converter classes it reports needing, so Room can check
        // they were supplied.
        typeConvertersMap.put(ClipDao.class, ClipDao_Impl.getRequiredConverters());
        return typeConvertersMap;
    }
}
