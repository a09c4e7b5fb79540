/*
 * Implements ScansDatabase as the concrete Room database with one scan_history table: an
 * autoincrement uid plus non-null text columns for datetime, scan value, scanner name and scanner
 * address. createOpenHelper wires a RoomOpenHelper delegate that creates or drops the schema,
 * checks an existing file against the expected five-column layout, and forwards create, open and
 * destructive migration events to registered callbacks. The DAO is built lazily and shared, the
 * invalidation tracker watches scan_history, and clearAllTables deletes every row and then
 * compacts the file. The schema is version 1 with no auto-migrations.
 */
package com.norvalio.smkpro.databases;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
    /**
     * Volatile so the unlocked fast path in scanDao sees only a fully constructed DAO.
     */
    private volatile ScanDao scanDao;

    @Override
    public ScanDao scanDao() {
        ScanDao dao;

        // Fast path without locking; only early calls reach the synchronized block, where the
        // second null check keeps it to one ScanDao_Impl per database.
        if(this.scanDao != null) {
            return this.scanDao;
        }

        synchronized(this) {
            if(this.scanDao == null) {
                this.scanDao = new ScanDao_Impl(ScansDatabase_Impl.this);
            }
            // Read inside the lock so the value returned is the one stored, whether this thread or
            // another created it.
            dao = this.scanDao;
        }
        return dao;
    }

    @Override
    protected androidx.room.InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // No shadow tables or views, so observers are notified only for changes to scan_history.
        return new androidx.room.InvalidationTracker(this, shadowTablesMap, viewTables, "scan_history");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // Schema version 1 goes to the delegate; the two strings after it are the identity hash
        // and legacy hash that RoomOpenHelper checks against room_master_table on open.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Column names here are snake_case and must match the names in onValidateSchema
                // exactly; uid has no NOT NULL, matching its notNull false there.
                db.execSQL("CREATE TABLE IF NOT EXISTS `scan_history` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT, `datetime` TEXT NOT NULL, `scan` TEXT NOT NULL, `scan_source_name` TEXT NOT NULL, `scan_source_addr` TEXT NOT NULL)");
                // Unique index over the primary key; it is also expected by onValidateSchema, so
                // dropping it here would make validation fail.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_scan_history_uid` ON `scan_history` (`uid`)");
                // room_master_table keeps the identity hash, in the single row with id 42, which
                // Room reads on open to spot a schema change.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash literal must be the same string as the first hash passed to the RoomOpenHelper
                // constructor below. A schema change needs both updated together.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c50f4bb4a27caf801df6f8efdeebe7b9')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Drops only scan_history, losing all scans; each registered callback is then told
                // the data was destroyed.
                db.execSQL("DROP TABLE IF EXISTS `scan_history`");
                List callbacks = ScansDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Runs only when the file is first created, after createAllTables, and passes that
                // database to each callback.
                List callbacks = ScansDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // The connection is stored and tracking set up before user callbacks run, so
                // callbacks work against a ready database.
                ScansDatabase_Impl.this.mDatabase = db;
                ScansDatabase_Impl.this.internalInitInvalidationTracker(db);
                List callbacks = ScansDatabase_Impl.this.mCallbacks;
                if(callbacks != null) {
                    for(RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Removes Room's FTS content sync triggers before any migration runs.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                HashMap<String, androidx.room.util.TableInfo.Column> _columnsScanHistory = new HashMap<>(5);
                // Arguments are name, type, notNull, primary key position (1 for uid, 0 for the
                // rest), default value and created-from flag.
                _columnsScanHistory.put("uid", new androidx.room.util.TableInfo.Column("uid", "INTEGER", false, 1, null, 1));
                // The four text columns all expect notNull true, matching TEXT NOT NULL in
                // createAllTables.
                _columnsScanHistory.put("datetime", new androidx.room.util.TableInfo.Column("datetime", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan", new androidx.room.util.TableInfo.Column("scan", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan_source_name", new androidx.room.util.TableInfo.Column("scan_source_name", "TEXT", true, 0, null, 1));
                _columnsScanHistory.put("scan_source_addr", new androidx.room.util.TableInfo.Column("scan_source_addr", "TEXT", true, 0, null, 1));
                HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysScanHistory = new HashSet<>(0);
                HashSet<androidx.room.util.TableInfo.Index> _indicesScanHistory = new HashSet<>(1);
                // Expected as unique over uid ascending, matching the CREATE UNIQUE INDEX in
                // createAllTables.
                _indicesScanHistory.add(new androidx.room.util.TableInfo.Index("index_scan_history_uid", true, Arrays.asList("uid"), Arrays.asList("ASC")));
                androidx.room.util.TableInfo _infoScanHistory = new androidx.room.util.TableInfo("scan_history", _columnsScanHistory, _foreignKeysScanHistory, _indicesScanHistory);
                // Reads the actual columns, foreign keys and indices from the opened file.
                androidx.room.util.TableInfo _existingScanHistory = androidx.room.util.TableInfo.read(db, "scan_history");
                // Any difference fails validation; a file lacking scan_source_addr, or allowing
                // null in it, fails here, and the message shows both expected and found layouts.
                if(!_infoScanHistory.equals(_existingScanHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "scan_history(com.norvalio.smkpro.models.ScanHistory).\n Expected:\n" + _infoScanHistory + "\n Found:\n" + _existingScanHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c50f4bb4a27caf801df6f8efdeebe7b9", "f6ab22fd8afa3d8801f4c4b099fa5313");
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
            // Rows are deleted inside the transaction; the table and its index remain.
            _db.execSQL("DELETE FROM `scan_history`");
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
        typeConvertersMap.put(ScanDao.class, ScanDao_Impl.getRequiredConverters());
        return typeConvertersMap;
    }
}
