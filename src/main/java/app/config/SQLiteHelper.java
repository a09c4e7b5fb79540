/*
 * Wraps one Android SQLiteDatabase, opened or created from a file path, and offers helpers to
 * create tables and to insert, update, delete and select rows, building most SQL text by string
 * concatenation. The constructor calls createDatabase or openDatabase, and every other method
 * works on the database field those leave behind, so nothing useful happens until one of them has
 * succeeded. Most methods check that the database is non-null and open, log through SdmHandler.LOG
 * and catch SQLiteException, reporting failure as false, null, -1 or 0 rather than throwing.
 * Cursors returned by the cursor-returning select methods belong to the caller, who must close
 * them.
 */
package app.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class SQLiteHelper {
    /**
     * File path of the current database; createDatabase and openDatabase use it to open the file,
     * and closeDatabase prints it.
     */
    private String path;
    /**
     * Stays null until createDatabase or openDatabase succeeds; the methods below either test it
     * first or assume it is set.
     */
    private SQLiteDatabase database = null;
    /**
     * Only some methods consult this flag before logging; the others log unconditionally.
     */
    public boolean debugEnabled = true;

    // constructor
    public SQLiteHelper(String dbPath, boolean create, boolean fast) {
        path = dbPath;
        SdmHandler.LOG.printf("sdm.devicemanager.SQLiteHelper: %s\n", dbPath);
        // The boolean result of createDatabase or openDatabase is discarded, so callers must check
        // isOpen after construction to learn whether the file is usable.
        if (create) {
            createDatabase(dbPath);
        } else {
            // The fast flag only matters on this path; createDatabase always sets synchronous off.
            openDatabase(dbPath, fast);
        }
    }

    // update selected values
    public void updateRows(String tableName, ContentValues newValues, String where) {
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.updateValues\n");

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return;
        }

        try {
            // The where text is used as a complete clause with no bind arguments, so values must
            // already be inlined; a null where updates every row of the table, and the
            // affected-row count is discarded.
            database.update(tableName, newValues, where, null);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't update data: %s\n", e.toString());
        }

        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.updateData[END]\n");
    }

    // update selected values
    public void updateRowWithArg(String tableName, ContentValues newValues, String column,
                                 String whereArgs) {
        SdmHandler.LOG.print("SQLiteHelper.updateValues\n");

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return;
        }

        try {
            // The returned number is the count of rows changed, not a row id. The column argument
            // is used as the whole WHERE clause and whereArgs fills its ? placeholder, e.g. column
            // "id = ?" with whereArgs "7" updates the row whose id is 7, and 0 means nothing
            // matched.
            int rowID = database.update(tableName, newValues, column, new String[] {whereArgs});
            if (rowID == 0) {
                SdmHandler.LOG.printf("Row not updated!!!!!!!!! %d\n", rowID);
            }
            SdmHandler.LOG.printf("Updated row %d\n", rowID);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't update data: %s\n", e.toString());
        }
    }

    // add column to the specified table
    public boolean addColumn(String tableName, String newColName, String newColType, String value) {
        SdmHandler.LOG.print("SQLiteHelper.addColumnWithDefaultValue\n");
        String s=null;

        // Only the default value is escaped as an SQL string literal; table, column name and type
        // are inserted as given. SQLite requires a non-null default when adding a NOT NULL column,
        // e.g. ("t", "flag", "INTEGER", "0") gives ALTER TABLE t ADD flag INTEGER NOT NULL DEFAULT
        // '0'.
        s = "ALTER TABLE " + tableName + " ADD " + newColName + " " + newColType + " NOT NULL DEFAULT " + DatabaseUtils.sqlEscapeString(value);

        if (database != null) {
            if (database.isOpen()) {
                try {
                    SdmHandler.LOG.printf("SQL: %s\n", s);
                    database.execSQL(s);
                    return true;
                } catch (android.database.sqlite.SQLiteException e) {
                    SdmHandler.LOG.printf("Can't add column: %s\n", e.toString());
                }
            }
        }
        // Reached when the database is null or closed, or when the ALTER statement failed.
        return false;
    }

    // insert values to table
    public boolean insertRow(String tableName, ContentValues values) {
        long rowID;
        try {
            // insertOrThrow raises SQLiteException on failures such as constraint violations,
            // which this method turns into a false return.
            rowID = database.insertOrThrow(tableName, null, values);
            SdmHandler.LOG.printf("inserted rowID=%d\n", rowID);
            return true;
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("ERROR: Can't insert data: %s\n", e.toString());
            return false;
        }
    }

    // close database
    public void closeDatabase() {
        SdmHandler.LOG.printf("SQLiteHelper.closeDB: %s\n", path);
        // Closing only an open database makes repeated calls harmless; the field is not cleared,
        // so isOpen reports false afterwards.
        if (database != null && database.isOpen())
            database.close();
    }

    // create database
    public boolean createDatabase(String dbPath) {
        path = dbPath;
        SdmHandler.LOG.printf("SQLiteHelper.createDB: %s\n", path);
        try {
            // openOrCreateDatabase creates the file when it is missing; a null factory gives
            // default cursors.
            database = SQLiteDatabase.openOrCreateDatabase(path, null);
            SdmHandler.LOG.print("database created successfully\n");
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't create DB: %s\n", e.toString());
            return false;
        }

        try {
            database.execSQL("PRAGMA encoding=\"UTF-16\";");
            database.execSQL("PRAGMA synchronous=OFF;");
            database.execSQL("PRAGMA count_changes=OFF;");
            database.execSQL("PRAGMA journal_mode=DELETE;");
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't setup one or more PRAGMA: %s\n", e.toString());
        }

        // check if database exists
        if (database != null) {
            return true;
        }

        return false;
    }

    // create table and fields based on ArrayLists
    public boolean createTable(String tableName, ArrayList<String> fieldNames, ArrayList<String> dbType) {
        SdmHandler.LOG.print("SQLiteHelper.createTable\n");
        // The table name is inserted as given, so a name needing quotes must arrive already
        // quoted.
        String s = "CREATE TABLE " + tableName + " " ;

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return false;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return false;
        }

        if (fieldNames == null || dbType == null) {
            SdmHandler.LOG.print("fields not detected. quit\n");
            return false;
        }

        // Names and types are paired by index, so lists of different length stop the call before
        // any SQL runs.
        if (fieldNames.size() != dbType.size()) {
            SdmHandler.LOG.print("fields not detected. quit\n");
            return false;
        }

        // get field names and types
        String fieldList = new String("(");
        for (int i = 0; i < fieldNames.size(); i++) {
            String name = fieldNames.get(i);
            String type = dbType.get(i);

            SdmHandler.LOG.printf("%s:%s\n", name, type);

            // A null or empty name aborts the whole call with false, and no statement is executed.
            if (name != null && name.length() > 0) {
                // Each column after the first is preceded by a comma separator.
                if (i != 0) fieldList += ", ";

                // A hyphenated name is wrapped in double quotes unless it already contains one,
                // because SQLite would otherwise read the hyphen as a minus sign. For example,
                // names ["id", "serial-no"] with types ["INTEGER", "TEXT"] give CREATE TABLE t (id
                // INTEGER, "serial-no" TEXT).
                if (name.contains("-") && !name.contains("\""))
                    fieldList += "\"" + name + "\"";
                else fieldList += name;

                fieldList += " " + type;
            } else {
                return false;
            }
        }

        // finish command creation
        fieldList += ")";
        s += fieldList;
        SdmHandler.LOG.printf("SQL: %s\n", s);

        try {
            database.execSQL(s);
            return true;
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't create table: %s\n", e.toString());
            return false;
        }
    }

    // create table and fields based on arrays
    public boolean createTableFromArrays(String tableName, String[] fieldNames, String[] dbType) {
        SdmHandler.LOG.print("SQLiteHelper.createTable1\n");
        String s = "CREATE TABLE " + tableName + " " ;

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return false;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return false;
        }

        if (fieldNames == null || dbType == null) {
            SdmHandler.LOG.print("fields not detected. quit\n");
            return false;
        }

        if (fieldNames.length != dbType.length) {
            SdmHandler.LOG.print("fields not detected. quit\n");
            return false;
        }

        // get field names and types
        String fieldList = new String("(");
        // Unlike createTable, names are not checked for null or empty, so a null element throws
        // NullPointerException from contains, and that exception is not caught here.
        for (int i = 0; i < fieldNames.length; i++) {
            String name = fieldNames[i];
            String type = dbType[i];

            SdmHandler.LOG.printf("%s:%s\n", name, type);

            if (i != 0) fieldList += ", ";

            if (name.contains("-") && !name.contains("\""))
                fieldList += "\"" + name + "\"";
            else fieldList += name;

            fieldList += " " + type;
        }

        // finish command creation
        fieldList += ")";
        s += fieldList;
        SdmHandler.LOG.printf("SQL: %s\n", s);

        try {
            database.execSQL(s);
            return true;
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't create table: %s\n", e.toString());
            return false;
        }
    }

    // create table from sql
    public void createTableFromSql(String sql) {
        // Runs the given statement verbatim, without an open check; an SQLiteException reaches the
        // caller.
        if (database != null) {
            database.execSQL(sql);
        } else {
            SdmHandler.LOG.print("Can't createTableFromExecSQL\n");
        }
    }

    // delete rows, true if any row was deleted
    public boolean deleteRows(String tabName, String where) {
        SdmHandler.LOG.printf("DeleteRow: %s\n", where);
        int rowNo;

        try {
            // A null where deletes every row. Catching every Exception here also turns a null
            // database into a false return.
            rowNo = database.delete(tabName, where, null);
            SdmHandler.LOG.printf("Deletes %d rows\n", rowNo);
        } catch (Exception e) {
            SdmHandler.LOG.printf("Delete rows exception: %s\n", e.toString());
            return false;
        }

        // True only when at least one row was removed, so a where clause that matches nothing also
        // yields false.
        if (rowNo > 0) return true;
        else return false;
    }

    // drop table
    public void dropTable(String tabName) {
        // IF EXISTS makes dropping a missing table a no-op; any other SQL error reaches the
        // caller.
        if (database != null)
            database.execSQL("DROP TABLE IF EXISTS " + tabName);
    }

    // empty table
    public void emptyTable(String tabName) {
        SdmHandler.LOG.print("SQLiteHelper.emptyTable\n");


        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return;
        }

        try {
            // Passing a null where clause removes all rows but keeps the table and its columns.
            database.delete(tabName, null, null);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't empty table: %s\n", e.toString());
        }
    }

    // enable foreign keys
    public void enableForeignKeys() {
        if (database != null) {
            // SQLite keeps this setting per connection, so it must be issued again after every
            // open.
            database.execSQL("PRAGMA foreign_keys=ON;");
        } else {
            SdmHandler.LOG.print("Can't enableFK\n");
        }
    }

    // get table headers
    public String[] getHeaders(String tabName) {
        Cursor cursor;
        String[] colNames = null;
        if (database != null) {
            String command;
            // The name is wrapped in double quotes unless it already contains a quote, so names
            // with spaces or hyphens work. LIMIT 1 keeps the query cheap, since even an empty
            // table yields its column names.
            if (tabName.contains("\"")) command = "SELECT * FROM " + tabName + " LIMIT 1";
            else command = "SELECT * FROM \"" + tabName + "\" LIMIT 1";
            try {
                cursor = database.rawQuery(command, null);
                // The array is cloned so the caller's copy stays valid after the cursor closes. A
                // missing table makes the query fail, leaving the result null.
                colNames = cursor.getColumnNames().clone();
                cursor.close();
            } catch (android.database.sqlite.SQLiteException e) {
                SdmHandler.LOG.printf("Can't get headers: %s\n", e.toString());
            }
        }
        return colNames;
    }

    // count rows in specified table
    public long countRows(String tabName) {
        // queryNumEntries runs a COUNT(*) over the table; there is no null or open check here.
        return DatabaseUtils.queryNumEntries(database, tabName);
    }

    // insert values to table return rowID
    public long insertRowId(String tableName, ContentValues values) {
        // The result is -1 when the database is null or closed, 0 when the insert fails, and
        // otherwise the new row id, so callers can tell the two failures apart.
        long rowID = -1;
        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return rowID;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return rowID;
        }

        try{
            rowID = database.insertOrThrow(tableName, null, values);
        }catch (android.database.sqlite.SQLiteException e){
            SdmHandler.LOG.printf("Can't insert data: %s\n", e.toString());
            rowID = 0;
        }

        return rowID;
    }

    // is column exist
    public boolean isColumnExist(String table, String columnToCheck) {
        Cursor cursor = null;

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return false;
        }

        // before command check if database is opened
        if (database.isOpen()) {
            try {
                cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
                // Read columns data
                int icnt = cursor.getCount();
                if (icnt > 0) {
                    for (int i = 0; i < icnt; i++) {
                        if (cursor.moveToPosition(i)) {
                            String colName = cursor.getString(1);
                            if (colName.equals(columnToCheck))
                                return true;
                        }
                    }
                }
            } catch (android.database.sqlite.SQLiteException e) {
                SdmHandler.LOG.printf("Can't read is Column Exist: %s\n", e.toString());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        return false;
    }


    public boolean isOpen() {
        if(database != null && database.isOpen())
            return true;
        else
            return false;
    }

    // check if specified table exists
    public boolean isTableExist(String tabName) {
        // Relies on getHeaders returning null when its SELECT fails, which is what happens for a
        // table that does not exist.
        if (database != null && database.isOpen() && getHeaders(tabName) != null)
            return true;
        else
            return false;
    }

    // open database
    public boolean openDatabase(String dbPath, boolean fastWrite) {
        path = dbPath;
        SdmHandler.LOG.printf("SQLiteHelper.openDB: %s\n", dbPath);

        // check if file exists
        File dbFile = new File(dbPath);
        // Checking the file first means this method never creates a database, unlike
        // createDatabase.
        if (!dbFile.exists()) {
            SdmHandler.LOG.print("SQLiteHelper.openDB. File not exists\n");
            return false;
        }

        try {
            // NO_LOCALIZED_COLLATORS opens the file without setting up Android's locale collators,
            // so files lacking that locale metadata still open.
            database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            if (fastWrite) {
                database.execSQL("PRAGMA synchronous=OFF");
                database.execSQL("PRAGMA count_changes=OFF");
            }
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't open DB: %s\n", e.toString());
        }

        // If opening threw, the field keeps whatever database it held before, so the result
        // reflects that earlier connection.
        return database != null && database.isOpen();
    }

    // select row with multiple condition
    public ArrayList<String[]> selectRows(String tableName, String clmns, String whereClause, boolean order) {
        String sql;
        ArrayList<String[]> data = null;

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return null;
        }

        // clmns is a raw column list such as "*" or "a, b", and the table name is not quoted here.
        sql = "SELECT " + clmns + " FROM " + tableName;

        if (whereClause != null) sql += " WHERE " + whereClause;
        // Sorting uses the column literally named N, highest values first.
        if (order) sql += " ORDER BY \"N\" DESC";

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return null;
        }
        Cursor c = null;
        try {
            if (debugEnabled) SdmHandler.LOG.printf("SQL: %s\n", sql);
            c = database.rawQuery(sql, null);
            int icnt = c.getCount();

            // An empty result returns null rather than an empty list, the same value as an SQL
            // error.
            if (icnt > 0) {
                data = new ArrayList<String[]>();
                for (int w = 0; w < icnt; w++) {
                    if (c.moveToPosition(w)) {
                        String[] record = new String[c.getColumnCount()];
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            String s = c.getString(i);
                            // SQL NULL becomes the text "NULL", so it cannot be told apart from a
                            // stored string "NULL".
                            if (s != null)
                                record[i] = s;
                            else
                                record[i] = "NULL";
                        }
                        data.add(record);
                    }
                }
            } else {
                SdmHandler.LOG.print("Didn't find any row\n");
            }
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't do selection: %s\n", e.toString());
            data = null;
        } finally {
            if (c != null)
                c.close();
        }

        return data;
    }

    // return array of values in single column
    public String[] selectColumn(String tableName, String column, String whereClause) {
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.selectColumn\n");
        String[] data = null;
        // Only the first column of each row is read, and the cursor is closed here, so unlike
        // selectColumnCursor the caller owns nothing.
        Cursor c = selectColumnCursor(tableName, column, whereClause);
        if (c != null) {
            int icnt = c.getCount();

            if (icnt > 0) {
                data = new String[icnt];
                for (int w = 0; w < icnt; w++) {
                    // A row that cannot be reached leaves its slot null.
                    if (c.moveToPosition(w)) {
                        data[w] = c.getString(0);
                    }
                }
            } else {
                SdmHandler.LOG.print("Didn't find any row\n");
            }
            c.close();
        }
        return data;
    }

    // return cursor with values in single column
    public Cursor selectColumnCursor(String tableName, String field, String whereClause) {
        String sql;
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.selectColumnCursor\n");
        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return null;
        }


        // The name is quoted only when it contains a space and no quote; hyphenated names are not
        // quoted here, unlike in createTable.
        if (tableName.contains(" ") && !tableName.contains("\""))
            sql = "SELECT " + field + " FROM \"" + tableName + "\"";
        else
            sql = "SELECT " + field + " FROM " + tableName;

        if (whereClause != null) sql += " WHERE " + whereClause;

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return null;
        }
        try {
            if (debugEnabled)
                SdmHandler.LOG.printf("SQL: %s\n", sql);
            // The caller must close the returned cursor.
            return database.rawQuery(sql, null);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't do selection: %s exception = %s\n", sql, e.toString());
            return null;
        }
    }

    // select rows from a quoted table name as cursor, null if nothing was found
    public Cursor selectCursorFiltered(String tableName, String clmns, String where, boolean order) {
        String sql;
        Cursor c = null;
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.selectCursor\n");
        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return null;
        }

        // The table name is always wrapped in double quotes, so callers pass the bare name.
        sql = "SELECT " + clmns + " FROM \"" + tableName + "\"";

        if (where != null) sql += " WHERE " + where;

        // ORDER BY 1 sorts on the first selected column, in descending order.
        if (order) sql += " ORDER BY 1 DESC";

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return null;
        }
        try {
            if (debugEnabled)
                SdmHandler.LOG.printf("SQL: %s\n", sql);
            if (database != null) {
                c = database.rawQuery(sql, null);
                // An empty result is closed and turned into null, so a non-null return always
                // holds at least one row.
                if (c != null && c.getCount() == 0) {
                    SdmHandler.LOG.print("Didn't find any row\n");
                    c.close();
                    return null;
                }
                return c;
            }
            return null;
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't do selection: %s\n", e.toString());
        }

        // Reached only after an exception from rawQuery, when c is still null.
        return c;
    }

    // select rows as cursor, null if nothing was found
    public Cursor selectCursorAlways(String tableName, String clmns, String where, boolean order) {
        String sql;
        Cursor c = null;
        SdmHandler.LOG.print("SQLiteHelper.selectCursor\n");

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return null;
        }

        // Follows the same contract as selectCursorFiltered, except that the table name is not
        // quoted and logging ignores debugEnabled.
        sql = "SELECT " + clmns + " FROM " + tableName;

        if (where != null) sql += " WHERE " + where;
        if (order) sql += " ORDER BY 1 DESC";

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return null;
        }
        try {
            SdmHandler.LOG.printf("SQL: %s\n", sql);
            c = database.rawQuery(sql, null);
            if (c.getCount() == 0) {
                SdmHandler.LOG.print("Didn't find any row\n");
                c.close();
                return null;
            }
            return c;
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't do selection: %s\n", e.toString());
        }

        return c;
    }

    // set database version
    public void setVersion(int value) {
        // Sets SQLite's user_version header, which callers can read back to drive schema upgrades.
        if (database != null)
            database.setVersion(value);
    }

    // update selected values
    public void updateLongValue(String tableName, String field, long newValue, String where) {
        String sql;
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.updateData - long value\n");

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return;
        }

        // The number is written straight into the SQL text, e.g. ("t", "count", 5, "id=1") gives
        // UPDATE t SET count = 5 WHERE id=1.
        sql = "UPDATE " + tableName + " SET " + field + " = " + newValue;

        // Without a where clause every row receives the new value.
        if (where != null) sql += " WHERE " + where;
        else sql += ";";

        if (debugEnabled)
            SdmHandler.LOG.printf("SQL: %s\n", sql);

        try {
            database.execSQL(sql);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't update data: %s\n", e.toString());
        }

        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.updateData[END]\n");
    }

    // update selected values
    public void updateStringValue(String tableName, String field, String newValue, String where) {
        String sql;
        if (debugEnabled)
            SdmHandler.LOG.print("SQLiteHelper.updateData\n");

        if (database == null) {
            SdmHandler.LOG.print("Opps! DB not opened!\n");
            return;
        }

        // before command check if database is opened
        if (!database.isOpen()) {
            SdmHandler.LOG.print("database is not opened\n");
            return;
        }

        Object[] bindArgs;
        // The text "null" in any letter case stores SQL NULL instead of the word. Any other value
        // is bound to the ? placeholder, so text such as O'Brien needs no escaping. A null
        // newValue throws NullPointerException here.
        if (newValue.equalsIgnoreCase("null")) {
            sql = "UPDATE " + tableName + " SET " + field + " = NULL";
            bindArgs = new Object[0];
        } else {
            sql = "UPDATE " + tableName + " SET " + field + " = ?";
            bindArgs = new Object[] {newValue};
        }

        if (where != null) sql += " WHERE " + where;
        else sql += ";";

        if (debugEnabled)
            SdmHandler.LOG.printf("SQL: %s\n", sql);

        try {
            database.execSQL(sql, bindArgs);
        } catch (android.database.sqlite.SQLiteException e) {
            SdmHandler.LOG.printf("Can't update data: %s\n", e.toString());
        }
    }

}
