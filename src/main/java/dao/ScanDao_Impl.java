package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import models.ScanHistory;

/**
 * ScanDao on the Room runtime, in the form Room's annotation processor gives it (the build runs
 * no processor). Columns follow ScansDatabase_Impl's scan_history table.
 */
public final class ScanDao_Impl implements ScanDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<ScanHistory> __insertionAdapterOfScanHistory;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByUid;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ScanDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScanHistory = new EntityInsertionAdapter<ScanHistory>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `scan_history` (`uid`,`datetime`,`scan`,`scan_source_name`,`scan_source_addr`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ScanHistory entity) {
                if (entity.getUid() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.getUid());
                }
                statement.bindString(2, entity.getDatetime());
                statement.bindString(3, entity.getScan());
                statement.bindString(4, entity.getScanSourceName());
                statement.bindString(5, entity.getScanSourceAddr());
            }
        };
        this.__preparedStmtOfDeleteByUid = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM scan_history WHERE uid = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM scan_history";
            }
        };
    }

    @Override
    public long insertScanHistory(ScanHistory scanHistory) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long _result = __insertionAdapterOfScanHistory.insertAndReturnId(scanHistory);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByUid(long uid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUid.acquire();
        _stmt.bindLong(1, uid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByUid.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ScanHistory> getAll() {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM scan_history", 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "datetime");
            final int _cursorIndexOfScan = CursorUtil.getColumnIndexOrThrow(_cursor, "scan");
            final int _cursorIndexOfScanSourceName = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_source_name");
            final int _cursorIndexOfScanSourceAddr = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_source_addr");
            final List<ScanHistory> _result = new ArrayList<ScanHistory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Long _tmpUid = _cursor.isNull(_cursorIndexOfUid) ? null : _cursor.getLong(_cursorIndexOfUid);
                final ScanHistory _item = new ScanHistory(_tmpUid, _cursor.getString(_cursorIndexOfDatetime),
                        _cursor.getString(_cursorIndexOfScan), _cursor.getString(_cursorIndexOfScanSourceName),
                        _cursor.getString(_cursorIndexOfScanSourceAddr));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
